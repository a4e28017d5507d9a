/*
 * Builds the user's GPS marker on a worker thread and puts it on the Baidu map on the UI thread.
 * buildGpsOverlay reads map.gpsBearing, map.gpsPoint and map.gpsFix and returns overlay options.
 * showGpsMarker then replaces map.pointMarker with a marker made from those options and clears
 * map.overlayBusy.
 */
package com.bridavik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;

class GpsLocationTask extends AsyncTask<String, Void, OverlayOptions> {

    final baiduLTEMap map;

    /*
     * 也可以在构造函数中传参数
     */
    public GpsLocationTask(baiduLTEMap map, Context context) {
        this.map = map;
    }

    /*
     * actually do in a new thread
     * 这里是实现AsyncTask的主要函数，是在新线程中实现的，
     * 可以进行类似I/O操作，这里是引发进度更新也可以进行
     */
    @Override
    protected OverlayOptions doInBackground(String... path) {
        // Runs on the worker thread and only builds options; it adds nothing to the map.
        return buildGpsOverlay(path);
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
        showGpsMarker(result);
    }

    protected OverlayOptions buildGpsOverlay(String... path) {
        Bitmap bitmap;
        Matrix matrix;
        float degree;
        BitmapDescriptor aDescriptor = map.iconPerson;
        OverlayOptions options;

        // Float.MAX_VALUE means no heading. In that case the plain person icon is kept instead of a
        // rotated arrow.
        if (map.gpsBearing != Float.MAX_VALUE) {
            // The arrow drawable is decoded on each call and turned into a new bitmap for the
            // descriptor.
            bitmap = BitmapFactory.decodeResource(map.getResources(),  R.drawable.arrow);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            matrix = new Matrix();
            // The arrow is turned by gpsBearing minus 45, and negative results get 360 added. For
            // example, 30 gives -15, which becomes 345.
            degree = map.gpsBearing - 45;
            if (degree < 0) {
                degree = degree + 360;
            }
            matrix.postRotate(degree);
            // With a rotation matrix, the new bitmap can be larger than w by h because it holds
            // the bounding box of the turned image; filtering is on to smooth the rotated pixels.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            aDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        }

        // demoMode selects English labels; otherwise the popup text is Chinese. Both show
        // longitude, latitude and altitude from gpsFix.
        if (AppConfig.demoMode) {
            options = map.buildOverlayOptions(map.gpsPoint, "Your GPS Location:",
                    "\nlongitude: " + map.gpsFix.longitude +
                            "\nLatitude: " + map.gpsFix.latitude +
                            "\nHeigh: " + map.gpsFix.altitude, aDescriptor, AppConfig.enableAutoSave, 0);
        } else {
            options = map.buildOverlayOptions(map.gpsPoint, "您所在的GPS位置:",
                    "\n经度: " + map.gpsFix.longitude +
                            "\n纬度: " + map.gpsFix.latitude +
                            "\n高度: " + map.gpsFix.altitude, aDescriptor, AppConfig.enableAutoSave, 0);
        }
        return options;
    }

    //call in UI Thread
    protected void showGpsMarker(OverlayOptions options) {
        try {
            if (options != null) {
                // Only one GPS marker exists at a time: the old one is removed before the new one
                // is added.
                if (map.pointMarker != null) {
                    map.pointMarker.remove();
                }
                map.pointMarker = (Marker) map.baiduMap.addOverlay(options);
            }
        } catch (Exception e) {
            AppLog.addLog("E: addGPSLayerTask onPostExecute");
            map.helper.reportError(map.getApplicationContext(), e);
        }

        // overlayBusy is cleared in every case, including null options and a caught exception.
        map.overlayBusy = false;
    }


    protected void updateProgress(Void ... progress) {

    }
}
