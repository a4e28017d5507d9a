// A plain stand-in for the Baidu Map SDK base of the overlay option builders.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    /** The overlay that BaiduMap.addOverlay puts on the map for these options. */
    abstract Overlay create();
}
