/*
 * Opens the file browser with SelDataBaseFileFlag set, to pick an offset database file. No current
 * file name is passed, and the result returns to the map window under request code 1.
 */
package com.bridavik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/** 选择纠偏数据库文件 */
class ModiMapWindowDbFileClickListener implements View.OnClickListener {
    final ModiMapWindow modiMapWindow;

    ModiMapWindowDbFileClickListener(ModiMapWindow modiMapWindow) {
        this.modiMapWindow = modiMapWindow;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(modiMapWindow, fileBrowser.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("SelDataBaseFileFlag", true);
        intent.putExtras(bundle);
        modiMapWindow.startActivityForResult(intent, 1);
    }

}
