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
        if (owner.outputBitmap != null) {
            owner.zoomBy(owner.outputBitmap, indoorMain.FALSE_FLAG);
        } else {
            owner.zoomBy(owner.floorBitmap, indoorMain.FALSE_FLAG);
        }
    }
}
