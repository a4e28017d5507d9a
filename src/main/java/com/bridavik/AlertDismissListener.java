/*
 * Dialog click handler that dismisses the clicked dialog and then calls finish on the owning
 * mAlertActivity, whatever button was pressed.
 */
package com.bridavik;

import android.content.DialogInterface;

/**
 * <p>
 * 对话框关闭监听器
 *
 */
class AlertDismissListener implements DialogInterface.OnClickListener {
    final mAlertActivity owner;

    AlertDismissListener(mAlertActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();
        owner.finish();
    }
}
