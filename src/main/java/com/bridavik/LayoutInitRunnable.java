package com.bridavik;

import android.view.View;

class LayoutInitRunnable implements Runnable {
    final baiduLTEMap activity;

    LayoutInitRunnable(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void run() {
        // The bar is shown only while GPS and the phone listener start.
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.startGps();
        activity.startPhoneListener();
        activity.progressBar.setVisibility(View.GONE);
        // touchOffset is the top of the window's content view.
        activity.touchOffset = activity.getWindow().findViewById(android.R.id.content).getTop();
        activity.startFanCheck();
    }
}
