/*
 * Holds one baiduLTEMap; a click from any view this is set on opens that activity's options menu.
 */
package com.bridavik;

import android.view.View;

/**
 * Lets a view click open the activity's options menu.
 */
class MapOptionsMenuClickListener implements View.OnClickListener {
    final baiduLTEMap activity;

    MapOptionsMenuClickListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onClick(View v) {
        activity.openOptionsMenu();
    }
}
