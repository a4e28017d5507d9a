package com.bridavik;

import android.view.View;

/**
 * Lets a view click open the activity's options menu.
 */
class OptionsMenuClickListener2 implements View.OnClickListener {
    final baiduLTEMap activity;

    OptionsMenuClickListener2(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onClick(View v) {
        activity.openOptionsMenu();
    }
}
