/*
 * Switches the screen to an ordinary (not segmented) test: it loads the floor image and continues
 * only if a bitmap was produced. It then stops any running test, reapplies the draw and label
 * choices, hides the start controls, asks for a start point and resets the series.
 */
package com.bridavik;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

class ClearStartModeListener implements DialogInterface.OnClickListener {
	final indoorMain owner;

	ClearStartModeListener(final indoorMain owner) {
		super();
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.loadFloorImage();
		if (owner.floorBitmap != null) {
			if (owner.recording)
				owner.stopTest();

			owner.applyDrawSelection();
			owner.applyLabelSelection();
			owner.startButton.setVisibility(View.GONE);
			owner.noticeText.setVisibility(View.GONE);

			if (AppConfig.demoMode)
				Toast.makeText(owner, "Click start test point, Pls.", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(owner, "请点击选择室内测试的起点", Toast.LENGTH_SHORT).show();

			// With segmentMode false, a tap after the start point opens the reselect / turn point
			// / stop dialog instead of the segment dialog.
			owner.segmentMode = false;
			owner.testMode = 1;
			owner.resetSeries();

			owner.updateSeries();

		}
	}
}
