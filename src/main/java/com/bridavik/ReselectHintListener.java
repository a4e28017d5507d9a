/*
 * Handles the dialog's reselect button by only showing a toast asking for a new turn or stop
 * point. Test state is not touched, so the start point and recording stay as they were.
 */
package com.bridavik;

import android.content.DialogInterface;
import android.widget.Toast;

class ReselectHintListener implements DialogInterface.OnClickListener {
	final indoorMain owner;

	ReselectHintListener(final indoorMain owner) {
		super();
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (AppConfig.demoMode)
			Toast.makeText(owner,
					"Reselect turn point or stop point, Pls.",
					Toast.LENGTH_SHORT).show(); // 重新选点提示
		else
			Toast.makeText(owner, "请重新选择中间点或终点",
					Toast.LENGTH_SHORT).show(); // 重新选点提示

	}
}
