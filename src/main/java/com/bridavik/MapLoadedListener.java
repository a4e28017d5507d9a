/*
 * Callback for the Baidu map finishing its load; it performs no work when called.
 */
package com.bridavik;

import com.baidu.mapapi.map.BaiduMap;

class MapLoadedListener implements BaiduMap.OnMapLoadedCallback {
    final baiduLTEMap activity;

    MapLoadedListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onMapLoaded() {
    }
}
