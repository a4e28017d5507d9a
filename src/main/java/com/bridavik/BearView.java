/*
 * Map marker view that always measures as a square of size pixels and, on each draw, paints up to
 * two independent wedges from one shared half-transparent paint, one per stored heading.
 */
package com.bridavik;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Bearing marker pinned on the map: a 60-degree sector from the centre for each heading given, in
 * degrees clockwise from north. A heading outside 0 to 360 (361 by convention) draws no sector.
 * The view is size x size pixels, drawn in the colour given at half opacity.
 */
public class BearView extends View {
    final double headingA;
    final double headingB;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BearView(Context context, double headingA, double headingB, int color, int size) {
        super(context);
        this.headingA = headingA;
        this.headingB = headingB;
        this.size = size;
        paint.setColor(color);
        // setColor also sets the colour's own alpha, so setAlpha must come after it to force 128
        // of 255, about half opacity.
        paint.setAlpha(128);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawSector(canvas, headingA);
        drawSector(canvas, headingB);
    }

    private void drawSector(Canvas canvas, double heading) {
        if (heading < 0 || heading > 360) {
            return;
        }
        // Canvas angles start at three o'clock; a heading of 0 points up.
        canvas.drawArc(new RectF(0, 0, size, size), (float) heading - 90 - 30, 60, true, paint);
    }
}
