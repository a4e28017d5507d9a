/*
 * Calls activity.checkAdRemoved when run, but only while activity.isFan is false; otherwise it
 * does nothing.
 */
package com.bridavik;

class DeferredInitRunnable implements Runnable {
    final baiduLTEMap activity;

    DeferredInitRunnable(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void run() {
        if (!activity.isFan) {
            activity.checkAdRemoved();
        }
    }
}
