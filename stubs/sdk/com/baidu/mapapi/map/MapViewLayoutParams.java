// A plain stand-in for the Baidu Map SDK layout params that pin a MapView child to a LatLng.
package com.baidu.mapapi.map;

import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public final class MapViewLayoutParams extends FrameLayout.LayoutParams {
    final LatLng position;
    final int alignX;
    final int alignY;

    private MapViewLayoutParams(Builder b) {
        super(WRAP_CONTENT, WRAP_CONTENT);
        position = b.position;
        alignX = b.alignX;
        alignY = b.alignY;
    }

    /**
     * The Baidu SDK also has absoluteMode, which pins a child to a screen point; this enum lacks
     * it.
     */
    public enum ELayoutMode {
        mapMode
    }

    public static final class Builder {
        private LatLng position;
        private int alignX = 4;
        private int alignY = 16;

        public Builder() {
        }

        /** Only the map-anchored mode exists here: the child moves with the map. */
        public Builder layoutMode(ELayoutMode mode) {
            return this;
        }

        /** Horizontal 4 centres the child on the point; vertical 32 centres it, 16 puts its bottom there. */
        public Builder align(int alignX, int alignY) {
            this.alignX = alignX;
            this.alignY = alignY;
            return this;
        }

        public Builder position(LatLng position) {
            this.position = position;
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(this);
        }
    }
}
