/*
 * Builds the serving-cell marker options from the map's cell snapshot and current point on a
 * worker thread. On the UI thread it then shows that marker with the cell's two headings and key,
 * optionally recenters, retries the cell search and clears cellLayerBusy.
 */
package com.bridavik;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.OverlayOptions;

class ServiceCellTask extends AsyncTask<String,Void, OverlayOptions> {
    final baiduLTEMap map;

    public ServiceCellTask(baiduLTEMap baiduLTEMap, Context context) {
        this.map = baiduLTEMap;
    }

    protected OverlayOptions buildServiceCellOverlay(String... strings) {
        String snippet = map.cellSnapshot.describe();
        BitmapDescriptor markerIcon = map.iconMobile72;
        if(AppConfig.demoMode) {
            return map.buildOverlayOptions(map.currentPoint, "Service Cell", snippet,
                    markerIcon, AppConfig.enableAutoSave, 1);
        }else{
            return map.buildOverlayOptions(map.currentPoint, "当前服务基站", snippet,
                    markerIcon, AppConfig.enableAutoSave, 1);
        }
    }

    /**
     * cellLayerBusy is cleared even when no options were built, so a later cell-layer request is
     * not blocked.
     */
    protected void onServiceCellReady(OverlayOptions overlayOptions) {
        if (overlayOptions != null) {
            map.showSelectMarker(overlayOptions, map.cellSnapshot.headingA, map.cellSnapshot.headingB, map.cellSnapshot.cellKey);
            // The map is centered on the cell only when no GPS point is known yet and
            // auto-animation is on.
            if (map.gpsPoint == null && map.autoAnimate) map.moveMapToOffset(map.currentPoint, true);
            map.retrySearchCell();
        }
        map.cellLayerBusy = false;
    }

    protected void onServiceProgress(Void... progress) {

    }

    @Override
    protected OverlayOptions doInBackground(String... strings) {
        return buildServiceCellOverlay(strings);
    }

    @Override
    protected void onPostExecute(OverlayOptions overlayOptions) {
        onServiceCellReady(overlayOptions);
    }

    @Override
    protected void onProgressUpdate(Void... progress) {
        onServiceProgress(progress);
    }
}
