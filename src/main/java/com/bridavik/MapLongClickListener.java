/*
 * Receives long presses on the Baidu map and ignores the pressed point, so nothing happens here.
 */
package com.bridavik;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

class MapLongClickListener implements BaiduMap.OnMapLongClickListener {
    final baiduLTEMap activity;

    MapLongClickListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onMapLongClick(LatLng point) {
    }
}
