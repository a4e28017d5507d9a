/*
 * Handles GPS location updates for the map activity. Each non-null fix updates the map's location,
 * speed, bearing and distance-to-cell fields, and optionally recenters the map. It then runs the
 * auto query, the signal layer, an LTE signal upload and the info text update. Each of these steps
 * is guarded, so a failure is logged and reported without stopping the later steps. When the
 * provider is disabled it shows a dialog that can open the location settings.
 */
package com.bridavik;

import android.app.AlertDialog;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

class GpsLocationListener implements LocationListener {

    final baiduLTEMap map;

    GpsLocationListener(baiduLTEMap map) {
        this.map = map;
    }

    /**
     * A null location is ignored; an exception outside the inner guarded steps is logged and
     * reported, and the rest of that update is skipped.
     */
    @Override
    public void onLocationChanged(Location location) {
        try{
            if(location != null){
                map.lastLocation = location;
                map.gpsFix = new GpsInfo(map.lastLocation);
                //Get current gps location
                if (map.gpsFix != null){
                    map.gpsPoint = new LatLng(map.gpsFix.latitude, map.gpsFix.longitude);
                    map.currentSpeed = map.lastLocation.getSpeed();
                    map.updateTitleWithSpeed();
                }
                // getSpeed is in meters per second, so a bearing is kept only above 0.5 m/s;
                // otherwise Float.MAX_VALUE marks it as unknown.
                if (map.lastLocation.hasBearing() && map.currentSpeed>0.5){
                    map.gpsBearing = map.lastLocation.getBearing();
                }else{
                    map.gpsBearing = Float.MAX_VALUE;
                }
                if (map.autoAnimate) map.moveMapToOffset(map.gpsPoint, true);

                // gpsReady works as a one-shot flag: only the first fix after it is set zooms the
                // map to level 12.
                if (map.gpsReady){
                    map.gpsReady = false;
                    map.setMapZoom(12.0F);
                }
                // A latitude above 90 marks the fix as unusable and blanks the distance; when the
                // cell snapshot has no usable position, the previous distance text is kept.
                if (map.gpsFix.latitude > 90.){
                    map.distanceText = " ";
                }else if (map.cellSnapshot!=null && map.cellSnapshot.latitude<90){
                    // Distance in meters from the fix to the serving cell's position, stored as
                    // text.
                    float dist = map.helper.distanceMeters(map.gpsFix.longitude,
                            map.gpsFix.latitude, map.cellSnapshot.longitude, map.cellSnapshot.latitude);
                    map.distanceText = "" + dist;
                }
                try { map.runAutoQuery(); } catch (Exception el) {
                    AppLog.addLog("E addGPSLayer onloc!");
                    map.helper.reportError(map.getApplicationContext(), el);
                }
                map.startDTButton.setVisibility(View.VISIBLE);
                try { map.addSignalLayer(); } catch (Exception el) {
                    AppLog.addLog("E addSignalLayer onloc!");
                    map.helper.reportError(map.getApplicationContext(), el);
                }
                try {
                    map.networkActive = map.isNetworkAvailable();
                    // The upload happens only with a network connection, an LTE network type, and
                    // the cell, device, system, statistics and fix data all present.
                    if (map.networkActive) {
                        if (map.cellSnapshot != null && map.cellSnapshot.identity != null && map.deviceId != null
                                && map.sysInfo != null && map.sigStats != null && map.gpsFix != null &&
                                map.networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                            map.helper.uploadSigInfo(map.getApplicationContext(), map.deviceId, map.sysInfo, map.sigStats,
                                    map.gpsFix, map.cellSnapshot.identity.getMcc(), map.cellSnapshot.identity.getMnc(), map.cellSnapshot.cellKey);
                        }
                    }
                } catch (Exception el) {
                    AppLog.addLog("E SigInfoLTE onloc!");
                    map.helper.reportError(map.getApplicationContext(), el);
                }
                map.updateInfoText();
            }
        }catch(Exception e){
            AppLog.addLog("E onLocationChanged: ");
            map.helper.reportError(map.getApplicationContext(), e);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    /**
     * In demo mode, the positive button labelled Cancel only closes the dialog and the negative
     * button labelled Set runs the settings listener; the other branch uses the same button roles.
     */
    @Override
    public void onProviderDisabled(String provider) {
        if(AppConfig.demoMode) {
            new AlertDialog.Builder(map)
                    .setTitle("Provider " + provider + " is disabled...")
                    .setMessage("In order to use this tool, you need to turn on the provider " + provider + "Receiver of your device.\n\n" +
                            "Click Ok to go to the system-settings, or Cancel to leave.\n\n" +
                            "After that please restart this tool")
                    .setPositiveButton("Cancel", null)
                    .setNegativeButton("Set", new GpsSettingsListener(this))
                    .create().show();
        }else{
            new AlertDialog.Builder(map)
                    .setTitle(provider+" 未开启...")
                    .setMessage("为了能更好的定位和路测信号，请开启 "+ provider + "，点击设置到设置界面。")
                    .setPositiveButton("知道了", null)
                    .setNegativeButton("设置", new GpsSettingsListenerZh(this))
                    .create().show();
        }
    }

    @Override
    public void onProviderEnabled(String provider) {}
}
