package com.bridavik;

import android.content.DialogInterface;

/**
 * <p>
 * 结束记录并恢复保存的值
 *
 */
class ResetThresholdListener implements DialogInterface.OnClickListener {
    final indoorMain owner;

    /**
     * Keeps the indoorMain activity whose values this listener restores.
     */
    ResetThresholdListener(indoorMain module) {
        owner = module;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.finishRecording();
        owner.startX = owner.endX;
        owner.startY = owner.endY;
    }
}
