/*
 * Imports map-correction rows from a text file under SignalSiteMap/DataBase on external storage
 * into ModiMapDataBaseTable on a background thread. The constructor shows a spinner dialog that
 * onProgressUpdate refreshes every fifth record. While reading, the task tracks coordinate bounds
 * and writes them into window.googleOffset. onPostExecute dismisses the dialog, recounts rows
 * through window.baiduOffset and stores that count in googleOffset.correctionCount. The returned
 * insert count chooses the closing toast.
 */
package com.bridavik;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/** 创建地图纠偏数据库 */
class CreateDataBaseTask extends AsyncTask<String, Integer, Integer> {
  final ModiMapWindow window;
  ProgressDialog progressDialog;

  public CreateDataBaseTask(final ModiMapWindow modiMapWindow, Context context) {
    super();
    window = modiMapWindow;
    progressDialog = new ProgressDialog(context, 0);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setTitle("创建地图纠偏数据库，请勿退出");
    progressDialog.setMessage("请稍候...");
    progressDialog.show();
  }

  @Override
  protected Integer doInBackground(String... params) {
    return createDataBase(params);
  }

  // 导入本机的地图纠偏数据库
  protected Integer createDataBase(String... params) {
    String rootSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SignalSiteMap";
    String sStoreDir = rootSavePath + "/DataBase/";
    String sFileName = sStoreDir + params[0];
    // Each minimum starts at the largest possible coordinate and each maximum at the smallest, so
    // the first record sets all four.
    double minLat = 90.0, maxLat = -90.0, minLng = 180.0, maxLng = -180.0;
    int iSucceedImport = 0;
    final TelephonyManager tm = (TelephonyManager) window.getSystemService(Context.TELEPHONY_SERVICE);
    final String sDeviceID = tm.getDeviceId();
    if (sDeviceID != null) {
      BufferedReader reader = null;
      SQLiteDatabase db = null;
      try {
        reader = new BufferedReader(new InputStreamReader(new FileInputStream(sFileName), "GB2312"));
        db = new ModiMapDataBaseDbHelper(window.getApplicationContext(), "MDB.db", null, 1).getWritableDatabase();
        // The table is emptied before the header check, so a rejected or unreadable file still
        // leaves it empty.
        db.delete("ModiMapDataBaseTable", null, null); // 清空地图纠偏数据表
        // The key base is the last device ID character read as a hex digit; a non-hex character
        // throws NumberFormatException, which is caught below.
        final int iEncryptIndex = Integer.parseInt(sDeviceID.substring(sDeviceID.length() - 1,sDeviceID.length()), 16);
        String sLine = reader.readLine(); // 文本文件第一行记录了适用的手机IMEI序列号
        // An empty file makes sLine null, and the resulting NullPointerException is caught below.
        // Returning here still runs finally, which closes db and reader.
        if (!sLine.contains(sDeviceID.toUpperCase())) return iSucceedImport;
        int iEncryptValue, linePartsCount;
        String[] ss;
        sLine = reader.readLine();
        while (sLine != null) {
          // The per-line key is the base plus the hex digit at position iSucceedImport mod the ID
          // length. Because it cycles with inserted rows, short lines that are skipped do not
          // advance it. Example: an ID ending in 5 whose first character is 3 gives 5+3=8 for the
          // first row.
          int iIndex = iSucceedImport % sDeviceID.length();
          iEncryptValue = iEncryptIndex + Integer.parseInt(sDeviceID.substring(iIndex, iIndex + 1),16); // 该行的加密的关键数字
          ss = sLine.split("Z");
          linePartsCount = ss.length;
          if (linePartsCount >= 4) {
            // The first two fields are hex; the code subtracts key*123 and divides by 100. For
            // example, hex 3E8 is 1000, and with key 8 this gives (1000-984)/100 = 0.16.
            double tempDouble =(Long.parseLong(ss[0], 16) - iEncryptValue * 123) / 100.0; // ss[0]
            if (tempDouble > maxLng) {maxLng = tempDouble;}
            if (tempDouble < minLng) {minLng = tempDouble;}
            double tempLat = (Long.parseLong(ss[1], 16) - iEncryptValue * 123) / 100.0; // ss[1]
            if (tempLat > maxLat) {maxLat = tempLat;}
            if (tempLat < minLat) {minLat = tempLat;}
            // The third and fourth fields subtract key*12345 and are kept as unscaled int values.
            final int iLon = (int) (Long.parseLong(ss[2], 16) - iEncryptValue * 12345); // ss[2]
            final int iLat = (int) (Long.parseLong(ss[3], 16) - iEncryptValue * 12345); // ss[3]
            // 往地图纠偏数据库添加一条记录
            ContentValues cv = new ContentValues();
            cv.put("Longitude", String.valueOf(tempDouble));
            cv.put("Latitude", String.valueOf(tempLat));
            cv.put("LngFixValue", String.valueOf(iLon));
            cv.put("LatFixValue", String.valueOf(iLat));
            db.insert("ModiMapDataBaseTable", null, cv);
            iSucceedImport++;
            // Progress is published only on multiples of five, so the displayed count can trail
            // the real one by up to four.
            if (iSucceedImport % 5 == 0) publishProgress(iSucceedImport);
          } // end if
          sLine = reader.readLine();
        } // end while  
        
        // Bounds are assigned crosswise: minLon gets the largest longitude seen and maxLon the
        // smallest, and latitude works the same way, each times 1e6 truncated to int. With no
        // valid rows, minLon becomes -180000000. This step is skipped if an exception ends the
        // loop.
        double tempDouble = maxLng * 1000000.0;
        window.googleOffset.minLon = (int) tempDouble;
        tempDouble = minLng * 1000000.0;
        window.googleOffset.maxLon = (int) tempDouble;
        tempDouble = maxLat * 1000000.0;
        window.googleOffset.minLat = (int) tempDouble;
        tempDouble = minLat * 1000000.0;
        window.googleOffset.maxLat = (int) tempDouble;
      } catch (Exception ex) {
        ex.printStackTrace();
      } finally {
        if (db != null) {
          db.close();
        }
        if (reader != null) {
          try {
            reader.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    } // if
    return iSucceedImport;
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
    // Updates that arrive after cancellation are ignored.
    if (!isCancelled()) {
      progressDialog.setProgress(values[0]);
      progressDialog.setMessage("已创建: " + values[0] + "条数据，请稍候...");
    }
  }

  @Override
  protected void onPostExecute(Integer result) {
    showResult(result);
  }

  protected void showResult(Integer iImportCount) {
    // The dialog is dismissed only while the window is not finishing, and any exception from
    // dismiss is swallowed.
    if (!window.isFinishing()) {
      try {
        progressDialog.dismiss(); // 消除进度显示
        progressDialog = null;
      } catch (Exception ex) {}
    }
    window.setKeepScreenOn(false);
    // The toast reports the table's total row count read back from the database, while the import
    // count only decides which message appears.
    int iMDBCount = window.baiduOffset.countModiRecords(window.getApplicationContext());
    window.googleOffset.correctionCount = iMDBCount;
    if (iImportCount > 0) {
      Toast.makeText(window, "成功新增数据库： " + iMDBCount + "行", Toast.LENGTH_LONG).show();
    } else {
      Toast.makeText(window, "请使用本机专属纠偏库！", Toast.LENGTH_LONG).show();
    }
  }
}
