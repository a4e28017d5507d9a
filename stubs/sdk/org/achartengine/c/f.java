// A plain stand-in for the chart library's per-series renderer (obfuscated name c.f): line and point look.
package org.achartengine.c;

import android.graphics.Paint;

public class f {
    int color = 0xFF0000FF;
    float lineWidth = 1f;
    org.achartengine.a.d pointStyle;
    boolean fillPoints;
    Paint.Align valuesAlign = Paint.Align.CENTER;
    float valuesTextSize = 10f;
    boolean displayValues;

    public f() {
    }

    /** Series colour. */
    public void a(int color) {
        this.color = color;
    }

    /** Line width. */
    public void b(float width) {
        lineWidth = width;
    }

    /** Point style. */
    public void a(org.achartengine.a.d style) {
        pointStyle = style;
    }

    /** Fill the points. */
    public void c(boolean fill) {
        fillPoints = fill;
    }

    /** Alignment of the value labels. */
    public void a(Paint.Align align) {
        valuesAlign = align;
    }

    /** Text size of the value labels. */
    public void a(float size) {
        valuesTextSize = size;
    }

    /** Show each point's value. */
    public void a(boolean display) {
        displayValues = display;
    }

    /** A display flag whose role the caller does not show; it changes nothing here. */
    public void b(boolean flag) {
    }

    /** Line stroke; only the solid stroke exists, which is how lines are drawn. */
    public void a(a_2 stroke) {
    }
}
