package com.bridavik;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so it only posts code 10. pollHandler handles the message on its own
 * looper.
 */
class LteSampleTimerTask extends TimerTask {
    final baiduLTEMap activity;
    int messageCode = 10;

    LteSampleTimerTask(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = messageCode;
        activity.pollHandler.sendMessage(message);
    }
}
