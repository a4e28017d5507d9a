/*
 * Opens a dialog asking for a label for the current location. The dialog uses
 * option.currentLocationLabelInput as its view and passes confirmation to
 * option.currentLocationLabelListener, which writes the label into the activity result.
 */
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
      // The builder takes OtherOption as its context, so the dialog belongs to that activity.
      AlertDialog.Builder builder = new AlertDialog.Builder(option);
      builder.setTitle("Input current location label:");
      builder.setIcon(R.drawable.mobile_s48);
      builder.setView(option.currentLocationLabelInput);
      builder.setPositiveButton("Confirm", option.currentLocationLabelListener);
      builder.show();
    } else {
      AlertDialog.Builder builder = new AlertDialog.Builder(option);
      builder.setTitle("收藏当前位置信息: ");
      builder.setIcon(R.drawable.mobile_s48);
      builder.setView(option.currentLocationLabelInput);
      builder.setPositiveButton("确定", option.currentLocationLabelListener);
      builder.show();
    }
  }
  
}
