/*
 * Start and stop button handler for field tests. While a test runs, a click just clears dtRunning
 * and relabels the button; otherwise it inflates a name-entry layout, keeps its EditText on the
 * activity and shows a confirm dialog.
 */
package com.bridavik;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

class FieldTestToggleListener implements View.OnClickListener {
    final baiduLTEMap activity;

    FieldTestToggleListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.dtRunning) {
            // Stopping needs no dialog: only the flag and the button label change here, and
            // nothing else is called.
            activity.dtRunning = false;
            activity.startDTButton.setText(R.string.startDT);
            return;
        }
        LayoutInflater factory = LayoutInflater.from(activity.getBaseContext());
        View alertDialogView = factory.inflate(R.layout.alertdialogtext, null);
        // Stored on the activity before the dialog shows, because confirm handlers such as
        // NewFileNameListener and SaveFileNameListener read the typed name from
        // activity.fileNameInput.
        activity.fileNameInput = (EditText) alertDialogView.findViewById(R.id.dialoginputtext);
        AlertDialog.Builder builder;
        // Demo mode shows English text, otherwise Chinese. Both confirm through
        // activity.confirmDialogListener, and the negative button does nothing.
        if (AppConfig.demoMode) {
            builder = new AlertDialog.Builder(activity);
            builder.setTitle("Pls input new field test file name:");
            builder.setIcon(R.drawable.mobile_s48);
            builder.setView(alertDialogView);
            builder.setMessage("Start new Field test, current test will be saved");
            builder.setPositiveButton("Confirm", activity.confirmDialogListener);
            builder.setNegativeButton("Back", null);
            builder.show();
            // Returning here keeps the Chinese dialog below from also being built and shown.
            return;
        }
        builder = new AlertDialog.Builder(activity);
        builder.setTitle("请输入新路测文件名: ");
        builder.setIcon(R.drawable.mobile_s48);
        builder.setView(alertDialogView);
        builder.setMessage("开启新路测文件，当前的路测信息将自动保存。");
        builder.setPositiveButton("确定", activity.confirmDialogListener);
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}
