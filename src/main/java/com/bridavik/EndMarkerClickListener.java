package com.bridavik;

import android.view.View;

class EndMarkerClickListener implements View.OnClickListener {
    final indoorMain owner;

    EndMarkerClickListener(indoorMain module) {
        owner = module;
    }

    /**
     * Places the end marker, using FALSE_FLAG. It draws on the marked bitmap if one exists,
     * otherwise on the plain floor bitmap.
     */
    @Override
    public void onClick(View v) {
        if (owner.markedBitmap != null) {
            owner.drawMarker(owner.markedBitmap, indoorMain.FALSE_FLAG);
        } else {
            owner.drawMarker(owner.floorBitmap, indoorMain.FALSE_FLAG);
        }
    }
}
