package com.bridavik;

import android.view.View;

/**
 * Forwards the click to the main activity's showMore.
 */
class ShowMoreClickListener implements View.OnClickListener {
    final LTEMapMain mainActivity;

    ShowMoreClickListener(LTEMapMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.showMore();
    }
}
