package com.bridavik;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs postVipCheck off the UI thread, then clears layerQueryBusy on the UI thread. The returned
 * string is always empty and is ignored.
 */
class RefreshTask extends AsyncTask<String, Void, String> {
    final baiduLTEMap map;

    public RefreshTask(baiduLTEMap map, Context context) {
        this.map = map;
    }

    protected String updateInBackground(String... strings) {
        map.postVipCheck();
        return "";
    }

    protected void onUpdateDone(String result) {
        map.layerQueryBusy = false;
    }

    protected void onUpdateProgress(Void... progress) {}

    @Override
    protected String doInBackground(String... strings) {
        return updateInBackground(strings);
    }

    @Override
    protected void onPostExecute(String result) {
        onUpdateDone(result);
    }

    @Override
    protected void onProgressUpdate(Void... progress) {
        onUpdateProgress(progress);
    }

}
