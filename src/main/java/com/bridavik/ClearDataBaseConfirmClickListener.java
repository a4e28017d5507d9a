/*
 * Shows a confirmation dialog over the map window when its view is clicked. Nothing is cleared
 * here: confirming hands control to the window's dialogClickListener, and cancelling only closes
 * the dialog.
 */
package com.bridavik;

import android.app.AlertDialog;
import android.view.View;

/** 询问是否清除纠偏数据库 */
class ClearDataBaseConfirmClickListener implements View.OnClickListener {
    final ModiMapWindow modiMapWindow;

    ClearDataBaseConfirmClickListener(ModiMapWindow modiMapWindow) {
        this.modiMapWindow = modiMapWindow;
    }

    @Override
    public void onClick(View v) {
        // The map window is an Activity, so it serves as the dialog's context.
        AlertDialog.Builder builder = new AlertDialog.Builder(modiMapWindow);
        builder.setTitle("SignalSiteMap: ");
        builder.setMessage("是否要清除纠偏数据库?");
        builder.setIcon(R.drawable.mobile_s48);
        // Only the positive button runs modiMapWindow.dialogClickListener; cancel just closes the
        // dialog.
        builder.setPositiveButton("确定", modiMapWindow.dialogClickListener);
        builder.setNegativeButton("取消", null);
        builder.show();
    }

}
