/*
 * Click handler that has the owner share a screenshot, and does nothing while AppConfig.demoMode
 * is set.
 */
package com.bridavik;

import android.view.View;

class ExportClickListener implements View.OnClickListener {
	final CellInfoTextLTE owner;

	ExportClickListener(CellInfoTextLTE owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (!AppConfig.demoMode) {
			owner.shareScreenshot();
		}
	}
}
