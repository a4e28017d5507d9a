/*
 * Manages the map offset-correction database. The user picks a .dat file, which is handed to a
 * background CreateDataBaseTask while the screen is kept awake, and toasts report how many Google
 * and Baidu corrections exist. The Google correction count and bounds live in googleOffset:
 * loadConfig fills them from the DBModiConfig preferences in onCreate, and saveConfig writes them
 * back when Back is pressed.
 */
package com.bridavik;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class ModiMapWindow extends Activity {
	private Boolean modiActive = false;
	private TextView titleView, manuInfoView;
	private Button handModiButton, clearModiButton, createDbButton, dbInfoButton, dbDeleteButton;
	MapBounds googleOffset = new MapBounds();
	CellLocator baiduOffset = new CellLocator();

	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Holds at most one wake lock. Repeated true calls keep the existing lock rather than
	 * acquiring another, and false releases it and clears the field so a later true can acquire a
	 * new one.
	 */
	final void setKeepScreenOn(boolean keepOn) {
		if (keepOn) {
			if (wakeLock == null) {
				PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | 
	                       PowerManager.ON_AFTER_RELEASE, "KeepScreenOn");
				wakeLock.acquire();
			}
		} else {
			if (wakeLock != null) {
				wakeLock.release();
				wakeLock = null;
			}
		}
	}

	private String dataFileName;
	private View.OnClickListener handModiListener = new ModiMapWindowNoOpClickListener(this);
	private View.OnClickListener clearModiListener = new ClearManualOffsetClickListener(this);
	private View.OnClickListener createDbListener = new ModiMapWindowDbFileClickListener(this);
	private View.OnClickListener dbInfoListener = new ModiMapWindowActionClickListener(this);
	private View.OnClickListener dbDeleteListener = new ClearDataBaseConfirmClickListener(this);
	DialogInterface.OnClickListener dialogClickListener = new ClearDataBaseDialogListener(this);
	
	private void startModiTask() {
		// Accepts any name containing .dat anywhere, such as maps.dat. The screen is kept on
		// before the task starts, and the file name is passed as the task's only argument.
		if(dataFileName.contains(".dat")) {
			setKeepScreenOn(true);
			CreateDataBaseTask task = new CreateDataBaseTask(this, this);
			String[] strArray = {dataFileName};
			task.execute(strArray);
		} else {
			Toast.makeText(this, "选择的地图纠偏数据库有误！应为*.dat文件。",Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * correctionCount holds the Google correction count (saved as ModiMapDBCnt). When it is 0, only the
	 * Baidu count is shown.
	 */
	final void showOffsetStatus() {
		int baiduRecordCount = baiduOffset.countModiBaiduRecords(getApplicationContext());
		if(googleOffset.correctionCount == 0) {
			Toast.makeText(this, "百度纠偏数据已保存:" + baiduRecordCount, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "Google纠偏数:" + googleOffset.correctionCount + "\n百度纠偏数:"
					+ baiduRecordCount, Toast.LENGTH_LONG).show();
		}
	}
	
	private void saveConfig() {
		SharedPreferences config = getSharedPreferences("DBModiConfig", MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		// loadConfig reads each field from the very key used here (minLon from ModiMapMaxLon1E6,
		// and so on), so the two methods must stay paired key for key.
		editor.putInt("ModiMapDBCnt", googleOffset.correctionCount);
		editor.putInt("ModiMapMaxLon1E6", googleOffset.minLon);
		editor.putInt("ModiMapMinLon1E6", googleOffset.maxLon);
		editor.putInt("ModiMapMaxLat1E6", googleOffset.minLat);
		editor.putInt("ModiMapMinLat1E6", googleOffset.maxLat);
		editor.commit();
	}
	
	private void loadConfig() {
		SharedPreferences config = getSharedPreferences("DBModiConfig", MODE_PRIVATE);
		// If the preferences are absent, the count and all bounds stay at 0, which
		// showOffsetStatus treats as having no Google corrections.
		googleOffset.correctionCount = config.getInt("ModiMapDBCnt", 0);
		googleOffset.minLon = config.getInt("ModiMapMaxLon1E6", 0);
		googleOffset.maxLon = config.getInt("ModiMapMinLon1E6", 0);
		googleOffset.minLat = config.getInt("ModiMapMaxLat1E6", 0);
		googleOffset.maxLat = config.getInt("ModiMapMinLat1E6", 0);
	}
	
	private void saveAndFinish() {
		// Back always saves the Google count and bounds before returning RESULT_OK, so the values
		// carry over to the next launch.
		saveConfig();
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		// A reply without data is ignored. Only a RESULT_OK reply to request code 1 starts the
		// build; any other reply leaves dataFileName unchanged.
		if(data == null || "".equals(data)) {
			return;
		}
		if(requestCode == 1) {
			switch (resultCode) {
			case RESULT_OK:
				Bundle bundle=data.getExtras();
				dataFileName=bundle.getString("fileName");
				startModiTask();
				break;
			}
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        boolean bHasTitleBar = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );
		setContentView(R.layout.fixmapwindow);
        // titleView is only looked up when the custom title was granted. Otherwise it stays null
        // and the plain window title is set.
        if(bHasTitleBar){
            getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar );
            titleView = (TextView)findViewById( R.id.myTitle );
		}
		try {
			if (titleView != null) {
				titleView.setText("地图纠偏");
			} else
				setTitle("地图纠偏");
		} catch (Exception e) {
			setTitle("地图纠偏");
		}
		manuInfoView = (TextView) findViewById(R.id.textViewMapModiManuInfo);
		handModiButton = (Button) findViewById(R.id.buttonHandModi);
		handModiButton.setOnClickListener(handModiListener);
		clearModiButton = (Button) findViewById(R.id.buttonClearModi);
		clearModiButton.setOnClickListener(clearModiListener);
		
		createDbButton = (Button) findViewById(R.id.buttonModiMapDBCreate);
		createDbButton.setOnClickListener(createDbListener);
		dbInfoButton = (Button) findViewById(R.id.buttonModiMapDBInfo);
		dbInfoButton.setOnClickListener(dbInfoListener);
		dbDeleteButton = (Button) findViewById(R.id.buttonModiMapDBDelete);
		dbDeleteButton.setOnClickListener(dbDeleteListener);
		
		// The manual-correction controls are hidden, leaving only the database create, info and
		// delete buttons visible.
		manuInfoView.setVisibility(View.GONE);
		handModiButton.setVisibility(View.GONE);
		clearModiButton.setVisibility(View.GONE);
		
		// Loads the saved count and bounds into googleOffset so that later status and save calls
		// start from the stored values.
		loadConfig();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveAndFinish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
