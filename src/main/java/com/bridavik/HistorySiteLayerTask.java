/*
 * Draws cell sites from the local history database that fall inside the map's visible bounds.
 * loadHistorySites runs on the worker thread. It queries rows between map.leftLon and map.rightLon
 * and between map.bottomLat and map.topLat. When there are fewer than AppConfig.maxHistorySites
 * rows and map.tryLockHistory succeeds, it adds a tower marker for each row, plus a text label
 * unless both display flags are off. onHistoryLoaded then runs on the UI thread, releasing the
 * history lock and clearing map.siteQueryBusy.
 */
package com.bridavik;

import android.content.Context;
import android.graphics.Color;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

class HistorySiteLayerTask extends AsyncTask<String, Void, OverlayOptions> {

    final baiduLTEMap map;

    /*
     * 也可以在构造函数中传参数
     */
    public HistorySiteLayerTask(baiduLTEMap map, Context context) {
        this.map = map;
    }

    /*
     * actually do in a new thread
     * 这里是实现AsyncTask的主要函数，是在新线程中实现的，
     * 可以进行类似I/O操作，这里是引发进度更新也可以进行
     */
    @Override
    protected OverlayOptions doInBackground(String... path) {
        return loadHistorySites(path);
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
        onHistoryLoaded(result);
    }

    protected OverlayOptions loadHistorySites(String... path) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            HistoryDataBaseHelper dbHelper = new HistoryDataBaseHelper(map.getApplicationContext(), "HistorySiteDataBase.db",    // 建立数据库连接
                    null, 1);
            db = dbHelper.getReadableDatabase();
            // BETWEEN is inclusive, so sites lying exactly on the view's edges are included; the
            // bounds are joined into the selection string rather than passed as arguments.
            cursor = db.query("HistorySiteDataBaseTable", null, "Longitude BETWEEN " + String.valueOf(map.leftLon) + " AND " + String.valueOf(map.rightLon) + " AND Latitude BETWEEN " + String.valueOf(map.bottomLat) + " AND " + String.valueOf(map.topLat), null, null, null, null);

            // At or above the limit, nothing is drawn and the lock is not taken; for example, with
            // a limit of 500, a query returning 500 rows adds no overlays.
            if (cursor.getCount() >= AppConfig.maxHistorySites) {
                /* no need to show */
            } else {
                // The marker and text lists are created when missing, so the adds below never meet
                // a null list.
                if (map.siteMarkers == null) {
                    map.siteMarkers = new ArrayList<>(1);
                }
                if (map.siteTexts == null) {
                    map.siteTexts = new ArrayList<>(1);
                }
                // If the history lock cannot be taken, the method returns at once; the finally
                // block still closes the cursor and the database.
                if (!map.tryLockHistory()) {
                    return null;
                }
                double lon;
                LatLng point;
                Marker targetMarker = null;
                Text targetText;
                while (cursor.moveToNext()) {
                    try {
                        // Columns are read by position: 0 is longitude, 1 is latitude, 2 is the
                        // text chosen by historySiteAddr, and 8 is the text chosen by
                        // historySiteLabel.
                        lon = cursor.getDouble(0);
                        double lat = cursor.getDouble(1);
                        String shownText;
                        // With both flags on, or both off, the text is label then address, for
                        // example "A : B" for label A and address B; with only one flag on, only
                        // that column is shown.
                        if (map.historySiteLabel && map.historySiteAddr) {
                            shownText = cursor.getString(8) + " : "
                                    + cursor.getString(2);
                        } else if (map.historySiteLabel) {
                            shownText = cursor.getString(8);
                        } else if (map.historySiteAddr) {
                            shownText = cursor.getString(2);
                        } else {
                            shownText = cursor.getString(8) + " : "
                                    + cursor.getString(2);
                        }
                        String oLabel = cursor.getString(8);
                        point = new LatLng(lat, lon);
                        // With both flags off, the popup info ends with the label and an extra
                        // marker line, and continue skips the text overlay so only the marker is
                        // drawn.
                        if ((!map.historySiteLabel) && (!map.historySiteAddr)) {
                            String info = shownText + "\n" + oLabel + "\noLable";
                            OverlayOptions markerOptions = map.buildOverlayOptions(point, "History site layer:", info, map.iconTowerRed, AppConfig.enableUpload, 1);
                            targetMarker = (Marker) map.baiduMap.addOverlay(markerOptions);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", info);
                            targetMarker.setExtraInfo(bundle);
                            map.siteMarkers.add(targetMarker);
                            // without label or address no text overlay is drawn
                            continue;
                        } else {
                            String info = shownText + "\n" + oLabel;
                            OverlayOptions markerOptions = map.buildOverlayOptions(point, "History site layer:", info, map.iconTowerRed, AppConfig.enableUpload, 1);
                            targetMarker = (Marker) map.baiduMap.addOverlay(markerOptions);
                            // A marker is stored with its info bundle only when addOverlay
                            // returned one.
                            if (targetMarker != null) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", info);
                                targetMarker.setExtraInfo(bundle);
                                map.siteMarkers.add(targetMarker);
                            }
                        }
                        // The label sits at the marker's position in white on a translucent blue
                        // background, sized by map.sigTextSize.
                        OverlayOptions targetText2 = new TextOptions()
                                .bgColor(0x960000FF)
                                .fontSize(map.sigTextSize).fontColor(Color.WHITE)
                                .text(shownText).position(targetMarker.getPosition());
                        targetText = (Text) map.baiduMap.addOverlay(targetText2);
                        map.siteTexts.add(targetText);
                    } catch (Exception ex) {
                        // A failing row is logged and reported, and the loop goes on with the next
                        // row.
                        AppLog.addLog("E OF his :");
                        map.helper.reportError(map.getApplicationContext(), ex);
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while opening the database or running the query is logged and reported;
            // the method still returns null.
            e.printStackTrace();
            AppLog.addLog("E addHistorySiteLayerFromDB :");
            map.helper.reportError(map.getApplicationContext(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }


    protected void onHistoryLoaded(OverlayOptions options) {
        // The lock is released on every completion, including runs that returned before taking it.
        map.unlockHistory();
        map.siteQueryBusy = false;
    }


    protected void updateProgress(Void ... progress) {

    }

}
