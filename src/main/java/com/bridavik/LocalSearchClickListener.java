/*
 * Click handler for identifier search. It sets searchType to AppConfig.minSegment and calls
 * returnResult only when readEnodeBId returns true.
 */
package com.bridavik;

import android.view.View;

class LocalSearchClickListener implements View.OnClickListener {
    final sitefind owner;

    LocalSearchClickListener(sitefind activity) {
        owner = activity;
    }

    // 点击事件响应二：搜索基站标识为参数，返回基站
    @Override
    public void onClick(View view) {
        owner.searchType = AppConfig.minSegment;    //搜索类型，标识搜索方式 = 10
        if (owner.readEnodeBId()){
            owner.returnResult();   //返回结果
        }
    }
}
