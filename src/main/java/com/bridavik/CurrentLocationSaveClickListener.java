package com.bridavik;

import android.app.AlertDialog;
import android.view.View;

class CurrentLocationSaveClickListener implements View.OnClickListener {
  final OtherOption option;

  CurrentLocationSaveClickListener(OtherOption option) {
    this.option = option;
  }

  @Override
  public void onClick(View v) { // 收藏当前位置信息
    // The branches differ only in language. Both show option.currentLocationLabelInput and confirm through
    // currentLocationLabelListener; this dialog has no cancel button.
    if (AppConfig.demoMode) {
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(option);
      localBuilder.setTitle("Input current location label:");
      localBuilder.setIcon(R.drawable.mobile_s48);
      localBuilder.setView(option.currentLocationLabelInput);
      localBuilder.setPositiveButton("Confirm", option.currentLocationLabelListener);
      localBuilder.show();
    } else {
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(option);
      localBuilder.setTitle("收藏当前位置信息: ");
      localBuilder.setIcon(R.drawable.mobile_s48);
      localBuilder.setView(option.currentLocationLabelInput);
      localBuilder.setPositiveButton("确定", option.currentLocationLabelListener);
      localBuilder.show();
    }
  }
  
}
