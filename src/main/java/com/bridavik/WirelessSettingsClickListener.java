/*
 * Opens the system wireless settings screen for a result with request code 2, setting
 * activityPaused to true before leaving the activity.
 */
package com.bridavik;

import android.content.DialogInterface;
import android.content.Intent;

class WirelessSettingsClickListener implements DialogInterface.OnClickListener {
    final baiduLTEMap activity;

    WirelessSettingsClickListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.activityPaused = true;
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        activity.startActivityForResult(intent, 2);
    }
}
