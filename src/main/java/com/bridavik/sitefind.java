/*
 * Search screen with two tabs, one for an ENodeBID number and one for a label, plus operator and
 * decimal/hex radio groups. onCreate sets the title, keeps the starting intent, then binds the
 * views, which ends by building the tabs. readEnodeBId and readLabel check and store the typed
 * value, reporting problems with a toast. returnResult writes the search type, ENodeBID, label and
 * operator into the starting intent's extras and closes the screen with RESULT_OK.
 */
package com.bridavik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

public class sitefind extends Activity {
	
	private Intent intent;
	private Bundle extras;

	TabHost tabHost;

	int searchType;
	
	private String labelText = " ";
	/**
	 * Sent unchanged by returnResult if no ENodeBID was read successfully.
	 */
	private int enodeBId = Integer.MAX_VALUE;

	private TextView titleView;
	TextView typeLabel;	
	TextView enodeIdLabel;
	/**
	 * Starts at 2, the value OperatorRadioListener gives for radioCMCC.
	 */
	int operatorType = 2;
	private int localTabIndex;
	int labelTabIndex;

	private RadioGroup decHexGroup;
	private RadioGroup operatorGroup;
	private Button localSearchButton;
	private Button labelSearchButton;
	private EditText labelInput;
	private View.OnClickListener localSearchListener = new LocalSearchClickListener(this);

	private View.OnClickListener labelSearchListener = new GlobalSearchClickListener(this);
	EditText enodeIdInput;
	
	private void loadIntent()
	{
	    // Get the extras from the intent
	    intent = getIntent();
	    extras = intent.getExtras();
	}
	
	/**
	 * Hiding removes both groups from the layout; showing always restores the dec/hex group, but
	 * restores the operator group only outside demo mode.
	 */
	final void setOperatorHidden(boolean opHide){
    	if (opHide) {
    		operatorGroup.setVisibility(View.GONE);
        	decHexGroup.setVisibility(View.GONE);
    	}else{
        	if (!AppConfig.demoMode) {
        		operatorGroup.setVisibility(View.VISIBLE);
        	}
        	decHexGroup.setVisibility(View.VISIBLE);
    	}
	}
	
	private void setupTabs(){
		tabHost = (TabHost) findViewById(R.id.tabhostschcell);
		// A TabHost found through findViewById needs setup() before tabs can be added.
		tabHost.setup();
		
		TabHost.TabSpec localSearchTab = tabHost.newTabSpec("tag2");
		localSearchTab.setContent(R.id.tabSchLocal);
		TextView localTabView = new TextView(this);
		localTabView.setBackgroundColor(0xFF1155CC);
		localTabView.setText(getString(R.string.schTypeLocal));
		localTabView.setGravity(Gravity.CENTER);
		localSearchTab.setIndicator(localTabView);
		tabHost.addTab(localSearchTab);
		// Tab indexes follow the order of addTab: local search is 0 and label search is 1.
		localTabIndex = 0;
	
		TabHost.TabSpec labelSearchTab = tabHost.newTabSpec("tag3");
		labelSearchTab.setContent(R.id.tabSchLabel);
		TextView labelTabView = new TextView(this);
		labelTabView.setBackgroundColor(0xFFDBE4F8);
		labelTabView.setText(getString(R.string.schTypeLable));
		labelTabView.setGravity(Gravity.CENTER);
		labelSearchTab.setIndicator(labelTabView);
		tabHost.addTab(labelSearchTab);
		labelTabIndex = 1;
		tabHost.setCurrentTab(0);
		searchType = AppConfig.minSegment;
		String searchTypeText = getString(R.string.schTypeLocal);
		typeLabel.setText(searchTypeText);
		// Attached after the first tab is selected, so that initial selection does not invoke the
		// listener.
		tabHost.setOnTabChangedListener(new SearchTabChangeListener(this));
	}
	
