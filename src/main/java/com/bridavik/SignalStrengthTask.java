/*
 * Draws one signal-strength sample on the Baidu map at map.gpsPoint, all on the UI thread, since
 * doInBackground does nothing. drawSignalOverlays picks the marker icon from the display type and
 * statistics, joins the previous point to the current GPS point, drops a handshake marker when the
 * serving cell changes, and adds the strength marker. onSignalDrawn then clears
 * map.signalLayerBusy.
 */
package com.bridavik;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;

class SignalStrengthTask extends AsyncTask<String, Void, OverlayOptions> {

    final baiduLTEMap map;

    /*
     * 也可以在构造函数中传参数
     */
    public SignalStrengthTask(baiduLTEMap map, Context context) {
        this.map = map;
    }

    /*
     * actually do in a new thread
     * 这里是实现AsyncTask的主要函数，是在新线程中实现的，
     * 可以进行类似I/O操作，这里是引发进度更新也可以进行
     */
    @Override
    protected OverlayOptions doInBackground(String... path) {
        // The overlays are drawn in onPostExecute: the map and its lists are the UI thread's.
        return null;
    }

    /*
     * in main Thread
     * 这里是更新
     */
    @Override
    protected void onProgressUpdate(Void ... progress) {
        updateProgress(progress);
    }

    /*
     * in main Thread
     * 当线程执行完毕后被调用，在UI线程中执行，这里一般处理和ui相关的逻辑
     */
    @Override
    protected void onPostExecute(OverlayOptions result) {
        onSignalDrawn(drawSignalOverlays());
    }

    protected OverlayOptions drawSignalOverlays(String... path) {
        Marker aMarker;
        Overlay overlay;
        OverlayOptions options;
        map.markerIcon = map.sigSample.markerForMode(map.sigDisplayType, map.sigStats, map.getApplicationContext());
        String currentTag = map.cellSnapshot.cellKey;
        // The segment is drawn only when a previous point exists, and nothing is added if
        // buildSegmentOptions returns null.
        if (map.currentPoint != null) {
            options = map.buildSegmentOptions(map.gpsPoint, map.currentPoint);
            if (options != null) {
                overlay = map.baiduMap.addOverlay(options);
                map.overlayList.add(overlay);
            }
        }
        // When the current cell key does not contain defaultTag, the cell has changed; defaultTag
        // then takes the new key, so later samples on the same cell add no handshake marker.
        if (!currentTag.contains(map.defaultTag)) {
            if ("123" != map.defaultTag) {
                options = map.buildOverlayOptions(map.gpsPoint, "", " ", map.iconHandshake, AppConfig.enableAutoSave, 0);
                aMarker = (Marker) map.baiduMap.addOverlay(options);
                map.markerList.add(aMarker);
            }
            map.defaultTag = currentTag;
        }
        if (AppConfig.demoMode) {
            options = map.buildOverlayOptions(map.gpsPoint, "Signal Strength:", map.sigStats.formatLteShort(), map.markerIcon, AppConfig.enableAutoSave, 0);
        } else {
            options = map.buildOverlayOptions(map.gpsPoint, "信号强度:", map.sigStats.formatLteShort(), map.markerIcon, AppConfig.enableAutoSave, 0);
        }
        // Each call adds one strength marker to markerList, so the list grows by one for every
        // sample.
        aMarker = (Marker) map.baiduMap.addOverlay(options);
        map.markerList.add(aMarker);
        return options;
    }

    //call in UI Thread
    protected void onSignalDrawn(OverlayOptions options) {
        map.signalLayerBusy = false;
        if (map.markerList != null) {
            map.infoShown = true;
        }
    }

    protected void updateProgress(Void ... progress) {

    }

}
