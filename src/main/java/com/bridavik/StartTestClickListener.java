/*
 * Start button handler for indoorMain. In record mode (workMode 0) it inflates the alertdialogtext
 * layout and shows a dialog asking for the test file name. The dialog is in English when
 * AppConfig.demoMode is set and in Chinese otherwise. In any other mode it only shows a toast
 * saying tests start in Record mode, in the matching language.
 */
package com.bridavik;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class StartTestClickListener implements View.OnClickListener {
    final indoorMain owner;

    StartTestClickListener(indoorMain module) {
        owner = module;
    }

    @Override
    public void onClick(View v) {
        if (owner.workMode == 0) {
            //从alertdialogtext布局填充输入对话框的view
            LayoutInflater inflater = LayoutInflater.from(owner.getBaseContext());
            View dialogView = inflater.inflate(R.layout.alertdialogtext, null);
            // inputEdit is replaced on every click, so the owner always holds the EditText of the
            // newest dialog when its positive button runs.
            owner.inputEdit = (EditText) dialogView.findViewById(R.id.dialoginputtext);

            if (AppConfig.demoMode) {
                AlertDialog.Builder textDialog = new AlertDialog.Builder(owner);
                textDialog.setTitle("Input Indoor test file name:"); // 设置标题
                textDialog.setIcon(R.drawable.mobile_s48);
                textDialog.setView(dialogView);
                textDialog.setMessage("Click start point, moving, click again at turn, test point will show between two clicks");
                // Confirming hands control to owner.fileNameListener.
                textDialog.setPositiveButton("Confirm", owner.fileNameListener);
                textDialog.show();
            }
            else {
                AlertDialog.Builder textDialog = new AlertDialog.Builder(owner);
                textDialog.setTitle("请输入室内路测文件名: "); // 设置标题
                textDialog.setIcon(R.drawable.mobile_s48);
                textDialog.setView(dialogView);
                textDialog.setMessage("点击选择起点，开始走动，转弯处再次点击，测试点均匀分布在两点之间。");
                // Both branches use the same layout, icon and positive listener; only the texts
                // differ.
                textDialog.setPositiveButton("确定", owner.fileNameListener);
                textDialog.show();
            }
        }
        else {
            if (AppConfig.demoMode) {
                Toast.makeText(owner, "Start test only under Record mode. ", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(owner, "只能在Record模式开始测试！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
