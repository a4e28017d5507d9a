package com.bridavik;

import android.view.View;

class ToggleChkBoxHListener implements View.OnClickListener {
    final baiduLTEMap activity;

    ToggleChkBoxHListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onClick(View v) {
        // Flips addFavorCheck. Its state is read when the settings dialog is applied.
        activity.addFavorCheck.toggle();
    }
}
