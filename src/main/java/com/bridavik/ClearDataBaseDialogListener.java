/*
 * Empties the offset-correction tables, ModiMapDataBaseTable in MDB.db and ModiMapBaiduTable in
 * MDBBaidu.db, then resets the window's googleOffset bounds. Any exception is swallowed, which
 * skips the remaining deletes and the toast, but the reset after the try block still runs.
 */
package com.bridavik;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

class ClearDataBaseDialogListener implements DialogInterface.OnClickListener {
    final ModiMapWindow modiMapWindow;
    ClearDataBaseDialogListener(ModiMapWindow modiMapWindow) {
        this.modiMapWindow = modiMapWindow;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 删除纠偏数据库
        try {
            // Each helper creates its table on first open, so the delete works on a fresh install;
            // a higher version number here would run onUpgrade, which drops and recreates the
            // table.
            ModiMapDataBaseDbHelper dbHelper = new ModiMapDataBaseDbHelper(modiMapWindow.getApplicationContext(), "MDB.db", null, 1);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A null where clause deletes every row but keeps the table.
            db.delete("ModiMapDataBaseTable", null, null);
            db.close();

            ModiMapBaiduDbHelper dbBaiduDbHelper = new ModiMapBaiduDbHelper(modiMapWindow.getApplicationContext(), "MDBBaidu.db", null, 1);
            SQLiteDatabase dbBaidu = dbBaiduDbHelper.getWritableDatabase();
            dbBaidu.delete("ModiMapBaiduTable", null, null);
            dbBaidu.close();

            Toast.makeText(modiMapWindow, "已清空纠偏数据库！", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
        }
        modiMapWindow.googleOffset.reset();
    }
}
