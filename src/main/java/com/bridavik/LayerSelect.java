/*
 * Lets the user pick which map layers, base-station database overlays, map style, work mode,
 * signal file and sampling interval to use, then hands those choices back to the activity that
 * launched it. onCreate sets up the window, bindViews looks up the widgets and attaches listeners,
 * and restoreState copies each value from the launch intent's extras into the widgets and fields.
 * When Back is pressed, saveStateAndExit writes the current widget state into that same extras
 * bundle and returns it with RESULT_OK. File names chosen in child screens come back through
 * onActivityResult, which updates both the stored name and the button text.
 */
package com.bridavik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

public class LayerSelect extends Activity {
	private TextView titleView;
	Button sigFileButton;
	private Button layer1Button;
	private Button layer2Button;
	private Button layer3Button;
	private CheckBox layer1Check;
	private CheckBox layer2Check;
	private CheckBox layer3Check;
	private CheckBox favorLocationCheck;
	private CheckBox cmccCheck;
	private CheckBox unicomCheck;
	private CheckBox chinanetCheck;
	private CheckBox historySiteCheck;
	private CheckBox dbPointCheck;
	private CheckBox dbLabelCheck;
	private CheckBox dbBearCheck;
	private CheckBox historyLabelCheck;
	private CheckBox historyAddrCheck;
	private RadioButton satRadio;
	private RadioButton mapRadio;
	private RadioButton liveMapRadio;
	private RadioButton historyMapRadio;
	private RadioGroup workModeGroup;
	private Spinner timeSpinner;
	CheckBox autoAnimateCheck;
	/**
	 * Defaults to 5, but restoreState replaces it with the SigTime extra, and Bundle.getInt yields
	 * 0 when that key is missing.
	 */
	int sigTime = 5;
	/**
	 * Hold the chosen signal and layer file names: they are read from the launch extras, replaced
	 * by onActivityResult and written back on exit.
	 */
	String sigFileName;
	String layerFileName1;
	String layerFileName2;
	String layerFileName3;
	private Boolean selfLayer1;
	private Boolean selfLayer2;
	private Boolean selfLayer3;
	private Boolean getPointFromDb;					//是否优先从服务器获取数据
	private Boolean loadCmccLayer;					//是否加载CMCC图层
	private Boolean loadUnicomLayer;				//是否加载UNICOM图层
	private Boolean loadChinanetLayer;				//是否加载CHINANET图层
	private Boolean loadHistorySiteLayer;			//是否加载查询历史站点图层
	private Boolean loadFavorLocation;
	private Boolean dbLabelFlag;
	private Boolean dbBearFlag;
	private Boolean historyLabelFlag;
	private Boolean historyAddrFlag;
	private Boolean isSat;
	private Boolean autoAnimateFlag;
	private Boolean liveMapMode;
	/**
	 * No widget shows this flag: restoreState reads it from IsADAFans and saveStateAndExit writes
	 * it back, so it passes through this screen unchanged.
	 */
	private Boolean adaFans = false;
	private Intent launchIntent;
	private Bundle launchExtras;

	/**
	 * These listeners are built with a reference to this activity when the object is constructed,
	 * but they only take effect once bindViews attaches them.
	 */
	private RadioGroup.OnCheckedChangeListener workModeListener = new LayerSelectCheckedListener(this);
	private View.OnClickListener sigFileListener = new LayerSelectSignFileClickListener(this);
	private View.OnClickListener layer1Listener = new LayerSelectFile1ClickListener(this);
	private View.OnClickListener layer2Listener = new LayerSelectFile2ClickListener(this);
	private View.OnClickListener layer3Listener = new LayerSelectFile3ClickListener(this);

