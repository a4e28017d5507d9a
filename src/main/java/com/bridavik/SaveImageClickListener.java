/*
 * The flag is written into the OtherOption extras bundle before returnResult is called, so the
 * returned result already holds it.
 */
package com.bridavik;

import android.view.View;

/**
 * Returns bSaveImage to the map screen, which then saves a screenshot.
 */
class SaveImageClickListener implements View.OnClickListener {
  final OtherOption option;

  SaveImageClickListener(OtherOption option) {
    this.option = option;
  }

  @Override
  public void onClick(View v) {
    option.extras.putBoolean("bSaveImage", true);
    option.returnResult();
  }
}
