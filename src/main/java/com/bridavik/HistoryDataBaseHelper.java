/*
 * Opens the history site database and defines HistorySiteDataBaseTable, which stores a coordinate,
 * label, LTE cell identifiers and info text per row.
 */
package com.bridavik;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDataBaseHelper extends SQLiteOpenHelper {

	public HistoryDataBaseHelper(Context context, String sName,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, sName, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS HistorySiteDataBaseTable(Longitude double,Latitude double," +
				"Label varchar,TAC varchar,LTELongCI varchar,ENodeBID varchar,LittleCI varchar,PCI varchar,Info varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and rebuilds it empty, so stored history is not
		// migrated.
		db.execSQL("DROP TABLE IF EXISTS HistorySiteDataBaseTable");
		onCreate(db);
	}
}
