/*
 * Calls openOptionsMenu on the main activity whenever its view is clicked.
 */
package com.bridavik;

import android.view.View;

class OptionsMenuClickListener implements View.OnClickListener {
    final LTEMapMain mainActivity;

    OptionsMenuClickListener(LTEMapMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.openOptionsMenu();
    }

}
