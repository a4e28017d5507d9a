/*
 * Copies the tab host's selected index into the owner's currentTab on every tab switch.
 */
package com.bridavik;

import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener {
	final CellInfoTextLTE owner;

	TabChangeListener(CellInfoTextLTE owner) {
		this.owner = owner;
	}

	@Override
	public void onTabChanged(String tabId) {
		owner.currentTab = owner.tabHost.getCurrentTab();
	}
}
