/*
 * Shows the notice stored under Notimsg in the UpdateConfig preferences as an alert with an OK
 * button, and shows nothing when that text is empty.
 */
package com.bridavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;

public class mAlertActivity extends Activity {
	private String notice = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences updSp = this.getSharedPreferences("UpdateConfig", MODE_PRIVATE);
		notice = updSp.getString("Notimsg", "");
		if(notice.length()>0)
		{
			// showDialog builds the dialog through onCreateDialog, which reads notice, so notice
			// must be loaded first.
			this.showDialog(1);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		return new AlertDialog.Builder(mAlertActivity.this)   
        .setTitle("Signalsitemap 消息")   
        .setMessage(notice)
        .setNegativeButton("OK",    
            new AlertDismissListener(this))   
        .create();
	}

}
