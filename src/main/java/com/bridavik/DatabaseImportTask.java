/*
 * Loads a comma-separated site file, read as GB2312 from SignalSiteMap/DataBaseLTE under external
 * storage, into the SQLite database LTEDB.db on a background thread, reading the file twice. The
 * first pass writes one row per line into a table picked by owner.operatorCode, or the code-2
 * table in demo mode; the second splits slash-separated fields into one row per cell in
 * cellInfoDataBase. A spinner dialog is shown by the constructor, refreshed through
 * publishProgress and onProgressUpdate, and dismissed in onPostExecute, which then recounts all
 * site records and saves that count. A failure in either pass shows a toast and ends only that
 * pass, so the cell pass still runs after the first fails.
 */
package com.bridavik;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

class DatabaseImportTask extends AsyncTask {
    ProgressDialog progressDialog;
    final OtherOption owner;

    public DatabaseImportTask(OtherOption option, Context context) {
        super();
        this.owner = option;
        progressDialog = new ProgressDialog(context, 0);
        // Cancelling the dialog calls ImportCancelListener, which cancels this task; the dialog
        // already appears here, before execute is called.
        progressDialog.setOnCancelListener(new ImportCancelListener(this));
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(option.getString(R.string.lteDBCreateInfo));
        progressDialog.setMessage(option.getString(R.string.msg_please_wait));
        progressDialog.show();
    }

