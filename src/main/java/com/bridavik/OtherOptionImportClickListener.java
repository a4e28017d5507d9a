package com.bridavik;

import android.view.View;
import android.widget.Toast;

class OtherOptionImportClickListener implements View.OnClickListener {

  final OtherOption option;

  OtherOptionImportClickListener(OtherOption option) {
    this.option = option;
  }

  @Override
  public void onClick(View v) {
    // operatorCode equal to Integer.MAX_VALUE means no operator is chosen; demo mode skips this
    // check.
    if (AppConfig.demoMode || option.operatorCode != Integer.MAX_VALUE) { // 请选择运营商
      option.openFileBrowser();
    } else {
      Toast.makeText(option, "请选择导入数据库的运营商。", Toast.LENGTH_LONG).show();
    }
  }
}
