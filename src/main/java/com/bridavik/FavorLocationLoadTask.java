/*
 * Reads saved favourite locations from a CSV file under AppConfig.sdcardRootDir and puts one
 * marker per valid line on the Baidu map. All the work runs on the UI thread: doInBackground does
 * nothing, and onPostExecute calls loadFavorLocations and then onFavorLoaded. If the folder or the
 * file is missing, it is created and nothing is drawn. When loading ends, onFavorLoaded releases
 * the history lock and clears map.cellSearchRunning.
 */
package com.bridavik;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

class FavorLocationLoadTask extends AsyncTask<String, Void, OverlayOptions> {

    final baiduLTEMap map;

   /*
    * 也可以在构造函数中传参数
    */
    public FavorLocationLoadTask(baiduLTEMap map, Context context) {
        // The context argument is not kept; only the map is used.
        this.map = map;
    }

    /*
     * actually do in a new thread
     * 这里是实现AsyncTask的主要函数，是在新线程中实现的，
     * 可以进行类似I/O操作，这里是引发进度更新也可以进行
     */
    @Override
    protected OverlayOptions doInBackground(String... path) {
        // The file is loaded in onPostExecute: the map and its marker list are the UI thread's.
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
        onFavorLoaded(loadFavorLocations());
    }

    // 这个方法是主要的功能，把文件中数据 导入到 地图中
    protected OverlayOptions loadFavorLocations(String... path) {
        double lon;
        LatLng point;
        Marker targetMarker;
        OverlayOptions options;
        BitmapDescriptor bDescriptor;
        BufferedReader fileReader = null;

        // A missing root folder is created and the method returns without reading, since no file
        // can be in it yet.
        File sdcardPath = new File(AppConfig.sdcardRootDir);
        if (!sdcardPath.exists()) {
            sdcardPath.mkdirs();
        } else {
            try {

                // 使用BufferedReader 读取文件 ，地址和字符集已经确定的
                 String fileName = (AppConfig.sdcardRootDir + "MyFavorLocation.csv");
                File favorLocationFile = new File(fileName);
                if (!favorLocationFile.exists()) {
                    // A missing file is created empty, and nothing is drawn on this call.
                    favorLocationFile.createNewFile();
                } else {
                    // The reader decodes the file as GB2312 text.
                    fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "GB2312"));
                    String line;
                    while ((line = fileReader.readLine()) != null) {
                        // Each line is longitude, latitude, then extra fields, with column 3
                        // holding the icon layer index. For example, "116.4,39.9,home,2" puts
                        // "home" in the popup and uses icon 2; a line without it gets icon 0.
                        String[] slice = line.split(",");
                        // Each line has its own try block, so a line with fewer than two fields or
                        // a number that won't parse is logged and reported, and reading goes on
                        // with the next line.
                        try {
                            lon = Double.parseDouble(slice[0]);
                            double lat = Double.parseDouble(slice[1]);
                            // LatLng takes latitude first, so the file's longitude-first order is
                            // swapped here.
                            point = new LatLng(lat, lon);
                            String extra = String.valueOf(lon) + "\n" + String.valueOf(lat) + "\n";
                            // A fourth field that is not an integer throws here, and the whole
                            // line is skipped.
                            bDescriptor = map.getLayerIcon(slice.length > 3 ? Integer.parseInt(slice[3]) : 0);
                            if (slice.length > 2) {
                                for (int i=2; i<slice.length; i++) {
                                    // Column 3 holds the icon index, so it is left out of the
                                    // popup text.
                                    if (i != 3)
                                        extra = extra + slice[i] + "\n";
                                }
                                options = map.buildOverlayOptions(point, "My favor location:", extra, bDescriptor, AppConfig.enableUpload, 0);
                            } else {
                                options = map.buildOverlayOptions(point, "My favor location:", extra, bDescriptor, AppConfig.enableUpload, 0);
                            }
                            targetMarker = (Marker) map.baiduMap.addOverlay(options);
                            map.selectMarkers.add(targetMarker);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            AppLog.addLog("E: addFavorLocationLayer");
                            map.helper.reportError(map.getApplicationContext(), e1);
                        }

                    }
                }
            } catch (IOException e) {
                // An I/O failure while opening or reading the file ends the load; markers already
                // added stay on the map.
                e.printStackTrace();
                AppLog.addLog("E: addFavorLocationLayer2 ");
                map.helper.reportError(map.getApplicationContext(), e);
            } finally {
                if (fileReader != null) {
                    try {
                        // The reader is closed whether reading ended normally or by an exception;
                        // it stays null when the file was only just created.
                        fileReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
 
        return null;
    }

    //call in UI Thread
    //直接调用，可以直接与UI主线程交互，然后重绘
    protected void onFavorLoaded(OverlayOptions options) {
        // Runs after every load, even one that drew nothing, so the history lock and the busy flag
        // are released each time.
        map.unlockHistory();
        map.cellSearchRunning = false;
    }


    protected void updateProgress(Void ... progress) {

    }
}
