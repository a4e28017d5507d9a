package com.bridavik;

import android.os.Handler;
import android.os.Message;

/**
 * Takes the sample timer's code 10: during a field test (sigMode 1) the current sample is counted
 * into the percent row.
 */
class MessageHandler extends Handler {
    final baiduLTEMap activity;

    MessageHandler(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int mes = msg.what;
        if (mes == 10 && activity.sigMode == 1) {
            activity.refreshSignalOverlay();
        }
    }
}
