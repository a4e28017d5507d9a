/*
 * Sends a crash report off the UI thread. doInBackground hands the Throwable to
 * buildAndSendReport, which gathers form fields: the exception text, device model, SDK and
 * release, the stack trace followed by AppLog.readLog output, the owner's currentDateTime and the
 * app versionName. It then POSTs them URL-encoded to AppConfig.serverUrl plus a fixed path. Any
 * exception while sending is caught and ignored, and the method returns null either way.
 * onPostExecute then calls onReportSent, which resets CellLocator.errorReporting.
 */
package com.bridavik;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;

class CrashReportTask extends AsyncTask<Throwable, Void, String> {
    Context context;
    final CellLocator owner;

    public CrashReportTask(CellLocator module, Context context) {
        owner = module;
        this.context = context;
    }

    // automatically done on worker thread (separate from UI thread)
    protected String buildAndSendReport(final Throwable... args) {
        // Only the first Throwable is used; running the task with no argument makes args[0] throw.
        final Throwable e = args[0];

        ArrayList<NameValuePair> dataarray = new ArrayList<NameValuePair>();

        dataarray.add(new BasicNameValuePair("crashtype", e.toString()));

        String sysInfo = Build.MODEL + ","
                + Build.VERSION.SDK + ","
                + Build.VERSION.RELEASE;
        dataarray.add(new BasicNameValuePair("sysinfo", sysInfo));

        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        String stacktrace = result.toString();
        // The log text goes after the trace, separated by a newline, so both travel in the single
        // logstack field.
        stacktrace += "\n" + AppLog.readLog();
        dataarray.add(new BasicNameValuePair("logstack", stacktrace));

        dataarray.add(new BasicNameValuePair("time", owner.currentDateTime()));

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            dataarray.add(new BasicNameValuePair("version", pInfo.versionName));
        } catch (PackageManager.NameNotFoundException e1) {
            // If the package lookup fails, the report is still sent, with the version field set to
            // "WrongVersion".
            dataarray.add(new BasicNameValuePair("version", "WrongVersion"));
        }

        try {
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
                    "Mozilla/4.0");
            HttpPost httpost = new HttpPost(AppConfig.serverUrl + "/siglgn/upCrashLTEInfo.php");

            UrlEncodedFormEntity uref = new UrlEncodedFormEntity(dataarray);

            httpost.setEntity(uref);
            HttpResponse response = httpclient.execute(httpost);
            // The response body is not read; its stream is only closed.
            response.getEntity().getContent().close();
        } catch (Exception e1) {
        }

        return null;
    }

    protected void onReportSent(String result) {
        // Runs on the UI thread after every attempt, sent or not, setting the static flag back to
        // false.
        CellLocator.errorReporting = false;
    }

    // can use UI thread here
    protected void onProgress(Void... ignores) {
        // no progress yet
    }

    // automatically done on worker thread (separate from UI thread)
    @Override
    protected String doInBackground(final Throwable... args) {
        return buildAndSendReport(args);
    }

    // can use UI thread here
    @Override
    protected void onPostExecute(final String response) {
        onReportSent(response);
    }

    // can use UI thread here
    @Override
    protected void onProgressUpdate(final Void... progress) {
        // This only fires through publishProgress, which nothing in this class calls.
        onProgress(progress);
    }
}
