/*
 * On each tab change, sets sitefind's searchType and prompt text from the current tab. The label
 * tab picks midSegment and calls setOperatorHidden(true). Any other tab picks minSegment, calls
 * setOperatorHidden(false) and restricts enodeIdInput to digits. The tab is read from tabHost, and
 * tabId is not used.
 */
package com.bridavik;

import android.text.InputType;
import android.widget.TabHost;

class SearchTabChangeListener implements TabHost.OnTabChangeListener {
    final sitefind owner;

    SearchTabChangeListener(sitefind activity) {
        owner = activity;
    }

    /**
     * tab选项切换监听
     */
    @Override
    public void onTabChanged(String tabId) {
        if (owner.tabHost.getCurrentTab() == owner.labelTabIndex) {
            owner.searchType = AppConfig.midSegment;    //搜索类型，标签搜索方式 = 20
            String typeText = owner.getString(R.string.schLableInfo);
            owner.typeLabel.setText(typeText);
            owner.setOperatorHidden(true);
        }
        else {
            owner.searchType = AppConfig.minSegment;    //搜索类型，标识搜索方式 = 10
            String typeText = owner.getString(R.string.schTypeLocalInfo);
            owner.typeLabel.setText(typeText);
            owner.setOperatorHidden(false);
            owner.enodeIdInput.setInputType(InputType.TYPE_CLASS_NUMBER);   //标识搜索方式只输入数字
        }
    }
}
