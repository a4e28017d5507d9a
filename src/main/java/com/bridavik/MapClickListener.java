/*
 * Baidu map tap listener that takes no action: plain taps are ignored and POI taps just return
 * false.
 */
package com.bridavik;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class MapClickListener implements BaiduMap.OnMapClickListener {
    final baiduLTEMap activity;

    MapClickListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        return false;
    }

    @Override
    public void onMapClick(LatLng point) {
    }
}
