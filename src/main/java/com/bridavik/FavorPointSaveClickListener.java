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
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(option);
      localBuilder.setTitle("Input favor location label: ");
      localBuilder.setIcon(R.drawable.mobile_s48);
      localBuilder.setView(option.clickPointLabelInput);
      localBuilder.setMessage("Click on the map, and save it to my favor location,You can use Load my favor location of Layer Set to show the location you saved.");
      localBuilder.setPositiveButton("Confirm", option.clickPointLabelListener);
      localBuilder.setNegativeButton("Cancel", null);
      localBuilder.show();
    } else {
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(option);
      localBuilder.setTitle("请输入收藏位置标签: ");
      localBuilder.setIcon(R.drawable.mobile_s48);
      localBuilder.setView(option.clickPointLabelInput);
      localBuilder.setMessage("点击地图上的某个点，将该点保存到我的收藏中，可通过“图层设置”中的“导入我收藏的位置图层”来显示收藏的位置。");
      localBuilder.setPositiveButton("确定", option.clickPointLabelListener);
      localBuilder.setNegativeButton("取消", null);
      localBuilder.show();
    }
  }

}