    /**
     * Imports the site file into the selected operator table, then splits it per cell into the cell table.
     */
    protected Integer importData(String... fileNames) {
        // Only fileNames[0] is used, as a name inside this folder; an empty array throws here,
        // before either try block can catch it.
        String dbCreatePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SignalSiteMap/DataBaseLTE/";
        String curFilePath = dbCreatePath + fileNames[0];
        SQLiteDatabase allSiteDB = null;
        BufferedReader dbFile = null;

        try {
            dbFile = new BufferedReader(new InputStreamReader(new FileInputStream(curFilePath), "GB2312"));
            // Each pass builds its own helper and writable handle and closes that handle in its
            // finally block, so the cell pass reopens the database.
            SiteDataBaseHelper siteDataBaseHelper = new SiteDataBaseHelper(owner.getApplicationContext(), "LTEDB.db", null, 1);
            allSiteDB = siteDataBaseHelper.getWritableDatabase();
            int i = 0;

            while (true) {
                String curLine = dbFile.readLine();
                if (curLine == null) break;

                String[] splits = curLine.split(",");
                // Defaults for short lines: label and info a single space, ID "0", bearing and
                // beam width "361", the same fallback the cell pass uses.
                String label = " ";
                String info = " ";
                String id = "0";
                String bearing = "361";
                String beamWidth = "361";

                if (splits.length >= 4) {
                    // Info is everything after the comma that follows the third field. For example,
                    // "1,2,A/B,7,x" gives "7,x".
                    info = curLine.substring(curLine.indexOf(splits[2], splits[0].length() + splits[1].length() + 2) + splits[2].length() + 1);
                    // The ID keeps the whole fourth field, slashes included, e.g. "11/12/13"; the
                    // cell pass splits it later.
                    id = splits[3];

                    try {
                        // Label is the part before the first slash, "A/B" giving "A"; a field of
                        // only slashes splits to an empty array, so [0] throws and the catch keeps
                        // the field unsplit.
                        label = splits[2].split("/")[0];
                    } catch (Exception e) {
                        label = splits[2];
                    }
                }

                if (splits.length >= 7) {
                    bearing = splits[6];
                }

                if (splits.length >= 8) {
                    beamWidth = splits[7];
                }

                // A line with exactly three fields is still stored with the defaults above; lines
                // with fewer fields are skipped and not counted.
                if (splits.length >= 3) {
                    ContentValues values = new ContentValues();
                    values.put("Longitude", splits[0]);
                    values.put("Latitude", splits[1]);
                    values.put("Label", label);
                    values.put("ID", id);
                    values.put("Info", info);
                    values.put("Bearing", bearing);
                    values.put("BeamWidth", beamWidth);

                    // Outside demo mode codes 2, 3 and 1 each pick their own operator table; with
                    // any other code nothing is written, yet the counter below still advances.
                    if (!AppConfig.demoMode) {
                        if (this.owner.operatorCode == 2) {
                            allSiteDB.insert("SiteDataBaseTableCMCCLTE", null, values);
                        } else if (this.owner.operatorCode == 3) {
                            allSiteDB.insert("SiteDataBaseTableUNICOMLTE", null, values);
                        } else if (this.owner.operatorCode == 1) {
                            allSiteDB.insert("SiteDataBaseTableTELCOMLTE", null, values);
                        }
                    } else {
                        // Demo mode always writes the code-2 table, whatever operator is selected.
                        allSiteDB.insert("SiteDataBaseTableCMCCLTE", null, values);
                    }

                    i++;
                    // Progress is published at 5, 10, 15 and so on; a final count that is not a
                    // multiple of five is never shown.
                    if (i % 5 == 0) {
                        publishProgress(new Integer[]{i});
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            final String message = "err: " + e.toString();
            // importData runs on the worker thread, so the toast is posted to the activity's UI
            // thread.
            this.owner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(owner, message, Toast.LENGTH_LONG).show();
                }
            });
        } finally {
            // This runs on success and failure alike, and the cell pass below starts however this
            // pass ended.
            if (allSiteDB != null) {
                allSiteDB.close();
            }

            if (dbFile != null) {
                try {
                    dbFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        int total = 0;
        SQLiteDatabase cellSiteDB = null;

        try {
            dbFile = new BufferedReader(new InputStreamReader(new FileInputStream(curFilePath), "GB2312"));
            SiteDataBaseHelper siteDataBaseHelper = new SiteDataBaseHelper(owner.getApplicationContext(), "LTEDB.db", null, 1);
            cellSiteDB = siteDataBaseHelper.getWritableDatabase();

            while (true) {
                String siteInfo = dbFile.readLine();
                if (siteInfo == null) break;

                String[] splits = siteInfo.split(",");

                if (splits.length >= 4) {
                    // The ID field sets the cell count, "11/12/13" giving three; the label field
                    // must split into at least as many parts, otherwise [j] throws and the outer
                    // catch ends the pass for the rest of the file.
                    int cellCount = splits[3].split("/").length;
                    int j = 0;

                    while (j <= cellCount - 1) {
                        String label = splits[2].split("/")[j];
                        String id = splits[3].split("/")[j] + "/";
                        String cellInfo = " ";

                        // Columns 4 to 7 are optional per cell: a missing column or too few slash
                        // parts leaves the default through the catch.
                        try {
                            cellInfo = splits[4].split("/")[j];
                        } catch (Exception e) {
                            // a missing column keeps the default
                        }

                        String info;
                        try {
                            // Info joins the cell's parts with spaces: for columns "x/y", "p/q",
                            // "30/120", "65/65" and j = 1 it becomes "y q 120 65"; a missing
                            // bearing or beam width adds nothing.
                            info = cellInfo + " " + splits[5].split("/")[j];
                        } catch (Exception e) {
                            info = cellInfo + " ";
                        }

                        String bearing;
                        try {
                            bearing = splits[6].split("/")[j];
                            info = info + " " + bearing;
                        } catch (Exception e) {
                            bearing = "361";
                        }

                        String beamWidth;
                        try {
                            beamWidth = splits[7].split("/")[j];
                            info = info + " " + beamWidth;
                        } catch (Exception e) {
                            beamWidth = "361";
                        }

                        ContentValues values = new ContentValues();
                        values.put("Longitude", splits[0]);
                        values.put("Latitude", splits[1]);
                        values.put("Label", label);
                        values.put("ID", id);
                        values.put("Info", info);
                        values.put("Bearing", bearing);
                        values.put("BeamWidth", beamWidth);
                        // Cell rows always go to cellInfoDataBase, whatever the operator code or
                        // demo mode.
                        cellSiteDB.insert("cellInfoDataBase", null, values);

                        total++;
                        // Uses the same dialog as the first pass, so the shown count restarts at 5
                        // when this pass begins; total is what importData returns.
                        if (total % 5 == 0) {
                            publishProgress(new Integer[]{total});
                        }

                        j++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            final String message = "errCell: " + e.toString();
            this.owner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(owner, message, Toast.LENGTH_LONG).show();
                }
            });
        } finally {
            if (cellSiteDB != null) {
                cellSiteDB.close();
            }

            if (dbFile != null) {
                try {
                    dbFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return total;
    }

    /**
     * Runs on the UI thread through onPostExecute; the dialog is dismissed only while the activity
     * is not finishing, and any error from dismiss is ignored.
     */
    protected void finishImport(Integer totalLines) {
        this.owner.setKeepScreenOn(false);
        if (!this.owner.isFinishing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
            }
        }

        // The shown count comes from recounting all site records through siteCounter, not from the
        // imported total, and is saved before the toast.
        int sitecount = this.owner.siteCounter.countAllSiteRecords(this.owner.getApplicationContext());
        this.owner.saveSiteCount(sitecount);
        if (AppConfig.demoMode) {
            Toast.makeText(this.owner, "All data base: " + sitecount + "line", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.owner, "数据库总计： " + sitecount + "行", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs on the UI thread through onProgressUpdate; updates arriving after cancellation are
     * ignored, and importCount[0] is the running row count of the current pass.
     */
    protected void showProgress(Integer... importCount) {
        if (!isCancelled()) {
            progressDialog.setProgress(importCount[0]);
            if (AppConfig.demoMode) {
                progressDialog.setMessage("Import " + importCount[0] + "lines,wait please...");
            } else {
                progressDialog.setMessage("已导入: " + importCount[0] + "行数据，请稍候...");
            }
        }

    }

    @Override
    protected  Object doInBackground(Object... params) {
        return importData((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        finishImport((Integer)result);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // publishProgress always passes an Integer[], so this cast matches.
        showProgress((Integer[]) values);
    }
}
