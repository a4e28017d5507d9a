/*
 * Loads a saved field-test signal file in the background and plots it on the Baidu map held by
 * map. loadRecords reads the file line by line into SignalInfo records and adds a signal marker
 * for each usable record. It adds a handover marker when a record's tag changes, and a site marker
 * with a label for records whose bearing is under 90, then joins each such record's point to its
 * site point with a segment. Progress goes to a spinner dialog shown at construction; finishLoad
 * dismisses it, refreshes the overlay, centers on the last plotted point and clears
 * map.historyBusy.
 */
package com.bridavik;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Type parameters: no input, an Integer count of loaded records as progress, and the last plotted
 * LatLng as the result.
 */
class FieldTestLoadTask extends AsyncTask<Void, Integer, LatLng> {
    final baiduLTEMap map;
    ProgressDialog progressDialog;


    /**
     * The dialog is shown at once, before execute is called, and stays up until finishLoad
     * dismisses it; demo mode only switches its text to English.
     */
    public FieldTestLoadTask(baiduLTEMap map, Context context) {
        this.map = map;
        progressDialog = new ProgressDialog(context, 0);
        if(AppConfig.demoMode) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("Loading field test file:"+map.sigFileName);
            progressDialog.setMessage("Waiting...");
            progressDialog.show();
        } else {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("正在导入路测文件" + map.sigFileName);
            progressDialog.setMessage("请稍候...");
            progressDialog.show();
        }
    }

    protected LatLng loadRecords(Void... params) {
        BufferedReader reader = null;
        // The file is looked up by name under the SigRecordLTE folder of the configured storage
        // root.
        String storeName = AppConfig.sdcardRootDir + "SigRecordLTE/" + map.sigFileName;
        // Replaces any records from an earlier load, so the list holds only this file's records.
        map.fieldTestRecords = new ArrayList<SignalInfo>();
        SignalInfo signalInf =null;
        LatLng p=null,p2 = null;
        int c=0;
        boolean neighborCell=true;
        ArrayList<LatLng> pls = new ArrayList<LatLng>();
        ArrayList<LatLng> pls2 = new ArrayList<LatLng>();
        OverlayOptions overlayOpt;
        Marker marker;
        Text text;
        // Sentinel tag; while defaultTag is still this literal, the first tag change stores the
        // new tag without drawing a handover marker.
        map.defaultTag = "123";
        try {
            // The file is decoded as GB2312 text.
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(storeName), "GB2312"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                signalInf = new SignalInfo(line, neighborCell);
                // skip flagged records and records without a usable latitude
                if (signalInf.valid || !(signalInf.latitude <= 90.)) continue;
                map.fieldTestRecords.add(signalInf);
                double lon = signalInf.longitude, lat = signalInf.latitude;
                double alt = signalInf.distance, bearing = signalInf.bearing;
                // A record with latitude exactly 90 passes the filter above and is kept in
                // fieldTestRecords, but it gets no markers.
                if (lat < 90.) {
                    map.toGeoPoint(lon, lat, AppConfig.enableAutoSave);
                    p = new LatLng(lat, lon);
                    // pls and pls2 are only appended together here, so index k in both lists
                    // refers to the same record.
                    if(signalInf.bearing<90) {
                        pls.add(p);
                        // The site point takes the record's bearing as latitude and its distance
                        // as longitude.
                        p2 = new LatLng(bearing, alt);
                        pls2.add(p2);
                    }
                    map.markerIcon = map.sigSample.markerForMode(map.sigDisplayType, signalInf, map.getApplicationContext());
                    overlayOpt = map.buildOverlayOptions(p, "History signal layer:", "Sig:"+signalInf.formatLteShort()+ " Dis:"+signalInf.cellId, map.markerIcon, AppConfig.enableAutoSave, 0);
                    marker = (Marker)map.baiduMap.addOverlay(overlayOpt);
                    map.histMarkers.add(marker);
                    // A handover is detected when the current tag no longer contains the previous
                    // tag; for example, tags A, A, B give one handover marker at the B record.
                    if (!signalInf.bearingText.contains(map.defaultTag)) {
                        // Compares references: this is true once defaultTag has been replaced by a
                        // record's tag, so the first change away from the sentinel draws nothing.
                        if("123" != map.defaultTag){
                            overlayOpt = map.buildOverlayOptions(p, "Hand Over", " ", map.iconHandshake, AppConfig.enableAutoSave, 0);
                            marker = (Marker)map.baiduMap.addOverlay(overlayOpt);
                            map.histMarkers.add(marker);
                        }
                        map.defaultTag = signalInf.bearingText;
                    }
                    // The site marker and its label are added only for records with bearing < 90,
                    // and only when checkDuplicatePoint accepts p2.
                    if (signalInf.bearing<90 && map.checkDuplicatePoint(p2)) {
                        overlayOpt = map.buildOverlayOptions(p2, "Site layer:", signalInf.bearingText, map.iconTowerRed, AppConfig.enableAutoSave, 1);
                        marker = (Marker)map.baiduMap.addOverlay(overlayOpt);
                        map.histMarkers2.add(marker);
                        TextOptions ops = new TextOptions()
                                .bgColor(0x960000FF)
                                .fontSize(map.sigTextSize)
                                .fontColor(Color.WHITE)
                                .text(signalInf.bearingText)
                                .position(marker.getPosition());
                        text = (Text)map.baiduMap.addOverlay(ops);
                        map.histTexts.add(text);
                    }
                }
                // c counts only records that passed the filter, and progress is published at every
                // fifth one, e.g. at 5, 10 and 15.
                c++;
                if (c%5 == 0)
                    publishProgress(c);
            }
            // Segments are drawn after the whole file is read; p is null when no record was
            // plotted, and then no segments are drawn.
            if (p != null) {
                for (int k=0;k<pls.size();k++)
                {
                    if (pls.get(k)!=null && pls2.get(k)!=null) {
                        overlayOpt = map.buildSegmentOptions(pls.get(k), pls2.get(k));
                        // buildSegmentOptions may return null, in which case that pair is skipped.
                        if (overlayOpt != null) {
                            Overlay lineOverlay = map.baiduMap.addOverlay(overlayOpt);
                            map.histOverlays.add(lineOverlay);
                        }
                    }
                }
            }
        } catch (IOException e) {
        } finally {
            if (reader!=null){
                try { reader.close(); } catch (IOException e) { e.printStackTrace();	}
            }
        }

        // Returns the last plotted signal point, or null if the file could not be read or had no
        // plotted record.
        return p;
    }

    /**
     * Runs on the UI thread after loading; the dialog is dismissed only while the activity is not
     * finishing.
     */
    protected void finishLoad(LatLng result) {
        if (map.isFinishing()){
        }else{
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                // nothing
            }
        }
        map.refreshSignalOverlay();
        if (result!=null)
            map.moveMapToOffset(result, false);
        // Clearing historyBusy lets the map start another history load.
        map.historyBusy = false;
    }

    /**
     * progress[0] is the number of records loaded so far.
     */
    protected void showProgress(Integer... progress) {
        if (!isCancelled()) {
            progressDialog.setProgress(progress[0]);
            if(AppConfig.demoMode) {
                progressDialog.setMessage("Import: " + progress[0] + " lines data...");
            }else{
                progressDialog.setMessage("已导入: " + progress[0] + "行路测数据...");
            }
        }
    }

    /**
     * Runs loadRecords on the AsyncTask worker thread; onPostExecute and onProgressUpdate forward
     * to finishLoad and showProgress on the UI thread.
     */
    @Override
    protected LatLng doInBackground(Void... params) {
        return loadRecords(params);
    }

    @Override
    protected void onPostExecute(LatLng result) {
        finishLoad(result);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        showProgress(progress);
    }

}
