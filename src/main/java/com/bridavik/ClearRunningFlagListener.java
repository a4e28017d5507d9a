/*
 * Dialog button handler that clears activity.firstDT, so ResumeTestRunnable stops showing the
 * field test notice on later runs.
 */
package com.bridavik;

import android.content.DialogInterface;

class ClearRunningFlagListener implements DialogInterface.OnClickListener {
    final baiduLTEMap activity;

    ClearRunningFlagListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.firstDT = false;
    }
}
