/*
 * Only when a floor bitmap is loaded, this reapplies the draw and label selections, reloads
 * records, sets testMode to 2, then resets and redraws the series.
 */
package com.bridavik;

import android.content.DialogInterface;

class RestartTestListener implements DialogInterface.OnClickListener {
    final indoorMain owner;

    RestartTestListener(indoorMain module) {
        owner = module;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.floorBitmap != null) {
            owner.applyDrawSelection();
            owner.applyLabelSelection();
            owner.loadRecords();
            owner.testMode = 2;
            owner.resetSeries();
            owner.updateSeries();
        }
    }
}
