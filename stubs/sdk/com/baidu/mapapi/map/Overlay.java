// A plain stand-in for the Baidu Map SDK overlay: something BaiduMap.addOverlay put on the map.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Overlay {
    volatile BaiduMap map;

    /** Takes the overlay off its map; safe from any thread, and again once removed. */
    public void remove() {
        BaiduMap m = map;
        if (m != null) {
            m.removeOverlay(this);
        }
    }

    /** Draws the overlay at its projected place. */
    abstract void draw(Canvas canvas, Projection projection, Paint paint);
}
