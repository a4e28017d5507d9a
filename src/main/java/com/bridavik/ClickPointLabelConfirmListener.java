/*
 * Copies the label typed for a clicked map point into option.extras, sets bSaveClickPoint and has
 * OtherOption return its result.
 */
package com.bridavik;

import android.content.DialogInterface;

class ClickPointLabelConfirmListener implements DialogInterface.OnClickListener {
  final OtherOption option;

  ClickPointLabelConfirmListener(OtherOption option) {
    this.option = option;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String sLabel = option.clickPointLabelInput.getText().toString(); // 点击位置
    // Blank or whitespace-only input is replaced by a single space, so both keys are written in
    // either branch.
    if (sLabel.trim().length() > 0) {
      option.extras.putString("strclickPointLabel", sLabel);
      option.extras.putBoolean("bSaveClickPoint", true);
      option.returnResult();
    } else { // 使用默认的位置标签
      option.extras.putString("strclickPointLabel", " ");
      option.extras.putBoolean("bSaveClickPoint", true);
      option.returnResult();
    }
  }
}
