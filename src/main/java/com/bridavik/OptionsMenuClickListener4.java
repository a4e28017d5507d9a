package com.bridavik;

import android.view.View;

class OptionsMenuClickListener4 implements View.OnClickListener {
	final CellInfoTextLTE owner;

	OptionsMenuClickListener4(CellInfoTextLTE owner) {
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