	/**
	 * Must run before restoreState, which writes into every view looked up here. A missing id
	 * would leave its field null and make the later setter calls fail.
	 */
	private void bindViews() {
		satRadio = (RadioButton) findViewById(R.id.Sat);
		mapRadio = (RadioButton) findViewById(R.id.Map);
		autoAnimateCheck = (CheckBox) findViewById(R.id.BoxAutoAnimate);
		liveMapRadio = (RadioButton) findViewById(R.id.radioLiveMap);
		historyMapRadio = (RadioButton) findViewById(R.id.radioHistorySigMap);
		sigFileButton = (Button) findViewById(R.id.SelSigFile);
		sigFileButton.setOnClickListener(sigFileListener);
		/* 轨迹回放文件选择、实时定位 */
		workModeGroup = (RadioGroup) findViewById(R.id.radioGroupWorkMode);
		workModeGroup.setOnCheckedChangeListener(workModeListener);
		/* 显示图层文件选择 */
		layer1Check = (CheckBox) findViewById(R.id.checkBoxLayer1);
		layer1Button = (Button) findViewById(R.id.SelLayerFile1);
		layer1Button.setOnClickListener(layer1Listener);
		layer2Check = (CheckBox) findViewById(R.id.checkBoxLayer2);
		layer2Button = (Button) findViewById(R.id.SelLayerFile2);
		layer2Button.setOnClickListener(layer2Listener);
		layer3Check = (CheckBox) findViewById(R.id.checkBoxLayer3);
		layer3Button = (Button) findViewById(R.id.SelLayerFile3);
		layer3Button.setOnClickListener(layer3Listener);
		/* 基站数据库多选 */
		favorLocationCheck = (CheckBox) findViewById(R.id.BoxLoadMyFavorLocation);
		cmccCheck = (CheckBox) findViewById(R.id.BoxLoadDataBaseLayerCMCC);
		unicomCheck = (CheckBox) findViewById(R.id.BoxLoadDataBaseLayerUNICOM);
		chinanetCheck = (CheckBox) findViewById(R.id.BoxLoadDataBaseLayerCHINANET);
		historySiteCheck = (CheckBox) findViewById(R.id.BoxLoadHistorySiteLayer);
		dbPointCheck = (CheckBox) findViewById(R.id.BoxGetPointFromDB);
		dbLabelCheck = (CheckBox) findViewById(R.id.BoxLoadDataBaseWithLable);
		dbBearCheck = (CheckBox) findViewById(R.id.BoxLoadDataBaseWithBear);
		historyLabelCheck = (CheckBox) findViewById(R.id.BoxLoadHistorySiteWithLable);
		historyAddrCheck = (CheckBox) findViewById(R.id.BoxLoadHistorySiteWithAddr);

		timeSpinner = (Spinner) findViewById(R.id.spinnerSetTime);
		// The prompt follows the demo-mode switch: English in demo mode and Chinese otherwise, as
		// with the other default labels in this class.
		if(AppConfig.demoMode)
			timeSpinner.setPrompt("Set sampling time, Pls.");
		else
			timeSpinner.setPrompt("请设置打点间隔时间:");
		// The spinner entries come from the setgpstime_array resource. restoreState selects an
		// entry by index, so the order of that array must match the switch there.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.setgpstime_array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeSpinner.setAdapter(adapter);
		timeSpinner.setOnItemSelectedListener(new LayerSelectUnitItemSelectedListener(this));
	}
	/**
	 *  通过启动Intent中的参数还原界面的用户选择显示状态
	 */
	private void restoreState() {
		// Keeps both the intent and its extras, because saveStateAndExit writes the results into
		// this same bundle and intent. The launcher must therefore supply extras.
		launchIntent = getIntent();
		launchExtras = launchIntent.getExtras();
		/* 用户自定义图层是否加载显示 */
		selfLayer1 = launchExtras.getBoolean("bSelfLayer1");
		layer1Check.setChecked(selfLayer1);
		layerFileName1 = launchExtras.getString("layerFileName1");
		// The launcher must supply layerFileName1. A name of three characters or fewer counts as
		// no file and shows the prompt instead: for example, "" or "a.b" gives "Select Layer 1" in
		// demo mode.
		if (layerFileName1.length() > 3)
			layer1Button.setText(layerFileName1);
		else
		{
			if(AppConfig.demoMode)
				layer1Button.setText("Select Layer 1");
			else
				layer1Button.setText("选择图层文件1");
		}
		selfLayer2 = launchExtras.getBoolean("bSelfLayer2");
		layer2Check.setChecked(selfLayer2);
		layerFileName2 = launchExtras.getString("layerFileName2");
		// Same rule as for layer 1: names longer than three characters are shown on the button,
		// shorter ones fall back to the prompt.
		if (layerFileName2.length() > 3)
			layer2Button.setText(layerFileName2);
		else
		{
			if(AppConfig.demoMode)
				layer2Button.setText("Select Layer 2");
			else
				layer2Button.setText("选择图层文件2");
		}
		selfLayer3 = launchExtras.getBoolean("bSelfLayer3");
		layer3Check.setChecked(selfLayer3);
		layerFileName3 = launchExtras.getString("layerFileName3");
		if (layerFileName3.length() > 3)
			layer3Button.setText(layerFileName3);
		else
		{
			if(AppConfig.demoMode)
				layer3Button.setText("Select Layer 3");
			else
				layer3Button.setText("选择图层文件3");
		}

		/* 加载基站数据库是否显示图层 */
		loadFavorLocation = launchExtras.getBoolean("bLoadMyFavorLocation");
		// Bundle.getBoolean returns false for a missing key, so any flag the caller omits starts
		// unchecked.
		favorLocationCheck.setChecked(loadFavorLocation);
		loadCmccLayer = launchExtras.getBoolean("bLoadDataBaseLayerCMCC");
		cmccCheck.setChecked(loadCmccLayer);
		loadUnicomLayer = launchExtras.getBoolean("bLoadDataBaseLayerUNICOM");
		unicomCheck.setChecked(loadUnicomLayer);
		loadChinanetLayer = launchExtras.getBoolean("bLoadDataBaseLayerCHINANET");
		chinanetCheck.setChecked(loadChinanetLayer);
		loadHistorySiteLayer = launchExtras.getBoolean("bLoadHistorySiteLayer");
		historySiteCheck.setChecked(loadHistorySiteLayer);
		/* 是否从数据库获取数据点 */
		getPointFromDb = launchExtras.getBoolean("bGetPointFromDB");
		dbPointCheck.setChecked(getPointFromDb);
		/* 查看基站是否带图层注记、天线方向 */
		dbLabelFlag = launchExtras.getBoolean("bDataBaseLayerWithLable");
		dbLabelCheck.setChecked(dbLabelFlag);
		dbBearFlag = launchExtras.getBoolean("bDataBaseLayerWithBear");
		dbBearCheck.setChecked(dbBearFlag);
		historyLabelFlag = launchExtras.getBoolean("bHistorySiteWithLable");
		historyLabelCheck.setChecked(historyLabelFlag);
		historyAddrFlag = launchExtras.getBoolean("bHistorySiteWithAddr");
		historyAddrCheck.setChecked(historyAddrFlag);

		/* 地图显示格式是否卫星图 */
		isSat = launchExtras.getBoolean("bIsSat");
		// The two map-style radios are set as opposites of each other, so one of them is always
		// checked after the restore.
		satRadio.setChecked(isSat);
		mapRadio.setChecked(!isSat);

		/* 路测信令文件名称 */
		sigFileName = launchExtras.getString("sigFileName");
		// Unlike the layer names, the signal file name is only checked for null, so an empty
		// string is shown as an empty button label.
		if (sigFileName != null)
			sigFileButton.setText(sigFileName);
		else
		{
			if(AppConfig.demoMode)
				sigFileButton.setText("Select Field Test Signal File");
			else
				sigFileButton.setText(" 选择路测数据 ");
		}

		/* 是否实时定位模式 */
		liveMapMode = launchExtras.getBoolean("bIsLiveMapMode");
		// Live and history mode are set as opposites of each other, just like the map-style
		// radios.
		liveMapRadio.setChecked(liveMapMode);
		historyMapRadio.setChecked(!liveMapMode);

		/* 自动动画 */
		autoAnimateFlag = launchExtras.getBoolean("bAutoAnimate");
		autoAnimateCheck.setChecked(autoAnimateFlag);

		sigTime = launchExtras.getInt("SigTime");
		// Maps the interval to a spinner position: 1→0, 2→1, 3→2, 5→3 and 10→4. Any other value,
		// such as 7 or the 0 that a missing key yields, selects position 1, while sigTime itself
		// keeps the raw value.
		switch (sigTime) {
		case 1:
			timeSpinner.setSelection(0);
			break;
		case 2:
			timeSpinner.setSelection(1);
			break;
		case 3:
			timeSpinner.setSelection(2);
			break;
		case 5:
			timeSpinner.setSelection(3);
			break;
		case 10:
			timeSpinner.setSelection(4);
			break;
		default:
			timeSpinner.setSelection(1);
			break;
		}
		
		adaFans = launchExtras.getBoolean("IsADAFans");
	}

