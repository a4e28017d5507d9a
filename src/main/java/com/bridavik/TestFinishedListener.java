/*
 * Ends the whole indoor test. It calls finishRecording, shows a completion toast, reloads
 * floorBitmap from decodeFloorBitmap and calls stopTest last.
 */
package com.bridavik;

import android.content.DialogInterface;
import android.widget.Toast;

class TestFinishedListener implements DialogInterface.OnClickListener {
    final indoorMain owner;

    TestFinishedListener(indoorMain module) {
        owner = module;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.finishRecording();
        if (AppConfig.demoMode) {
            Toast.makeText(owner, "This test is finished!", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(owner, "本次室内测试已结束", Toast.LENGTH_SHORT).show();
        }
        owner.floorBitmap = owner.decodeFloorBitmap();
        owner.stopTest();
    }
}
