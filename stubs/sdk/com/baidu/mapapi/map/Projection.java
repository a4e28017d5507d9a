// A plain stand-in for the Baidu Map SDK projection: Web-Mercator pixels (256 px world at zoom 0)
// around the map status centre, which sits at the middle of the MapView.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private static final double MAX_LAT = 85.05112878;
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus s = map.getMapStatus();
        double world = worldSize(s.zoom);
        double x = mercX(s.target.longitude, world) + point.x - map.viewWidth() / 2.0;
        double y = mercY(s.target.latitude, world) + point.y - map.viewHeight() / 2.0;
        double lon = x / world * 360.0 - 180.0;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y / world) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(lat, lon);
    }

    /**
     * Package-private and returning a PointF; the Baidu Projection exposes
     * toScreenLocation(LatLng), which returns a Point.
     */
    PointF toScreen(LatLng position) {
        MapStatus s = map.getMapStatus();
        double world = worldSize(s.zoom);
        double x = mercX(position.longitude, world) - mercX(s.target.longitude, world) + map.viewWidth() / 2.0;
        double y = mercY(position.latitude, world) - mercY(s.target.latitude, world) + map.viewHeight() / 2.0;
        return new PointF((float) x, (float) y);
    }

    private static double worldSize(float zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    private static double mercX(double lon, double world) {
        return (lon + 180.0) / 360.0 * world;
    }

    private static double mercY(double lat, double world) {
        double phi = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat)));
        return (0.5 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / (2 * Math.PI)) * world;
    }
}
