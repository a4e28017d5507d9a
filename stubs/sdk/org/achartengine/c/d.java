// A plain stand-in for the chart library's multi-series renderer (obfuscated name c.d): chart
// settings, and the drawing of a dataset as lines over the X/Y ranges set here.
package org.achartengine.c;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class d {
    /**
     * One text size serves every title and label here, while achartengine sets the chart title,
     * axis title and label sizes separately on the renderer.
     */
    private static final float TEXT_SIZE = 14f;
    private final List<f> renderers = new ArrayList<f>();
    private String chartTitle = "";
    private String xTitle = "";
    private String yTitle = "";
    private double xMin = Double.NaN;
    private double xMax = Double.NaN;
    private double yMin = Double.NaN;
    private double yMax = Double.NaN;
    private int axesColor = 0xFFAAAAAA;
    private int labelsColor = 0xFFAAAAAA;
    private int xLabels = 5;
    private int yLabels = 5;
    private boolean showGrid;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private Paint.Align yLabelsAlign = Paint.Align.RIGHT;

    public d() {
    }

    /** Chart title. */
    public void a(String title) {
        chartTitle = title;
    }

    /** X-axis title. */
    public void b(String title) {
        xTitle = title;
    }

    /** Y-axis title. */
    public void c(String title) {
        yTitle = title;
    }

    /** X min. */
    public void a(double v) {
        xMin = v;
    }

    /** X max. */
    public void b(double v) {
        xMax = v;
    }

    /** Y min. */
    public void c(double v) {
        yMin = v;
    }

    /** Y max. */
    public void d(double v) {
        yMax = v;
    }

    /** Axes colour. */
    public void b(int color) {
        axesColor = color;
    }

    /** Labels colour. */
    public void c(int color) {
        labelsColor = color;
    }

    /** Number of X labels. */
    public void o(int count) {
        xLabels = count;
    }

    /** Number of Y labels. */
    public void q(int count) {
        yLabels = count;
    }

    /** Show the grid. */
    public void c(boolean show) {
        showGrid = show;
    }

    /** Display toggles whose role the caller does not show; they change nothing here. */
    public void d(boolean flag) {
    }

    public void e(boolean flag) {
    }

    public void f(boolean flag) {
    }

    public void g(boolean flag) {
    }

    /** Per-axis pair (x, y) for touch pan/zoom; the chart view takes no touch input. */
    public void a(boolean x, boolean y) {
    }

    /** Alignment of the X labels. */
    public void a(Paint.Align align) {
        xLabelsAlign = align;
    }

    /** Alignment of the Y labels. */
    public void b(Paint.Align align) {
        yLabelsAlign = align;
    }

    /** Adds the renderer of the next series. */
    public void a(f renderer) {
        renderers.add(renderer);
    }

    /** Draws the dataset: titles, axes, labels, grid, then each series with its renderer. */
    public void draw(Canvas canvas, int width, int height, org.achartengine.b.c data) {
        // Here the renderer draws the whole chart itself, while in achartengine the renderer only
        // holds settings and a chart class, such as its line chart, does the drawing.
        if (width <= 0 || height <= 0) {
            return;
        }
        double x0 = xMin, x1 = xMax, y0 = yMin, y1 = yMax;
        for (int s = 0; s < data.getSeriesCount(); s++) {
            org.achartengine.b.d series = data.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                x0 = Double.isNaN(xMin) ? min(x0, series.getX(i)) : x0;
                x1 = Double.isNaN(xMax) ? max(x1, series.getX(i)) : x1;
                y0 = Double.isNaN(yMin) ? min(y0, series.getY(i)) : y0;
                y1 = Double.isNaN(yMax) ? max(y1, series.getY(i)) : y1;
            }
        }
        if (Double.isNaN(x0) || Double.isNaN(y0)) {
            x0 = Double.isNaN(x0) ? 0 : x0;
            y0 = Double.isNaN(y0) ? 0 : y0;
        }
        if (!(x1 > x0)) {
            x1 = x0 + 1;
        }
        if (!(y1 > y0)) {
            y1 = y0 + 1;
        }
        // The plot margins are fixed pixels here, while achartengine takes them from the
        // renderer's margins setting.
        float left = 50, top = 30, right = width - 20, bottom = height - 30;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(TEXT_SIZE);
        p.setColor(labelsColor);
        p.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(chartTitle, width / 2f, TEXT_SIZE + 4, p);
        canvas.drawText(xTitle, (left + right) / 2, height - 4, p);
        canvas.save();
        canvas.rotate(-90, TEXT_SIZE, (top + bottom) / 2);
        canvas.drawText(yTitle, TEXT_SIZE, (top + bottom) / 2, p);
        canvas.restore();

        for (int i = 0; i < xLabels; i++) {
            double v = xLabels > 1 ? x0 + (x1 - x0) * i / (xLabels - 1) : x0;
            float x = left + (float) ((v - x0) / (x1 - x0)) * (right - left);
            gridLine(canvas, p, x, top, x, bottom);
            p.setColor(labelsColor);
            p.setTextAlign(xLabelsAlign);
            canvas.drawText(label(v), x, bottom + TEXT_SIZE + 2, p);
        }
        for (int i = 0; i < yLabels; i++) {
            double v = yLabels > 1 ? y0 + (y1 - y0) * i / (yLabels - 1) : y0;
            float y = bottom - (float) ((v - y0) / (y1 - y0)) * (bottom - top);
            gridLine(canvas, p, left, y, right, y);
            p.setColor(labelsColor);
            p.setTextAlign(yLabelsAlign);
            canvas.drawText(label(v), left - 4, y + TEXT_SIZE / 3, p);
        }
        p.setColor(axesColor);
        p.setStrokeWidth(1);
        canvas.drawLine(left, top, left, bottom, p);
        canvas.drawLine(left, bottom, right, bottom, p);

        // No legend is drawn here, while achartengine shows one with the series titles unless it
        // is turned off.
        for (int s = 0; s < data.getSeriesCount(); s++) {
            org.achartengine.b.d series = data.getSeriesAt(s);
            f r = s < renderers.size() ? renderers.get(s) : new f();
            Path path = new Path();
            float[] xs = new float[series.getItemCount()];
            float[] ys = new float[xs.length];
            for (int i = 0; i < xs.length; i++) {
                xs[i] = left + (float) ((series.getX(i) - x0) / (x1 - x0)) * (right - left);
                ys[i] = bottom - (float) ((series.getY(i) - y0) / (y1 - y0)) * (bottom - top);
                if (i == 0) {
                    path.moveTo(xs[i], ys[i]);
                } else {
                    path.lineTo(xs[i], ys[i]);
                }
            }
            p.setColor(r.color);
            p.setStrokeWidth(r.lineWidth);
            p.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, p);
            for (int i = 0; i < xs.length; i++) {
                if (r.pointStyle == org.achartengine.a.d.DIAMOND) {
                    Path diamond = new Path();
                    diamond.moveTo(xs[i], ys[i] - 5);
                    diamond.lineTo(xs[i] + 5, ys[i]);
                    diamond.lineTo(xs[i], ys[i] + 5);
                    diamond.lineTo(xs[i] - 5, ys[i]);
                    diamond.close();
                    p.setStyle(r.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
                    canvas.drawPath(diamond, p);
                }
                if (r.displayValues) {
                    p.setStyle(Paint.Style.FILL);
                    p.setTextSize(r.valuesTextSize);
                    p.setTextAlign(r.valuesAlign);
                    canvas.drawText(label(series.getY(i)), xs[i], ys[i] - 8, p);
                    p.setTextSize(TEXT_SIZE);
                }
            }
            p.setStyle(Paint.Style.FILL);
        }
    }

    private void gridLine(Canvas canvas, Paint p, float x0, float y0, float x1, float y1) {
        if (showGrid) {
            p.setColor((axesColor & 0x00FFFFFF) | 0x40000000);
            canvas.drawLine(x0, y0, x1, y1, p);
        }
    }

    private static double min(double a, double b) {
        return Double.isNaN(a) ? b : Math.min(a, b);
    }

    private static double max(double a, double b) {
        return Double.isNaN(a) ? b : Math.max(a, b);
    }

    private static String label(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(java.util.Locale.US, "%.1f", v);
    }
}
