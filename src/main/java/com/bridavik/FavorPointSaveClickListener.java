package com.bridavik;

import android.app.AlertDialog;
import android.view.View;

class FavorPointSaveClickListener implements View.OnClickListener {
  final OtherOption option;

  FavorPointSaveClickListener(OtherOption option) {
    this.option = option;
  }

  @Override
  public void onClick(View v) { // 收藏位置信息
    // The branches differ only in language. Both show option.clickPointLabelInput, confirm through
    // clickPointLabelListener and offer Cancel. The message tells the user to click a map point to save
    // it as a favorite.
    if (AppConfig.demoMode) {
      AlertDialog.Builder builder = new AlertDialog.Builder(option);
      builder.setTitle("Input favor location label: ");
      builder.setIcon(R.drawable.mobile_s48);
      builder.setView(option.clickPointLabelInput);
      builder.setMessage("Click on the map, and save it to my favor location,You can use Load my favor location of Layer Set to show the location you saved.");
      builder.setPositiveButton("Confirm", option.clickPointLabelListener);
      builder.setNegativeButton("Cancel", null);
      builder.show();
    } else {
      AlertDialog.Builder builder = new AlertDialog.Builder(option);
      builder.setTitle("请输入收藏位置标签: ");
      builder.setIcon(R.drawable.mobile_s48);
      builder.setView(option.clickPointLabelInput);
      builder.setMessage("点击地图上的某个点，将该点保存到我的收藏中，可通过“图层设置”中的“导入我收藏的位置图层”来显示收藏的位置。");
      builder.setPositiveButton("确定", option.clickPointLabelListener);
      builder.setNegativeButton("取消", null);
      builder.show();
    }
  }

}
