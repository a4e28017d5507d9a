/*
 * Phone state listener feeding the activity: data connection changes refresh the connection name,
 * telephony setup and info text, and signal strength changes go to handleSignalChange. Cell info
 * and cell location callbacks only call the base class.
 */
package com.bridavik;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import java.util.List;

class TelephonyStateListener extends PhoneStateListener {
    final baiduLTEMap activity;

    TelephonyStateListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onCellInfoChanged(List cellInfo) {
        super.onCellInfoChanged(cellInfo);
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        super.onCellLocationChanged(location);
    }

    @Override
    public void onDataConnectionStateChanged(int state, int networkType) {
        // networkType is unused here; extraInfo is set before updateInfoText so the text shows the
        // new state.
        activity.extraInfo = activity.helper.connectionStateName(state);
        activity.initTelephony();
        activity.updateInfoText();
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        activity.handleSignalChange(signalStrength);
    }
}
