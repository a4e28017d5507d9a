/*
 * Loads base-station sites inside the visible map bounds from a local SQLite database and draws
 * them as markers. loadSiteOverlays queries one table per enabled carrier, or only the CMCC table
 * in demo mode, and merges the cursors to count rows. It then either skips drawing when the view
 * is zoomed out and crowded, or adds a marker per row with an optional label. When bearings are
 * enabled it also queues one bearing entry per azimuth in map.bearInfoList. onSitesLoaded then
 * draws those bearing views on the UI thread and clears map.siteLayerBusy.
 */
package com.bridavik;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;

class SiteLoadTask extends AsyncTask<String, Void, OverlayOptions> {
    final baiduLTEMap map;

    public SiteLoadTask(baiduLTEMap baiduLTEMap, Context context) {
        this.map = baiduLTEMap;
    }

    protected OverlayOptions loadSiteOverlays(String... strings) {
        SQLiteDatabase db = null;
        // Slot 0 is CMCC, slot 1 UNICOM and slot 2 the TELCOM table; a slot stays null when that
        // carrier is not enabled, and the slot index also picks the marker icon.
        Cursor[] cursors = new Cursor[3];
        Cursor cursor = null;
        int k=0; Marker marker;
        try {

            SiteDataBaseHelper dbHelper = new SiteDataBaseHelper(map.getApplicationContext(), "LTEDB.db", null, 1);
            db = dbHelper.getReadableDatabase();

            // Each filter joins the map's leftLon, rightLon, bottomLat and topLat bounds into the
            // SQL text.
            if(AppConfig.demoMode) {
                if (map.loadCMCC)
                    cursors[0] = db.query("SiteDataBaseTableCMCCLTE",
                            null, "Longitude BETWEEN " + map.leftLon + " AND " + map.rightLon + " AND Latitude BETWEEN " + map.bottomLat + " AND " + map.topLat, null, null, null, null);
            }else{
                if (map.loadCMCC)
                    cursors[0] = db.query("SiteDataBaseTableCMCCLTE",
                            null, "Longitude BETWEEN " + map.leftLon + " AND " + map.rightLon + " AND Latitude BETWEEN " + map.bottomLat + " AND " + map.topLat, null, null, null, null);
                if (map.loadUNICOM)
                    cursors[1] = db.query("SiteDataBaseTableUNICOMLTE",
                            null, "Longitude BETWEEN " + map.leftLon + " AND " + map.rightLon + " AND Latitude BETWEEN " + map.bottomLat + " AND " + map.topLat, null, null, null, null);
                if (map.loadChinanet)
                    cursors[2] = db.query("SiteDataBaseTableTELCOMLTE",
                            null, "Longitude BETWEEN " + map.leftLon + " AND " + map.rightLon + " AND Latitude BETWEEN " + map.bottomLat + " AND " + map.topLat, null, null, null, null);
            }
            // The merged cursor only counts rows across the non-null cursors; the rows themselves
            // are read from each cursor separately below.
            cursor = new MergeCursor(cursors);
            map.saveMapZoom();
            int limit = AppConfig.siteLimit;
            if (map.dbLayerBear) limit = AppConfig.queueLimit;
            // Drawing is skipped only when the zoom is 15 or less and the rows reach the limit,
            // which is queueLimit when bearing views are on. For example, with a limit of 500, 600
            // rows at zoom 14 draw nothing, while the same rows at zoom 16 are all drawn.
            if (!(map.mapZoom > 15) && cursor.getCount() >= limit){
                if (!map.tooManySiteNoticed) {
                    map.tooManySiteNoticed = true;
                }
            }else{
                BitmapDescriptor[] bd = {map.iconTowerBlue, map.iconTowerGreen, map.iconTowerBlue2};
                for (int j = 0; j < 3; j++) {
                    if (cursors[j] == null) continue;
                    while (cursors[j].moveToNext()) {
                        // Each row has its own try, so a failing row is printed and skipped while
                        // later rows still load.
                        try {
                            // Column 0 is longitude, 1 latitude, 2 the cell flag used as the
                            // label, 4 the site name and 5 the bearings; column 3 is not read.
                            double longitude = cursors[j].getDouble(0);
                            double latitude = cursors[j].getDouble(1);
                            String CI_flag = cursors[j].getString(2);
                            String Site = cursors[j].getString(4);
                            String bearings = cursors[j].getString(5);

                            LatLng p = new LatLng(latitude, longitude);
                            OverlayOptions overlayOpt = null;
                            if (AppConfig.demoMode)
                                overlayOpt = map.buildOverlayOptions(p, "DB layer:", ""+
                                                CI_flag + "" + "\n" +
                                                "" + Site + "", bd[j], AppConfig.enableUpload, 1);
                            else
                                overlayOpt = map.buildOverlayOptions(p, "数据库导入图层:", "" +
                                                CI_flag + ""+"\n"+
                                                "" + Site + "", bd[j], AppConfig.enableUpload, 1);
                            marker = (Marker) map.baiduMap.addOverlay(overlayOpt);
                            // The same flag and site text are stored on the marker as extra info
                            // under the key info.
                            Bundle bdl = new Bundle();
                            bdl.putSerializable("info", CI_flag + "" + "\n" +
                                    "" + Site + "");
                            marker.setExtraInfo(bdl);
                            map.dbMarkers.add(marker);
                            if (map.dbLayerLabel) {
                                TextOptions ops = new TextOptions()
                                        .bgColor(0x960000FF)
                                        .fontSize(map.sigTextSize)
                                        .fontColor(Color.WHITE)
                                        .text(CI_flag)
                                        .position(marker.getPosition());
                                Text text = (Text) map.baiduMap.addOverlay(ops);
                                map.dbTexts.add(text);
                            }
                            if (map.dbLayerBear){
                                String azimuths = "";
                                azimuths = bearings;
                                // one bearing entry per "/"-separated azimuth
                                for (k=0; k<=azimuths.split("/").length-1; k++) {
                                    try {
                                        LteCellInfo bi = new LteCellInfo();
                                        bi.setExpectedLocation(marker.getPosition().longitude, marker.getPosition().latitude);
                                        bi.headingA = Double.parseDouble(azimuths.split("/")[k]);
                                        map.bearInfoList.add(bi);
                                    } catch (Exception el) {

                                    }
                                }
                            }
                        } catch (Exception el) {
                            el.printStackTrace();
                        }
                    }
                }
            }
        }catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // The merged cursor, each carrier cursor and then the database are closed, whether or
            // not loading failed.
            if (cursor != null) cursor.close();
            for (k=0;k<=2;k++)
            {
                if (cursors[k] != null) cursors[k].close();
            }
            if (db != null) db.close();
        }
        // Always returns null; onSitesLoaded does not use its argument.
        return null;
    }

    /**
     * Runs on the UI thread and draws a bearing view for each entry in bearInfoList, skipping any
     * entry that fails; siteLayerBusy is cleared in either case.
     */
    protected void onSitesLoaded(OverlayOptions overlayOptions) {
        if (map.dbLayerBear)
        {for(int i=0;i<map.bearInfoList.size();i++){
            try{
                LteCellInfo bi = (LteCellInfo) map.bearInfoList.get(i);
                LatLng p = new LatLng(bi.expectedLatitude, bi.expectedLongitude);

                map.addBearView(p, bi.headingA);
            } catch (Exception el){
            }
        }}
        map.siteLayerBusy = false;
    }

    protected void onSitesProgress(Void... progress) {

    }

    @Override
    protected OverlayOptions doInBackground(String... strings) {
        return loadSiteOverlays(strings);
    }

    @Override
    protected void onPostExecute(OverlayOptions overlayOptions) {
        onSitesLoaded(overlayOptions);
    }

    @Override
    protected void onProgressUpdate(Void... progress) {
        onSitesProgress(progress);
    }
}
