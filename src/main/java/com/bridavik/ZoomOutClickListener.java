/*
 * Holds only the indoorMain activity, with no state of its own, and re-reads outputBitmap on each
 * tap, so a marked bitmap made after setup is zoomed out at once.
 */
package com.bridavik;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {
    final indoorMain owner;

    ZoomOutClickListener(indoorMain module) {
        owner = module;
    }

    /**
     * Zooms out, using FALSE_FLAG. It zooms the marked bitmap if one exists, otherwise the plain
     * floor bitmap.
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
