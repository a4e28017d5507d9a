/*
 * Starts a field test under a fresh timestamp name ending _LTESig, first showing the notice while
 * firstDT is set, then marking dtRunning and relabeling the button to stop.
 */
package com.bridavik;

class ResumeTestRunnable implements Runnable {
    final baiduLTEMap activity;

    ResumeTestRunnable(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void run() {
        if (activity.firstDT) {
            activity.showDTNotice();
        }
        activity.recordFileName = activity.helper.timestampForFile() + "_LTESig";
        activity.dtRunning = true;
        activity.startDTButton.setText(R.string.stopDT);
    }
}
