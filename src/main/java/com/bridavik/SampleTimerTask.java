package com.bridavik;

import android.os.Message;

import java.util.TimerTask;

class SampleTimerTask extends TimerTask {
    final baiduLTEMap activity;
    int messageCode = 10;

    SampleTimerTask(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = messageCode;
        // Runs on the Timer thread, so it only posts code 10. sigTimerHandler handles the message on
        // its own looper.
        activity.sigTimerHandler.sendMessage(message);
    }
}
