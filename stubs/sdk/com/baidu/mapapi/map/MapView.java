// A plain stand-in for the Baidu Map SDK map view: a FrameLayout that draws its BaiduMap's overlays
// on a plain background and keeps MapViewLayoutParams children at their projected places.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private static final int SNAPSHOT_DEFAULT_SIZE = 256;
    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing to resume or pause: no tiles or render thread here. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clearOverlays();
    }

    /** Re-places the pinned children and redraws after the map status changed (any thread). */
    void mapChanged() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestLayout();
            invalidate();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    mapChanged();
                }
            });
        }
    }

    Bitmap drawSnapshot() {
        int w = getWidth() > 0 ? getWidth() : SNAPSHOT_DEFAULT_SIZE;
        int h = getHeight() > 0 ? getHeight() : SNAPSHOT_DEFAULT_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.sendLoadedIfReady();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Projection projection = map.getProjection();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getLayoutParams() instanceof MapViewLayoutParams)) {
                continue;
            }
            MapViewLayoutParams lp = (MapViewLayoutParams) child.getLayoutParams();
            if (lp.position == null) {
                continue;
            }
            PointF p = projection.toScreen(lp.position);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int l = lp.alignX == 4 ? Math.round(p.x - w / 2f) : Math.round(p.x);
            int t = lp.alignY == 32 ? Math.round(p.y - h / 2f) : Math.round(p.y - h);
            child.layout(l, t, l + w, t + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fills a flat colour where the Baidu SDK renders map tiles, so only overlays and pinned
        // children show.
        canvas.drawColor(map.mapType() == BaiduMap.MAP_TYPE_SATELLITE ? 0xFF3C4A36 : 0xFFEDEAE2);
        Projection projection = map.getProjection();
        for (Overlay o : map.overlaysToDraw()) {
            o.draw(canvas, projection, paint);
        }
    }
}
