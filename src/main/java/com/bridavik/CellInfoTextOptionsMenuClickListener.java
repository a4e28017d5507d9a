/*
 * Click listener that opens the CellInfoTextLTE screen's options menu, so any view it is set on
 * acts as a menu key.
 */
package com.bridavik;

import android.view.View;

class CellInfoTextOptionsMenuClickListener implements View.OnClickListener {
	final CellInfoTextLTE owner;

	CellInfoTextOptionsMenuClickListener(CellInfoTextLTE owner) {
		this.owner = owner; 
	}

	/**
	 * Lets a view open the activity's options menu on tap.
	 */
	@Override
	public void onClick(View v) {
		owner.openOptionsMenu();
	}
}
