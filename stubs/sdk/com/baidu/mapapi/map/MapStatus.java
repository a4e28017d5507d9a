// A plain stand-in for the Baidu Map SDK map status: the centre and the zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /**
     * Only the zoom can be set here; the Baidu Builder also takes target, rotate and overlook.
     */
    public static final class Builder {
        private float zoom = Float.NaN;

        public Builder() {
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /** The centre, and the zoom when not set, stay as the map has them when the status is applied. */
        public MapStatus build() {
            return new MapStatus(null, zoom);
        }
    }
}
