/*
 * Applies the settings dialog: it runs the cell search, hides the progress bar, copies each
 * checkbox into its activity flag and redraws the GPS layer, track layer and info text.
 */
package com.bridavik;

import android.content.DialogInterface;
import android.view.View;

class SettingsApplyListener implements DialogInterface.OnClickListener {
    final baiduLTEMap activity;

    SettingsApplyListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.searchCellResult();
        activity.progressBar.setVisibility(View.GONE);
        activity.nearAlarmOn = activity.nearAlarmCheck.isChecked();
        // Constant-first equals lets a null searchResultSource count as a different source, so
        // addMoniOn is still updated.
        if (!"searchLonLat".equals(activity.searchResultSource)) {
            activity.addMoniOn = activity.addMoniCheck.isChecked();
        }
        activity.addFavorOn = activity.addFavorCheck.isChecked();
        if (activity.addFavorOn) {
        }
        activity.naviOn = activity.naviCheck.isChecked();
        activity.updateGpsLayer();
        activity.updateTrackLayer();
        activity.updateInfoText();
    }
}