	/**
	 * Reads the widgets rather than the Boolean fields filled in by restoreState, so only the
	 * on-screen state at exit reaches the caller. Results go into the original launch bundle, so
	 * any extras this screen does not touch come back as they were sent.
	 */
	private void saveStateAndExit() {
		/* 设置用户自定义图层是否加载显示 */
		if (layer1Check.isChecked()) {
			launchExtras.putBoolean("bSelfLayer1", true);
			launchExtras.putString("layerFileName1", layerFileName1);
		} else {
			launchExtras.putBoolean("bSelfLayer1", false);
			launchExtras.putString("layerFileName1", layerFileName1);
		}
		if (layer2Check.isChecked()) {
			launchExtras.putBoolean("bSelfLayer2", true);
			launchExtras.putString("layerFileName2", layerFileName2);
		} else {
			launchExtras.putBoolean("bSelfLayer2", false);
			launchExtras.putString("layerFileName2", layerFileName2);
		}
		if (layer3Check.isChecked()) {
			launchExtras.putBoolean("bSelfLayer3", true);
			launchExtras.putString("layerFileName3", layerFileName3);
		} else {
			launchExtras.putBoolean("bSelfLayer3", false);
			launchExtras.putString("layerFileName3", layerFileName3);
		}

		/* 设置地图显示格式是否卫星图 */
		if (satRadio.isChecked())
			launchExtras.putBoolean("bIsSat", true);
		// If neither map-style radio is checked, bIsSat keeps the value the caller passed in.
		if (mapRadio.isChecked())
			launchExtras.putBoolean("bIsSat", false);
		
		/* 加载基站数据库是否显示图层 */
		if (favorLocationCheck.isChecked())
			launchExtras.putBoolean("bLoadMyFavorLocation", true);
		else
			launchExtras.putBoolean("bLoadMyFavorLocation", false);
		if (cmccCheck.isChecked())
			launchExtras.putBoolean("bLoadDataBaseLayerCMCC", true);
		else
			launchExtras.putBoolean("bLoadDataBaseLayerCMCC", false);
		if (unicomCheck.isChecked())
			launchExtras.putBoolean("bLoadDataBaseLayerUNICOM", true);
		else
			launchExtras.putBoolean("bLoadDataBaseLayerUNICOM", false);
		if (chinanetCheck.isChecked())
			launchExtras.putBoolean("bLoadDataBaseLayerCHINANET", true);
		else
			launchExtras.putBoolean("bLoadDataBaseLayerCHINANET", false);
		if (historySiteCheck.isChecked())
			launchExtras.putBoolean("bLoadHistorySiteLayer", true);
		else
			launchExtras.putBoolean("bLoadHistorySiteLayer", false);
		/* 是否从数据库获取数据点 */
		if (dbPointCheck.isChecked())
			launchExtras.putBoolean("bGetPointFromDB", true);
		else
			launchExtras.putBoolean("bGetPointFromDB", false);
		/* 基站信息层是否显示基站名称、天线方向 */
		if (dbLabelCheck.isChecked())
			launchExtras.putBoolean("bDataBaseLayerWithLable", true);
		else
			launchExtras.putBoolean("bDataBaseLayerWithLable", false);
		if (dbBearCheck.isChecked())
			launchExtras.putBoolean("bDataBaseLayerWithBear", true);
		else
			launchExtras.putBoolean("bDataBaseLayerWithBear", false);
		if (historyLabelCheck.isChecked())
			launchExtras.putBoolean("bHistorySiteWithLable", true);
		else
			launchExtras.putBoolean("bHistorySiteWithLable", false);
		if (historyAddrCheck.isChecked())
			launchExtras.putBoolean("bHistorySiteWithAddr", true);
		else
			launchExtras.putBoolean("bHistorySiteWithAddr", false);

		/* 是否实时定位 */
		if (liveMapRadio.isChecked())
			launchExtras.putBoolean("bIsLiveMapMode", true);
		// sigFileName is only written in history mode. In live mode the caller gets back the name
		// it sent, even if the user picked another file here.
		if (historyMapRadio.isChecked()) {
			launchExtras.putBoolean("bIsLiveMapMode", false);
			launchExtras.putString("sigFileName", sigFileName);
		}
		
		/* 是否自动动画 */
		if(autoAnimateCheck.isChecked())
			launchExtras.putBoolean("bAutoAnimate", true);
		else
			launchExtras.putBoolean("bAutoAnimate", false);
		
		// The interval comes from the sigTime field; the spinner is not read here.
		launchExtras.putInt("SigTime", sigTime);
		launchExtras.putBoolean("IsADAFans", adaFans);

		// The bundle is re-attached to the launch intent and that intent is returned, so the
		// caller receives the keys it sent, now updated.
		launchIntent.putExtras(launchExtras);

		setResult(RESULT_OK, launchIntent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed picker is ignored, so the previous names and labels stay. Request
		// code 1 carries the signal file and 10, 20 and 30 carry layer files 1 to 3; any other
		// code is ignored. Each reply must hold its name under fileName.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			case 1:
				sigFileName = bundle.getString("fileName");
				// A null name resets the button to the prompt but also sets sigFileName to null,
				// so in history mode the caller gets null back.
				if(sigFileName != null)
				{
					sigFileButton.setText(sigFileName);
				}
				else
				{
					if(AppConfig.demoMode)
						sigFileButton.setText(" Select Field Test File ");
					else
						sigFileButton.setText(" 选择路测数据 ");
				}
				break;
			case 10:
				layerFileName1 = bundle.getString("fileName");
				// Same length rule as in restoreState: three characters or fewer resets the label
				// to the prompt, yet the short name is still stored and returned on exit.
				if (layerFileName1.length() > 3)
					layer1Button.setText(layerFileName1);
				else
				{
					if(AppConfig.demoMode)
						layer1Button.setText("Select Layer 1");
					else
						layer1Button.setText("选择图层文件1");
				}
				break;
			case 20:
				layerFileName2 = bundle.getString("fileName");
				if (layerFileName2.length() > 3)
					layer2Button.setText(layerFileName2);
				else
				{
					if(AppConfig.demoMode)
						layer2Button.setText("Select Layer 2");
					else
						layer2Button.setText("选择图层文件2");
				}
				break;
			case 30:
				layerFileName3 = bundle.getString("fileName");
				if (layerFileName3.length() > 3)
					layer3Button.setText(layerFileName3);
				else
				{
					if(AppConfig.demoMode)
						layer3Button.setText("Select Layer 3");
					else
						layer3Button.setText("选择图层文件3");
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The custom title must be requested before setContentView and filled in after it. If no
		// title view is found, the standard window title is used instead.
		boolean bHasTitleBar = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.select);
		if (bHasTitleBar) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.titlebar);
		}
		titleView = (TextView) findViewById(R.id.myTitle);
		if (titleView != null) {
			titleView.setText("SignalLTEMap Layer Select");
		} else setTitle("SignalLTEMap Layer Select");

		// bindViews has to come before restoreState so the views exist when the saved choices are
		// written into them.
		bindViews();
		restoreState();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;

		// Back always saves and returns RESULT_OK, so leaving by Back never gives the caller a
		// cancelled result. Other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) ) {
			saveStateAndExit();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
}
