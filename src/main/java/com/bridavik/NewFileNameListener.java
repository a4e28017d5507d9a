/*
 * Confirm handler for a new field test file: it stops the current test, builds the new record
 * name, then opens the signal type dialog.
 */
package com.bridavik;

import android.content.DialogInterface;

class NewFileNameListener implements DialogInterface.OnClickListener {
    final baiduLTEMap activity;

    NewFileNameListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.stopDT();
        activity.recordFileName = activity.helper.currentDate() + activity.fileNameInput.getText().toString();
        // An empty entry replaces the date-prefixed name with a timestamp plus _Siginfo.
        if (activity.fileNameInput.getText().toString().length() == 0) {
            activity.recordFileName = activity.helper.timestampForFile() + "_Siginfo";
        }
        activity.showSignalTypeDialog();
    }
}
