/*
 * Holds only the indoorMain activity, with no state of its own, and re-reads outputBitmap on each
 * tap, so a marked bitmap made after setup is zoomed at once.
 */
package com.bridavik;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener {
    final indoorMain owner;

    ZoomInClickListener(indoorMain module) {
        owner = module;
    }

    /**
     * Zooms in, using TRUE_FLAG. It zooms the marked bitmap if one exists, otherwise the plain
     * floor bitmap.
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
