/*
 * Ends the recording, then copies the end point into the start point, so finishRecording still
 * sees the old start and the next segment begins at this end.
 */
package com.bridavik;

import android.content.DialogInterface;

/**
 * <p>
 * 结束记录并恢复保存的值
 *
 */
class TurnPointListener implements DialogInterface.OnClickListener {
    final indoorMain owner;

    /**
     * Keeps the indoorMain activity whose recording this listener ends at a turn point.
     */
    TurnPointListener(indoorMain module) {
        owner = module;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.finishRecording();
        owner.startX = owner.endX;
        owner.startY = owner.endY;
    }
}
