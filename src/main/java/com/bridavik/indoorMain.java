/*
 * Runs an indoor signal survey on a floor-plan picture, in one of two modes. In record mode
 * (workMode 0), a phone-state listener feeds handleCellList and signalInfo, and addSample turns
 * each reading into a SignalSample in sampleList. finishRecording then spreads the samples along
 * the line from (startX,startY) to (endX,endY), paints them on the floor bitmap and appends them
 * as CSV to recordFileName. In replay mode (workMode 1), a picked signal file names its floor
 * picture before its first "_"; loadFloorImage then runs, and later loadRecords parses the file
 * and redraws. drawMode and labelMode, set from the settings dialog, choose the marker colours,
 * the chart row in chartTable and the text drawn beside each point.
 */
package com.bridavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import cn.waps.AppConnect;

import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class indoorMain extends Activity {
	static final Boolean TRUE_FLAG  = true;
    static final Boolean FALSE_FLAG  = !TRUE_FLAG;
	
    /**
     * Pixel size of the decoded, possibly downsampled, floor bitmap. drawPoints and drawLabels do
     * nothing while either is 0.
     */
    private int imageWidth;  
    private int imageHeight; 
	private TelephonyManager telephonyManager;
	private Paint labelPaint; 
	String floorFileName = null;
	/**
	 * Menu imports check this value: a floor picture loads only in mode 0 and a signal file only
	 * in mode 1.
	 */
	int workMode = 0;  //0: Record, 1: Replay
	Boolean dragging = false; 
	Boolean segmentMode = false;
	Boolean isAdaFans = false;
	Bitmap floorBitmap;             //Bitmap data of the floor plan

	float touchX, touchY;
	float scaleX = 1, scaleY = 1;
	float offsetX = 0, offsetY = 0; 
	float dragSumX = 0;
	float dragSumY=0;
	/**
	 * Reset by loadFloorImage and rebuilt by zoomBy from scaleX/scaleY and offsetX/offsetY.
	 */
	Matrix floorMatrix = new Matrix();//default value is an identity matrix.

	/**
	 * Ends of the walked line; interpolatePositions places the samples evenly between them.
	 */
	float startX, startY, endX, endY;
	float pointRadius = 10;   	   //Radius of a sample point, in pixels
	
	Boolean recording = false, segmentStarted = false;
	private CellInfoSnapshot cellSnapshot = new CellInfoSnapshot(); 
	/**
	 * A blank record until handleCellList sees a serving cell with a different eNodeB and cell
	 * pair, so early samples may carry its empty cellKey.
	 */
	private LteCellInfo currentCell = new LteCellInfo();   //empty record only at beginning 
	/**
	 * Downsampling factor chosen by decodeFloorBitmap from the picture's file size; writeStatus
	 * stores it in the record file.
	 */
	private int sampleRate = 1;
	
	private SignalSample currentSample = null; 	                   //newest sample point
	Handler uiHandler = new Handler();

	String recordFileName = "";          //do not set record file path at the beginning
	Bitmap outputBitmap = null;  //used for drawing sample points and labels
	private String signalFileName = null;       //used when loading signal file
	/**
	 * 1 colours by RSRP, 4 by SINR. applyDrawSelection falls back to 1 for any other choice, and
	 * leaves it unchanged when the eNodeB option hides the chart.
	 */
	private int drawMode = 1;	
	/**
	 * 0 until a label option is chosen; getLabel then returns a single space, so drawLabels draws
	 * that once at the first point.
	 */
	private int labelMode = 0;	
	/**
	 * Read from the starting intent with 2000 as the default when absent.
	 */
	private int usedCount = 2000;
	private Intent startIntent;
	private Bundle startExtras;
	CellLocator cellLocator = new CellLocator();
	private SignalMarkerStyles markerStyles = new SignalMarkerStyles();
	SignalInfo signalInfo = new SignalInfo();

	
	/**
	 * Raw list of SignalSample: filled by addSample or loadRecords, and emptied by saveRecords
	 * after a successful write.
	 */
	ArrayList sampleList;
	private AdView adView; //for AdMob
	private int phoneType;
	private int networkType;

	//to show the chart of measurement ratios
	private TextView titleText;
	private Button titleSetButton;
	RadioGroup modeGroup;
	private TableLayout chartTable;
	private TenColumnRow chartView;	
	/**
	 * Chooses which PercentStats updateSeries feeds: 0 → seriesRsrp, 1 → seriesRsrp2, 2 →
	 * seriesEnodeB rebuilt from the whole sampleList.
	 */
	int testMode;
	private GsmCellLocation cellLocation;
	
	private ZoomControls zoomControls;
	TextView infoText, noticeText; 
	ImageView floorImage;
	Button startButton;
	EditText inputEdit;
	//Below are for SetDialog
	private RadioGroup drawModeGroup;
	private RadioGroup labelModeGroup;
	
	/**
	 * Opaque white paint used each time the floor bitmap is copied onto a fresh ARGB canvas.
	 */
	private Paint bitmapPaint = new Paint();
	{
		//setting bitmap paint
		bitmapPaint.setColor(Color.WHITE);
		bitmapPaint.setAlpha(255);
	}
	
	private void readStartExtras() {
		startIntent = this.getIntent();
		startExtras = startIntent.getExtras();
		if(startExtras != null) {
			isAdaFans = startExtras.getBoolean("IsADAFans", false);
			usedCount = startExtras.getInt("usedCnt", 2000);
			// Only takes effect when the launching intent carried extras; otherwise isAdaFans and
			// usedCount keep their field defaults.
			if(!isAdaFans && usedCount>AppConfig.thresholdB) {
			} 
		} 
	}
	
	final void checkRemoveAd() {
		// The ad is suppressed only when stored key "RmvAdkey2" contains the device id followed by
		// stored key "RmvAdkey1". Missing keys read as a single space, so with nothing stored the
		// check fails and the ad shows.
		SharedPreferences SharedPreferencesObj = getSharedPreferences("AdViewdata", 0);  //init sharedPreferences
		TelephonyManager tManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String deviceid = tManager.getDeviceId();
		if(deviceid == null) {
			// A device with no readable id is matched against this fixed text instead, so the
			// comparison never concatenates null.
			deviceid = "SignalSiteMap";
		}
		String RmvAdFlagPre = SharedPreferencesObj.getString("RmvAdkey2", " ");
		if(!RmvAdFlagPre.contains(deviceid+SharedPreferencesObj.getString("RmvAdkey1", " "))) { 
			showAd();				
		}
	}

	private void showAd() { 
		LinearLayout AdLayout=null; 
		//Defined by the project's switch, go Google Ad or Waps Ad
		if(AppConfig.offlineMode) {// set true for AdMob
			adView = new AdView(this, com.google.ads.g.b, "YOUR_ADMOB_PUBLISHER_ID");
			LinearLayout AdLayout_heads=(LinearLayout) findViewById(R.id.ad_indoor);
			AdLayout_heads.addView(adView);
			adView.a(new com.google.ads.d());
		} else {             //set AdSwitch to false for Waps Ad 
			AdLayout=(LinearLayout) findViewById(R.id.ad_textview);
			AppConnect.getInstance(this).showBannerAd(this, AdLayout); //WapsAd
		}	 
	}   

	private void initNetworkType() {
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The phone type can be overridden to GSM below, while networkType is narrowed to one UMTS
		// value. For example, HSDPA becomes UMTS, and with AppConfig.showCells set it then forces
		// PHONE_TYPE_GSM.
		phoneType = telephonyManager.getPhoneType();
		networkType = telephonyManager.getNetworkType();
		// Treat HSPA variants as UMTS
		if(networkType == TelephonyManager.NETWORK_TYPE_UMTS || networkType == TelephonyManager.NETWORK_TYPE_HSDPA || networkType == TelephonyManager.NETWORK_TYPE_HSUPA ||  networkType == TelephonyManager.NETWORK_TYPE_HSPA)    
			networkType = TelephonyManager.NETWORK_TYPE_UMTS; 
		//if the switch is set, treat these network types as GSM.
		if(AppConfig.showCells == true && (networkType == TelephonyManager.NETWORK_TYPE_UMTS
				|| networkType == TelephonyManager.NETWORK_TYPE_IDEN
				|| networkType ==TelephonyManager.NETWORK_TYPE_EDGE
				|| networkType ==TelephonyManager.NETWORK_TYPE_GPRS))
			phoneType = TelephonyManager.PHONE_TYPE_GSM;
		// Runs after telephonyManager is assigned above, since readOperatorCodes reads the
		// operator from it.
		readOperatorCodes(); //fetch MobileCountryCode and MobileNetworkCode
	}	 

	final void resetSeries() {		
		// Clearing currentSample keeps updateSeries from recording a stale sample into a freshly
		// reset series for modes 0 and 1.
		currentSample = null;
		seriesRsrp.reset();
		seriesRsrp2.reset();
 		seriesEnodeB.reset();
	}
	
	final void updateSeries() {
		switch(testMode){
		case 0:
			if (currentSample != null) {
				// paintForMode is handed the sample before refreshSeries reads
				// statsHolder.levelIndex, so the series records the level for the current
				// drawMode.
				statsHolder.paintForMode(drawMode, currentSample);
				seriesRsrp = refreshSeries(seriesRsrp, statsHolder); 
			}
			break;
		case 1:
			if (currentSample != null) {
				statsHolder.paintForMode(drawMode, currentSample);
				seriesRsrp2 = refreshSeries(seriesRsrp2, statsHolder);
			}
			break;
		case 2:
			// Every call records each sample in sampleList again into seriesEnodeB; only
			// resetSeries empties it.
			updateSeriesFromSamples();
			break;
		default:
			break;
		}
	}
	
	private void updateSeriesFromSamples() {
		if (sampleList != null && !sampleList.isEmpty()) {
			for (int i = 0; i < sampleList.size(); i++) {
				statsHolder.paintForMode(drawMode, (SignalSample)sampleList.get(i));
				seriesEnodeB = refreshSeries(seriesEnodeB, statsHolder);
			}
		}
	}
	
	private void readOperatorCodes(){
		// Parse MCC and MNC from the network operator code
		String operator = telephonyManager.getNetworkOperator(); 
		if(operator != null){
			try {
		   		if(operator == "null" || operator.length() <= 3){
		   			//Do nothing
					}else{
						mcc = Integer.valueOf(operator.substring(0, 3));
						mnc = Integer.valueOf(operator.substring(3));	  				
					} 	
			} catch (Exception e) {
				mcc = 460;
				mnc = 0;
			}  
		}
	}
	
	private PercentStats seriesRsrp = new PercentStats();
    private PercentStats seriesRsrp2 = new PercentStats();
    private PercentStats seriesEnodeB = new PercentStats();
	private SignalMarkerStyles statsHolder = new SignalMarkerStyles();
	private int cellQueryCount = 0;	
	private Boolean cellQueryDone = false;	
	/**
	 * Integer.MAX_VALUE marks "not parsed yet". CellInfoSnapshot receives these values when
	 * handleCellList falls back to the legacy cell location.
	 */
	private int mcc=Integer.MAX_VALUE, mnc=Integer.MAX_VALUE;
	/**
	 * Posted once from onCreate with a 5000 ms delay.
	 */
	private Runnable delayedStartTask = new PendingInitRunnable(this);
	private PhoneStateListener phoneStateListener = new SignalStateListener(this);
	/**
	 * Records one level index, then rewrites the single chart row for drawMode. Other drawMode
	 * values record the index but leave the row's values as they were.
	 */
	private PercentStats refreshSeries(PercentStats series, SignalMarkerStyles styles) {
		series.record(styles.levelIndex);
		
		switch (drawMode) {
		case 1:  
			//RSRP = Reference Signal Received Power
			chartView.setRowValues("RSRP", series.percent1,series.percent2,series.percent3,series.percent4, series.percent5);
			chartView.setColoredRow( styles.greenRssiCut+"",styles.blueRssiCut+"",styles.yellowRssiCut+"",styles.redRssiCut+"");
			break;
		case 4:  
			//SINR = Signal to Interference plus Noise Ratio
			chartView.setRowValues("SINR", series.percent1,series.percent2,series.percent3,series.percent4, series.percent5);
			chartView.setColoredRow( styles.greenDistanceCut+"",styles.blueDistanceCut+"",styles.yellowDistanceCut+"",styles.redDistanceCut+"");
			break;
		}
		try{
			// Removing first keeps one row in the table, because adding a view that already has a
			// parent throws. A failed removal, as when the table is still empty, is ignored so the
			// add below still happens.
			chartTable.removeViewAt(0);
			}catch(Exception e){}         
        chartTable.addView(chartView);
		return series;
	}
		
	private String getLabel(SignalSample sample) {
		// Default for labelMode 0 and any value not matched below. Mode 10 sets the same single
		// space explicitly.
		String label = " ";
		switch (labelMode) {
		case 1:
			label = sample.signalQuality + "";
			break;
		case 4: 
			label = sample.signalLevel + "";
			break;
		case 5:
			label = sample.cellId + "";
			break;
		case 6:
			label = sample.mcc;
			break;
		case 10:
			label = " ";
			break;
		}

		return label;
	}
	
	private void setTableVisible(int visibility){
		chartTable.setVisibility(visibility);
	}
	
	private DialogInterface.OnClickListener quitListener = new DialogOkListener(this);
	/**
	 * Acts only on LTE. networkType is 0 until initNetworkType runs, so cell lists arriving in
	 * between are ignored.
	 */
	void handleCellList(List cellInfo) {
		if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
			try {
				LteCellInfo servingCell = new LteCellInfo();
                if (cellInfo == null) {
                	// The first two null lists only bump the counter (0→1→2) and return. The third
                	// falls back to getCellLocation and sets the counter to 3, so every later null
                	// list takes the fallback at once.
                	if (cellQueryCount<=1) {
                		cellQueryCount++ ;
                		return;            //exit without clean data	               	
                	}	            	
                	cellLocation = (GsmCellLocation)telephonyManager.getCellLocation();
                	cellSnapshot = new CellInfoSnapshot(cellLocation, mcc, mnc);
                	cellQueryCount = 3; 
                } else {
                   	cellSnapshot = new CellInfoSnapshot(cellInfo);
                }
	            // The first LTE entry of the snapshot is treated as the serving cell; with no
	            // entries the blank LteCellInfo above stays and its null cellKey skips the update.
	            if (cellSnapshot.lteCells.size() > 0) {
	            	servingCell = (LteCellInfo) cellSnapshot.lteCells.get(0);
	        	}
	            
	            if (servingCell.cellKey != null 
                		&& !servingCell.matchesEnbCell(currentCell.enbId, currentCell.cellIdInSite) ) {
                	// Looks up details only when the serving cell changes, comparing eNodeB id and
                	// cell-in-site against the current cell; the info line refreshes only then.
                	currentCell = cellLocator.queryLteCellInfo(servingCell, this.getApplicationContext());
                	this.updateInfoText();
	            }
			} catch (Exception excep) {
			}
		}
	}
	
	private void bindViews() {
		modeGroup = (RadioGroup) findViewById(R.id.radioGroupIndoor);
		modeGroup.setOnCheckedChangeListener(drawModeListener);
		zoomControls = (ZoomControls) findViewById(R.id.zoomControlsIndoor);
		zoomControls.setOnZoomInClickListener(zoomInListener);
		zoomControls.setOnZoomOutClickListener(zoomOutListener);
		infoText = (TextView) findViewById(R.id.textViewIndoor);
		noticeText = (TextView) findViewById(R.id.textViewIndoor_notice);
		floorImage = (ImageView) findViewById(R.id.imageViewIndoor);
		floorImage.setOnTouchListener(floorTouchListener);
		startButton = (Button) findViewById(R.id.buttonIndoorStartTest);
		startButton.setOnClickListener(startClickListener);
		chartTable = (TableLayout)findViewById(R.id.tableIndoorSigAnalysis);
		// Starts the chart on the first series. resetSeries runs before chartView exists, which is
		// fine because it touches only the series objects.
		testMode = 0;
		resetSeries();
		chartView = new TenColumnRow(this);			
		showTable();
	}
	
	private void startPhoneListener() {
		// start phone state listener
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Signal strength, cell location and cell info changes all reach SignalStateListener,
		// which is built with this activity.
		telephonyManager.listen(phoneStateListener,  PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_LOCATION 
				| PhoneStateListener.LISTEN_CELL_INFO);
	}
	
	private void stopPhoneListener() {
		// Uses the manager stored by initNetworkType or startPhoneListener; both run in onCreate
		// before any exit path can call this.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}
	
	final void updateInfoText() {
		// The info line is the current cell key followed by the short LTE summary from signalInfo.
		String logString = "TAC-PCI-ENodeBID-CIinSite: " + currentCell.cellKey; 
		logString += signalInfo.formatLteShort();
		infoText.setText(logString);
	}
	
	private void importFloorPic() {
		if (workMode == 0) {
			openFloorPicker();
		}
		else {
			if (AppConfig.demoMode) {
				Toast.makeText(this, "Only used under Record mode.", Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(this, "导入楼面图只在Record模式有效", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
    private void openFloorPicker() {
    	Intent intent = new Intent();
		intent.setClass(this, fileBrowser.class);
		Bundle extras = new Bundle();
		// Passes the current floor name so the browser can start from it; the answer returns
		// through onActivityResult with request code 1.
		extras.putString("IndoorImageFileName", floorFileName);
		extras.putBoolean("SelIndoorImageFileFlag", true);
		intent.putExtras(extras);
		this.startActivityForResult(intent,1);
    }
    
    private void importSignalFile() {
		if (workMode == 1) {
			openSignalPicker();
		}
		else {
			if (AppConfig.demoMode) {
				Toast.makeText(this, "Only used under Replay mode.", Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(this, "导入信号文件只在Replay模式有效", Toast.LENGTH_SHORT).show();
			}
		}
    }
	
	private void openSignalPicker() {
		Intent intent = new Intent();
		intent.setClass(this, fileBrowser.class);
		Bundle extras = new Bundle();
		// Request code 2 routes the chosen file to the replay branch of onActivityResult.
		extras.putString("IndoorSigFileName",signalFileName);
		extras.putBoolean("SelIndoorSigFileFlag", true);
		intent.putExtras(extras);
		this.startActivityForResult(intent,2);
	}
		
	private void showReplaySettingsDialog() {
		final LayoutInflater factory = LayoutInflater.from(this);
		// Shares the same dialog layout as showTestSettingsDialog. Both store the radio groups in
		// fields that applyDrawSelection and applyLabelSelection read later.
		final View myView = factory.inflate(R.layout.indoorsetlte_dialog, null);	
		drawModeGroup = (RadioGroup) myView.findViewById(R.id.radioGroupDraw);
		labelModeGroup = (RadioGroup) myView.findViewById(R.id.radioGroupLableSel);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		
		if (AppConfig.demoMode) {
			alertDialog.setTitle("Indoor Replay mode Set:"); 
			alertDialog.setIcon(R.drawable.mobile_s48);
			alertDialog.setView(myView);
			alertDialog.setPositiveButton("Confirm", okListener);
			alertDialog.show();
		}
		else {
			alertDialog.setTitle("室内测试回放设置: "); 
			alertDialog.setIcon(R.drawable.mobile_s48);
			alertDialog.setView(myView);
			alertDialog.setPositiveButton("确定", okListener);
			alertDialog.show();
		}
	}
	
	final void loadFloorImage() {
		// Decoding happens before the matrix reset; a null result, from no name, a picture of 2 MB
		// or more, or a failed decode, leaves the previous image in the view.
		floorBitmap = decodeFloorBitmap(); 
		floorMatrix.reset();
        
        
		if (floorBitmap == null) {
			Toast.makeText(this, "Fail to load Indoor Test Image!", Toast.LENGTH_SHORT).show();
		}
		else {
			 
			imageWidth = floorBitmap.getWidth();
		    imageHeight = floorBitmap.getHeight();
		    if (imageWidth > 0 && imageHeight > 0) {	
		    	// The picture is copied into a new mutable ARGB bitmap shown in the view, while
		    	// floorBitmap keeps the decoded source for later drawing.
		    	Bitmap output = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
		        Canvas canvas = new Canvas(output);
		        //Draw the floorBitmap at position 0,0
		        canvas.drawBitmap(floorBitmap, 0, 0, bitmapPaint);
		        //Set the canvas as an image 
		        floorImage.setImageBitmap(output);
		        //set the floorMatrix for zooming
		    	floorMatrix.reset();
		    	floorImage.setImageMatrix(floorMatrix);      
		    	
		        //reset the offset and scales
		    	offsetX = 0;
		    	offsetY = 0; 
		    	scaleX = 1;
		    	scaleY = 1;
			} else {
				Toast.makeText(this, "Image is not fine, please try another one!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	final Bitmap decodeFloorBitmap() {
		Bitmap bit = null;
		// Reset first so a missing name or a rejected picture leaves the rate at 1.
		sampleRate = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (floorFileName != null) {
			String path = AppConfig.sdcardRootDir + "IndoorTest/" + floorFileName;
	        File f = new File(path);
	        // File size picks the downsampling: for example, 200,000 bytes → 2, 900,000 → 4, and
	        // 3,000,000 bytes shows the toast and returns null. The 300K–800K and 1M–2M bands
	        // repeat the factor of the band before them.
	        if (f.length() < 51200) {
	        	//if < 50K
	        	options.inSampleSize = 1;
	        	sampleRate = 1;
	        } else if (f.length() < 307200) {
	        	//if < 300K
	        	options.inSampleSize = 2;
	        	sampleRate = 2;
	        } else if (f.length() < 819200) {
	        	//if < 800K
	        	options.inSampleSize = 2;
	        	sampleRate = 2;
	        } else if (f.length() < 1048576) {
	        	//if < 1M
	        	options.inSampleSize = 4;
	        	sampleRate = 4;
	        } else if (f.length() < 2097152) {
	        	//if < 2M
	        	options.inSampleSize = 4;
	        	sampleRate = 4;
	        } else {
	        	//size>=2M
	        	if (AppConfig.demoMode) {
	        		Toast.makeText(this, "Floor Pic should <2M.", Toast.LENGTH_SHORT).show();
	        	}
	        	else {
	        		Toast.makeText(this, "楼面图层太大，需<2M.", Toast.LENGTH_SHORT).show();
	        	}
	        	return bit;
	        }
			
	        bit = BitmapFactory.decodeFile(f.getPath(), options);
		}
		return bit;
	}
	
	final void loadRecords() {
		String path = AppConfig.sdcardRootDir + "IndoorTest/" + signalFileName;
		
		// If the sample list is not empty, clean it
		if (sampleList.size() > 0) {
			sampleList.clear();
		}
	    
	    BufferedReader reader = null;
 	    try {
 	        // The file is read as GB2312 text, one sample per line after the first.
 	        reader =new BufferedReader(new InputStreamReader(new FileInputStream(path), "GB2312"));
 	       String line = null;
 	       reader.readLine();  // skip the header line
 	        // An exception from a bad line ends the loop, but samples already parsed stay in the
 	        // list and are still drawn below.
 	        while ((line = reader.readLine()) != null) {
 	            SignalSample sample = new SignalSample(line);
 	        	sampleList.add(sample);
 	        }
 	    } catch (Exception e) {
 	        e.printStackTrace();
 	    } finally {
 	       if ( reader != null) {
              try {  
         	       reader.close();
               } catch (IOException e1) {
                e1.printStackTrace();
               }
 	        }
 	    }	
	    
	    this.redrawFloor();
	}

	final void showTestSettingsDialog() {
		final LayoutInflater factory = LayoutInflater.from(this);
		final View myView = factory.inflate(R.layout.indoorsetlte_dialog, null);	
		drawModeGroup = (RadioGroup) myView.findViewById(R.id.radioGroupDraw);
		labelModeGroup = (RadioGroup) myView.findViewById(R.id.radioGroupLableSel);
		
		if (AppConfig.demoMode) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Indoor Test Set:"); 
			alertDialog.setIcon(R.drawable.mobile_s48);
			alertDialog.setView(myView);
			alertDialog.setPositiveButton("Continuous Test", continuousListener);
			alertDialog.setNegativeButton("Seperate Test", separateListener);
			alertDialog.show();
		}
		else {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("室内测试设置: "); 
			alertDialog.setIcon(R.drawable.mobile_s48);
			alertDialog.setView(myView);
			alertDialog.setPositiveButton("连贯测试", continuousListener);
			alertDialog.setNegativeButton("分段测试", separateListener);
			alertDialog.show();  
		}
	}
	/**
	 * Reads the radio group filled by the last settings dialog, so a dialog must have been shown
	 * before this runs.
	 */
	final void applyDrawSelection()
	{
		setTableVisible(View.VISIBLE);
		if(drawModeGroup.getCheckedRadioButtonId() == R.id.radioDrawRSRP) {
			drawMode = 1;
		}else if(drawModeGroup.getCheckedRadioButtonId() == R.id.radioDrawSINR) {
			drawMode = 4;
		}else if(drawModeGroup.getCheckedRadioButtonId() == R.id.radioDrawEnodeBID) {
			// The eNodeB choice only hides the chart; drawMode keeps its previous value for
			// colouring points.
			setTableVisible(View.GONE);
		}else {
			drawMode = 1;
		}
	}
	private void showTable() {
		setTableVisible(View.VISIBLE);
	}
	
	final void applyLabelSelection() {
		// With no button matched, labelMode keeps its previous value.
		if(labelModeGroup.getCheckedRadioButtonId() == R.id.radioLableNo) {
			labelMode = 10;
		}else if(labelModeGroup.getCheckedRadioButtonId() == R.id.radioLableRSRP) {
			labelMode = 1;
		}else if(labelModeGroup.getCheckedRadioButtonId() == R.id.radioLableSINR) {
			labelMode = 4;
		}else if(labelModeGroup.getCheckedRadioButtonId() == R.id.radioLableENodeBID) {
			labelMode = 5;
		}else if(labelModeGroup.getCheckedRadioButtonId() == R.id.radioLableTAC) {
			labelMode = 6;
		}
	}	
	
	/**
	 * Removing pending refreshTask posts stops the periodic polling. The start button shows again.
	 */
	final void stopTest() {
		// Clearing recording lets exitActivity finish the screen; clearing the name stops
		// writeStatus and saveRecords from writing.
		recording = false;  
		segmentStarted = false;
		recordFileName = "";
    	uiHandler.removeCallbacks(refreshTask);  
		startButton.setVisibility(View.VISIBLE);
	}
	                                                  
	final void finishRecording() {
		// Positions must be set before drawing, and saving runs last because saveRecords clears
		// sampleList after writing.
		interpolatePositions();
		redrawFloor();
		saveRecords();
	}
	
	private void interpolatePositions() {
		if (sampleList != null && !sampleList.isEmpty()) {
			int sampleNum = sampleList.size();
			float stepX = 0.0f, stepY = 0.0f;
			// Samples are spaced evenly from start to end. For example, 4 samples from (0,0) to
			// (90,30) step by (30,10) to (0,0), (30,10), (60,20) and (90,30). A single sample gets
			// zero steps and sits at the start.
			if (sampleNum > 1) {
				stepX = (endX - startX) / (sampleNum - 1);
				stepY = (endY - startY) / (sampleNum - 1);					
			}
			SignalSample sample;
			for (int i = 0; i < sampleNum; i++) {
				sample = ((SignalSample)sampleList.get(i));
				sample.setPosition(startX + i * stepX, startY + i * stepY);
				sampleList.set(i, sample );
			}
		}
	}

	private void redrawFloor() {
		drawPoints();
		drawLabels();
	}
	
	private void drawPoints() {	
		if (sampleList == null || sampleList.isEmpty() || imageWidth <= 0 || imageHeight <= 0) {
			return;
		}
		
    	outputBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        // Painting starts from floorBitmap, which the previous redraw replaced with its own
        // output, so points build up on earlier drawings until loadFloorImage reloads the picture.
        canvas.drawBitmap(floorBitmap, 0, 0, bitmapPaint);
		for (int i = 0; i < sampleList.size(); i++) {
			 
			// Sample coordinates are stored in longitude (x) and latitude (y); they are
			// floor-bitmap pixels here.
			pointPaint = markerStyles.paintForMode(drawMode, (SignalSample)sampleList.get(i));
			canvas.drawCircle(((SignalSample)sampleList.get(i)).longitude, 
					((SignalSample)sampleList.get(i)).latitude, pointRadius, pointPaint);	
		}
		floorImage.setImageBitmap(outputBitmap);
		// Makes the painted points the base that drawLabels paints over next.
		floorBitmap = outputBitmap;
	}
	
	private Paint pointPaint = new Paint();
	
	private void drawLabels() {
		if (sampleList == null || sampleList.isEmpty() || imageWidth <= 0 || imageHeight <= 0) {
			return;
		}

    	outputBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawBitmap(floorBitmap, 0, 0, bitmapPaint);
        String label, labelOld = "";
		for (int i = 0; i < sampleList.size(); i++) {
			label = getLabel(((SignalSample)sampleList.get(i)));
			// Only draw a label where it differs from the previous one
			if (!labelOld.equals(label)) {
				canvas.drawText(label, 
	        		((SignalSample)sampleList.get(i)).longitude, 
	        		((SignalSample)sampleList.get(i)).latitude, labelPaint);
			}
			labelOld = label;
		}
		floorImage.setImageBitmap(outputBitmap);
		floorBitmap = outputBitmap;
	}
	 
    // Writes the sample rate as a line of the record file
	final void writeStatus() {
    	FileWriter fw = null;
		BufferedWriter bw = null;
		File f=null;
		String path;
		File dir;
		try {
    		// Writes only when a record file name has been set; stopTest puts back the empty
    		// literal.
    		if (recordFileName != "") {
    			dir = new File(AppConfig.sdcardRootDir + "IndoorTest");
   			    path = AppConfig.sdcardRootDir + "IndoorTest/" + recordFileName;
   			    f = new File(path);
    			if (!dir.exists())
    				dir.mkdirs();
    			if (!f.exists())
    				f.createNewFile();		
    			fw = new FileWriter(path, true);
    			bw = new BufferedWriter(fw);   
                
                // Appends the downsampling factor as its own line. loadRecords skips the first
                // line it reads, so it does not parse a line written here first as a sample.
                bw.write("" + sampleRate);
    			bw.newLine();   			
    			
    			bw.flush();
    			bw.close();
    			fw.close();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}		
	}
	    	
	private void saveRecords() {
		FileWriter fw = null;
		BufferedWriter bw = null;
		File dir;
		String path;
		File f = null;
	    
		if (sampleList == null || sampleList.isEmpty()) {
    		return;
    	}
	    
    	try {
    		if (recordFileName != "") {
    			dir = new File(AppConfig.sdcardRootDir + "IndoorTest");
   			    path = AppConfig.sdcardRootDir + "IndoorTest/" + recordFileName;
   			    f = new File(path);
    			if (!dir.exists())
    				dir.mkdirs();
    			if (!f.exists())
    				f.createNewFile();
    			
    			// Save the sample points
    			fw = new FileWriter(path, true);
    			bw = new BufferedWriter(fw);
    					
    			for (int i = 0; i < sampleList.size(); i++) {
    				SignalSample currSample=(SignalSample)sampleList.get(i);
    				// Each sample is appended as one CSV line in list order, after any status line
    				// already in the file.
    				bw.write(currSample.toCsv());
    				bw.newLine();
    				bw.flush();
    			}
    			
    			bw.close(); 
    			fw.close();
    			
    			// The list is emptied only after every line is written; an exception keeps the
    			// samples in memory.
    			sampleList.clear();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
	public void exitActivity(){
		AppLog.flushLog();
    	// While a test is recording the screen stays open and only a warning is shown.
    	if(recording) {
    		if (AppConfig.demoMode) {
    			Toast.makeText(this, "It's still test, pls stop test before quit.", Toast.LENGTH_SHORT).show();
    		}
    		else {
    			Toast.makeText(this, "需结束本次测试，才能退出！", Toast.LENGTH_SHORT).show();			
    		}
    	} else {
			stopPhoneListener();
			// Both bitmaps are recycled only if not already recycled. They are often the same
			// object after a redraw, and the check stops a second recycle.
			if(floorBitmap!=null&&!floorBitmap.isRecycled()){
	    		floorBitmap.recycle();
	    		System.gc();
	    	}
	    	if(outputBitmap!=null&&!outputBitmap.isRecycled()){
	    		outputBitmap.recycle();
	    		System.gc();
	    	}
			this.finish();
    	}
	}
	
	public void zoomBy(Bitmap bit, Boolean forZoomInOrZoomOut) {
		// false halves both scales and anything else doubles them. For example, scale 1 with
		// offsetX 10 zooms in to scale 2 and a translation of 20.
		if (forZoomInOrZoomOut == FALSE_FLAG) {
			scaleX *= 0.5f;
			scaleY *= 0.5f;
		}
		else {
			scaleX *= 2.0f;
			scaleY *= 2.0f;
		}
		
		// Row-major 3×3 affine matrix: scale on the diagonal and the scaled offset as translation.
		float[] mFloorMatrixValues =
		{
				scaleX, 0, offsetX * scaleX,
				0, scaleY, offsetY * scaleY,
				0, 0, 1
		};
		
		floorMatrix.setValues(mFloorMatrixValues);
		floorImage.setImageMatrix(floorMatrix);
	}
	
	public void addSample() {
		String logDate = cellLocator.currentDateTime();
		
		// No position is set here; interpolatePositions places the sample when recording finishes.
		currentSample = new SignalSample(currentCell.cellKey, logDate, signalInfo.toLogString());

		sampleList.add(currentSample);  //add a new sample point
	}
	
 	// ********************************** Callbacks  **************************************	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode == 1) {	
				switch (resultCode) {
				case RESULT_CANCELED:	
					break;
				case RESULT_OK:
					String pickedName = data.getExtras().getString("fileName");
					if (pickedName != null) {
						// A floor picture name may not contain "_", since replay takes the floor
						// name from the signal file's text before its first "_".
						if(pickedName.contains("_")){
					    	 Toast.makeText(this, R.string.IndoorIMGFail, Toast.LENGTH_LONG).show();
					    }else {
					    	// A picture that fails to load keeps the loaded floor, its name and rate.
					    	String loadedName = floorFileName;
					    	Bitmap loadedBitmap = floorBitmap;
					    	int loadedRate = sampleRate;
					    	floorFileName = pickedName;
					    	loadFloorImage();
					    	if (floorBitmap == null) {
					    		floorFileName = loadedName;
					    		floorBitmap = loadedBitmap;
					    		sampleRate = loadedRate;
					    	}
					    	if (floorFileName != null && floorBitmap != null) {
					    		// The start button appears only after a floor picture has loaded.
					    		this.noticeText.setVisibility(View.GONE);
					    		startButton.setVisibility(View.VISIBLE);
							}
					    }
					}
					break;
				default:
					break;
				}
    	} else if (requestCode == 2) {
			switch (resultCode) {
			case RESULT_CANCELED:
				break;
			case RESULT_OK:
				signalFileName = data.getExtras().getString("fileName");
				if (signalFileName != null) {
					// For a signal file named "plan.jpg_walk1.csv", floorFileName becomes
					// "plan.jpg". The settings dialog opens only if that picture decodes.
					int uscPos = signalFileName.indexOf("_");
					if (uscPos != -1) {
						floorFileName = signalFileName.substring(0, uscPos);
						if (floorFileName != null) {
							loadFloorImage();
							if (floorBitmap != null) {
								this.noticeText.setVisibility(View.GONE);
								showReplaySettingsDialog();
							}
						}
					}
					else {
						if (AppConfig.demoMode) {
							Toast.makeText(this, "Wrong Indoor test file!", Toast.LENGTH_SHORT).show();
						}
						else {
							Toast.makeText(this, "室内测试信号文件名有误！", Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			default:
				break;
			}
    	}
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView; the custom title layout is applied only when
		// the request succeeds.
		boolean custom_title=requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//for custom titlebar

		setContentView(R.layout.indoormain);
		if(custom_title)
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);//for custom titlebar
		//This part is used to create custom TitleBar	
		titleText = (TextView) findViewById(R.id.myTitle);
		titleSetButton = (Button) findViewById(R.id.buttonTitleSet); //Set Button	
		titleSetButton.setOnClickListener(titleClickListener);
		titleSetButton.setVisibility(View.VISIBLE);
		
		if (titleText != null)
			titleText.setText("SignalLTEMap Indoor Test");
		else
			setTitle("SignalLTEMap Indoor Test");
		// Created before bindViews and before the phone listener starts, since callbacks and
		// redraws read this list.
		sampleList = new ArrayList(10);
	
		bindViews();	
		readStartExtras();
				 
		startPhoneListener();
		 
		initNetworkType();
		Handler delayHandler = new Handler();
		// Runs delayedStartTask once after 5000 ms on the main thread.
		delayHandler.postDelayed(delayedStartTask, 5000);
		
		// Label paint is set up last; drawLabels needs it, and it can only run after a floor is
		// loaded from a later menu action.
		labelPaint = new Paint();
		labelPaint.setColor(Color.WHITE);
		labelPaint.setShadowLayer(2, 1, 1, Color.BLACK);
		labelPaint.setTextSize(16);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (AppConfig.demoMode) {
			// Item ids 1 and 2 are matched in onMenuItemSelected to import a floor picture or a
			// signal file.
			menu.add(Menu.NONE, 1, 1, "Load Floor Pic").setIcon(R.drawable.layers);
			menu.add(Menu.NONE, 2, 2, "Load Signal test file").setIcon(R.drawable.write);
		}
		else {
			menu.add(Menu.NONE, 1, 1, "导入楼面图").setIcon(R.drawable.layers);
			menu.add(Menu.NONE, 2, 2, "导入信号文件").setIcon(R.drawable.write);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void onDestroy() {
		// A screen closed without the quit dialog still stops listening and polling.
		stopPhoneListener();
		uiHandler.removeCallbacks(refreshTask);
		if (AppConfig.offlineMode){
			try{
				adView.a();
			}catch(Exception E){
				
			}	
		} 
		super.onDestroy();
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// used to exit current Activity
		boolean consumed = true;
		// Back never finishes the screen directly; it opens a confirm dialog whose positive button
		// runs quitListener.
		if(keyCode == KeyEvent.KEYCODE_BACK) {		
			if (AppConfig.demoMode) {
				AlertDialog.Builder builderQuit = new AlertDialog.Builder(this);
				builderQuit.setTitle("Quit Indoor Test Mode?");
				builderQuit.setIcon(R.drawable.mobile_s48);
				builderQuit.setMessage("Quit Indoor Test?");
				builderQuit.setPositiveButton("Confirm", quitListener);
				builderQuit.setNegativeButton("Back", null);
				builderQuit.show();
			}
			else {
				AlertDialog.Builder builderQuit = new AlertDialog.Builder(this);
				builderQuit.setTitle("退出室内测试？");
				builderQuit.setIcon(R.drawable.mobile_s48);
				builderQuit.setMessage("退出室内测试?");
				builderQuit.setPositiveButton("确定", quitListener);
				builderQuit.setNegativeButton("返回", null);
				builderQuit.show();
			}
		} else if(keyCode==KeyEvent.KEYCODE_MENU){
				super.openOptionsMenu();
		}else {
			// Keys other than Back and Menu get the default handling, and its result is returned.
			consumed = super.onKeyDown(keyCode, event);		
		}
		return consumed;
	}	
	private DialogInterface.OnClickListener okListener = new RestartTestListener(this);
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == 1) {
			importFloorPic();
		}
		if (item.getItemId() == 2) {
			importSignalFile();
		}	
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private View.OnClickListener titleClickListener = new IndoorOptionsMenuClickListener(this);
	
	private RadioGroup.OnCheckedChangeListener drawModeListener = new ModeChangeListener(this);
	private android.view.View.OnClickListener zoomInListener  = new ZoomInClickListener(this);
	private android.view.View.OnClickListener zoomOutListener = new ZoomOutClickListener(this);
	private android.view.View.OnClickListener startClickListener = new StartTestClickListener(this);
	DialogInterface.OnClickListener fileNameListener = new FileNameConfirmListener(this);
	private DialogInterface.OnClickListener continuousListener = new ClearStartModeListener(this);
	private DialogInterface.OnClickListener separateListener = new SetStartModeListener(this);
	private android.view.View.OnTouchListener floorTouchListener = new MapTouchListener(this);
	
	/**
	 * Posted on uiHandler while a test runs; stopTest and onDestroy remove it, and no other code
	 * shown here does.
	 */
	Runnable refreshTask = new CellInfoPoller(this);
	DialogInterface.OnClickListener reselectListener = new ReselectHintListener(this);
	DialogInterface.OnClickListener turnPointListener = new TurnPointListener(this);
	DialogInterface.OnClickListener stopTestListener = new TestFinishedListener(this);
	DialogInterface.OnClickListener segmentStopListener = new SegmentFinishedListener(this);
}
