/*
 * Forwards telephony callbacks to the owning CellInfoTextLTE screen. A data connection change
 * stores the state's display name, reloads telephony details and refreshes the cell text. A signal
 * strength change is passed to onSignalChanged, and cell info and cell location changes only reach
 * the base class.
 */
package com.bridavik;

import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import java.util.List;

class CellStateListener extends PhoneStateListener {
	final CellInfoTextLTE owner;

	CellStateListener(CellInfoTextLTE owner) {
		this.owner = owner;
	}

	@Override
	public void onCellInfoChanged(List<CellInfo> cellInfo) {
		super.onCellInfoChanged(cellInfo);
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		super.onCellLocationChanged(location);
	}

	@Override
	public void onDataConnectionStateChanged(int state, int networkType) {
		owner.dataConnState = owner.formatter.connectionStateName(state);
		owner.loadTelephonyInfo();
		owner.refreshCellInfoText();
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		super.onSignalStrengthsChanged(signalStrength);
		owner.onSignalChanged(signalStrength);
	}

}
