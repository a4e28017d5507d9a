/*
 * Dialog button handler that applies the selected signal type, updates the signal label to match,
 * then starts a history query, in that order.
 */
package com.bridavik;

import android.content.DialogInterface;

class ResetAndRefreshListener implements DialogInterface.OnClickListener {
    final baiduLTEMap activity;

    ResetAndRefreshListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.applySignalType();
        activity.updateSignalLabel();
        activity.startHistoryQuery();
    }
}
