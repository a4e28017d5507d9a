package com.bridavik;

class LayoutInitRunnable implements Runnable {
    final baiduLTEMap activity;

    LayoutInitRunnable(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void run() {
        // 0 is View.VISIBLE and 8 is View.GONE. The bar is shown only while GPS and the phone
        // listener start.
        activity.progressBar.setVisibility(0);
        activity.startGps();
        activity.startPhoneListener();
        activity.progressBar.setVisibility(8);
        // touchOffset is the top of the window's content view.
        activity.touchOffset = activity.getWindow().findViewById(android.R.id.content).getTop();
        activity.startFanCheck();
    }
}
