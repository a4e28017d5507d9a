/*
 * Handler bound to one CellInfoTextLTE screen: a message with a positive what makes it fetch every
 * cell the telephony service reports, pass them to the screen and redraw its cell text, all on the
 * thread whose looper the handler uses.
 */
package com.bridavik;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

class CellInfoTextHandler extends Handler {
	final CellInfoTextLTE owner;

	CellInfoTextHandler(CellInfoTextLTE owner) {
		this.owner = owner; 
	}

	/**
	 * handles the refresh messages sent to this handler
	 */
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Any positive what triggers a refresh; zero or negative messages are ignored.
		if (msg.what > 0) {
			TelephonyManager tm = (TelephonyManager) owner.getSystemService(Context.TELEPHONY_SERVICE); 

			// The cell list is updated first so the text refresh reads current values.
			owner.updateCellInfo(tm.getAllCellInfo());

			owner.refreshCellInfoText();

		}
		
	}
	
	
}
