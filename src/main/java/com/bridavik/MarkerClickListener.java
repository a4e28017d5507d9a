/*
 * Shows a tapped marker's title and its info extra in a dialog with a single confirm button.
 */
package com.bridavik;

import android.app.AlertDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final baiduLTEMap activity;

    MarkerClickListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(marker.getTitle());
            String alertTxt = marker.getExtraInfo().getString("info");
            // If a newline followed by oLable appears, everything from that newline on is dropped;
            // a match at index 0 leaves the text whole.
            int indexNum = alertTxt.indexOf("\noLable");
            if (indexNum > 0) {
                alertTxt = alertTxt.substring(0, indexNum);
            }
            builder.setMessage(alertTxt);
            builder.setIcon(R.drawable.mobile_s48);
            if (AppConfig.demoMode) {
                builder.setPositiveButton("Confirm", null);
            } else {
                builder.setPositiveButton("确定", null);
            }
            builder.show();
            return true;
        } catch (Exception e) {
            return true;
        }
    }
}
