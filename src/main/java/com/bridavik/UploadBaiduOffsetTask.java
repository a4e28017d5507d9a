/*
 * Posts one GeoPoint's coordinates and its Baidu offset to upBaiduMapModi.php on the configured
 * server from a background thread. Afterwards it clears the static flag CellLocator.modiUploading.
 * The response body is opened but not read, any exception is caught and ignored, and the task's
 * result is always null.
 */
package com.bridavik;

import android.content.Context;
import android.os.AsyncTask;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;

class UploadBaiduOffsetTask extends AsyncTask<GeoPoint, Void, String> {
  final CellLocator owner;

  public UploadBaiduOffsetTask(CellLocator cellLocator, Context context) {
    super();
    owner = cellLocator;
  }

  @Override
  protected String doInBackground(GeoPoint... params) {
    return postOffset(params);
  }

  @Override
  protected void onPostExecute(String result) { // 执行结果
    finishUpload(result);
  }

  @Override
  protected void onProgressUpdate(Void... values) { 
    onProgress(values);
  }

  protected String postOffset(GeoPoint... params) {
    // Only the first point is used; any further points are ignored.
    GeoPoint geog = params[0];
    final ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
    // Coordinates are sent at two precisions. With lonE6 116407000, "#.0" gives 116.4 and "#.00"
    // gives 116.41. DecimalFormat uses the default locale's decimal separator.
    DecimalFormat df = new DecimalFormat("#.0");
    String tempString = "" + df.format(geog.lonE6 / 1000000.0);
    nvps.add(new BasicNameValuePair("LNG01", tempString));
    tempString = "" + df.format(geog.latE6 / 1000000.0);
    nvps.add(new BasicNameValuePair("LAT01", tempString));
    df = new DecimalFormat("#.00");
    tempString = "" + df.format(geog.lonE6 / 1000000.0);
    nvps.add(new BasicNameValuePair("LNG001", tempString));
    tempString = "" + df.format(geog.latE6 / 1000000.0);
    nvps.add(new BasicNameValuePair("LAT001", tempString));
    // lonPad and latPad are sent unscaled, and LNGBaidu/LATBaidu are point plus offset in degrees.
    // For example, 116407000 plus 6500 gives 116.4135.
    tempString = "" + geog.lonPad;
    nvps.add(new BasicNameValuePair("OFFSETLNG", tempString));
    tempString = "" + geog.latPad;
    nvps.add(new BasicNameValuePair("OFFSETLAT", tempString));
    tempString = "" + ((geog.lonE6 + geog.lonPad) / 1000000.0);
    nvps.add(new BasicNameValuePair("LNGBaidu", tempString));
    tempString = "" + ((geog.latE6 + geog.latPad) / 1000000.0);
    nvps.add(new BasicNameValuePair("LATBaidu", tempString));
    try {
      HttpClient httpClient = new DefaultHttpClient();
      httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/4.0");
      StringBuilder sb = new StringBuilder(String.valueOf(AppConfig.serverUrl));
      sb.append("/siglgn/upBaiduMapModi.php");
      HttpPost httpPost = new HttpPost(sb.toString());
      httpPost.setEntity(new UrlEncodedFormEntity(nvps));
      HttpResponse httpResponse = httpClient.execute(httpPost);
      httpResponse.getEntity().getContent();
    } catch (Exception e) { // 网络异常
    }
    return  null;

  }
  
  /**
   * Empty hook; publishProgress is never called, so this does not run.
   */
  protected void onProgress(Void... values) {
  }
  
  /**
   * Runs on the UI thread after the post, whether or not the request succeeded, and resets the
   * static CellLocator.modiUploading flag.
   */
  protected void finishUpload(String result) {
    CellLocator.modiUploading = false;
  }
  
}
