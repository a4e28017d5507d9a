/*
 * Opens the site database and defines ten tables: one for each operator and network generation
 * (CMCC, UNICOM and TELCOM, each with 2G, 3G and LTE), plus cellInfoDataBase. These names must
 * match the ones ClearDataBaseConfirmListener deletes from. onUpgrade drops all ten and calls
 * onCreate, so any version change empties every table.
 */
package com.bridavik;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SiteDataBaseHelper extends SQLiteOpenHelper {

	public SiteDataBaseHelper(Context context, String sName,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, sName, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All ten tables share the same seven column names, and IF NOT EXISTS lets onCreate run
		// safely again from onUpgrade.
		db.execSQL("CREATE TABLE IF NOT EXISTS SiteDataBaseTableCMCC2G(Longitude double,Latitude double," +
				"Label varchar,ID varchar,Info varchar,Bearing varchar,BeamWidth varchar)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS SiteDataBaseTableCMCC3G(Longitude double,Latitude double," +
				"Label varchar,ID varchar,Info varchar,Bearing varchar,BeamWidth varchar)");
				
		db.execSQL("CREATE TABLE IF NOT EXISTS SiteDataBaseTableCMCCLTE(Longitude double,Latitude double," +
				"Label varchar,ID varchar,Info varchar,Bearing varchar,BeamWidth varchar)");
				
		db.execSQL("CREATE TABLE IF NOT EXISTS SiteDataBaseTableUNICOM2G(Longitude double,Latitude double," +
				"Label varchar,ID varchar,Info varchar,Bearing varchar,BeamWidth varchar)");
				
		db.execSQL("CREATE TABLE IF NOT EXISTS SiteDataBaseTableUNICOM3G(Longitude double,Latitude double," +
				"Label varchar,ID varchar,Info varchar,Bearing varchar,BeamWidth varchar)");
				
		db.execSQL("CREATE TABLE IF NOT EXISTS SiteDataBaseTableUNICOMLTE(Longitude double,Latitude double," +
				"Label varchar,ID varchar,Info varchar,Bearing varchar,BeamWidth varchar)");
				
		db.execSQL("CREATE TABLE IF NOT EXISTS SiteDataBaseTableTELCOM2G(Longitude double,Latitude double," +
				"Label varchar,ID varchar,Info varchar,Bearing varchar,BeamWidth varchar)");
				
		db.execSQL("CREATE TABLE IF NOT EXISTS SiteDataBaseTableTELCOM3G(Longitude double,Latitude double," +
				"Label varchar,ID varchar,Info varchar,Bearing varchar,BeamWidth varchar)");
				
	  db.execSQL("CREATE TABLE IF NOT EXISTS SiteDataBaseTableTELCOMLTE(Longitude double,Latitude double," +
	      "Label varchar,ID varchar,Info varchar,Bearing varchar,BeamWidth varchar)");
	  
	  // Only this table declares Bearing and BeamWidth as double instead of varchar, so SQLite
	  // gives those two columns real-number affinity rather than text affinity.
	  db.execSQL("CREATE TABLE IF NOT EXISTS cellInfoDataBase(Longitude double,Latitude double," +
        "Label varchar,ID varchar,Info varchar,Bearing double,BeamWidth double)");        
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	  // Every table is dropped before onCreate rebuilds them, and no data is carried over. A table
	  // left out of this list would keep its old schema, because onCreate skips tables that
	  // already exist.
	  db.execSQL("DROP TABLE IF EXISTS SiteDataBaseTableCMCC2G");
    db.execSQL("DROP TABLE IF EXISTS SiteDataBaseTableCMCC3G");
    db.execSQL("DROP TABLE IF EXISTS SiteDataBaseTableCMCCLTE");
    
    db.execSQL("DROP TABLE IF EXISTS SiteDataBaseTableUNICOM2G");
    db.execSQL("DROP TABLE IF EXISTS SiteDataBaseTableUNICOM3G");
    db.execSQL("DROP TABLE IF EXISTS SiteDataBaseTableUNICOMLTE");
    
    db.execSQL("DROP TABLE IF EXISTS SiteDataBaseTableTELCOM2G");
    db.execSQL("DROP TABLE IF EXISTS SiteDataBaseTableTELCOM3G");
    db.execSQL("DROP TABLE IF EXISTS SiteDataBaseTableTELCOMLTE");
    
    db.execSQL("DROP TABLE IF EXISTS cellInfoDataBase");
		onCreate(db);
	}
}
