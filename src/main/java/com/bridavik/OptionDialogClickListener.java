/*
 * Passes each click on its view straight to option.showCounts.
 */
package com.bridavik;

import android.view.View;

class OptionDialogClickListener implements View.OnClickListener {
  final OtherOption option;

  OptionDialogClickListener(OtherOption option) {
    this.option = option;
  }

  @Override
  public void onClick(View v) {
    option.showCounts();
  }
}
