/*
 * Confirm handler that starts a field test: it applies the chosen signal type, marks the test
 * running with tag 123, toasts the record file name, then resets statistics and redraws the signal
 * overlay.
 */
package com.bridavik;

import android.content.DialogInterface;
import android.widget.Toast;

class FieldTestStartListener implements DialogInterface.OnClickListener {
    final baiduLTEMap activity;

    FieldTestStartListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.applySignalType();
        activity.dtRunning = true;
        activity.defaultTag = "123";
        if (AppConfig.demoMode) {
            Toast.makeText(activity, "FieldTest name is:" + activity.recordFileName, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "本次路测文件名为：" + activity.recordFileName, Toast.LENGTH_SHORT).show();
        }
        // sigMode 1 is what MessageHandler checks before refreshing on each code 10 message.
        activity.sigMode = 1;
        activity.resetSigStats();
        activity.refreshSignalOverlay();
        // The signal layer is added only while infoShown is false.
        if (!activity.infoShown) {
            activity.addSignalLayer();
        }
    }
}
