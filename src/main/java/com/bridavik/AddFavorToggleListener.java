/*
 * Click listener tied to one baiduLTEMap; each tap on its view toggles that activity's
 * addFavorCheck once, so two taps restore it.
 */
package com.bridavik;

import android.view.View;

class AddFavorToggleListener implements View.OnClickListener {
    final baiduLTEMap activity;

    AddFavorToggleListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onClick(View v) {
        // Flips addFavorCheck. Its state is read when the settings dialog is applied.
        activity.addFavorCheck.toggle();
    }
}
