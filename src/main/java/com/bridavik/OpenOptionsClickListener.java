/*
 * Forwards a click to the main activity's openOptions; it keeps no state of its own.
 */
package com.bridavik;

import android.view.View;

class OpenOptionsClickListener implements View.OnClickListener {
    final LTEMapMain mainActivity;

    OpenOptionsClickListener(LTEMapMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.openOptions();
    }

}
