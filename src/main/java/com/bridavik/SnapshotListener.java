/*
 * Passes the bitmap from each finished Baidu map snapshot straight to activity.saveScreenshot,
 * unchanged.
 */
package com.bridavik;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.BaiduMap;

class SnapshotListener implements BaiduMap.SnapshotReadyCallback {
    final baiduLTEMap activity;

    SnapshotListener(baiduLTEMap mapactivity) {
        activity = mapactivity;
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        activity.saveScreenshot(bitmap);
    }
}
