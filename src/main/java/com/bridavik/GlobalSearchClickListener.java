/*
 * Click handler for label search. It sets sitefind's searchType to AppConfig.midSegment, then
 * calls returnResult only when readLabel returns true.
 */
package com.bridavik;

import android.view.View;

class GlobalSearchClickListener implements View.OnClickListener {
    final sitefind owner;

    GlobalSearchClickListener(sitefind activity) {
        owner = activity;
    }

    // 点击事件响应方法1：搜索基站标签为参数，返回基站
    @Override
    public void onClick(View view) {
        owner.searchType = AppConfig.midSegment;    // 搜素方式类型，标签搜索方式 = 20
        if (owner.readLabel()) {
            owner.returnResult();   // 返回搜索结果
        }
    }
}
