// A plain stand-in for the Baidu Map SDK polyline overlay: a line through geographic points.
package com.baidu.mapapi.map;

import java.util.List;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

/**
 * Package-private here, unlike the Baidu SDK, whose Polyline class is public.
 */
final class Polyline extends Overlay {
    private final List<LatLng> points;
    private final int width;
    private final int color;

    Polyline(PolylineOptions o) {
        points = o.points;
        width = o.width;
        color = o.color;
    }

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint) {
        Path path = new Path();
        boolean first = true;
        for (LatLng g : points) {
            if (g == null) {
                continue;
            }
            PointF p = projection.toScreen(g);
            if (first) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
            first = false;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
