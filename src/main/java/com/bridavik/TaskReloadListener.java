/*
 * Dialog button handler whose only action is calling activity.quitSitemap; the dialog and button
 * index are not used.
 */
package com.bridavik;

import android.content.DialogInterface;

class TaskReloadListener implements DialogInterface.OnClickListener {
    final baiduLTEMap activity;

    TaskReloadListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.quitSitemap();
    }
}
