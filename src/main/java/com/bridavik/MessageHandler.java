package com.bridavik;

import android.os.Handler;
import android.os.Message;

/**
 * Accepts messages but takes no action for any code.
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
    }
}
