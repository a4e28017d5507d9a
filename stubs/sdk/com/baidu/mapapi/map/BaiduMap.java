// A plain stand-in for the Baidu Map SDK map: the status (centre, zoom, type), the overlays and the listeners.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMapDoubleClickListener {
        void onMapDoubleClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private volatile MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private volatile int mapType = MAP_TYPE_NORMAL;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMapStatusChangeListener mapStatusChangeListener;
    private OnMarkerClickListener markerClickListener;
    private boolean loadedSent;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
        view.postInvalidate();
    }

    int mapType() {
        return mapType;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Projection getProjection() {
        return projection;
    }

    /** Applies the update and tells the status listener: start (old status), change and finish (new). */
    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus old = status;
        LatLng target = update.target != null ? update.target : old.target;
        float zoom = Float.isNaN(update.zoom) ? old.zoom : Math.max(3f, Math.min(21f, update.zoom));
        MapStatus s = new MapStatus(target, zoom);
        status = s;
        view.mapChanged();
        OnMapStatusChangeListener l = mapStatusChangeListener;
        if (l != null) {
            l.onMapStatusChangeStart(old);
            l.onMapStatusChange(s);
            l.onMapStatusChangeFinish(s);
        }
    }

    /** Puts a Marker, Text or polyline on the map for the options; safe from any thread. */
    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay o = options.create();
        o.map = this;
        synchronized (overlays) {
            overlays.add(o);
        }
        view.postInvalidate();
        return o;
    }

    void removeOverlay(Overlay o) {
        synchronized (overlays) {
            overlays.remove(o);
        }
        o.map = null;
        view.postInvalidate();
    }

    void clearOverlays() {
        synchronized (overlays) {
            for (Overlay o : overlays) {
                o.map = null;
            }
            overlays.clear();
        }
        view.postInvalidate();
    }

    List<Overlay> overlaysToDraw() {
        synchronized (overlays) {
            return new ArrayList<Overlay>(overlays);
        }
    }

    /** Calls back later, on the main thread, with the MapView drawn into a Bitmap. */
    public void snapshot(final SnapshotReadyCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(view.drawSnapshot());
            }
        });
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    /** Posts onMapLoaded once, when a callback is set and the MapView has a real size. */
    void sendLoadedIfReady() {
        final OnMapLoadedCallback cb = mapLoadedCallback;
        if (cb == null || loadedSent || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        // Marks loaded as soon as the view has a size, while the Baidu SDK calls onMapLoaded once
        // the map itself has loaded.
        loadedSent = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                cb.onMapLoaded();
            }
        });
    }

    /** The stand-in takes no touch input, so the click, long-click and double-click listeners are not kept. */
    public void setOnMapClickListener(OnMapClickListener l) {
    }

    public void setOnMapLongClickListener(OnMapLongClickListener l) {
    }

    public void setOnMapDoubleClickListener(OnMapDoubleClickListener l) {
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback l) {
        mapLoadedCallback = l;
        sendLoadedIfReady();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        mapStatusChangeListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return markerClickListener;
    }
}
