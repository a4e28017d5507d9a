/*
 * Dialog button handler that closes the owning screen through exitActivity, whichever button was
 * pressed.
 */
package com.bridavik;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final CellInfoTextLTE owner;

	ConfirmClickListener(CellInfoTextLTE owner) {
		this.owner = owner; 
	}

	@Override
    public void onClick(DialogInterface dialog, int whichButton) {
		owner.exitActivity();
    }
}
