package com.bridavik;

import android.view.View;

class StartMarkerClickListener implements View.OnClickListener {
    final indoorMain owner;

    StartMarkerClickListener(indoorMain module) {
        owner = module;
    }

    /**
     * Places the start marker, using TRUE_FLAG. It draws on the marked bitmap if one exists,
     * otherwise on the plain floor bitmap.
     */
    @Override
    public void onClick(View v) {
        if (owner.outputBitmap != null) {
            owner.zoomBy(owner.outputBitmap, indoorMain.TRUE_FLAG);
        } else {
            owner.zoomBy(owner.floorBitmap, indoorMain.TRUE_FLAG);
        }
    }
}
