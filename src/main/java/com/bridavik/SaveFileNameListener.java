/*
 * Confirm handler that names the record file from a timestamp plus the typed text and opens the
 * signal type dialog; unlike NewFileNameListener it does not call stopDT first.
 */
package com.bridavik;

import android.content.DialogInterface;

class SaveFileNameListener implements DialogInterface.OnClickListener {
    final baiduLTEMap activity;

    SaveFileNameListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.recordFileName = activity.helper.timestampForFile() + activity.fileNameInput.getText().toString();
        if (activity.recordFileName == null || activity.recordFileName.length() == 0) {
            activity.recordFileName = activity.helper.timestampForFile() + "_LTESig";
        }
        activity.showSignalTypeDialog();
    }
}
