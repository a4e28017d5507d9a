/*
 * Switches indoorMain between record mode (workMode 0) and replay mode (workMode 1) when the radio
 * group changes. Record mode shows the info text, and it shows the start button only when no
 * recording is running and a floor bitmap is loaded. Replay mode hides both views, but it is
 * refused while recording.
 */
package com.bridavik;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

/**
 * <p>
 * 工作模式切换访问器
 *
 */
class ModeChangeListener implements  RadioGroup.OnCheckedChangeListener{
    final indoorMain owner;

    ModeChangeListener(indoorMain module) {
        owner = module;
    }
    // 工作模式切换事件
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radioindoorRecord) {
            owner.workMode = 0;
            owner.infoText.setVisibility(View.VISIBLE);
            // 未在测试且已加载底图时显示开始按钮
            if (!owner.recording && owner.floorBitmap != null) {
                owner.startButton.setVisibility(View.VISIBLE);
            }
        } else if (checkedId == R.id.radioindoorReplay) {
            //测试中不能切换模式
            if (owner.recording) {
                if (AppConfig.demoMode) {
                    Toast.makeText(owner, "Cann't change mode in testing!", Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(owner, "正在测试中，不能变更工作模式！", Toast.LENGTH_SHORT).show();
                }
                // Checking record again makes RadioGroup call this listener once more, which takes
                // the record branch and restores that mode's views.
                owner.modeGroup.check(R.id.radioindoorRecord);
            } else {
                owner.workMode = 1;
                owner.recording = false;
                owner.infoText.setVisibility(View.INVISIBLE);
                owner.startButton.setVisibility(View.GONE);
            }
        }
    }
}
