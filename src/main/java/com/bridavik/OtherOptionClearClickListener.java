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
  public void onClick(View paramView) {
    // Same operator guard as import: outside demo mode, minDistance equal to Integer.MAX_VALUE
    // blocks clearing.
    if (!AppConfig.demoMode && option.minDistance == Integer.MAX_VALUE) {
      Toast.makeText(option, "请选择删除数据库的运营商。", Toast.LENGTH_LONG).show();
    } else {
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(option);
      // Both branches use confirmDialogListener and differ only in language. A null negative
      // listener just closes the dialog.
      if (AppConfig.demoMode) {
        localBuilder.setTitle("SignalSiteMap: ");
        localBuilder.setMessage("Clear databse?\nReimport should spend coin again!");
        localBuilder.setIcon(R.drawable.mobile_s48);
        localBuilder.setPositiveButton("Confirm", option.confirmDialogListener);
        localBuilder.setNegativeButton("Cancel", null);
        localBuilder.show();
      } else {
        localBuilder.setTitle("SignalSiteMap: ");
        localBuilder.setMessage("是否要清除数据库？");
        localBuilder.setIcon(R.drawable.mobile_s48);
        localBuilder.setPositiveButton("确定", option.confirmDialogListener);
        localBuilder.setNegativeButton("取消", null);
        localBuilder.show();
      }
    }
  }
}
