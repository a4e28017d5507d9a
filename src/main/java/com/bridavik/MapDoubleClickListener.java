/*
 * Listens for double taps on the Baidu map and takes no action with the tapped point.
 */
package com.bridavik;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

class MapDoubleClickListener implements BaiduMap.OnMapDoubleClickListener {
    final baiduLTEMap activity;

    MapDoubleClickListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onMapDoubleClick(LatLng point) {
    }
}
