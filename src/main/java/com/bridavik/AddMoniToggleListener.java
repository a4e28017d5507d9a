/*
 * Click listener tied to one baiduLTEMap; each tap on its view toggles that activity's
 * addMoniCheck once, so two taps restore it.
 */
package com.bridavik;

import android.view.View;

class AddMoniToggleListener implements View.OnClickListener {
    final baiduLTEMap activity;

    AddMoniToggleListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onClick(View v) {
        // Flips addMoniCheck. Its state is read when the settings dialog is applied.
        activity.addMoniCheck.toggle();
    }
}
