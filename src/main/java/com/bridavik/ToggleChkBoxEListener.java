package com.bridavik;

import android.view.View;

class ToggleChkBoxEListener implements View.OnClickListener {
    final baiduLTEMap activity;

    ToggleChkBoxEListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onClick(View v) {
        // Flips historyCheckBox1. Its state is read when the settings dialog is applied.
        activity.historyCheckBox1.toggle();
    }
}
