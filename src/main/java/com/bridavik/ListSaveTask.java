/*
 * Passes a list to locator.uploadCellFromOther on a worker thread and, once that returns, clears
 * the static CellLocator.cellUploading flag on the UI thread.
 */
package com.bridavik;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

class ListSaveTask extends AsyncTask<ArrayList, Void, String> {

    final CellLocator locator;

    /*
     * 也可以在构造函数中传参数
     */
    public ListSaveTask(CellLocator locator, Context context) {
        this.locator = locator;
    }

    /*
     * actually do in a new thread
     * 这里是实现AsyncTask的主要函数，是在新线程中实现的，
     * 可以进行类似I/O操作，这里是引发进度更新也可以进行
     */
    @Override
    protected String doInBackground(ArrayList... paths) {
        return saveLists(paths);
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
    protected void onPostExecute(String result) {
        onSaveDone(result);
    }

    protected String saveLists(ArrayList... lists) {

        // Only the first list passed to execute is used; the empty string returned carries no
        // data.
        ArrayList files = lists[0];
        locator.uploadCellFromOther(files);

        return "";
    }

    //call in UI Thread
    //直接调用，可以直接与UI主线程交互，然后重绘
    protected void onSaveDone(String result) {
        // cellUploading is a static field, so clearing it affects every CellLocator, not only this
        // task's locator.
        CellLocator.cellUploading = false;
    }

    protected void updateProgress(Void ... progress) {

    }
}
