/*
 * Telephony listener for indoorMain. On each signal-strength change it updates owner.signalInfo
 * with the device model, refreshes the info text, and, only when testMode is 0, updates the
 * series. A failed update is logged and passed to cellLocator.reportError, and the info text is
 * still refreshed. Cell info and cell location changes only call the superclass.
 */
package com.bridavik;

import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import java.util.List;

/**
 * <p>
 * 信号状态监听器
 *
 */
class SignalStateListener extends PhoneStateListener {
    final indoorMain owner;

    SignalStateListener(indoorMain module) {
        owner = module;
    }

    @Override
    public void onSignalStrengthsChanged(
            SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        try {
            owner.signalInfo.update(signalStrength, Build.MODEL);
        } catch (Exception e) {
            AppLog.logError("E: workAtSignalChange ", e);
            owner.cellLocator.reportError(owner.getApplicationContext(),e);
        }

        owner.updateInfoText();

        if (owner.testMode == 0) {
            owner.updateSeries();
        }

    }

    @Override
    public void onCellInfoChanged(List<CellInfo> cellInfo){
        super.onCellInfoChanged(cellInfo);
    }

    @Override
    public void onCellLocationChanged(CellLocation cellLocation){
        super.onCellLocationChanged(cellLocation);
    }
}
