/*
 * Ends one segment. It calls finishRecording, shows a toast asking the user to go to the next
 * segment's start point, removes the pending refreshTask from uiHandler and clears segmentStarted.
 */
package com.bridavik;

import android.content.DialogInterface;
import android.widget.Toast;

class SegmentFinishedListener implements DialogInterface.OnClickListener{
    final indoorMain owner;

    SegmentFinishedListener(indoorMain module) {
        owner = module;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.finishRecording();
        if (AppConfig.demoMode) {
            Toast.makeText(owner, "This seperate is finished, please click to start another seperate test", Toast.LENGTH_LONG).show();
        }
        else  {
            Toast.makeText(owner, "本次分段结束，请至另一段起点后点击选择分段起点", Toast.LENGTH_LONG).show();
        }
        owner.uiHandler.removeCallbacks(owner.refreshTask);
        owner.segmentStarted = false;//按结束按钮后为未开始状态
    }
}
