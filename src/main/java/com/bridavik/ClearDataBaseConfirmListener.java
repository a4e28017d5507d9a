/*
 * Deletes every row from one operator's site tables and from cellInfoDataBase once the clear
 * dialog is confirmed. It then shows a toast and sets the saved site count to zero through
 * OtherOption. Outside demo mode the operator comes from option.operatorCode, while demo mode
 * always clears the CMCC tables. The database is opened here and closed in finally, so it is
 * released even when a delete throws.
 */
package com.bridavik;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

class ClearDataBaseConfirmListener implements DialogInterface.OnClickListener {
  final OtherOption option;

  ClearDataBaseConfirmListener(OtherOption option) {
    this.option = option;
  }

  @Override
  public void onClick(DialogInterface dialog, int id) { // 清空所选通信基站数据库
    // Declared outside try so finally can close it; it stays null if opening fails, which is why
    // the close is guarded.
    SQLiteDatabase db = null;
    try {
      db = new SiteDataBaseHelper(option.getApplicationContext(), "LTEDB.db", null, 1).getWritableDatabase();
      if (!AppConfig.demoMode) {
        // Codes 2, 3 and 1 select the CMCC, UNICOM and TELCOM tables; any other code deletes no
        // site table but still clears cellInfoDataBase below.
        if (option.operatorCode == 2) { // 移动
          db.delete("SiteDataBaseTableCMCC2G", null, null); 
          db.delete("SiteDataBaseTableCMCC3G", null, null); 
          db.delete("SiteDataBaseTableCMCCLTE", null, null);
        } else if (option.operatorCode == 3) { // 联通
          db.delete("SiteDataBaseTableUNICOM2G", null, null);
          db.delete("SiteDataBaseTableUNICOM3G", null, null);
          db.delete("SiteDataBaseTableUNICOMLTE", null, null);
        } else if (option.operatorCode == 1) { // 电信
          db.delete("SiteDataBaseTableTELCOM2G", null, null);
          db.delete("SiteDataBaseTableTELCOM3G", null, null);
          db.delete("SiteDataBaseTableTELCOMLTE", null, null);
        }
      } else {
        db.delete("SiteDataBaseTableCMCC2G", null, null); 
        db.delete("SiteDataBaseTableCMCC3G", null, null); 
        db.delete("SiteDataBaseTableCMCCLTE", null, null);
      }
      // Runs in both modes and for every operator code.
      db.delete("cellInfoDataBase", null, null);
      if (AppConfig.demoMode) {
        Toast.makeText(option, "Clear databse finish!", Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(option, "已清空所选运营商数据库！", Toast.LENGTH_SHORT).show();
      }
      // Reached only after all deletes succeed; an exception skips both the toast and this reset.
      option.saveSiteCount(0);
    } finally {
      if (db != null) db.close();
    }
  }
  
}
