/*
 * On each timer run, sends a message with what = 10 to the owner's uiHandler, which handles it on
 * its own thread.
 */
package com.bridavik;

import android.os.Message;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
	final CellInfoTextLTE owner;

	int messageWhat = 10;
	RefreshTimerTask(CellInfoTextLTE owner) {
		this.owner = owner; 
	}

	public void run() {
		Message msg = new Message();
		msg.what = messageWhat;
		owner.uiHandler.sendMessage(msg);
	}
	
}
