// A plain stand-in for the Baidu Map SDK point of interest passed to onMapPoiClick.
package com.baidu.mapapi.map;

public final class MapPoi {
}
