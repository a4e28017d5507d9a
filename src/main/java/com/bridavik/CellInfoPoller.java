package com.bridavik;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

class CellInfoPoller implements Runnable {
	final indoorMain owner;

	CellInfoPoller(final indoorMain owner) {
		super();
		this.owner = owner;
	}

	public void run() {
		if (owner.recording) {

			if (AppConfig.showTd) {
				TelephonyManager tel = (TelephonyManager) owner
						.getSystemService(Context.TELEPHONY_SERVICE);
				List<CellInfo> cellList = tel.getAllCellInfo();
				owner.handleCellList(cellList);
			}

			// addSample runs before updateSeries on each tick, and only while a test is started.
			owner.addSample();
			owner.updateSeries();
		}
		// Reposts itself every 1000 ms whether or not a test runs, so polling goes on until it is
		// removed from the handler.
		owner.uiHandler.postDelayed(this, 1000); // 每秒执行一次
	}
}
