/*
 * Click listener tied to one baiduLTEMap; each tap toggles its nearAlarmCheck once, so two taps
 * restore the previous state.
 */
package com.bridavik;

import android.view.View;

class NearAlarmToggleListener implements View.OnClickListener {
    final baiduLTEMap activity;

    NearAlarmToggleListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onClick(View v) {
        // Flips nearAlarmCheck. Its state is read when the settings dialog is applied.
        activity.nearAlarmCheck.toggle();
    }
}
