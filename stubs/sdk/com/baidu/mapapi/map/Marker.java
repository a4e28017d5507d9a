// A plain stand-in for the Baidu Map SDK marker: an icon at a position, with title and extra info.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    /**
     * Position, icon and anchor are fixed once built here, while the Baidu Marker has setters such
     * as setPosition and setIcon.
     */
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private final float anchorX;
    private final float anchorY;
    private volatile Bundle extraInfo;

    Marker(MarkerOptions o) {
        position = o.position;
        icon = o.icon;
        title = o.title;
        anchorX = o.anchorX;
        anchorY = o.anchorY;
        extraInfo = o.extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint) {
        if (position == null) {
            return;
        }
        PointF p = projection.toScreen(position);
        Bitmap b = icon != null ? icon.bitmap() : null;
        if (b != null) {
            canvas.drawBitmap(b, p.x - anchorX * b.getWidth(), p.y - anchorY * b.getHeight(), null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFF0000);
            canvas.drawCircle(p.x, p.y, 6, paint);
        }
    }
}
