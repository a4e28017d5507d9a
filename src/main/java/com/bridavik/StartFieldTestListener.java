/*
 * Outside demo mode a click sets shareMode to true and then calls takeScreenshot; in demo mode the
 * click does nothing.
 */
package com.bridavik;

import android.view.View;

class StartFieldTestListener implements View.OnClickListener {
    final baiduLTEMap activity;

    StartFieldTestListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onClick(View v) {
        if (!AppConfig.demoMode) {
            activity.shareMode = true;
            activity.takeScreenshot();
        }
    }
}
