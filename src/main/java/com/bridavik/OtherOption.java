/*
 * Options activity that wires its buttons and operator radio group to listeners, imports and
 * counts the cell-site database, and passes choices back to its caller through the launching
 * Intent's extras. openFileBrowser starts the browser under request code 1. onActivityResult then
 * stores the chosen file name and calls importDatabase, which keeps the screen on while
 * DatabaseImportTask runs. returnResult sends the extras back with RESULT_OK.
 */
package com.bridavik;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public class OtherOption extends Activity {
	private Button createDbButton;			// 创建数据库按钮
	private Button dbInfoButton;			// 查看数据库按钮
	private Button clearDbButton;			// 清空数据库按钮
	private Button saveFavorButton;			// 保存当前位置为常用位置
	private Button saveClickButton;			// 保存点击位置
	private Button saveImageButton;			// 保存截图
	private TextView titleView;				// 标题栏
	private String dbFileName; 				// 数据库名字
	private Intent intent; 					// Intent
	Bundle extras; 							// 结果集合
	CellLocator siteCounter = new CellLocator(); // 基站计数
	int operatorCode = Integer.MAX_VALUE; 	// 最小距离
	/**
	 * This is null exactly when no lock is held, and setKeepScreenOn keeps it that way so each
	 * acquire gets one release.
	 */
	private PowerManager.WakeLock wakeLock = null; // 唤醒标识
	EditText currentLocationLabelInput; 						// 输入框
	EditText clickPointLabelInput; 						// 输入框
	private Boolean fromEnter = false; 		// 从哪里进入
	private RadioGroup operatorGroup;		// 操作员信息
	private View.OnClickListener createDbListener = new OtherOptionImportClickListener(this);
	private View.OnClickListener clearDbListener = new OtherOptionClearClickListener(this);
	DialogInterface.OnClickListener confirmDialogListener = new ClearDataBaseConfirmListener(this);
	private View.OnClickListener dbInfoListener = new OptionDialogClickListener(this);
	private View.OnClickListener saveFavorListener = new CurrentLocationSaveClickListener(this);
	private View.OnClickListener saveClickListener = new FavorPointSaveClickListener(this);
	DialogInterface.OnClickListener currentLocationLabelListener = new CurrentLocationLabelConfirmListener(this);
	DialogInterface.OnClickListener clickPointLabelListener = new ClickPointLabelConfirmListener(this);

	/** 初始化视图相关函数 */
	private void initViews() {
		// Runs from onCreate after setContentView, since every findViewById call here searches
		// that layout.
		createDbButton = (Button) findViewById(R.id.buttonCreateDataBase); // 获取按钮
		createDbButton.setOnClickListener(createDbListener); // 设置点击监听
		saveFavorButton = (Button) findViewById(R.id.buttonSaveFavorLocation); // 获取按钮
		saveFavorButton.setOnClickListener(saveFavorListener); // 设置点击监听
		saveClickButton = (Button) findViewById(R.id.buttonSaveClickPoint); // 获取按钮
		saveClickButton.setOnClickListener(saveClickListener); // 设置点击监听
		saveImageButton = (Button) findViewById(R.id.buttonSaveImage); // 获取按钮
		saveImageButton.setOnClickListener(new SaveImageClickListener(this)); // 设置点击监听
		dbInfoButton = (Button) findViewById(R.id.buttonDataBaseInfo); 		// 获取按钮
		dbInfoButton.setOnClickListener(dbInfoListener); 					// 设置点击监听
		clearDbButton = (Button) findViewById(R.id.buttonClearDataBase); 	// 获取按钮
		clearDbButton.setOnClickListener(clearDbListener); 					// 设置点击监听

		// 初始化操作员的信息
		operatorGroup = (RadioGroup)findViewById(R.id.radioGroupOperatorDB);
		operatorGroup.setOnCheckedChangeListener(
		    new OperatorCheckListener(this) ); 

		// Demo mode hides the operator choice, but its listener stays attached.
		if (AppConfig.demoMode) {
			operatorGroup.setVisibility(RadioGroup.GONE);
		}
	}

	/** 保存基站总数 */
	void saveSiteCount(int count) {
		// The count is stored under SDBCnt in the private DBInfo preferences, and commit writes it
		// synchronously.
		SharedPreferences dbInfo = getSharedPreferences("DBInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = dbInfo.edit();
		editor.putInt("SDBCnt", count);
		editor.commit();
	}

	/** 创建或者释放 "屏幕常亮" 的wakeLock */
	void setKeepScreenOn(boolean bKeepOn) {
		if (bKeepOn) {
			// Because of the null check, repeated true calls hold a single lock; a false call with
			// no lock held does nothing.
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				// SCREEN_BRIGHT_WAKE_LOCK keeps the screen bright, and ON_AFTER_RELEASE restarts
				// the user-activity timer on release so the screen does not dim at once.
				wakeLock = pm.newWakeLock(
						PowerManager.SCREEN_BRIGHT_WAKE_LOCK
								| PowerManager.ON_AFTER_RELEASE,
						"KeepScreenOn");
				wakeLock.acquire();
			}
		} else {
			if (wakeLock != null) {
				wakeLock.release();
				wakeLock = null;
			}
		}
	}

	/** 启动文件(夹)浏览窗口 True：基站数据库 */
	final void openFileBrowser() {
		Intent intent = new Intent();
		intent.setClass(OtherOption.this, fileBrowser.class);
		Bundle extras = new Bundle();
		// dbFileName stays null until onActivityResult has stored a chosen file.
		extras.putString("DataBasefileName", dbFileName);
		extras.putBoolean("SelLTEDataBaseFileFlag", true);
		intent.putExtras(extras);
		startActivityForResult(intent, 1);
	}

	/** 导入基站数据库 */
	private void importDatabase() {
		// Nothing in this method releases the lock; only setKeepScreenOn(false) does.
		setKeepScreenOn(true);
		DatabaseImportTask appTask = new DatabaseImportTask(this, this);
		// This activity is passed as both constructor arguments, and the file name is the task's
		// single argument.
		appTask.execute(new String[]{dbFileName});
	}

	/** 获取并显示基站数据库的数据量 */
	final void showCounts() {
		int siteCnt = siteCounter.countAllSiteRecords(this.getApplicationContext());
		int cellCnt = siteCounter.countLteCellRecords(this.getApplicationContext());
		if (AppConfig.demoMode)
			Toast.makeText(OtherOption.this,
					"Lines of Site DB:" + siteCnt + " Cell DB:" + cellCnt,
					Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(OtherOption.this,
					"基站总数 :" + siteCnt + " 扇区总数:" + cellCnt,
					Toast.LENGTH_SHORT).show();
	}

	// 向客户端返回数据
	final void returnResult() {
		// The Intent and bundle that launched this screen are the ones sent back, with the flags
		// reset in onCreate plus any later changes.
		intent.putExtras(extras);
		setResult(RESULT_OK, intent);
		finish();
	}

	/** 活动返回时触发的函数 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果data是空，那么data的值报错，因此必须加上这一句进行判断
		if (data == null || "".equals(data)) {
			// A browser closed without a result can deliver no Intent, so this returns before
			// reading it.
			return;
		}
		// 使用switch结构来判断哪里的REQUEST_CODE值,只建立基站数据库时执行
		switch (requestCode) {
		// Only request 1 with RESULT_OK starts an import; every other code or result falls through
		// with no effect.
		case 1:
			switch (resultCode) {
			// 如果RESULT_CODE的值等于“RESULT_OK”，导入所选的数据库文件
			case Activity.RESULT_OK:
				Bundle bundle = data.getExtras();
				// getString returns null when fileName is absent, and the import still starts with
				// that null name.
				dbFileName = bundle.getString("fileName");
				importDatabase();
				break;
			}
			break;
		}
		return;
	}

	/** 创建该Activity时触发的函数 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and its result decides whether
		// the custom title layout is installed.
		boolean hasCustomTitle = requestWindowFeature (Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.otheroption);

		if (hasCustomTitle) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
			
		}		
		// If no myTitle view is found, the text goes to the plain window title instead.
		titleView = (TextView) findViewById(R.id.myTitle);
		if (titleView != null) {			
			titleView.setText("Option");			
		} else {
			setTitle("Option"); // 设置界面的标题
		}
		currentLocationLabelInput = new EditText(this);
		clickPointLabelInput = new EditText(this);

		// This call has to follow setContentView, or its findViewById calls return null.
		initViews(); // 初始化视图相关函数

		intent = this.getIntent();
		// The launcher has to supply extras, because this bundle is read and written below with no
		// null check.
		extras = intent.getExtras();
		// 获取从哪里进入
		fromEnter = extras.getBoolean("bfromEnter", false);
		// When entered this way, the save buttons are hidden.
		if (fromEnter) {
			saveFavorButton.setVisibility(Button.GONE);
			saveClickButton.setVisibility(Button.GONE);
			saveImageButton.setVisibility(Button.GONE);
		}
		
		// 初始化的Flag
		extras.putBoolean("bSaveImage", false);
		// These flags, the two labels and bQuitADASitemap are set to false or null each time the
		// screen is created, and the caller gets those values unless this screen changes them
		// before returnResult.
		extras.putBoolean("bSaveFavorLocation", false);
		extras.putBoolean("bSaveClickPoint", false);
		extras.putBoolean("bCalcDis", false);
		extras.putBoolean("bClearCalcDisLine", false);
		// 初始化两个字符串
		extras.putString("strMyfavorLocationLabel", null);
		extras.putString("strclickPointLabel", null);
		extras.putBoolean("bQuitADASitemap", false);
	}
}
