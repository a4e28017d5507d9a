/*
 * Guards the clear-database action. Without a chosen operator outside demo mode it shows a toast;
 * otherwise it asks for confirmation. A confirmed click goes to option.confirmDialogListener,
 * which performs the deletion.
 */
package com.bridavik;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

class OtherOptionClearClickListener implements View.OnClickListener {
  final OtherOption option;

  OtherOptionClearClickListener(OtherOption option) {
    this.option = option;
  }

  @Override
  public void onClick(View v) {
    // Same operator guard as import: outside demo mode, operatorCode equal to Integer.MAX_VALUE
    // blocks clearing.
    if (!AppConfig.demoMode && option.operatorCode == Integer.MAX_VALUE) {
      Toast.makeText(option, "请选择删除数据库的运营商。", Toast.LENGTH_LONG).show();
    } else {
      // Both branches build the same dialog apart from the wording. The demo message also warns
      // that importing again costs coin. Cancel has no listener and just closes the dialog.
      AlertDialog.Builder builder = new AlertDialog.Builder(option);
      if (AppConfig.demoMode) {
        builder.setTitle("SignalSiteMap: ");
        builder.setMessage("Clear databse?\nReimport should spend coin again!");
        builder.setIcon(R.drawable.mobile_s48);
        builder.setPositiveButton("Confirm", option.confirmDialogListener);
        builder.setNegativeButton("Cancel", null);
        builder.show();
      } else {
        builder.setTitle("SignalSiteMap: ");
        builder.setMessage("是否要清除数据库？");
        builder.setIcon(R.drawable.mobile_s48);
        builder.setPositiveButton("确定", option.confirmDialogListener);
        builder.setNegativeButton("取消", null);
        builder.show();
      }
    }
  }
}
