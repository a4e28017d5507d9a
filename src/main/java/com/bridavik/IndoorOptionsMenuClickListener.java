/*
 * Click listener that opens the indoorMain activity's options menu; which view was clicked does
 * not matter.
 */
package com.bridavik;

import android.view.View;

/**
 * <p>
 * 选项菜单事件监听器
 *
 */

class IndoorOptionsMenuClickListener implements View.OnClickListener {
    final indoorMain owner;

    IndoorOptionsMenuClickListener(indoorMain module) {
        owner = module;
    }

    /**
     * Opens the owner's options menu when the view is tapped.
     */
    @Override
    public void onClick(View v) {
        owner.openOptionsMenu();
    }
}
