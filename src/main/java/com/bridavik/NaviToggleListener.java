/*
 * Click listener tied to one baiduLTEMap; each tap toggles its naviCheck once, so two taps restore
 * the previous state.
 */
package com.bridavik;

import android.view.View;

class NaviToggleListener implements View.OnClickListener {
    final baiduLTEMap activity;

    NaviToggleListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onClick(View v) {
        // Flips naviCheck. Its state is read when the settings dialog is applied.
        activity.naviCheck.toggle();
    }
}
