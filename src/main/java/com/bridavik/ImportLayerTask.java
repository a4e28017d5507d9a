/*
 * Loads the selected custom layer files on a worker thread behind a cancelable spinner dialog that
 * the constructor shows at once. importLayerData walks the first eight TestStatus entries. It
 * loads each entry marked finished through map.loadLayerFile and names it in the dialog by way of
 * publishProgress. onImportDone stores the checked list in map.layerFiles, clears
 * map.layerLoadBusy and dismisses the dialog.
 */
package com.bridavik;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

//第二个为线程中更新的参数
class ImportLayerTask extends AsyncTask<ArrayList, String, ArrayList>{

    final baiduLTEMap map;

    /*
     * 也可以在构造函数中传参数
     */
    ProgressDialog progressDialog;
    public ImportLayerTask(baiduLTEMap map, Context context) {
        this.map = map;
        progressDialog = new ProgressDialog(context, 0);
        // Cancelling the dialog runs LayerImportCancelListener, which is given this task.
        progressDialog.setOnCancelListener(new LayerImportCancelListener(this));
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (AppConfig.demoMode) {
            progressDialog.setTitle("Import self layer:");
            progressDialog.setMessage("Waiting...");
        } else {
            progressDialog.setTitle("导入自定义图层数据");
            progressDialog.setMessage("请稍候...");
        }

        progressDialog.show();
    }

    /*
     * actually do in a new thread
     * 这里是实现AsyncTask的主要函数，是在新线程中实现的，
     * 可以进行类似I/O操作，这里是引发进度更新也可以进行
     */
    @Override
    protected ArrayList doInBackground(ArrayList... path) {
        return importLayerData(path);
    }

    /*
     * in main Thread
     * 这里是更新
     */
    @Override
    protected void onProgressUpdate(String ... progress) {
        updateImportMessage(progress);
    }

    /**
     * in main Thread
     * 当线程执行完毕后被调用，在UI线程中执行，这里一般处理和ui相关的逻辑
     */
    @Override
    protected void onPostExecute(ArrayList result) {
        onImportDone(result);
    }

    protected ArrayList importLayerData(ArrayList... path) {
        // The list must hold at least eight entries; with fewer, get throws
        // IndexOutOfBoundsException.
        ArrayList files = path[0];
        for (int i = 0; i < 8; i++) {
            // Cancellation is checked before each entry, so a file already loading finishes first;
            // after a cancel, AsyncTask calls onCancelled instead of onPostExecute, so
            // onImportDone does not run.
            if (isCancelled()) {
                files = null;
                break;
            }
            if (((TestStatus)files.get(i)).getFinished()) {
                // loadingLayerIndex records the index being loaded so that the cancel listener can find
                // that entry.
                map.loadingLayerIndex = i;
                TestStatus aFile = new TestStatus();
                aFile = (TestStatus)files.get(i);
                publishProgress(aFile.targetValue);
                // The entry returned by loadLayerFile replaces the old one in the same slot.
                aFile = map.loadLayerFile(i, aFile);
                files.set(i, aFile);
            }
        }
        return files;
    }

    //call in UI Thread
    protected void onImportDone(ArrayList files) {
        map.layerFiles = map.checkLayerList(files);
        map.layerLoadBusy = false;
        // The dialog is dismissed only while the activity is not finishing, and any exception from
        // dismissing it is ignored.
        if (!map.isFinishing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception ignored) {

            }
        }
    }


    protected void updateImportMessage(String... progress) {
        // Progress that arrives after a cancel leaves the message unchanged.
        if (!isCancelled()) {
            if (AppConfig.demoMode) {
                progressDialog.setMessage("Import: " + progress[0] + ",waiting...");
            } else {
                progressDialog.setMessage("正在导入: " + progress[0] + "，请稍候...");
            }
        }
    }
}
