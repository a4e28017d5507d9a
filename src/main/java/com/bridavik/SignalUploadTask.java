/*
 * Sends one comma-separated signal report to the server as a form POST on a background thread,
 * then clears CellLocator.logUploading. The raw AsyncTask hooks forward to typed helpers:
 * doInBackground to uploadSignal, onProgressUpdate to onUploadProgress and onPostExecute to
 * markUploadDone.
 */
package com.bridavik;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class SignalUploadTask extends AsyncTask {
    Context context;
    final CellLocator owner;

    public SignalUploadTask(CellLocator loc, Context context) {
        owner = loc;
        this.context = context;
    }

    /**
     * Only params[0] is read and it is split before the try, so it must not be null. Fields 0 to 4
     * fill IMEI, phonetype, nettype, longsig and shortsig; fewer fields, as in 1,a,b,c, where
     * split drops the trailing empty field, throw inside the try and nothing is posted.
     */
    protected String uploadSignal(String... params) {
        String[] paraReport = params[0].split(",");
        try {
            ArrayList nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("IMEI", paraReport[0]));
            nameValuePairs.add(new BasicNameValuePair("phonetype", paraReport[1]));
            nameValuePairs.add(new BasicNameValuePair("nettype", paraReport[2]));
            nameValuePairs.add(new BasicNameValuePair("longsig", paraReport[3]));
            nameValuePairs.add(new BasicNameValuePair("shortsig", paraReport[4]));
            nameValuePairs.add(new BasicNameValuePair("sys", new StringBuilder(String.valueOf(android.os.Build.MODEL)).append("/").append(Build.VERSION.SDK).append("/").append(Build.VERSION.RELEASE).toString()));
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter("http.useragent", "Mozilla/4.0");
            HttpPost post = new HttpPost(AppConfig.serverUrl + "/siglgn/androiddetailsiginfo.php");
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // The response body is closed unread, any exception is caught with no action, and the
            // result is always null.
            httpClient.execute(post).getEntity().getContent().close();
        } catch (Exception e) {
        }
        return null;
    }

    protected void onUploadProgress(Void... progress) {
    }

    protected void markUploadDone(String result) {
        // Runs on the main thread once uploadSignal has returned, whether or not the POST
        // succeeded.
        CellLocator.logUploading = false;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return uploadSignal((String[]) params);
    }

    @Override
    protected void onProgressUpdate(Object... progress) {
        onUploadProgress((Void[]) progress);
    }

    @Override
    protected void onPostExecute(Object result) {
        markUploadDone((String) result);
    }
}
