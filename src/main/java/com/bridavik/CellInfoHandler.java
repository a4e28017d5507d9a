/*
 * Handler that polls the phone's cells: any message whose what code is above zero reads every
 * current CellInfo from TelephonyManager, passes the list to activity.handleCellInfoList and
 * refreshes the info text; other codes do nothing.
 */
package com.bridavik;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

class CellInfoHandler extends Handler {
    final baiduLTEMap activity;

    CellInfoHandler(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what > 0) {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            activity.handleCellInfoList(telephonyManager.getAllCellInfo());
            activity.updateInfoText();
        }
    }
}
