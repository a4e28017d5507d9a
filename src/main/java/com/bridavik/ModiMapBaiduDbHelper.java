/*
 * Opens a database holding ModiMapBaiduTable. SQLiteOpenHelper calls onCreate on first open,
 * creating longitude and latitude columns plus two text fix values. When the version rises it
 * calls onUpgrade, which drops the table and every row before recreating it.
 */
package com.bridavik;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ModiMapBaiduDbHelper extends SQLiteOpenHelper {
    public ModiMapBaiduDbHelper(Context c, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(c, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeat call do nothing.
        String sql = "CREATE TABLE IF NOT EXISTS ModiMapBaiduTable(Longitude double,Latitude double,LngFixValue varchar,LatFixValue varchar)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS ModiMapBaiduTable";
        db.execSQL(sql);
        onCreate(db);
    }
}