	/**
	 * typeLabel is bound before setupTabs runs, because setupTabs writes to it.
	 */
	private void bindViews(){
		typeLabel = (TextView) findViewById(R.id.textView1);
		enodeIdLabel = (TextView) findViewById(R.id.view_ENodeBIDLocal);
		enodeIdInput = (EditText) findViewById(R.id.edit_ENodeBIDLocal);
		enodeIdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		localSearchButton = (Button) findViewById(R.id.buttonStartSearchCellLocal);
		localSearchButton.setOnClickListener(localSearchListener);
		labelInput = (EditText) findViewById(R.id.edit_Lable);
		labelSearchButton = (Button) findViewById(R.id.buttonStartSearchLable);
		labelSearchButton.setOnClickListener(labelSearchListener);
		decHexGroup = (RadioGroup) findViewById(R.id.radioGroupDecHex);
		decHexGroup.setOnCheckedChangeListener(new SearchModeListener(this));
		operatorGroup = (RadioGroup) findViewById(R.id.radioGroupOperator);
		if (AppConfig.demoMode) {
    		operatorGroup.setVisibility(View.GONE);
    	}
		operatorGroup.setOnCheckedChangeListener(new OperatorRadioListener(this));
		setupTabs();
	}
	
	final Boolean readEnodeBId(){
		Boolean retValue = true;
		try{
			if (enodeIdInput.getText().toString().trim() != null) {
				// parseInt throws for an empty entry or for one beyond int range, such as
				// "2147483648"; the catch then shows the valid-ID toast, returns false and leaves
				// enodeBId as it was.
				enodeBId = Integer.parseInt(enodeIdInput.getText().toString().trim());
			}else{
				retValue = false;
				if (AppConfig.demoMode) {
					Toast.makeText(this, "Input ENodeBID Please", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "请输入ENodeBID", Toast.LENGTH_SHORT).show();
				}
			}
		}catch (Exception ex) {
			retValue = false;
			if (AppConfig.demoMode) {
				Toast.makeText(this, "Input valid ENodeBID Please", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "请输入有效的ENodeBID！", Toast.LENGTH_SHORT).show();
			}
			ex.printStackTrace();
		}
		return retValue;
	}
	
	final Boolean readLabel(){
		Boolean retValue = true;
		try{
			// A whitespace-only label counts as empty; the stored label is trimmed.
			if (labelInput.getText().toString().trim().length() > 0) {
				labelText = labelInput.getText().toString().trim();
			}else{
				retValue = false;
				if (AppConfig.demoMode) {
					Toast.makeText(this, "Input lable Please", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "请输入Lable", Toast.LENGTH_SHORT).show();
				}
			}
		}catch (Exception ex) {
			retValue = false;
			if (AppConfig.demoMode) {
				Toast.makeText(this, "Input valid info Please", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "请输入有效的信息！", Toast.LENGTH_SHORT).show();
			}
			ex.printStackTrace();
		}
		return retValue;
	}
	
	final void returnResult(){
        // extras is the bundle from the starting intent, so it must not be null; the four values
        // are added to it and the bundle is put back on the same intent.
        extras.putInt("bSearchType", searchType);
        extras.putInt("ENodeBID", enodeBId);
        extras.putString("Lable", labelText);
        extras.putInt("SrhOperatorType", operatorType);
        intent.putExtras(extras);
        setResult(RESULT_OK, intent);
        finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; it returns false when the custom title is not available.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.sitemapschcell);
		if ( customTitleSupported ) {
		       getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		   }
		titleView = (TextView) findViewById(R.id.myTitle);
		// When myTitle is not found, the text goes to the plain window title instead.
		if (titleView !=null) {
			titleView.setText("SignalSiteMap search cell");
		}else
		{
			setTitle("SignalSiteMap search cell");
		}
		
		// extras is kept for returnResult, which writes the search values into it.
		loadIntent();
		bindViews();
	}

}
