package com.bridavik;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.map.TextOptions;

import java.util.ArrayList;

/**
 * Draws the search result as a marker with a text label; onCellPointDrawn then draws the neighbour
 * boundary and centres the map on it.
 */
class CellPointTask extends AsyncTask<String, Void, OverlayOptions> {

    final baiduLTEMap map;

    /*
     * 也可以在构造函数中传参数
     */
    public CellPointTask(baiduLTEMap map, Context context) {
        this.map = map;
    }

    /*
     * actually do in a new thread
     * 这里是实现AsyncTask的主要函数，是在新线程中实现的，
     * 可以进行类似I/O操作，这里是引发进度更新也可以进行
     */
    @Override
    protected OverlayOptions doInBackground(String... path) {
        // The overlay is built in onPostExecute: the map and its marker lists are the UI thread's.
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
        onCellPointDrawn(buildCellPointOverlay());
    }

    protected OverlayOptions buildCellPointOverlay(String... path) {
        OverlayOptions options;
        Marker aMarker;
        Text aText;
        String sourceStr = map.searchResultName;
        String extra = map.searchResultSource + "\n" + sourceStr;
        if ("searchLonLat".equals(map.searchResultSource))
            extra = String.valueOf(map.searchResultPoint.longitude) + "  " + String.valueOf(map.searchResultPoint.latitude) + "\n" + sourceStr;
        // buildOverlayOptions may return null. In that case no marker or text is added, and the map
        // is not moved.
        options = map.buildOverlayOptions(map.searchResultPoint, "Cell Point:", extra, map.iconLocation, AppConfig.enableAutoSave, 1);
        if (options != null) {
            aMarker = (Marker) map.baiduMap.addOverlay(options);
            Bundle bundle = new Bundle();
            // The popup text is kept in the marker's extra info under "info", so it can be read
            // back from the marker.
            bundle.putSerializable("info", extra);
            aMarker.setExtraInfo(bundle);
            map.searchMarkers.add(aMarker);
            // The text list is created lazily before the first label is added.
            if (map.searchTexts == null) {
                map.searchTexts = new ArrayList<>(1);
            }
            String showLabel = map.searchResultSource;
            if ("searchLonLat".equals(map.searchResultSource))
                showLabel = map.searchResultName;
            OverlayOptions targetText = new TextOptions()
                    .bgColor(0x960000FF)
                    .fontSize(map.sigTextSize).fontColor(Color.WHITE)
                    .text(showLabel).position(aMarker.getPosition());
            aText = (Text) map.baiduMap.addOverlay(targetText);
            map.searchTexts.add(aText);
        }
        return options;
    }

    //call in UI Thread
    protected void onCellPointDrawn(OverlayOptions aResult) {
        map.searchBusy = false;
        if (aResult != null) {
            // The bearing view goes to the marker just added, the last of the search markers.
            map.drawSearchCellLayer(((Marker) map.searchMarkers.get(map.searchMarkers.size() - 1)).getPosition(), map.searchCellHeading);
            map.moveMapToOffset(map.searchResultPoint, true);
        }
    }


    protected void updateProgress(Void ... progress) {

    }
}
