/*
 * Redraws the activity's layers once a Baidu map pan or zoom finishes; the start and in-between
 * status callbacks are empty.
 */
package com.bridavik;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {
    final baiduLTEMap activity;

    MapStatusListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // A refresh failure is logged and reported through helper instead of propagating out of
        // the map callback.
        try {
            activity.refreshLayers();
        } catch (Exception e) {
            AppLog.addLog("E onMapMoveFinish: ");
            activity.helper.reportError(activity.getApplicationContext(), e);
        }
    }
}
