// A plain stand-in for the Baidu Map SDK text label: text on a background box centred at a position.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public final class Text extends Overlay {
    private final String text;
    private final LatLng position;
    private final int bgColor;
    private final int fontColor;
    private final int fontSize;

    Text(TextOptions o) {
        text = o.text;
        position = o.position;
        bgColor = o.bgColor;
        fontColor = o.fontColor;
        fontSize = o.fontSize;
    }

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint) {
        if (position == null || text == null) {
            return;
        }
        PointF p = projection.toScreen(position);
        paint.setTextSize(fontSize);
        float w = paint.measureText(text);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float h = fm.descent - fm.ascent;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        canvas.drawRect(p.x - w / 2 - 4, p.y - h / 2 - 2, p.x + w / 2 + 4, p.y + h / 2 + 2, paint);
        paint.setColor(fontColor);
        canvas.drawText(text, p.x - w / 2, p.y - h / 2 - fm.ascent, paint);
    }
}
