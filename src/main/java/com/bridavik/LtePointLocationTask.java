package com.bridavik;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Fills in coordinates for each neighbour LTE cell in the background and hands the updated list to
 * the UI.
 */
class LtePointLocationTask extends AsyncTask<ArrayList, Void, ArrayList> {

    final baiduLTEMap map;

    /*
     * 也可以在构造函数中传参数
     */
    public LtePointLocationTask(baiduLTEMap map, Context context) {
        this.map = map;
    }

    /*
     * actually do in a new thread
     * 这里是实现AsyncTask的主要函数，是在新线程中实现的，
     * 可以进行类似I/O操作，这里是引发进度更新也可以进行
     */
    @Override
    protected ArrayList doInBackground(ArrayList... path) {

        return convertLtePoints(path);
    }

    /*
     * in main Thread
     * 当线程执行完毕后被调用，在UI线程中执行，这里一般处理和ui相关的逻辑，
     * 由于执行完成，这里只处理了onLtePointsReady（）函数
     */
    @Override
    protected void onPostExecute(ArrayList result) {
        onLtePointsReady(result);

    }

    protected ArrayList convertLtePoints(ArrayList... points) {
        // The parser's list is updated in place and also returned, so both refer to the same
        // entries.
        ArrayList lteCells = map.neighborParser.lteCells;

        try {
            for (int i = 0; i < lteCells.size(); i++) {
                LteCellInfo cInfo = new LteCellInfo();
                cInfo = (LteCellInfo) lteCells.get(i);
                if (map.getPointFromDB) {
                    cInfo = map.helper.queryLteCellInfo(cInfo, map.getApplicationContext());
                    // A latitude above 90 cannot be real, so it marks a cell still without a
                    // position. Lookups fall back from the cell database to history sites and then
                    // to lookupCellLocation.
                    if (cInfo.latitude > 90) {
                        cInfo = map.helper.queryHistorySite(cInfo, map.getApplicationContext());
                    }
                }

                if (cInfo.latitude > 90) {
                    cInfo = map.lookupCellLocation(cInfo);
                }
                lteCells.set(i, cInfo);
            }
        } catch (Exception e2) {
            AppLog.addLog("E GetLTEPointFormLocTask :");
            map.helper.reportError(map.getApplicationContext(), e2);
        }
        return lteCells;
    }


    //call in UI Thread任务完成后，更改状态，刷新列表显示
    protected void onLtePointsReady(ArrayList lteCells) {
        // The first entry becomes the serving cell. An empty list skips that step, but both views
        // are still refreshed.
        map.cellSnapshotList = lteCells;
        if (map.cellSnapshotList.size() > 0) {
            map.cellSnapshot = (LteCellInfo) map.cellSnapshotList.get(0);
            map.updateInfoText();
            map.drawLteCellOverlay();
        }
        map.updateSiteLayer();
        map.updateCellLayer();
        map.searchRunning = false;
    }

}
