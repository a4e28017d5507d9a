package com.bridavik;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {
    final baiduLTEMap activity;

    MapStatusListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus arg0) {
    }

    @Override
    public void onMapStatusChange(MapStatus arg0) {
    }

    /**
     * Layers are refreshed only when a pan or zoom ends, not during it. Errors are logged and
     * reported rather than passed to the map.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus arg0) {
        try {
            activity.refreshLayers();
        } catch (Exception e) {
            AppLog.addLog("E onMapMoveFinish: ");
            activity.helper.reportError(activity.getApplicationContext(), e);
        }
    }
}
