/*
 * Stores the label typed for the current location under strMyfavorLocationLabel, sets
 * bSaveFavorLocation and returns the result through OtherOption.
 */
package com.bridavik;

import android.content.DialogInterface;

class CurrentLocationLabelConfirmListener implements DialogInterface.OnClickListener {
  final OtherOption option;

  CurrentLocationLabelConfirmListener(OtherOption option) {
    this.option = option;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String sLabel = option.currentLocationLabelInput.getText().toString(); // 当前位置
    // Blank input becomes a single space, so both keys are set in either branch.
    if (sLabel.trim().length() > 0) {
      option.extras.putString("strMyfavorLocationLabel", sLabel);
      option.extras.putBoolean("bSaveFavorLocation", true);
      option.returnResult();
    } else { // 使用默认的位置标签
      option.extras.putString("strMyfavorLocationLabel", " ");
      option.extras.putBoolean("bSaveFavorLocation", true);
      option.returnResult();
    }
  }
  
}
