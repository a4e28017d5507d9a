/*
 * Runs an LTE drive-test map screen. A Baidu MapView shows the GPS position, the serving LTE cell,
 * site layers read from a local SQLite site database and from user CSV files, and signal samples
 * recorded during a field test. Telephony callbacks feed handleSignalChange and
 * handleCellInfoList, which update sigStats, cellSnapshot and the info line; when the serving cell
 * changes, a location lookup task starts. GPS fixes and two timers drive the sample and layer
 * work, which helper task classes do. Each task is started with execute() only while its own busy
 * flag is clear. Positions pass through a shared MapBounds offset in millionths of a degree, added
 * when drawing and subtracted when reading a touch, and preferences keep the view and layer
 * choices between runs.
 */
package com.bridavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AppConnect;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Keeps all screen state in fields shared with the listener, runnable and task classes, which
 * receive this activity as a constructor argument and read and write the package-visible fields
 * directly. A latitude above 90.0 serves throughout as "no position" for the GPS fix, the serving
 * cell and search results, so code checks latitude against 90 before drawing or measuring.
 */
public class baiduLTEMap extends Activity {

	/***********************************Variable Define Area******************************************/
	private LatLng clickPoint;                 //Position clicked on map to save
	private String clickPointLabel;
	private NetworkInfo activeNetworkInfo;
	TextView resultLabel;
	LatLng searchResultPoint;
	String searchResultName;
	String searchResultSource;
	/**
	 * Holds the CSV lines built by appendRecord. helper.writeSigRecord replaces the list with its
	 * return value whenever lines are written to recordFileName.
	 */
	private ArrayList sigRecords;              //Field test records waiting to be written
	int loadingLayerIndex;
	Boolean firstDT;
	TextView infoText;			        //Display use GPS info and history position info.
	Button startDTButton;               //Start/Stop FieldTest Button
	EditText fileNameInput;             //File name input when field test start view.
	ProgressBar progressBar;            //During action for position search cell show progress bar.
	/**
	 * loadChinanet, loadCMCC and loadUNICOM are the three operator switches for the database site
	 * layer. When all three are false, refreshDataBaseLayer only removes that layer and starts no
	 * query.
	 */
	Boolean loadChinanet;
	private Boolean loadHistorySite;
	String sysInfo;
	private String phoneTypeName;
	private String networkTypeName;
	private String operatorName;
	String extraInfo;
	/**
	 * Visible map bounds in degrees, set by updateScreenBounds with the map offset removed and a
	 * 0.01 degree margin added on the top and right sides; centerLon and centerLat are derived
	 * from them.
	 */
	Double leftLon;
	Double topLat;
	Double rightLon;
	Double bottomLat;
	LatLng gpsPoint;
	/**
	 * Distance in metres from the GPS fix to the serving cell, as text. drawLteCellOverlay writes
	 * it, and appendRecord, updateInfoText and showPositionInfo read it.
	 */
	String distanceText;
	/**
	 * Seconds between signal timer runs, also used as the minimum time between GPS updates.
	 * readPreferences gives 3 when nothing is stored.
	 */
	private int sigIntervalSec;
	private Boolean gpsActive;
	private AdView adView;
	/**
	 * Last map center in millionths of a degree, as kept in preferences; initMapView divides by
	 * 1e6, so 116404000 becomes 116.404.
	 */
	private int lastScreenLat;
	private int lastScreenLng;
	float mapZoom;
	Boolean loadCMCC;
	Boolean loadUNICOM;
	private Timer pollTimer;
	Handler pollHandler;
	CheckedTextView nearAlarmCheck;
	CheckedTextView naviCheck;
	CheckedTextView addMoniCheck;      //Button to add position to monitor site
	CheckedTextView addFavorCheck;     //Button to add position to favor site
	private ArrayList siteList;
	private int selectedCellIndex;
	private TableLayout sigTable;
	private TenColumnRow sigAnalysisRow;
	/**
	 * Chooses what refreshSignalOverlay counts: 0 adds the live sample to sigOverlayStatsA, 1 adds
	 * it to sigOverlayStatsB, and 2 recounts the loaded field test records into sigOverlayStatsC.
	 */
	int sigMode;
	ArrayList fieldTestRecords;
	private LocationManager locationManager;
	private LocationListener locationListener;
	private TelephonyManager telephonyManager;
	private int phoneType;
	int networkType;
	Location lastLocation;
	private RadioButton rsrpRadio;
	private RadioButton sinrRadio;
	String sigFileName;
	private Intent startIntent;
	ArrayList cellSnapshotList;
	private Timer sigPollTimer;
	Handler sigTimerHandler;
	private SignalStrength signalStrength;
	private GsmCellLocation gsmCellLocation;
	/**
	 * Holds eight TestStatus entries created in onCreate. Entries 1 to 3 carry the user CSV layers
	 * exchanged with the layer select screen, and checkLayerList walks all eight, so the list must
	 * never hold fewer.
	 */
	ArrayList layerFiles;
	private Bundle extrasBundle;
	private UiSettings uiSettings;             //Baidu Map UI settings
	private TextView titleText;
	private Button titleSetButton;
	private Button titleShareButton;
	private Boolean satelliteMode;
	private String myFavorLabel;

	MapView mapView=null;
	BaiduMap baiduMap=null;
	/**
	 * VIP flag, read from the start intent or from the other-option result. History site markers,
	 * the selected site marker and the fan check task run only when it is true, and it lifts the
	 * trial limit checked in startDTDialog.
	 */
	Boolean isFan = false;
	/**
	 * Replaced in onCreate by the usedCnt extra; startDTDialog compares it with
	 * AppConfig.thresholdB.
	 */
	private int usedCount= 2000 ;
	private Boolean liveMapMode=true;
	Boolean autoAnimate=true;
	private Boolean saveImageEnabled = false;
	private Boolean saveFavorLocation = false;
	private Boolean saveClickPoint = false;
	private Boolean loadFavorLocation = false;
	Boolean cellSearchRunning = false;
	private Boolean calcDisMode = false;
	private Boolean calcDisLine = false;
	private Boolean calcDisDone = false;
	private LatLng startPoint = null;
	private LatLng endPoint = null;
	private Boolean calcDis = false;
	private Boolean clearCalcDisLine = false;
	private String networkTypeInfo = "";
	private BearView searchCellWindow=null;
	/**
	 * Heading of the last search result, replaced by showSearchResult.
	 */
	double searchCellHeading=361;
	private ArrayList searchCellList = new ArrayList();
	Boolean layerLoadBusy=false;
	private Boolean dtEnabled=false;       //Auto start Dt Test
	Boolean dtRunning = false;
	Boolean infoShown = false;
	Boolean historyBusy = false;
	/**
	 * Pixels subtracted from a touch's y coordinate before screenToLatLng turns it into a map
	 * position.
	 */
	int touchOffset = 0;
	private int pendingCount = 0;
	String recordFileName = "";
	private LatLng lastPoint=null;
	private LatLng lastQueryPoint=null;
	private LatLng screenCenter=null;
	/**
	 * Both start at Double.MAX_VALUE, so savePreferences can tell from a latitude of 90 or more
	 * that updateScreenBounds has not computed a center yet.
	 */
	private Double centerLon=Double.MAX_VALUE;
	private Double centerLat=Double.MAX_VALUE;
	private int mapViewWidth=0;
	private int mapViewHeight=0;
	/**
	 * Latest GPS fix; a latitude above 90 means no usable fix, and appendRecord,
	 * drawLteCellOverlay and runAutoQuery test for that.
	 */
	GpsInfo gpsFix=new GpsInfo();
	Boolean gpsReady=false;
	private LatLng mapCenter = null;
	private Boolean quitFlag = false;
	Boolean getPointFromDB = true;
	Boolean historySiteLabel = true;
	Boolean historySiteAddr = false;
	private Boolean historySiteChanged = false;
	Boolean dbLayerLabel = true;
	private Boolean dbLayerChanged = false;
	Boolean dbLayerBear = true;
	private Boolean sigDetailSent = false;
	Boolean shareMode = false;
	Boolean networkActive = false;
	String deviceId = "";
	private String subscriberId = "";
	private String startDate = "";
	private int startDateMinutes = 0;
	/**
	 * Integer.MAX_VALUE until readOperator parses the network operator string. lookupCellLocation
	 * copies these into every cell it locates.
	 */
	private int mobileCountryCode = Integer.MAX_VALUE;
	private int mobileNetworkCode = Integer.MAX_VALUE;
	CellLocator helper = new CellLocator();
	/**
	 * Shared coordinate offset in millionths of a degree. Each toGeoPoint caller copies its result
	 * in with copyFrom, and updateScreenBounds and moveMapToOffset use whatever it last holds. A
	 * call that depends on it should therefore follow a conversion made for the same area.
	 */
	private MapBounds mapOffset = new MapBounds();
	private Boolean pendingReload = false;
	Boolean activityPaused = false;
	float currentSpeed=0;
	float gpsBearing = Float.MAX_VALUE;
	SignalInfo sigStats = new SignalInfo();
	CellInfoSnapshot neighborParser = new CellInfoSnapshot();
	/**
	 * Serving cell last located. Its key, label and position feed the info line, the CSV records,
	 * the distance check and the cell change test in handleCellInfoList.
	 */
	LteCellInfo cellSnapshot = new LteCellInfo();
	LatLng currentPoint = null;                //Center point for display cell information
	Boolean layerQueryBusy = false;
	Boolean overlayBusy = false;
	Boolean searchBusy = false;
	Boolean siteQueryBusy = false;
	String defaultTag = "123";
	SignalMarkerStyles sigSample = new SignalMarkerStyles();
	/**
	 * 1 shows RSRP and 4 shows SINR. applySignalType sets it, and updateSigStats picks the table
	 * labels and cut values from it.
	 */
	int sigDisplayType=1;
	Boolean signalLayerBusy = false;
	Boolean siteLayerBusy = false;
	Boolean cellLayerBusy = false;
	int sigTextSize = 20;
	Boolean tooManySiteNoticed = false;
	Boolean nearAlarmOn = false;
	Boolean naviOn = false;
	Boolean addFavorOn = false;
	Boolean addMoniOn = false;
	private Boolean clearFlag = true;
	private ArrayList historyList = new ArrayList();
	private int dtCount = 1;
	private Boolean pendingFlag = false;
	private SignalMarkerStyles statsSample = new SignalMarkerStyles();
	/**
	 * Percentage counters behind the analysis table, one per sigMode; resetSigStats clears all
	 * three.
	 */
	private PercentStats sigOverlayStatsA = new PercentStats();
	private PercentStats sigOverlayStatsB = new PercentStats();
	private PercentStats sigOverlayStatsC = new PercentStats();
	private Boolean noticeDisabled = false;
	private Marker selectedMarker=null;      //Last marker of select position.
	private Text selectedText=null;
	Marker pointMarker =null;
	private ArrayList unusedList1 = new ArrayList(1);
	private ArrayList unusedList2 = new ArrayList(1);

	//Draw site area
	ArrayList siteMarkers = new ArrayList(1);
	ArrayList siteTexts = new ArrayList(1);
	ArrayList markerList = new ArrayList(1);
	ArrayList overlayList = new ArrayList(1);
	ArrayList searchMarkers = new ArrayList(1);
	ArrayList searchTexts = new ArrayList(1);
	ArrayList selectMarkers = new ArrayList(1);
	ArrayList dbMarkers = new ArrayList(1);
	ArrayList dbTexts = new ArrayList(1);
	private ArrayList bearViews = new ArrayList(1);
	ArrayList bearInfoList = new ArrayList(1);
	private ArrayList bearViewsExtra = new ArrayList(1);
	private Text extraText = null;
	ArrayList histMarkers = new ArrayList(1);
	ArrayList histMarkers2 = new ArrayList(1);
	ArrayList histTexts = new ArrayList(1);
	ArrayList histOverlays = new ArrayList(1);

	private OverlayManager overlayManager=null;
	private Boolean layerBusy = false;

	private BitmapDescriptor iconMobile= null;
	BitmapDescriptor iconMobile72= null;
	BitmapDescriptor iconLocation= null;
	BitmapDescriptor iconPerson= null;
	BitmapDescriptor iconTowerBlue= null;
	BitmapDescriptor iconTowerGreen= null;
	BitmapDescriptor iconTowerBlue2= null;
	BitmapDescriptor iconTowerRed= null;
	BitmapDescriptor iconHandshake = null;
	private BitmapDescriptor iconPointRed=null;
	private BitmapDescriptor iconPointOrange=null;
	private BitmapDescriptor iconPointYellow=null;
	BitmapDescriptor markerIcon = null;
	private BitmapDescriptor iconStarYellow=null;
	private BitmapDescriptor iconStarPurple=null;
	private BitmapDescriptor iconStarGreen=null;

	/**
	 * Comma-joined coordinate prefixes of points already drawn. checkDuplicatePoint reads and
	 * extends them, and clearHistorySignalLayer empties them.
	 */
	private String lonKeys = "";
	private String latKeys = "";
	Boolean searchRunning=false;
	private Boolean needsSearchResult = false;
	/**
	 * Non-blocking lock for the history site layer, taken by tryLockHistory and released by
	 * unlockHistory.
	 */
	private Boolean historyFlagLock = false;
	/**
	 * Counts null cell info lists seen by handleCellInfoList. The first two are ignored; from the
	 * third on, the GSM cell location is used and the count is set to 3 so later nulls skip the
	 * wait.
	 */
	private int cellLocRetry = 0;

	/**
	 * Each dialog and click listener is built once with this activity and reused every time its
	 * dialog or button is shown.
	 */
	private DialogInterface.OnClickListener dataSettingListener = new WirelessSettingsClickListener(this);
	private Runnable initRunnable = new LayoutInitRunnable(this);
	private Runnable lateInitRunnable = new DeferredInitRunnable(this);
	private Runnable noticeRunnable = new ResumeTestRunnable(this);
	private DialogInterface.OnClickListener dtNoticeListener = new ClearRunningFlagListener(this);
	private View.OnClickListener startDTClick = new FieldTestToggleListener(this);
	DialogInterface.OnClickListener confirmDialogListener = new NewFileNameListener(this);
	private PhoneStateListener phoneStateListener = new TelephonyStateListener(this);
	private DialogInterface.OnClickListener signalConfirmListener = new FieldTestStartListener(this);
	private View.OnClickListener titleSetClick = new MapOptionsMenuClickListener(this);
	private View.OnClickListener titleShareClick = new StartFieldTestListener(this);
	private DialogInterface.OnClickListener quitListener = new TaskReloadListener(this);
	private DialogInterface.OnClickListener fileNameListener = new SaveFileNameListener(this);
	private DialogInterface.OnClickListener playbackSignalListener = new ResetAndRefreshListener(this);
	private DialogInterface.OnClickListener siteConfirmListener = new SettingsApplyListener(this);

	/**************************************Define Area End***********************************/

	/*****************************************LTE signal display area**********************************************************/

	/***
	 * Show signal type dialog.
	 */
	final void showSignalTypeDialog()
	{
		// Clears infoShown, then inflates a new radio layout and stores its two buttons in
		// rsrpRadio and sinrRadio, which applySignalType reads after signalConfirmListener fires.
		// The two branches differ only in the dialog language, chosen by AppConfig.demoMode.
		infoShown = false;
		LayoutInflater inflater = LayoutInflater.from(this.getBaseContext());
		View view = inflater.inflate(R.layout.sigshowlte, null);

		rsrpRadio = (RadioButton)view.findViewById(R.id.radioLTERSRP);
		sinrRadio = (RadioButton)view.findViewById(R.id.radioLTESINR);

		if(AppConfig.demoMode == true)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Field test sig info to show:");
			builder.setIcon(R.drawable.mobile_s48);
			builder.setView(view);
			builder.setPositiveButton("Confirm", signalConfirmListener );
			builder.setNegativeButton("Back", null);
			builder.show();
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择路测打点显示的指标: ");
			builder.setIcon(R.drawable.mobile_s48);
			builder.setView(view);
			builder.setPositiveButton("确定", signalConfirmListener );
			builder.setNegativeButton("取消", null);
			builder.show();
		}
	}

	/**
	 * Apply selected signal type.
	 */
	final void applySignalType()
	{
		// Shows the field test button again. If neither radio is checked, sigDisplayType keeps its
		// old value; the radio fields must have been set by showSignalTypeDialog or
		// showSignalDialog first.
		setButtonVisibility(View.VISIBLE);
		if(rsrpRadio.isChecked())
		{
			sigDisplayType = 1;
		}
		else if(sinrRadio.isChecked())
		{
			sigDisplayType = 4;
		}
	}

    /***
     * Refresh signal overlay
     */
    final void refreshSignalOverlay()
    {
        // In modes 0 and 1, statsSample.markerForMode classifies the current sigStats for the
        // chosen signal type, and updateSigStats counts its level and redraws the table row. Any
        // other mode value does nothing.
        switch(sigMode)
        {
            case 0:
                statsSample.markerForMode(sigDisplayType, sigStats, getApplicationContext());
                sigOverlayStatsA = updateSigStats(sigOverlayStatsA, statsSample);
                break;
            case 1:
                statsSample.markerForMode(sigDisplayType,sigStats,getApplicationContext());
                sigOverlayStatsB = updateSigStats(sigOverlayStatsB, statsSample);
                break;
            case 2:
                drawNeighborSignals();
                break;
            default:
                break;
        }
    }

    /***
     * Count the signals of all loaded samples
     */
    private void drawNeighborSignals()
    {
        // Counts every loaded field test record into sigOverlayStatsC and redraws the row each
        // time. The counters are not reset here, which is why startHistoryQuery resets them before
        // loading.
        if(fieldTestRecords==null || fieldTestRecords.isEmpty()) return;
        for(int i = 0; i< fieldTestRecords.size(); i++)
        {
            statsSample.markerForMode(sigDisplayType, (SignalInfo)fieldTestRecords.get(i), getApplicationContext());
            sigOverlayStatsC = updateSigStats(sigOverlayStatsC, statsSample);
        }
    }

	/***
	 * Update title bar with speed
	 */
	final void updateTitleWithSpeed()
	{
		String s = getString(R.string.app_name);
		if(currentSpeed > 0)
		{
			// Multiplies by 3.6, as when turning metres per second into km/h: a speed of 10 is
			// shown as 36.0km/h. A speed of 0 or less shows the name alone.
			float speed = currentSpeed *36f/10f;
			s = s+"  "+speed+"km/h";
		}
		setTitleText(s);                           //Refresh title of Field Test
	}

	/***
	 * Save map zoom
	 */
	final void saveMapZoom()
	{
		// Caches the current zoom so savePreferences can store it.
		MapStatus mapStatus = baiduMap.getMapStatus();
		mapZoom = mapStatus.zoom;
	}


	/***
	 * Initialize the LTE field test window with map view and baidu layout
	 */
	private void initMapView()
	{
		// The custom title must be requested before setContentView. The SDK is initialized before
		// the layout holding the MapView is inflated.
		boolean bHasTitleBar = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  //Show title

		SDKInitializer.initialize(getApplicationContext()); //Initialize baidu map SDK

		setContentView(R.layout.baidumap);                   //Set content view

		// The title views exist only when the custom title was granted; otherwise titleText stays
		// null and setTitleText falls back to the window title.
		if (bHasTitleBar)
		{
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.titlebar);

			titleText = (TextView) findViewById(R.id.myTitle);
			titleSetButton = (Button) findViewById(R.id.buttonTitleSet);
			titleSetButton.setOnClickListener(titleSetClick);
			titleSetButton.setVisibility(View.VISIBLE);

			if(AppConfig.demoMode != true)
			{
				titleShareButton = (Button) findViewById(R.id.buttonTitleShare);
				titleShareButton.setOnClickListener(titleShareClick);
				titleShareButton.setVisibility(View.VISIBLE);
			}
			setTitleText("www.cellradar.example");
		}

		mapView = (MapView) findViewById(R.id.bmapsView);  //Setup map view
		baiduMap=mapView.getMap();                          //Get map from map view

		uiSettings=baiduMap.getUiSettings();               //Get UI settings

		// readPreferences must have run, because lastScreenLat, lastScreenLng, mapZoom and
		// satelliteMode come from it.
		moveMapTo(new LatLng(((double)lastScreenLat)/1e6,((double)lastScreenLng)/1e6)); 	//Move map center
		setMapZoom(mapZoom);

		if(satelliteMode==true)
		{
			baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);           //Set satellite map
		}
		else
		{
			baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);              //Set normal map
		}
		bindMapListeners();
	}

	/**
	 * Registers all map callbacks. Each listener object gets this activity and works on its
	 * fields.
	 */
	private void bindMapListeners()
	{
		baiduMap.setOnMapClickListener(new MapClickListener(this));
		baiduMap.setOnMapLongClickListener(new MapLongClickListener(this));
		baiduMap.setOnMapDoubleClickListener(new MapDoubleClickListener(this));
		baiduMap.setOnMapLoadedCallback(new MapLoadedListener(this));
		baiduMap.setOnMapStatusChangeListener(new MapStatusListener(this));
		baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
	}

	/***
	 * Screenshot asynchronously
	 */
	final void takeScreenshot()
	{
		// The snapshot arrives later in SnapshotListener, so shareMode must be set before the
		// call, as the share menu item and handleOtherOptionResult do.
		baiduMap.snapshot(new SnapshotListener(this));
	}

	/***
	 * Stop field test, write pending records and clear the field test layer
	 */
	final void stopDT()
	{
		// Pending records are flushed before recordFileName is cleared below, because the write uses
		// it.
		sigRecords = helper.writeSigRecord(sigRecords, recordFileName);
		// Removes every field test marker and overlay and empties both lists. An exception stops
		// the removal, but the state reset after the catch still happens.
		try
		{
			if(markerList != null)
			{
				for(int i=0;i<markerList.size();i++)
				{
					((Marker) markerList.get(i)).remove();
				}
				markerList.clear();
			}
			if(overlayList != null)
			{
				for(int i=0;i<overlayList.size();i++)
				{
					((Overlay) overlayList.get(i)).remove();
				}
				overlayList.clear();
			}
		}
		catch(Exception e)
		{
			AppLog.addLog("E: QuitDTTest");
			helper.reportError(getApplicationContext(),e);
		}
		// Clearing the name, the running flag and the button text marks the test stopped, so
		// addSignalLayer and appendRecord stop adding samples.
		recordFileName = "";
		dtRunning = false;
		startDTButton.setText(R.string.startDT);
	}

	/***
	 * Reload database and history site layers for the visible area
	 */
	final void refreshLayers()
	{
		// layerBusy keeps this from running again while a refresh is under way. A failure in one
		// step skips the later steps, but the flag is still cleared after the catch, so the next
		// call can retry.
		if(layerBusy != true)
		{
			layerBusy = true;
			try
			{
				updateScreenBounds();
				refreshDataBaseLayer();
				refreshHistorySite();
			}
			catch(Exception e)
			{
				AppLog.addLog("E: addLayerFromDB");
				helper.reportError(getApplicationContext(),e);
			}
			layerBusy = false;
		}
	}

	/***
	 * Compute the visible map area
	 */
	private void updateScreenBounds()
	{
		// Takes the top-left screen corner, then the bottom-right corner from the cached view
		// size, else from the live MapView size (which is then cached). If both are zero, the
		// bottom-right is estimated from a center point. Without a projection, the bounds keep
		// their old values.
		Projection projection = baiduMap.getProjection();
		if(projection != null)
		{
			screenCenter = projection.fromScreenLocation(new Point(0, 0));
			leftLon = screenCenter.longitude;
			topLat = screenCenter.latitude;
			if(mapViewWidth != 0)
			{
				LatLng corner = projection.fromScreenLocation(new Point(mapViewWidth, mapViewHeight));
				rightLon = corner.longitude;
				bottomLat = corner.latitude;
			}
			else if(mapView.getWidth() != 0)
			{
				LatLng corner = projection.fromScreenLocation(new Point(mapView.getWidth(), mapView.getHeight()));
				rightLon = corner.longitude;
				bottomLat = corner.latitude;
				mapViewWidth = mapView.getWidth();
				mapViewHeight = mapView.getHeight();
			}
			else
			{
				LatLng center;
				if(gpsPoint != null)
				{
					center = gpsPoint;
				}
				else
				{
					Display display = getWindowManager().getDefaultDisplay();
					int x = display.getWidth() / 2;
					int y = display.getHeight() / 2;
					center = projection.fromScreenLocation(new Point(x, y));
				}
				// Mirrors the top-left corner through the center: a left edge of 116.30 and a
				// center of 116.40 give a right edge of 116.50, and latitude works the same way.
				rightLon = center.longitude * 2.0 - leftLon;
				bottomLat = center.latitude * 2.0 - topLat;
			}
			// Shifts the bounds back by mapOffset so they compare with raw database coordinates;
			// an offsetLon of 1200 moves each edge by 0.0012 degrees.
			leftLon = leftLon - mapOffset.offsetLon / 1e6;
			topLat = topLat - mapOffset.offsetLat / 1e6;
			rightLon = rightLon - mapOffset.offsetLon / 1e6;
			bottomLat = bottomLat - mapOffset.offsetLat / 1e6;
			// Only the top and right edges get the 0.01 degree margin, capped at 90 and 180
			// degrees.
			topLat = topLat + 0.01;
			if(topLat > 90.0)
			{
				topLat = 90.0;
			}
			rightLon = rightLon + 0.01;
			if(rightLon > 180.0)
			{
				rightLon = 180.0;
			}
			centerLon = (leftLon + rightLon) / 2.0;
			centerLat = (topLat + bottomLat) / 2.0;
		}
	}

	private void resetOverlayState()
	{
	}

	/***
	 * Reload the database site layer when the map moved far enough
	 */
	private void refreshDataBaseLayer()
	{
		// Reloads when any operator is selected and one of these holds: the layer options changed,
		// nothing is drawn, no query has been made yet, or the view center moved at least
		// AppConfig.maxPoints metres from the last query point. Writing the test as !(d < max)
		// also reloads when the distance is not a number.
		if(!loadCMCC && !loadUNICOM && !loadChinanet)
		{
			removeDataBaseLayer();
		}
		else if(dbLayerChanged || dbMarkers == null || dbMarkers.size() <= 0 || lastQueryPoint == null
				|| !(helper.distanceMeters(screenCenter.longitude, screenCenter.latitude, lastQueryPoint.longitude, lastQueryPoint.latitude) < AppConfig.maxPoints))
		{
			removeDataBaseLayer();
			dbLayerChanged = false;
			// The query point and busy flag change only when a new SiteLoadTask actually starts.
			// While one is running, the layer is removed but no second query is made.
			if(siteLayerBusy != true)
			{
				lastQueryPoint = screenCenter;
				siteLayerBusy = true;
				SiteLoadTask task = new SiteLoadTask(this, this);
				task.execute();
			}
		}
	}

	/**
	 * Does nothing while a SiteLoadTask is running, so the task's markers are not removed while it
	 * is still adding them. Each group is cleared in its own try, so one failure does not keep the
	 * other groups on the map.
	 */
	private void removeDataBaseLayer()
	{
		if(siteLayerBusy)
		{
			return;
		}
		if(dbMarkers != null)
		{
			try
			{
				for(int i=0;i<dbMarkers.size();i++)
				{
					((Marker) dbMarkers.get(i)).remove();
				}
				// Each list is replaced with a new empty one rather than cleared.
				dbMarkers = null;
				dbMarkers = new ArrayList(1);
			}
			catch(Exception e)
			{
				AppLog.addLog("E: removeDataBaseLayer");
				helper.reportError(getApplicationContext(),e);
			}
		}
		if(dbTexts != null)
		{
			try
			{
				for(int i=0;i<dbTexts.size();i++)
				{
					((Text) dbTexts.get(i)).remove();
				}
				dbTexts = null;
				dbTexts = new ArrayList(1);
			}
			catch(Exception e)
			{
				AppLog.addLog("E: autoDataBaseTexts");
				helper.reportError(getApplicationContext(),e);
			}
		}
		if(bearViews != null)
		{
			try
			{
				for(int i=0;i<bearViews.size();i++)
				{
					mapView.removeView((View) bearViews.get(i));
				}
				bearViews = null;
				bearViews = new ArrayList(1);
			}
			catch(Exception e)
			{
				AppLog.addLog("E: autoDataBaseBearviewAll");
				helper.reportError(getApplicationContext(),e);
			}
		}
		if(bearInfoList != null)
		{
			try
			{
				bearInfoList.clear();
				bearInfoList = new ArrayList(1);
			}
			catch(Exception e)
			{
				AppLog.addLog("E: autoDataBaseBearsLTEInfo");
				helper.reportError(getApplicationContext(),e);
			}
		}
	}

	/**
	 * Runs after initMapView, which initializes the SDK. loadLayerFile, getLayerIcon and the
	 * marker code use these descriptors and would get null if this had not run.
	 */
	private void loadIcons()
	{
		iconMobile = BitmapDescriptorFactory.fromResource(R.drawable.mobile_s48);
		iconMobile72 = BitmapDescriptorFactory.fromResource(R.drawable.mobile_72);
		iconLocation = BitmapDescriptorFactory.fromResource(R.drawable.location_marker);
		iconPerson = BitmapDescriptorFactory.fromResource(R.drawable.person);
		iconTowerBlue = BitmapDescriptorFactory.fromResource(R.drawable.tower_blue_48);
		iconTowerGreen = BitmapDescriptorFactory.fromResource(R.drawable.tower_green_48);
		iconTowerBlue2 = BitmapDescriptorFactory.fromResource(R.drawable.tower_blue2_48);
		iconTowerRed = BitmapDescriptorFactory.fromResource(R.drawable.tower_red_48);
		iconStarYellow = BitmapDescriptorFactory.fromResource(R.drawable.star_yellow_32);
		iconStarPurple = BitmapDescriptorFactory.fromResource(R.drawable.star_purple_32);
		iconStarGreen = BitmapDescriptorFactory.fromResource(R.drawable.star_green_32);
		iconHandshake = BitmapDescriptorFactory.fromResource(R.drawable.handshake2_32);
		iconPointRed = BitmapDescriptorFactory.fromResource(R.drawable.point_red_32px);
		iconPointOrange = BitmapDescriptorFactory.fromResource(R.drawable.point_orange_32px);
		iconPointYellow = BitmapDescriptorFactory.fromResource(R.drawable.point_yellow_32px);
	}

	private void resetSignalState()
	{
	}

	/***
	 * Draw the serving cell layer
	 */
	final void drawLteCellOverlay()
	{
		// A cell latitude above 90 means the cell is not located, so currentPoint is cleared and
		// nothing is drawn. Otherwise the distance to a valid GPS fix is stored in distanceText
		// before the maxDistance check. Only one ServiceCellTask runs at a time, guarded by
		// cellLayerBusy.
		try
		{
			resetCellState();
			if(cellSnapshot.latitude > 90.0)
			{
				currentPoint = null;
			}
			else
			{
				currentPoint = new LatLng(cellSnapshot.latitude, cellSnapshot.longitude);
				if(gpsFix.latitude < 90.0)
				{
					float dis = helper.distanceMeters(gpsFix.longitude, gpsFix.latitude, cellSnapshot.longitude, cellSnapshot.latitude);
					distanceText = "" + dis;
					// A cell farther than AppConfig.maxDistance from the GPS fix is not drawn.
					if(dis > AppConfig.maxDistance)
					{
						return;
					}
				}
				if(cellLayerBusy != true)
				{
					cellLayerBusy = true;
					ServiceCellTask task = new ServiceCellTask(this, this);
					task.execute();
				}
			}
		}
		catch(Exception e)
		{
			AppLog.addLog("E: drawLTECellOverlay");
			helper.reportError(getApplicationContext(),e);
		}
	}

	private void resetCellState()
	{
	}

	/***
	 * Stop field test, save settings and leave the map
	 */
	final void quitSitemap()
	{
		// Marks the activity paused, then stops the field test (which writes its pending records),
		// saves preferences, and stops the phone listener and GPS. A failure in that chain is
		// logged, and the activity still finishes with RESULT_OK.
		try
		{
			activityPaused = true;
			stopDT();
			savePreferences();
			stopPhoneListener();
			stopGps();
		}
		catch(Exception e)
		{
			AppLog.addLog("E: quitSitemap ");
			helper.reportError(getApplicationContext(),e);
		}
		setResult(RESULT_OK, getIntent());
		finish();
	}

	/**************************** Layer editor  *********************************/

	/**
	 * Clear search cell result
	 */
	private void clearSearchCellLayer()
	{
		// Resets the search fields first, then removes the search markers, texts and bearing
		// views. The bearing views are child views of the MapView, so they are removed with
		// removeView.
		resetSearchState();
		try
		{
			if(searchMarkers != null)
			{
				for(int i=0;i<searchMarkers.size();i++)
				{
					((Marker) searchMarkers.get(i)).remove();
				}
				searchMarkers.clear();
			}
			if(searchTexts != null)
			{
				for(int i=0;i<searchTexts.size();i++)
				{
					((Text) searchTexts.get(i)).remove();
				}
				searchTexts.clear();
			}
			for(int i=0;i<searchCellList.size();i++)
			{
				mapView.removeView((View) searchCellList.get(i));
			}
			searchCellList.clear();
		}
		catch(Exception e)
		{
			AppLog.addLog("E: ClearSearchCellLayer ");
			helper.reportError(getApplicationContext(),e);
		}
	}

	/**
	 * Also clears the three toggle flags and sets clearFlag. historyList is cleared inside its own
	 * try, and any exception there is dropped.
	 */
	private void resetSearchState()
	{
		searchResultPoint = null;
		searchResultName = "";
		searchResultSource = "";
		nearAlarmOn = false;
		naviOn = false;
		addMoniOn = false;
		clearFlag = true;
		try
		{
			historyList.clear();
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Open layer set dialog
	 */
	private void openLayerSelect() //Enter layer select window
	{
		// The bundle keys must match the ones handleSettingsResult reads back for request code 0.
		// activityPaused stays true until onActivityResult gets a non-null intent.
		Intent intent = new Intent();
		intent.setClass(baiduLTEMap.this, LayerSelect.class);
		Bundle bundle = new Bundle();

		bundle.putBoolean("bSelfLayer1", ((TestStatus)layerFiles.get(1)).getFinished());        //Send layer info
		bundle.putString("layerFileName1", ((TestStatus)layerFiles.get(1)).targetValue);
		bundle.putBoolean("bSelfLayer2", ((TestStatus)layerFiles.get(2)).getFinished());        //Send layer info
		bundle.putString("layerFileName2", ((TestStatus)layerFiles.get(2)).targetValue);
		bundle.putBoolean("bSelfLayer3", ((TestStatus)layerFiles.get(3)).getFinished());
		bundle.putString("layerFileName3", ((TestStatus)layerFiles.get(3)).targetValue);
		bundle.putBoolean("bIsSat", satelliteMode);
		bundle.putBoolean("bIsLiveMapMode", liveMapMode);
		bundle.putBoolean("bAutoAnimate", autoAnimate);
		bundle.putInt("SigTime", sigIntervalSec);                           //Signal update interval
		bundle.putString("sigFileName", sigFileName);
		bundle.putBoolean("bLoadMyFavorLocation", loadFavorLocation);

		bundle.putBoolean("bLoadDataBaseLayerCMCC", loadCMCC);      //Whether to load DataBase layer
		bundle.putBoolean("bLoadDataBaseLayerUNICOM", loadUNICOM);      //Whether to load DataBase layer
		bundle.putBoolean("bLoadDataBaseLayerCHINANET", loadChinanet);      //Whether to load DataBase layer
		bundle.putBoolean("bDataBaseLayerWithLable", dbLayerLabel);

		bundle.putBoolean("bDataBaseLayerWithBear", dbLayerBear);
		bundle.putBoolean("bGetPointFromDB", getPointFromDB);
		bundle.putBoolean("bLoadHistorySiteLayer", loadHistorySite);
		bundle.putBoolean("bHistorySiteWithLable", historySiteLabel);
		bundle.putBoolean("bHistorySiteWithAddr", historySiteAddr);
		bundle.putInt("usedCnt", usedCount);
		bundle.putBoolean("IsADAFans", isFan);

		intent.putExtras(bundle);
		activityPaused = true;
		startActivityForResult(intent, 0);
	}

	/**
	 * Open cell search dialog
	 */
	private void openSiteFind() //Enter search site window
	{
		// Opens the site finder with request code 3; handleSearchResult reads its answer.
		Intent intent = new Intent();
		intent.setClass(baiduLTEMap.this, sitefind.class);
		Bundle bundle=new Bundle();

		bundle.putInt("MyPhoneType", phoneType);

		intent.putExtras(bundle);
		activityPaused = true;
		startActivityForResult(intent, 3);
	}

	/**
	 * Open other option dialog
	 */
	private void openOtherOption() //Enter other option window
	{
		// Sends every option as off, so the other-option screen starts cleared;
		// handleOtherOptionResult reads the answer for request code 1.
		Intent intent = new Intent();
		intent.setClass(baiduLTEMap.this, OtherOption.class);
		Bundle bundle=new Bundle();

		bundle.putBoolean("bSaveImage", false);
		bundle.putBoolean("bSaveFavorLocation", false);
		bundle.putBoolean("bSaveClickPoint", false);
		bundle.putBoolean("bCalcDis", false);
		bundle.putBoolean("bClearCalcDisLine", false);

		bundle.putString("strMyfavorLocationLabel", null);
		bundle.putString("strclickPointLabel", null);
		bundle.putBoolean("bQuitADASitemap", false);

		intent.putExtras(bundle);

		activityPaused = true;
		startActivityForResult(intent, 1);  //Enter other option window
	}

	/**
	 * Make geopoint and get its offset if needed
	 * @param lon
	 * @param lat
	 * @param offset
	 * @return
	 */
	GeoPoint toGeoPoint(double lon, double lat, Boolean offset)
	{
		// In demo mode the point is returned with only its coordinates set. Otherwise a point with
		// a longitude or latitude of exactly 0 gets zero pads, and any other point goes through
		// applyOffset whether or not isFan is set.
		GeoPoint g = new GeoPoint();
		g.setLonLat(lon, lat);
		if(AppConfig.demoMode != true)                        //Not DemoMode
		{
			if(lon!=0 && lat!=0)
			{
				if(isFan!=true)
				{
					g  = applyOffset(g,offset);
				}
				else
				{
					g  = applyOffset(g,offset);
				}
			}
			else
			{
				g.lonPad=0;
				g.latPad=0;
			}
		}
		return g;
	}

	private GeoPoint adjustGeoPoint(GeoPoint in)
	{
		// Refreshes networkActive. With a network, the pads are zeroed and
		// helper.convertCoordBaidu produces the result; without one, the point is returned as
		// given.
		GeoPoint g = in;
		networkActive=isNetworkAvailable();
		if (networkActive)
		{
			g.lonPad=0;
			g.latPad=0;

			if (g.lonPad==0 && g.latPad==0)
			{
				g= helper.convertCoordBaidu(getBaseContext(), g);
			}
		}
		return g;
	}

	/**
	 * Query modify coordinate according to database
	 * @param g
	 * @return
	 */
	private GeoPoint applyOffset(GeoPoint g, Boolean offset)
	{
		// Reuses the cached mapOffset when isNear accepts the point, which avoids a database query
		// for nearby points. Otherwise it queries the correction points, and if that yields zero
		// pads it falls back to adjustGeoPoint.
		if (mapOffset.isNear(g.lon, g.lat, offset))
		{
			g.lonPad = mapOffset.offsetLon;
			g.latPad = mapOffset.offsetLat;
		}
		else
		{
			g.lonPad = 0;
			g.latPad = 0;
			MapBounds bounds = new MapBounds();
			bounds.copyFrom(g);
			bounds = helper.queryModiPoints(getApplicationContext(), bounds, g.lon, g.lat, offset);
			g.lonPad = bounds.offsetLon;
			g.latPad = bounds.offsetLat;
			if (g.lonPad == 0 && g.latPad == 0)
			{
				g = adjustGeoPoint(g);
			}
		}
		return g;
	}

	/**
	 * Add the current sample to the statistics and show them in the table
	 */
	private PercentStats updateSigStats(PercentStats stats, SignalMarkerStyles sample)
	{
		// Counts the sample's level and writes the five percentages into the one table row. The
		// row label and cut values follow sigDisplayType: 1 uses the RSSI cuts and 4 uses the
		// distance cuts; other types keep the row's previous labels.
		stats.record(sample.levelIndex);
		switch(sigDisplayType)
		{
			case 1:
				sigAnalysisRow.setRowValues("RSRP", stats.percent1, stats.percent2, stats.percent3, stats.percent4, stats.percent5);
				sigAnalysisRow.setColoredRow(""+SignalMarkerStyles.greenRssiCut, ""+SignalMarkerStyles.blueRssiCut, ""+SignalMarkerStyles.yellowRssiCut, ""+SignalMarkerStyles.redRssiCut);
				break;
			case 4:
				sigAnalysisRow.setRowValues("SINR", stats.percent1, stats.percent2, stats.percent3, stats.percent4, stats.percent5);
				sigAnalysisRow.setColoredRow(""+SignalMarkerStyles.greenDistanceCut, ""+SignalMarkerStyles.blueDistanceCut, ""+SignalMarkerStyles.yellowDistanceCut, ""+SignalMarkerStyles.redDistanceCut);
				break;
			default:
				break;
		}
		try
		{
			// The first call finds the table empty, so removing index 0 throws; that exception is
			// dropped and the row is still added.
			sigTable.removeViewAt(0);
		}
		catch(Exception e)
		{
		}
		sigTable.addView(sigAnalysisRow);
		return stats;
	}

	/**
	 * Draw one segment in history layer
	 * @param p1
	 * @param p2
	 * @return
	 */
	OverlayOptions buildSegmentOptions(LatLng p1,LatLng p2)
	{
		// Each end is shifted by its own offset, and mapOffset is overwritten twice along the way.
		// Returns null when either point is null, so callers must check before adding the result
		// to the map.
		OverlayOptions o = null;
		GeoPoint g;
		LatLng displayStart,displayEnd;

		if(p1!=null && p2!=null)
		{
			g = toGeoPoint(p1.longitude,p1.latitude,AppConfig.enableUpload);
			mapOffset.copyFrom(g);
			displayStart = new LatLng(p1.latitude+(mapOffset.offsetLat/1e6),p1.longitude+(mapOffset.offsetLon/1e6));

			g = toGeoPoint(p2.longitude,p2.latitude,AppConfig.enableUpload);
			mapOffset.copyFrom(g);
			displayEnd = new LatLng(p2.latitude+(mapOffset.offsetLat/1e6),p2.longitude+(mapOffset.offsetLon/1e6));
			o = buildLineOptions(displayStart,displayEnd);
		}
		return o;
	}

	//Anchor 1 puts the icon above the position, any other value centers it
	private OverlayOptions buildMarkerOptions(LatLng position, String title, String Snippet, BitmapDescriptor icon, int anchor)
	{
		// The snippet is stored in an extra-info bundle under the key info. If building fails, a
		// bare MarkerOptions without position or icon is returned instead of null.
		OverlayOptions options = new MarkerOptions();
		try
		{
			Bundle bundle = new Bundle();
			bundle.putSerializable("info",Snippet);
			if(1==anchor)
			{
				options= new MarkerOptions().position(position).icon(icon).title(title).anchor(0.5f,1f).extraInfo(bundle);
			}
			else
			{
				options= new MarkerOptions().position(position).icon(icon).title(title).anchor(0.5f,0.5f).extraInfo(bundle);
			}
		}
		catch(Exception e)
		{
			AppLog.logError("E OverlayItemOptions",e);
			helper.reportError(getApplicationContext(),e);
		}

		return options;
	}

	//Marker options with the map offset applied to the position
	OverlayOptions buildOverlayOptions(LatLng position, String title, String Snippet, BitmapDescriptor icon, Boolean offset, int anchor)
	{
		// The display position adds mapOffset to the raw position: a latitude of 39.9 with an
		// offsetLat of 1200 is drawn at 39.9012. If the conversion throws, the marker is built at
		// the unshifted position.
		OverlayOptions options = null;
		GeoPoint g;
		try
		{
			g = toGeoPoint(position.longitude,position.latitude,offset);
			mapOffset.copyFrom(g);
			LatLng displayPosition = new LatLng(position.latitude+(mapOffset.offsetLat/1e6),position.longitude+(mapOffset.offsetLon/1e6));
			options = buildMarkerOptions(displayPosition,title,Snippet,icon,anchor);
		}
		catch(Exception e)
		{
			options = buildMarkerOptions(position,title,Snippet,icon,anchor);
			AppLog.addLog("E: GetOverlayItem");
			helper.reportError(getApplicationContext(),e);
		}
		return options;
	}

	/**
	 * Applies the reverse of buildOverlayOptions: the offset found for the touched map point is
	 * subtracted, which gives a raw coordinate to store. Returns null if the projection or the
	 * conversion fails.
	 */
	private LatLng screenToLatLng(MotionEvent e)
	{
		LatLng mapPoint;
		LatLng rawPoint = null;
		GeoPoint g;
		try
		{
			Projection projection = baiduMap.getProjection();
			int x = (int)e.getX();
			int y = (int)e.getY()-touchOffset;
			Point p = new Point(x, y);
			mapPoint = projection.fromScreenLocation(p);
			g = toGeoPoint(mapPoint.longitude,mapPoint.latitude,AppConfig.enableUpload);
			mapOffset.copyFrom(g);
			rawPoint = new LatLng(mapPoint.latitude-(mapOffset.offsetLat/1e6),mapPoint.longitude-(mapOffset.offsetLon/1e6)); //Remove the map offset
		}
		catch(Exception ee)
		{
			AppLog.addLog("E GetGeoPointFromMapTouch: ");
			helper.reportError(getApplicationContext(),ee);
		}
		return rawPoint;
	}

	/**
	 * Show search result popup dialog
	 * @param longtitude
	 * @param latitude
	 * @param sitename
	 * @param cellKey
	 * @param repain
	 * @param headingDeg
	 */
	private void showSearchResult(double longtitude, double latitude, String sitename, String cellKey, Boolean repain, double headingDeg)
	{
		// Always hides the progress bar and clears the previous result before looking at the new
		// one.
		progressBar.setVisibility(View.GONE);
		resetSearchState();

		// A pending search that finds nothing takes one back from dtCount.
		if(pendingFlag==true)
		{
			pendingFlag=false;
			if(latitude > 90.0) // no site search result
			{
				dtCount--;
			}
		}

		if(latitude > 90.0) // no site search result
		{
			Toast.makeText(baiduLTEMap.this, "查询失败", Toast.LENGTH_SHORT).show();
		}
		else
		{
			searchResultPoint = new LatLng(latitude,longtitude);

			searchResultName = sitename;
			// The heading argument is stored in searchCellHeading.
			searchCellHeading = headingDeg;
			searchResultSource = cellKey;

			nearAlarmOn = false;
			naviOn = false;
			addMoniOn = false;

			LayoutInflater inflater = LayoutInflater.from(this.getBaseContext());
			View view = inflater.inflate(R.layout.searchcellresultwindow, null);
			resultLabel = (TextView)view.findViewById(R.id.textViewResultLable);
			resultLabel.setText(sitename);

			nearAlarmCheck = (CheckedTextView)view.findViewById(R.id.checkedTextViewNearAlarm);//Near alarm set button
			nearAlarmCheck.setOnClickListener(new NearAlarmToggleListener(this));
			naviCheck = (CheckedTextView)view.findViewById(R.id.checkedTextViewNavi);          //Navigation set button
			naviCheck.setOnClickListener(new NaviToggleListener(this));
			addFavorCheck = (CheckedTextView)view.findViewById(R.id.checkedTextViewAddtoFavor);//Add to favor set button
			addFavorCheck.setOnClickListener(new AddFavorToggleListener(this));
			addMoniCheck = (CheckedTextView)view.findViewById(R.id.checkedTextViewAddtoMoni);  //Add to monitor set button
			addMoniCheck.setOnClickListener(new AddMoniToggleListener(this));

			// Results that came from a coordinate search cannot be added to monitoring, so that
			// option is hidden.
			if("searchLonLat".equals(searchResultSource))
			{
				addMoniCheck.setVisibility(View.GONE);
			}

			if(AppConfig.demoMode==true)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Site you want to show: ");
				builder.setIcon(R.drawable.mobile_s48);
				builder.setView(view);
				builder.setPositiveButton("Confirm",siteConfirmListener );

				builder.setNegativeButton("Back", null);
				builder.show();
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("您选择显示的基站: ");
				builder.setIcon(R.drawable.mobile_s48);
				builder.setView(view);
				builder.setPositiveButton("确定",siteConfirmListener );

				builder.setNegativeButton("取消", null);
				builder.show();
			}
		}
	}

	/**
	 * Set map zoom
	 * @param value
	 */
	void setMapZoom(float value)
	{
		// Stores the value first, so mapZoom matches what the map was asked to show.
		mapZoom=value;
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(value).build());
		baiduMap.setMapStatus(u);
	}

	/**
	 * Write info to Sig record
	 * @param valueType
	 * @param snr
	 */
	private void appendRecord(int valueType, int snr)
	{
		// Builds one CSV line: GPS lon, GPS lat, signal value, cell lon, cell lat, cell label,
		// cell key, time, distance, then the full stats text. Commas in the numbers are turned
		// into dots so a comma decimal separator cannot split a field.
		if(dtRunning && !(gpsFix.latitude>90.0) ) //gps has correct lat lon
		{
			String sigRecord=""+gpsFix.longitudeText.replace(",", ".");
			sigRecord=sigRecord+","+gpsFix.latitudeText.replace(",", ".");

			// A call with AppConfig.rsrpValueType writes the RSRP; any other value writes the given
			// snr.
			if(valueType==AppConfig.rsrpValueType)
			{
				sigRecord=sigRecord+","+ sigStats.lteRsrp;              //Add signal info
			}
			else
			{
				sigRecord=sigRecord+","+snr;                    //Add signal info
			}
			sigRecord=sigRecord+","+ AppConfig.coordFormat.format(cellSnapshot.longitude).replace(",", "."); //Add cellCentral lon
			sigRecord=sigRecord+","+ AppConfig.coordFormat.format(cellSnapshot.latitude).replace(",", "."); //Add cellCentral lat

			sigRecord=sigRecord+", "+cellSnapshot.cellLabel;    //Add cell label

			sigRecord=sigRecord+" ," +cellSnapshot.cellKey;

			sigRecord=sigRecord+","+helper.currentDateTime();
			sigRecord=sigRecord+","+ distanceText;
			sigRecord=sigRecord+","+ sigStats.toLogString();

			sigRecords.add(sigRecord);
			// Records are written out once the list passes 20 entries, that is, when the 21st is
			// added; any smaller remainder is written by stopDT.
			if(sigRecords.size() >20)
			{
				sigRecords = helper.writeSigRecord(sigRecords,recordFileName);
			}
		}
	}

	/****************************************Outer activity setting*********************************************************/

	/***
	 * Handle result from settings dialog
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	private void handleSettingsResult(int requestCode,int resultCode,Intent intent)
	{
		// oldSigInterval is kept so the timer is restarted only when the interval really changed.
		int oldSigInterval = sigIntervalSec;
		Boolean layerSelected = false;
		switch(resultCode)                          //Operating according to returned result
		{
			case RESULT_OK:
			{
				Bundle b=intent.getExtras();
				if(b==null)
				{
					Toast.makeText(baiduLTEMap.this, "Fail to load data form layer select!", Toast.LENGTH_SHORT).show();
					break;
				}
				// A layer counts as selected when its flag comes back true. Any selected layer
				// makes the method start an ImportLayerTask below.
				Boolean bSel1 = b.getBoolean("bSelfLayer1"); //Whether to add self def layer
				((TestStatus)layerFiles.get(1)).setFinished(bSel1);
				((TestStatus)layerFiles.get(1)).targetValue = b.getString("layerFileName1");  //File Name is from target value
				if(bSel1==true)
				{
					layerSelected = true;
				}

				Boolean bSel2 = b.getBoolean("bSelfLayer2"); //Whether to add self def layer
				((TestStatus)layerFiles.get(2)).setFinished(bSel2);
				((TestStatus)layerFiles.get(2)).targetValue = b.getString("layerFileName2");  //File Name is from target value
				if(bSel2==true)
				{
					layerSelected = true;
				}

				Boolean bSel3 = b.getBoolean("bSelfLayer3"); //Whether to add self def layer
				((TestStatus)layerFiles.get(3)).setFinished(bSel3);
				((TestStatus)layerFiles.get(3)).targetValue = b.getString("layerFileName3");  //File Name is from target value
				if(bSel3==true)
				{
					layerSelected = true;
				}

				satelliteMode=b.getBoolean("bIsSat");                          //Read whether satellite map is started
				liveMapMode=b.getBoolean("bIsLiveMapMode");                    //Read whether live analyze is started
				autoAnimate=b.getBoolean("bAutoAnimate");
				dtEnabled=b.getBoolean("bEnableDT");
				oldSigInterval=sigIntervalSec;
				sigIntervalSec=b.getInt("SigTime");

				loadFavorLocation=b.getBoolean("bLoadMyFavorLocation");

				loadCMCC=b.getBoolean("bLoadDataBaseLayerCMCC");
				loadUNICOM=b.getBoolean("bLoadDataBaseLayerUNICOM");
				loadChinanet=b.getBoolean("bLoadDataBaseLayerCHINANET");

				getPointFromDB=b.getBoolean("bGetPointFromDB");
				// A change in either database layer display option sets dbLayerChanged, which
				// makes refreshDataBaseLayer rebuild the layer on the next refresh.
				if(dbLayerLabel!=b.getBoolean("bDataBaseLayerWithLable"))
				{
					dbLayerChanged = true;
				}
				dbLayerLabel=b.getBoolean("bDataBaseLayerWithLable");

				if(dbLayerBear!=b.getBoolean("bDataBaseLayerWithBear"))
				{
					dbLayerChanged = true;
				}
				dbLayerBear=b.getBoolean("bDataBaseLayerWithBear");		//Draw range circle or not

				loadHistorySite=b.getBoolean("bLoadHistorySiteLayer");
				if(historySiteLabel!=b.getBoolean("bHistorySiteWithLable"))
				{
					historySiteChanged = true;
				}
				historySiteLabel=b.getBoolean("bHistorySiteWithLable");

				if(historySiteAddr!=b.getBoolean("bHistorySiteWithAddr"))
				{
					historySiteChanged = true;
				}
				historySiteAddr=b.getBoolean("bHistorySiteWithAddr");

				sigFileName=b.getString("sigFileName");             //Filename of last csv field test file
			}
			// RESULT_OK has no break, so it falls into this branch and every result code applies
			// the mode switch, map type and timer steps. Only a RESULT_OK with no extras breaks
			// out before them.
			default:

				// Entering live mode starts GPS and the phone listener and clears any replayed
				// layer. Leaving live mode stops them, removes the field test markers and, when a
				// playback file was chosen, opens the signal type dialog for it.
				if(liveMapMode==true)
				{
					if(gpsActive!=true)
					{
						setButtonVisibility(View.INVISIBLE);
						startGps();
						startPhoneListener();                           // Start signal Listener
						clearHistorySignalLayer();
					}
				}
				if(liveMapMode!=true)
				{
					if(gpsActive==true)
					{
						setButtonVisibility(View.VISIBLE);
						stopPhoneListener();
						stopGps();
						startDTButton.setVisibility(View.INVISIBLE);//Hide DT button when not live map mode.
						try
						{
							if(markerList != null)
							{
								for(int i=0;i<markerList.size();i++)
								{
									((Marker) markerList.get(i)).remove();
								}
							}
							if(overlayList != null)
							{
								for(int i=0;i< overlayList.size();i++)
								{
									((Overlay) overlayList.get(i)).remove();
								}
							}
						}
						catch(Exception e)
						{
							AppLog.addLog("E: backFromSelectActivity");
							helper.reportError(getApplicationContext(),e);
						}
						resetSignalState();
						resetCellState();
						resetOverlayState();
						infoText.setText("");
					}
					if(sigFileName!=null) //Open field test playback select
					{
						showSignalDialog();
					}
				}

				if(loadFavorLocation==true) //Open or cancel favor site
				{
					startSiteQuery();                  //Draw favor site
				}
				else
				{
					clearSelectMarkers();             //Clear favor site
				}

				// The old Timer is cancelled before a new one is made, because a cancelled
				// java.util.Timer cannot be scheduled again.
				if(oldSigInterval!=sigIntervalSec)
				{
					stopSigTimer();                         //Restart signal timer after set interval
					startSigTimer();
				}

				updateSignalLabelSafe();

				// Only one import runs at a time; layerLoadBusy stays set until the task clears
				// it.
				if(layerLoadBusy!=true && layerSelected==true) //Read self def layer
				{
					layerLoadBusy = true;
					ImportLayerTask task = new ImportLayerTask(this,this);
					task.execute(layerFiles);
				}

				if(satelliteMode==true)
				{
					baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);           //Set satellite map
				}
				else
				{
					baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);              //Set normal map
				}
				break;
		}
	}

	/**
	 * Save screen shot
	 * @param snapshot
	 */
	void saveScreenshot(Bitmap snapshot)
	{
		// Copies the snapshot into a new ARGB_8888 bitmap and draws blue text in its top-left
		// corner. The result is saved as PNG (the quality value is ignored for PNG) under
		// ScreenImage with a time stamped name. Any failure only prints a stack trace.
		try
		{
			Bitmap output = Bitmap.createBitmap(snapshot.getWidth(), snapshot.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			final Paint paint = new Paint();
			paint.setDither(true);
			float left = 0;
			float top = 0;

			canvas.drawBitmap(snapshot, left, top, paint);
			Paint paint_text = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			paint_text.setColor(Color.parseColor("#0000FF"));
			paint_text.setTextSize(25);
			canvas.drawText("www.cellradar.example",5,20, paint_text);      //Add watermark

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			File f;
			File dirF;
			dirF = new File(AppConfig.sdcardRootDir+"ScreenImage");
			f = new File(AppConfig.sdcardRootDir+"ScreenImage/Signalsitemap_"+helper.timestampForFile()+".png");

			if(!dirF.exists())
			{
				dirF.mkdirs();
			}

			if(!f.exists())f.createNewFile();

			FileOutputStream os = new FileOutputStream(f);
			if(os!=null)
			{
				output.compress(Bitmap.CompressFormat.PNG, 90, os);
				os.flush();
				os.close();

				// shareMode decides between sending the file to a share chooser and showing the
				// saved path; sharing is skipped in demo mode.
				if(shareMode==true)    //Share screen shot
				{
					if(AppConfig.demoMode!=true) //No share in demo mode
					{
						Toast.makeText(this,R.string.shareToFriend, Toast.LENGTH_LONG).show();
						shareScreenshot(f);
					}
				}
				else
				{
					if(AppConfig.demoMode==true)
					{
						Toast.makeText(baiduLTEMap.this,"Screen pic is saved at SDCard/SignalSiteMap/ScreenImage/", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(baiduLTEMap.this,"截屏文件已保存至SDCard/SignalSiteMap/ScreenImage/下", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**************************************** Update Signal strength status********************************************/
	/*******
	 * Call when signal is changed.
	 * @param signalStrength
	 */
	void handleSignalChange(SignalStrength signalStrength)
	{
		// The stored signalStrength is later used by logSignalRecord, which is called from
		// handleCellInfoList.
		this.signalStrength=signalStrength;

		// On networks other than LTE, sigStats stays untouched.
		if(networkType==TelephonyManager.NETWORK_TYPE_LTE)
		{
			try
			{
				sigStats.update(signalStrength, Build.MODEL);
			}
			catch(Exception e)
			{
				AppLog.addLog("E: workAtSignalChange ");
				helper.reportError(getApplicationContext(), e);
			}
		}
		updateInfoText();

		if(sigMode==0)
		{
			refreshSignalOverlay();
		}
	}


	/***
	 * Upload signal detail to log server once.
	 * @param signalStrength
	 * @param cellInfo
	 */
	private void logSignalRecord(SignalStrength signalStrength, String cellInfo)
	{
		// Sends the detail line at most once per install, because sigDetailSent is saved and
		// restored through preferences. readNetworkInfo refreshes networkTypeInfo just before the
		// line is built.
		if(sigDetailSent!=true)
		{
			readNetworkInfo();
			// Commas in the cell text become spaces, so the comma-separated upload line keeps its
			// field count.
			cellInfo = cellInfo.replace(",", " ");
			String sig_data = deviceId;
			sig_data = sig_data+","+phoneType;
			sig_data = sig_data+","+ networkTypeInfo;
			sig_data = sig_data+","+ signalStrength.toString();
			String signalDetail = "NA";
			// Phone types other than CDMA and GSM send "NA".
			if(phoneType==TelephonyManager.PHONE_TYPE_CDMA)
			{
				signalDetail = "1XRSSI:"+sigStats.cdmaDbm+"1XEcio:"+sigStats.cdmaEcio+"EVRSSI:"+sigStats.evdoDbm;
			}
			else
			{
				if(phoneType==TelephonyManager.PHONE_TYPE_GSM)
				{
					signalDetail = "GSMSig:"+sigStats.gsmDbm+"BER:"+sigStats.gsmBitErrorRate+"Ecio:"+sigStats.cdmaEcio;
				}
			}
			signalDetail = signalDetail+" "+cellInfo;
			sig_data = sig_data+","+signalDetail;
			helper.uploadLogString(getApplicationContext(), sig_data);
			sigDetailSent = true;
		}

	}
	/**
	 * Add bear view
	 * @param item
	 * @param heading
	 */
	void addBearView(LatLng item, Double heading)
	{
		try
		{
			// Adds a green bearing view as a MapView child anchored at the position and tracks it
			// in bearViews, so removeDataBaseLayer can remove it later. A null position adds
			// nothing.
			int viewSize = AppConfig.bearViewSize;
			if(item != null)
			{
				BearView bearView = new BearView(this, heading,361, Color.GREEN, viewSize);
				bearView.setMinimumHeight(viewSize);
				bearView.setMinimumWidth(viewSize);
				bearView.invalidate();
				MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
				builder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);
				builder.align(4, 32);
				builder.position(item);

				MapViewLayoutParams layoutParam = builder.build();
				mapView.addView(bearView, layoutParam);

				bearViews.add(bearView);
			}
		}
		catch(Exception e)
		{
			AppLog.addLog("E addAutoDataBaseBearLayer: ");
			helper.reportError(getApplicationContext(), e);
		}
	}


	/**
	 * Add history point marker in history site layer.
	 * @param item
	 * @param label
	 */
	private void addHistoryMarker(LatLng item, String label)
	{
		// Skipped for non-VIP users, for a null position, and whenever the history lock is already
		// held. In that last case the marker is dropped, not queued.
		if(isFan!=true||item==null)
		{
			return;
		}

		if (tryLockHistory())
		{
			if(siteMarkers==null)
			{
				siteMarkers = new ArrayList(1);
			}

			if(siteMarkers != null)
			{
				// The cell key is appended on a new line, and the same text is stored both as the
				// snippet and as the marker's extra info.
				label = label+"\n"+cellSnapshot.cellKey;

				OverlayOptions m = buildOverlayOptions(item, "History site layer:",label, iconTowerRed, AppConfig.enableAutoSave, 1);
				Marker sitMarker = (Marker)baiduMap.addOverlay(m);             //Add marker to map

				Bundle bundle = new Bundle();
				bundle.putSerializable("info",label);
				sitMarker.setExtraInfo(bundle);
				siteMarkers.add(sitMarker);
			}
			unlockHistory();
		}
	}


	/**
	 * Share screen shot
	 * @param f
	 */
	private void shareScreenshot(File f)
	{
		try
		{
			// Shares the file through a chooser, using a file Uri and a new task flag. Failures
			// are logged and reported.
			Intent picture = new Intent(Intent.ACTION_SEND);
			picture.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //New TASK

			picture.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f)); //Put shared target
			picture.putExtra(Intent.EXTRA_TEXT,"Siganlsitemap 截图分享");
			picture.putExtra(Intent.EXTRA_SUBJECT,"标题");
			picture.setType("image/*");

			startActivity(Intent.createChooser(picture,"Siganlsitemap 截图分享"));
		}
		catch(Exception e)
		{
			AppLog.addLog("E shareToFriend: ");
			helper.reportError(getApplicationContext(),e);
		}
	}

	/**
	 * Set title text
	 * @param s
	 */
	private void setTitleText(String s)
	{
		// Falls back to the window title when the custom title view is missing or setting its text
		// throws.
		try
		{
			if(titleText!=null)
			{
				titleText.setText(s);
			}
			else
			{
				setTitle(s);
			}
		}
		catch(Exception e)
		{
			setTitle(s);
		}
	}

	/**************************Cell info process area**********************************/

	void handleCellInfoList(List cellInfoList)
	{
		// Works only on LTE. The first block hands the cell list and cell location to
		// logSignalRecord, which sends it once; any exception there is dropped.
		if(networkType==TelephonyManager.NETWORK_TYPE_LTE)
		{
			try
			{
				String cellLocation = telephonyManager.getCellLocation().toString();
				String msg = "cellInfo2 null";
				if(cellInfoList!=null)msg = cellInfoList.toString();
				msg = msg+" ADACellLocation: "+cellLocation;
				logSignalRecord(signalStrength,msg);
			}
			catch(Exception e)
			{
			}

			try
			{
				if(searchRunning!=true)                         //search is not running
				{
					LteCellInfo servingCell = new LteCellInfo();                      //Cell info used to store serving cell

					if(cellInfoList==null)
					{
						// With a null list, the first two calls return early: cellLocRetry goes
						// from 0 to 1, then from 1 to 2. The third call builds the snapshot from
						// the GSM cell location and the operator codes and sets cellLocRetry to 3.
						if(cellLocRetry<=1)
						{
							cellLocRetry++;
							return;
						}

						gsmCellLocation=(GsmCellLocation)telephonyManager.getCellLocation();

						neighborParser=new CellInfoSnapshot(gsmCellLocation,mobileCountryCode,mobileNetworkCode);
						cellLocRetry = 3;
					}
					else
					{
						neighborParser=new CellInfoSnapshot(cellInfoList);
					}

					// With no LTE cell, servingCell stays empty with no key, and nothing is looked up.
					if(neighborParser.lteCells.size()>0)
					{
						servingCell = (LteCellInfo) neighborParser.lteCells.get(0);
					}

					// A lookup starts only when the first LTE cell has a key and its eNodeB and
					// cell differ from cellSnapshot. searchRunning then blocks further lookups
					// until it is cleared, and needsSearchResult lets retrySearchCell record the
					// result once.
					if(servingCell.cellKey != null && !servingCell.matchesEnbCell(cellSnapshot.enbId,cellSnapshot.cellIdInSite))     //Cell is not the old cell
					{
						needsSearchResult = true;
						searchRunning = true;
						new LtePointLocationTask(this,this).execute(neighborParser.lteCells);
					}
				}
			}
			catch(Exception e)
			{
			}
		}
	}

	/**
	 * Pop up dialog to input file name:
	 */
	private void startDTDialog()
	{
		// Without VIP, a usage count above AppConfig.thresholdB refuses to start and calls stopDT
		// instead. Otherwise a file name dialog opens, and fileNameListener handles its input.
		if(isFan!=true && usedCount>AppConfig.thresholdB) //trial limit
		{
			Toast.makeText(getBaseContext(),"Trail time passed! Join VIP.",Toast.LENGTH_SHORT).show();
			stopDT();
		}
		else
		{
			LayoutInflater inflater = LayoutInflater.from(this.getBaseContext());
			View view = inflater.inflate(R.layout.alertdialogtext, null);
			fileNameInput = (EditText)view.findViewById(R.id.dialoginputtext);

			if(AppConfig.demoMode == true)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Input Field test file name:");
				builder.setIcon(R.drawable.mobile_s48);
				builder.setView(view);
				builder.setMessage("Input Field test file name,save signal infostart record after GPS is done!");
				builder.setPositiveButton("Confirm",fileNameListener);
				builder.show();
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("请输入路测文件名: ");
				builder.setIcon(R.drawable.mobile_s48);
				builder.setView(view);
				builder.setMessage("请输入路测文件名，保存路测打点信息，将待GPS定位后自动路测打点。");
				builder.setPositiveButton("确定",fileNameListener);
				builder.show();
			}
		}
	}

	/**
	 * Remove the history signal layer
	 */
	private void clearHistorySignalLayer()
	{
		// Skipped while a history load is running, so its markers are not removed mid-load.
		// Clearing lonKeys and latKeys lets checkDuplicatePoint draw the same places again later.
		if(historyBusy)
		{
			return;
		}

		try
		{
			if(histMarkers!= null)
			{
				for(int i=0;i< histMarkers.size();i++)
				{
					((Marker) histMarkers.get(i)).remove();
				}
				histMarkers.clear();
			}

			if(histMarkers2!= null)
			{
				for(int i=0;i< histMarkers2.size();i++)
				{
					((Marker) histMarkers2.get(i)).remove();
				}
				histMarkers2.clear();
			}

			if(histTexts!= null)
			{
				for(int i=0;i< histTexts.size();i++)
				{
					((Text) histTexts.get(i)).remove();
				}
				histTexts.clear();
			}

			lonKeys="";
			latKeys="";

			if(histOverlays != null)
			{
				for(int i=0;i< histOverlays.size();i++)
				{
					((Overlay) histOverlays.get(i)).remove();
				}

				histOverlays.clear();
			}
		}
		catch(Exception e)
		{
			AppLog.addLog("E: removeHistorySignalLayer");
			helper.reportError(getApplicationContext(),e);
		}
	}

	/**
	 * Popup signal type dialog for field test playback.
	 */
	private void showSignalDialog()
	{
		// Same layout as showSignalTypeDialog, but confirm goes to playbackSignalListener.
		// handleSettingsResult opens it when live mode is switched off and a playback file is set.
		LayoutInflater inflater = LayoutInflater.from(this.getBaseContext());
		View view = inflater.inflate(R.layout.sigshowlte, null);

		rsrpRadio = (RadioButton)view.findViewById(R.id.radioLTERSRP);
		sinrRadio = (RadioButton)view.findViewById(R.id.radioLTESINR);

		if(AppConfig.demoMode == true)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Field test sig info to show:");
			builder.setIcon(R.drawable.mobile_s48);
			builder.setView(view);
			builder.setPositiveButton("Confirm", playbackSignalListener );
			builder.setNegativeButton("Back", null);
			builder.show();
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择路测打点显示的指标: ");
			builder.setIcon(R.drawable.mobile_s48);
			builder.setView(view);
			builder.setPositiveButton("确定", playbackSignalListener );
			builder.setNegativeButton("取消", null);
			builder.show();
		}
	}

	/**
	 * Update signal label
	 */
	final void updateSignalLabel()
	{
		// Reads the radio fields left by the last signal dialog, so it needs one of those dialogs
		// to have run. With neither radio checked, the info text stays as it is.
		if(AppConfig.demoMode == true)
		{
			if(rsrpRadio.isChecked())
			{
				infoText.setText("Show:LTERSRP");
			}
			else if(sinrRadio.isChecked())
			{
				infoText.setText("Show:SINR");
			}
		}
		else
		{
			if(rsrpRadio.isChecked())
			{
				infoText.setText("当前显示:LTERSRP");
			}
			else if(sinrRadio.isChecked())
			{
				infoText.setText("当前显示:SINR");
			}
		}
	}

	/***
	 * Search cell result
	 */
	final void searchCellResult()
	{
		// Needs a point set by showSearchResult; without one, it only shows a failure toast.
		// searchBusy keeps a second CellPointTask from starting while one runs.
		if(searchResultPoint==null)
		{
			if(AppConfig.demoMode==true)
			{
				Toast.makeText(baiduLTEMap.this, "Fail to search cell", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(baiduLTEMap.this, "查询基站失败", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			if(searchMarkers==null) //Create for use
			{
				searchMarkers = new ArrayList(1);
			}

			if(searchBusy==false)
			{
				searchBusy=true;
				CellPointTask task = new CellPointTask(this,this);
				task.execute();
			}
		}

	}

	/***
	 * Add the located serving cell to the history site layer
	 */
	final void retrySearchCell()
	{
		// Runs once per lookup started by handleCellInfoList. A located cell that
		// helper.isNewHistorySite reports as new is drawn on the history layer and saved.
		if(needsSearchResult)
		{
			needsSearchResult = false;
			if(cellSnapshot.latitude <= 90.0 && helper.isNewHistorySite(cellSnapshot,getApplicationContext()))
			{
				addHistoryMarker(currentPoint, cellSnapshot.cellLabel);
				helper.saveHistorySite(getApplicationContext(),cellSnapshot);
			}
		}
	}


	/**
	 * Refresh history site
	 */
	private void refreshHistorySite()
	{
		// Turning the layer off clears it; turning it on reloads it only for VIP users. A reload
		// is skipped when nothing changed, markers exist, and the view center is less than
		// AppConfig.maxPoints metres from the last load point.
		if (!loadHistorySite)
		{
			clearHistorySiteLayer();
		}
		else if(isFan==true)
		{
			if(historySiteChanged!=true && siteMarkers!=null)
			{
				float dis[] = new float[2];
				if(lastPoint!=null)
				{
					// Location.distanceBetween puts the distance in metres into dis[0].
					Location.distanceBetween(screenCenter.latitude,screenCenter.longitude, lastPoint.latitude, lastPoint.longitude, dis);
					if (dis[0] < AppConfig.maxPoints)
					{
						return;
					}
				}
			}
			if(siteMarkers!=null)
			{
				clearHistorySiteLayer();
			}
			historySiteChanged = false;
			// The last load point moves only when a new HistorySiteLayerTask starts.
			if (siteQueryBusy != true)
			{
				lastPoint = screenCenter;
				siteQueryBusy = true;
				HistorySiteLayerTask task = new HistorySiteLayerTask(this, this);
				task.execute();
			}
		}
	}

	/**
	 * Never waits: returns false at once when the lock is held. After a true result the caller
	 * must call unlockHistory, or every later history marker and clear is skipped.
	 */
	final Boolean tryLockHistory()
	{
		if(historyFlagLock==true)
		{
			return false;
		}
		else
		{
			historyFlagLock = true;

			return true;
		}
	}


	final void unlockHistory()
	{
		historyFlagLock = false;
	}
	/**
	 * Remove the history site layer
	 */
	private void clearHistorySiteLayer()
	{
		// If the lock is held, the layer is left as it is. The lock is released after both groups
		// are cleared, even when one of them fails.
		if(!tryLockHistory())
		{
			return;
		}

		if(siteMarkers != null)
		{
			try
			{
				for(int i=0;i< siteMarkers.size();i++)
				{
					((Marker) siteMarkers.get(i)).remove();
				}
				siteMarkers = null;
				siteMarkers = new ArrayList(1);
			}
			catch(Exception e)
			{
				AppLog.addLog("E: removeHistorySiteLayer");
				helper.reportError(getApplicationContext(),e);
			}
		}

		if(siteTexts != null)
		{
			try
			{
				for(int i=0;i< siteTexts.size();i++)
				{
					((Text) siteTexts.get(i)).remove();
				}
				siteTexts = null;
				siteTexts = new ArrayList(1);
			}
			catch(Exception e)
			{
				AppLog.addLog("E: HistorySiteTexts");
				helper.reportError(getApplicationContext(),e);
			}
		}
		unlockHistory();
	}

	/*************************Timer part***********************************************************************/
	/**
	 * Start signal update timer task
	 */
	private void startSigTimer()
	{
		// Uses the interval in milliseconds as both delay and period: 3 seconds gives 3000 ms. An
		// interval of 0 gives a period java.util.Timer rejects with IllegalArgumentException,
		// which startPhoneListener catches and logs.
		sigPollTimer=new Timer();
		sigPollTimer.schedule(new SampleTimerTask(this), sigIntervalSec*1000L, sigIntervalSec*1000L);
	}

	/**
	 * Stop signal update timer task
	 **/
	private void stopSigTimer()
	{
		// Cancelling ends the Timer for good, so startSigTimer always builds a new one.
		if(sigPollTimer != null)
		{
			sigPollTimer.cancel();              //Cancel timer task
		}
	}

	/**
	 * Save favor position
	 */
	private void saveFavorLocationPoint()
	{
		// Prefers the GPS point, tagged 1, then the serving cell point, tagged 20. With neither,
		// it shows a toast and saves nothing. getLayerIcon maps 1 to the green star and 20 to the
		// purple one.
		int sourceTag;
		LatLng p;
		if(gpsPoint!=null)
		{
			sourceTag = 1;
			p = gpsPoint;
		}
		else if(currentPoint!=null)
		{
			sourceTag=20;
			p=currentPoint;
		}
		else
		{
			if(AppConfig.demoMode==true)
			{
				Toast.makeText(baiduLTEMap.this, "Not get current position info", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(baiduLTEMap.this, "暂未获取当前位置信息。", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		helper.saveFavorLocation(p.longitude, p.latitude, myFavorLabel, sourceTag);
	}

	/**
	 * Clear select favor marker
	 */
	private void clearSelectMarkers()
	{
		// Sets the list to null rather than clearing it, so anything that adds favor markers has
		// to create it again, as startSiteQuery does.
		if(selectMarkers != null)
		{
			try
			{
				for(int i=0;i<selectMarkers.size();i++)
				{
					((Marker) selectMarkers.get(i)).remove();
				}
				selectMarkers=null;
			}
			catch(Exception e)
			{
				AppLog.addLog("E: backFromSelectActivity");
				helper.reportError(getApplicationContext(),e);
			}
		}
	}

	/**
	 * Write click point to sdcard
	 */
	private void saveClickPointToFile()
	{
		// Writes one line: lon, lat, label, tag 30, time. getLayerIcon maps the tag 30 to the
		// yellow star.
		String record = String.valueOf(clickPoint.longitude);
		record = record+","+String.valueOf(clickPoint.latitude);
		record = record+","+clickPointLabel;
		record = record+","+30;            //Save as Favor
		record = record+","+ helper.currentDateTime();

		FileOutputStream fop;
		OutputStreamWriter opw;
		BufferedWriter bfw;
		try
		{
			File dirF = new File(AppConfig.sdcardRootDir);
			File f = new File(AppConfig.sdcardRootDir+"MyFavorLocation.csv");
			if(!dirF.exists())
			{
				dirF.mkdirs();
			}

			if(!f.exists())f.createNewFile();
			// The file is opened in append mode and written in GB2312, the same encoding
			// loadLayerFile uses to read CSV layers.
			fop = new FileOutputStream(AppConfig.sdcardRootDir+"MyFavorLocation.csv", true);//Open writer
			opw = new OutputStreamWriter(fop,"GB2312");
			bfw = new BufferedWriter(opw);

			bfw.write(record);
			bfw.newLine();
			bfw.flush();
			bfw.close();
			opw.close();
			fop.close();

			if(AppConfig.demoMode==true)
			{
				Toast.makeText(baiduLTEMap.this, "Location you click is saved.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(baiduLTEMap.this, "已保存点击位置，可通过设置图层-导入我收藏的位置图层查看。", Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void readNetworkInfo()
	{
		// Uses the active network's subtype name, or fixed text when there is no active network.
		activeNetworkInfo = ((ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

		if(activeNetworkInfo != null)
		{
			networkTypeInfo = activeNetworkInfo.getSubtypeName().trim();
		}
		else
		{
			networkTypeInfo = "No Net Work Active!";
		}
	}

	final void updateGpsLayer()
	{
	}

	final void updateCellLayer()
	{
	}

	private void initExtraViews()
	{
	}

	private void resetBearViews()
	{
	}

	private void updateSignalLabelSafe()
	{
	}

	final void updateSiteLayer()
	{
	}

	final void updateTrackLayer()
	{
	}

	private void resetTrackState()
	{
	}

	/**
	 * A two-point polyline, 4 pixels wide. The colour 0x400000FF is pure blue with alpha 0x40,
	 * about a quarter opaque.
	 */
	OverlayOptions buildLineOptions(LatLng c1, LatLng c2) {
        List<LatLng> points = new ArrayList<LatLng>(1);
        points.add(c1);
        points.add(c2);
        return new PolylineOptions().width(4).color(0x400000FF).points(points);
    }

	/**
	 * Check whether a point near this one was already drawn; remember it if not
	 */
	Boolean checkDuplicatePoint(LatLng point) {
        // Drops the last two characters of each decimal string, so 116.404123 becomes 116.4041 and
        // 39.91501 becomes 39.915. Points that differ only in those digits count as the same
        // place.
        String lon = String.valueOf(point.longitude);
        lon = lon.substring(0,lon.length()-2);
        String lat = String.valueOf(point.latitude);
        lat = lat.substring(0,lat.length()-2);

        Boolean flag;
        // Longitude and latitude are checked separately with contains. A point counts as drawn
        // when its longitude prefix appears anywhere in lonKeys and its latitude prefix anywhere
        // in latKeys, even if the two came from different points.
        if(lonKeys.contains(lon) && latKeys.contains(lat)) {
            flag = false;
        }
        else {
            flag = true;
            lonKeys = lonKeys + lon + ",";
            latKeys = latKeys + lat + ",";
        }
        return flag;
    }

	private void setButtonVisibility(int visibility)
	{
		// Only the field test button is affected.
		startDTButton.setVisibility(visibility);
	}

	/************************************Search cell handler************************************************/

	/***
	 * Handle result from search dialog.
	 */
	private void handleSearchResult(int requestCode, int resultCode, Intent data)
	{
		// searchType AppConfig.midSegment searches by label and AppConfig.minSegment by eNodeB id.
		// Within each, op values 1 to 3 lead to the same database query, and any other op or type
		// does nothing and leaves the progress bar hidden.
		switch(resultCode)                          //Operating according to returned result
		{
			case RESULT_OK:
				Bundle b=data.getExtras();
				if(b==null)
				{
					Toast.makeText(baiduLTEMap.this, "Fail to load data form search cell!", Toast.LENGTH_SHORT).show();
					break;
				}
				// searchType chooses a label search or an eNodeB id search. op values 1 to 3 all end in
				// the same database search; any other op does nothing.
				int searchType=b.getInt("bSearchType");
				int op=b.getInt("SrhOperatorType");
				String label=b.getString("Lable");
				if(searchType==AppConfig.midSegment) //Search by label
				{
					if(op==1)
					{
                        LteCellInfo lsc = new LteCellInfo();
						lsc.cellLabel=label;

						progressBar.setVisibility(View.VISIBLE);
						searchByLabel(lsc);
					}
					else
					{
						if(op==2)
						{
                            LteCellInfo lsc = new LteCellInfo();
							lsc.cellLabel=label;

							progressBar.setVisibility(View.VISIBLE);
							searchByNodeB(lsc);
						}
						else
						{
							if(op==3)
							{
                                LteCellInfo lsc = new LteCellInfo();
								lsc.cellLabel=label;

								progressBar.setVisibility(View.VISIBLE);
								searchByEnodeB(lsc);
							}
						}
					}
				}
				else if(searchType==AppConfig.minSegment)  //Search by eNodeB id
				{
					if(op==1)
					{
                        LteCellInfo lsc = new LteCellInfo();
						lsc.enbId= b.getInt("ENodeBID");

						progressBar.setVisibility(View.VISIBLE);
						searchCellById(lsc);
					}
					else
					{
						if(op==2)
						{
                            LteCellInfo lsc = new LteCellInfo();
							lsc.enbId= b.getInt("ENodeBID");

							progressBar.setVisibility(View.VISIBLE);
							searchByEnodeBId(lsc);
						}
						else
						{
							if(op==3)
							{
                                LteCellInfo lsc = new LteCellInfo();
								lsc.enbId= b.getInt("ENodeBID");

								progressBar.setVisibility(View.VISIBLE);
								searchByEnodeBLabel(lsc);
							}
						}
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Draw Search Cell Layer
	 * @param item
	 * @param heading
	 */
	void drawSearchCellLayer(LatLng item, Double heading)
	{
		// Same as addBearView but red, with the search view size, and tracked in searchCellList so
		// clearSearchCellLayer can remove it.
		try
		{
			int viewSize = AppConfig.searchBearViewSize;
			if(item != null)
			{
				BearView bearView = new BearView(this, heading,361, Color.RED, viewSize);
				bearView.setMinimumHeight(viewSize);
				bearView.setMinimumWidth(viewSize);
				bearView.invalidate();
				MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
				builder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);

				builder.align(4, 32);
				builder.position(item);

				MapViewLayoutParams layoutParam = builder.build();
				mapView.addView(bearView, layoutParam);

				searchCellList.add(bearView);
			}
		}
		catch(Exception e)
		{
			AppLog.addLog("E addSearchCellLayer: ");
			helper.reportError(getApplicationContext(), e);
		}
	}

	private void openMulCellSearch(String lable)
	{
		// Gets the summaries joined with semicolons by querySiteDb and returns the picked index
		// with request code 4.
		if(lable != "")
		{
			Intent intent=new Intent();
			intent.setClass(baiduLTEMap.this, MulCellSearchWindow.class);
			Bundle bundle=new Bundle();

			bundle.putInt("CellSelectPosition", 0);
			bundle.putString("CellSelectString", lable);              //Send cell label names

			(intent).putExtras(bundle);
			activityPaused = true;
			startActivityForResult(intent, 4);
		}
	}

	private void handleMulCellResult(int requestCode, int resultCode, Intent intent)
	{
		// The returned index points into siteList as filled by the last querySiteDb. An index out
		// of range throws inside the try, and the exception is only printed.
		switch(resultCode)                          //Operating according to returned result
		{
			case RESULT_OK:
				Bundle b=intent.getExtras();
				if(b==null)
				{
					Toast.makeText(baiduLTEMap.this, "Fail to load data form Mul Cell Sel!", Toast.LENGTH_SHORT).show();
					break;
				}
				selectedCellIndex = b.getInt("CellSelectPosition");

				try
				{
					if(siteList.size()>0)
					{
						showSearchResult(((LteCellInfo) siteList.get(selectedCellIndex)).longitude,
								((LteCellInfo) siteList.get(selectedCellIndex)).latitude,
								((LteCellInfo) siteList.get(selectedCellIndex)).summary(),
								((LteCellInfo) siteList.get(selectedCellIndex)).cellKey,
								((LteCellInfo) siteList.get(selectedCellIndex)).selected,
								((LteCellInfo) siteList.get(selectedCellIndex)).headingA);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/*******************************Site search********************************************/

	private void searchByLabel(LteCellInfo lsc)
	{
		searchCellByKey(lsc);
	}

	private void searchByNodeB(LteCellInfo lsc)
	{
		searchCellByKey(lsc);
	}

	private void searchByEnodeB(LteCellInfo lsc)
	{
		searchCellByKey(lsc);
	}

	/***
	 * Search the site database by label
	 * @param lsc
	 */
	private void searchCellByKey(LteCellInfo lsc)
	{
		// All three label search variants reach this same label query.
		querySiteDb(lsc, true);    //Search from database
	}

	private void searchCellById(LteCellInfo lsc)
	{
		searchCellByEnbId(lsc);
	}

	private void searchByEnodeBId(LteCellInfo lsc)
	{
		searchCellByEnbId(lsc);
	}

	private void searchByEnodeBLabel(LteCellInfo lsc)
	{
		searchCellByEnbId(lsc);
	}

	/***
	 * Search the site database by eNodeB id
	 * @param lsc
	 */
	private void searchCellByEnbId(LteCellInfo lsc)
	{
		// All three id search variants reach this same id query.
		querySiteDb(lsc, false);
	}

	/****************************OtherOption and Setting input********************************************/

	/***
	 * Handle result from other option dialog
	 */
	private void handleOtherOptionResult(int requestCode, int resultCode, Intent data)
	{
		// A RESULT_OK without extras returns before any action runs. Any other result code resets
		// every option to off, so nothing below runs.
		switch(resultCode)                          //Operating according to returned result
		{
			case RESULT_OK:
				Bundle b=data.getExtras();
				if(b==null)
				{
					Toast.makeText(baiduLTEMap.this, "Fail to load data form other option!", Toast.LENGTH_SHORT).show();
					return;
				}
				saveImageEnabled = b.getBoolean("bSaveImage");
				saveFavorLocation = b.getBoolean("bSaveFavorLocation");
				saveClickPoint = b.getBoolean("bSaveClickPoint");
				calcDis = b.getBoolean("bCalcDis");
				clearCalcDisLine = b.getBoolean("bClearCalcDisLine");

				myFavorLabel = b.getString("strMyfavorLocationLabel");
				clickPointLabel = b.getString("strclickPointLabel");
				quitFlag = b.getBoolean("bQuitADASitemap");
				// Keeps the current VIP flag when the screen did not send one.
				isFan = b.getBoolean("IsADAFans", isFan);
				break;
			default:

				saveImageEnabled = false;
				saveFavorLocation = false;
				saveClickPoint = false;
				calcDis = false;
				clearCalcDisLine = false;

				myFavorLabel = null;
				clickPointLabel = null;
				quitFlag = false;
				break;
		}
		// Saving a screenshot clears shareMode, so saveScreenshot stores the file without opening
		// the share chooser.
		if(saveImageEnabled==true)                                                 //Save screenshot
		{
			shareMode = false;//Save, not share
			takeScreenshot();
		}

		if(saveFavorLocation==true)                                                 //Save favor location
		{
			saveFavorLocationPoint();
		}

		if(saveClickPoint==true)                                               //Save Click point
		{
			if(AppConfig.demoMode==true)
			{
				Toast.makeText(baiduLTEMap.this, "Click position you want save", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(baiduLTEMap.this, "请在地图上点击想收藏的位置。", Toast.LENGTH_SHORT).show();
			}
		}

		if(calcDis==true)                                                  //Show tool ruler
		{
			if(AppConfig.demoMode==true)
			{
				Toast.makeText(baiduLTEMap.this, "Please click the first location to calculate distance.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(baiduLTEMap.this, "请点击地图选择计算距离的第一个点。", Toast.LENGTH_SHORT).show();
			}

			// These flags arm the distance tool for the map clicks that follow.
			calcDisMode = true;
			calcDisLine = true;
			calcDisDone = false;
		}

		if(clearCalcDisLine==true)                                            //Clear calc line
		{
			resetTrackState();
		}
	}

	/***
	 * Query the site database, by label when byLabel is true, else by eNodeB id.
	 */
	private void querySiteDb(LteCellInfo lsc, Boolean byLabel)
	{
		// Clears siteList first, so it always holds only this query's rows. The database and
		// cursor are closed in finally even when reading fails.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		LteCellInfo entry = new LteCellInfo();
		siteList.clear();
		try
		{
			SiteDataBaseHelper dbHelper = new SiteDataBaseHelper(this.getApplicationContext(), "LTEDB.db", null, 1);
			db = dbHelper.getReadableDatabase();

			if(byLabel==true)
			{
				// Both queries bind their pattern as an argument. A label search matches anywhere
				// in Label; an id search for eNodeB 12345 uses 12345-%, which matches IDs that
				// start with that number and a dash.
				cursor = db.rawQuery("select * from cellInfoDataBase where(Label like ?)", new String[]{"%"+lsc.cellLabel+"%"});
			}
			else
			{
				cursor = db.rawQuery("select * from cellInfoDataBase where(ID like ?)", new String[]{lsc.enbId+"-%"});
			}

			// Columns are read by position: 0 lon, 1 lat, 2 label, 3 key, 4 info, 5 heading. A row
			// that fails to read is skipped; a key that fails to parse keeps the row without a
			// key.
			if (cursor.getCount() > 0)
			{
				cursor.moveToNext();             //Move to row 1
				while (!cursor.isAfterLast()) //Read through all rows of the cursor
				{
					try
					{
						entry = new LteCellInfo();
						entry.longitude= cursor.getDouble(0);
						entry.latitude= cursor.getDouble(1);
						entry.cellLabel= cursor.getString(2);

						try
						{
							entry.parseKey(cursor.getString(3));
						}
						catch(Exception ee)
						{
						}

						entry.cellInfo = cursor.getString(4);

						entry.headingA = cursor.getDouble(5);
						entry.flagged = true;
						entry.dataSource = "From Input site DB";

						siteList.add(entry);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					cursor.moveToNext();
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if(db != null)
			{
				db.close();
			}
		}

		// More than one row opens the picker with the joined summaries, exactly one goes straight
		// to showSearchResult, and none shows a failure toast.
		if(siteList.size()>1)
		{
			String lable = ((LteCellInfo) siteList.get(0)).summary();
			for(int i = 1; i< siteList.size(); i++)
			{
				lable = lable+";"+((LteCellInfo) siteList.get(i)).summary();
			}

			openMulCellSearch(lable);
		}
		else if(siteList.size()==1)
		{
			showSearchResult(((LteCellInfo) siteList.get(0)).longitude, ((LteCellInfo) siteList.get(0)).latitude,
					((LteCellInfo)siteList.get(0)).summary(),
					((LteCellInfo)siteList.get(0)).cellKey,
					((LteCellInfo)siteList.get(0)).selected,
					((LteCellInfo)siteList.get(0)).headingA);
		}
		else
		{
			if(AppConfig.demoMode==true)
			{
				Toast.makeText(baiduLTEMap.this, "Search cell fail!", Toast.LENGTH_SHORT).show();      // site not found in database
			}
			else
			{
				Toast.makeText(baiduLTEMap.this, "查询基站失败", Toast.LENGTH_SHORT).show();       // site not found in database
			}
		}
		// Hidden here even when the picker opens; onActivityResult hides it again for request code
		// 4.
		progressBar.setVisibility(View.GONE);

	}

	/*************************************************Site draw and Move map function list*********************************************/

	/***
	 * Draw the selected site marker with its bearing view and label.
	 * @param markerOptions
	 * @param lon
	 * @param lat
	 * @param label
	 */
	final void showSelectMarker(OverlayOptions markerOptions, double lon, double lat, String label)
	{
		// Only for VIP users. Replaces the previous selected marker, its red bearing view and its
		// label text, so at most one of each is on the map. Any exception is dropped.
		if(this.isFan==true)
		{
			try
			{
				if (selectedMarker != null)
				{
					selectedMarker.remove();
				}
				if (markerOptions != null)
				{
					Marker marker = selectedMarker = (Marker) baiduMap.addOverlay(markerOptions);        //Add last marker to map

					if(selectedMarker.getPosition()!=null)
					{
						if(searchCellWindow!=null)
						{
							mapView.removeView(searchCellWindow);
						}
						int viewSize=AppConfig.searchBearViewSize;
						searchCellWindow = new BearView(this, lon, lat, Color.RED, viewSize);
						searchCellWindow.setMinimumHeight(viewSize);
						searchCellWindow.setMinimumWidth(viewSize);
						searchCellWindow.invalidate();

						MapViewLayoutParams.Builder builder = new MapViewLayoutParams.Builder();
						builder.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);
						builder.align(4, 32);
						builder.position(selectedMarker.getPosition());
						MapViewLayoutParams layoutParam = builder.build();
						mapView.addView(searchCellWindow, layoutParam);

						TextOptions labelPosOptions = new TextOptions().bgColor(0x960000FF).fontSize(sigTextSize).fontColor(Color.WHITE).text(label).position(marker.getPosition());
						resetOverlayState();
						if(selectedText != null)    //Last text exist
						{
							selectedText.remove();  //remove last text
							selectedText = (Text) baiduMap.addOverlay(labelPosOptions);
						}
						else
						{
							selectedText = (Text) baiduMap.addOverlay(labelPosOptions);
						}
					}
				}
			}
			catch(Exception e)
			{

			}
		}
	}


	/**
	 * Move map center to centerPoint
	 * @param centerPoint
	 */
	private void moveMapTo(LatLng centerPoint)
	{
		// Centers the map on the given point without changing zoom.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(centerPoint));
	}


	/**
	 * With offset true, mapOffset is added as it stands; the call does not compute an offset for
	 * this point. A null point leaves the map where it is.
	 */
	void moveMapToOffset(LatLng centerPoint, Boolean offset)
	{
		if(centerPoint!=null)
		{
			if(offset)
			{
				centerPoint = new LatLng(centerPoint.latitude+(mapOffset.offsetLat/1e6),centerPoint.longitude+(mapOffset.offsetLon/1e6));
			}
			moveMapTo(centerPoint);
		}
	}

	/*************************************Preferences read and write***********************************************************/

	private void readPreferences()
	{
		// Defaults apply on the first run: width and height 0, zoom 4.0, signal interval 3 s, and
		// only the first operator layer on. lastScreenLat and lastScreenLng are stored in
		// millionths of a degree.
		SharedPreferences sharedPreferences = getSharedPreferences("ADASitemapConfig", MODE_PRIVATE);
		mapViewWidth = sharedPreferences.getInt("mapViewWidth", 0);
		mapViewHeight = sharedPreferences.getInt("mapViewHeight", 0);
		loadCMCC = sharedPreferences.getBoolean("bLoadDataBaseLayerCMCC", true);
		loadUNICOM = sharedPreferences.getBoolean("bLoadDataBaseLayerUNICOM", false);
		loadChinanet = sharedPreferences.getBoolean("bLoadDataBaseLayerCHINANET", false);
		loadHistorySite = sharedPreferences.getBoolean("bLoadHistorySiteLayer", true);
		satelliteMode = sharedPreferences.getBoolean("bIsSat", false);
		getPointFromDB = sharedPreferences.getBoolean("bGetPointFromDB", true);
		dbLayerLabel = sharedPreferences.getBoolean("bDataBaseLayerWithLable", true);
		dbLayerBear = sharedPreferences.getBoolean("bDataBaseLayerWithBear", true);
		historySiteLabel = sharedPreferences.getBoolean("bHistorySiteWithLable", true);
		historySiteAddr = sharedPreferences.getBoolean("bHistorySiteWithAddr", true);
		autoAnimate = sharedPreferences.getBoolean("bAutoAnimate", autoAnimate);
		lastScreenLat = sharedPreferences.getInt("lastScreenLat", 39915001);
		lastScreenLng = sharedPreferences.getInt("lastScreenLng", 116404000);
		mapZoom = sharedPreferences.getFloat("lastScreenBaiduZoom", 4.0f);
		sigIntervalSec = sharedPreferences.getInt("SigTime", 3);
		tooManySiteNoticed = sharedPreferences.getBoolean("isTooManySiteNoticed", false);
		sigDetailSent = sharedPreferences.getBoolean("bIsSendDetailSig", false);
		firstDT = sharedPreferences.getBoolean("bIsFirstDT", true);
	}

	private void savePreferences()
	{
		// The center to restore is picked in this order: GPS point, located serving cell, computed
		// screen center, then the built-in default. Each is stored as millionths of a degree, so a
		// latitude of 39.915 is saved as 39915000.
		SharedPreferences.Editor editor = getSharedPreferences("ADASitemapConfig", MODE_PRIVATE).edit();
		saveMapZoom();
		if(gpsPoint != null)
		{
			lastScreenLat = (int)(gpsPoint.latitude*1e6);
			lastScreenLng = (int)(gpsPoint.longitude*1e6);
		}
		else if(currentPoint != null && currentPoint.latitude < 90.0)
		{
			lastScreenLat = (int)(currentPoint.latitude*1e6);
			lastScreenLng = (int)(currentPoint.longitude*1e6);
		}
		else if(centerLat < 90.0)
		{
			lastScreenLat = (int)(centerLat*1e6);
			lastScreenLng = (int)(centerLon*1e6);
		}
		else
		{
			lastScreenLat = 39915001;
			lastScreenLng = 116404000;
		}
		// The cached view size is kept once known; otherwise the live MapView size is stored,
		// which readPreferences gives to updateScreenBounds next time.
		if(mapViewWidth != 0)
		{
			editor.putInt("mapViewWidth", mapViewWidth);
			editor.putInt("mapViewHeight", mapViewHeight);
		}
		else
		{
			editor.putInt("mapViewWidth", mapView.getWidth());
			editor.putInt("mapViewHeight", mapView.getHeight());
		}
		editor.putInt("lastScreenLat", lastScreenLat);
		editor.putInt("lastScreenLng", lastScreenLng);
		editor.putFloat("lastScreenBaiduZoom", mapZoom);
		editor.putBoolean("bLoadDataBaseLayerCMCC", loadCMCC);
		editor.putBoolean("bLoadDataBaseLayerUNICOM", loadUNICOM);
		editor.putBoolean("bLoadDataBaseLayerCHINANET", loadChinanet);
		editor.putBoolean("bLoadHistorySiteLayer", loadHistorySite);
		editor.putBoolean("bHistorySiteWithLable", historySiteLabel);
		editor.putBoolean("bHistorySiteWithAddr", historySiteAddr);
		editor.putBoolean("bIsSat", satelliteMode);
		editor.putBoolean("bGetPointFromDB", getPointFromDB);
		editor.putBoolean("bDataBaseLayerWithLable", dbLayerLabel);
		editor.putBoolean("bDataBaseLayerWithBear", dbLayerBear);
		editor.putBoolean("bAutoAnimate", autoAnimate);
		editor.putInt("SigTime", sigIntervalSec);
		editor.putBoolean("isTooManySiteNoticed", tooManySiteNoticed);
		editor.putBoolean("bIsSendDetailSig", sigDetailSent);
		editor.putBoolean("bIsFirstDT", firstDT);
		// commit writes the values before returning, so they are on disk before quitSitemap
		// finishes the activity.
		editor.commit();
	}

	private void readDeviceInfo()
	{
		// A missing device id is replaced by a fixed name so later string building does not meet
		// null. A larger label text size is used on one device model when AppConfig.largeTextFix
		// is set.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		subscriberId = tm.getSubscriberId();
		startDate = helper.currentDate();
		startDateMinutes = helper.dateToMinutes(startDate);
		if(deviceId == null)
		{
			deviceId = "SignalSiteMap";
		}
		sysInfo = Build.MODEL+","+Build.VERSION.SDK_INT+","+Build.VERSION.RELEASE;
		if(AppConfig.largeTextFix && sysInfo.contains("GT-I9500"))
		{
			sigTextSize = 30;
		}
	}

	private void readFanFlag()
	{
		// Without start extras, isFan keeps its field default.
		if(extrasBundle != null)
		{
			isFan = extrasBundle.getBoolean("IsADAFans", false);
		}
	}

	/***
	 * Locate a cell and store it if it is new
	 */
	final LteCellInfo lookupCellLocation(LteCellInfo cell)
	{
		// A cell needs both tac and pci, where Integer.MAX_VALUE means unknown; otherwise it is
		// returned unchanged. The operator codes are re-read when the cell has none and then
		// always copied in. A located cell gets an address label from reverse geocoding with the
		// map offset, and is uploaded unless it is marked selected.
		if(Integer.MAX_VALUE != cell.tac && Integer.MAX_VALUE != cell.pci)
		{
			if(cell.mcc == Integer.MAX_VALUE)
			{
				readOperator();
			}
			cell.mcc = mobileCountryCode;
			cell.mnc = mobileNetworkCode;
			cell = helper.fillCellInfo(getApplicationContext(), cell, cell.mcc, cell.mnc, deviceId, isFan.booleanValue());
			if(cell.latitude <= 90.0)
			{
				GeoPoint g = toGeoPoint(cell.longitude, cell.latitude, AppConfig.enableAutoSave);
				mapOffset.copyFrom(g);
				cell.cellLabel = helper.reverseGeocode(cell.latitude, cell.longitude, mapOffset.offsetLat, mapOffset.offsetLon);
				if(!cell.selected)
				{
					helper.uploadCellInfo(getApplicationContext(), deviceId, cell, startDate, startDateMinutes);
				}
			}
		}
		return cell;
	}

	private void readModiConfig()
	{
		// Loads the stored correction count and bounds into mapOffset, whose isNear test
		// applyOffset relies on.
		SharedPreferences sharedPreferences = getSharedPreferences("DBModiConfig", MODE_PRIVATE);
		mapOffset.correctionCount = sharedPreferences.getInt("ModiMapDBCntBaidu", 0);
		mapOffset.minLon = sharedPreferences.getInt("ModiMapMaxLon1E6Baidu", 0);
		mapOffset.maxLon = sharedPreferences.getInt("ModiMapMinLon1E6Baidu", 0);
		mapOffset.minLat = sharedPreferences.getInt("ModiMapMaxLat1E6Baidu", 0);
		mapOffset.maxLat = sharedPreferences.getInt("ModiMapMinLat1E6Baidu", 0);
	}

	private void checkDataService()
	{
		// When no network is available, it shows a dialog whose negative button is wired to
		// dataSettingListener; with a network, it does nothing.
		networkActive = isNetworkAvailable();
		if(!networkActive)
		{
			if(AppConfig.demoMode == true)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Data services is disabled!");
				builder.setMessage("Enable data service to get map and cell location!");
				builder.setIcon(R.drawable.mobile_s48);
				builder.setPositiveButton("Set later", null);
				builder.setNegativeButton("Set now", dataSettingListener);
				builder.show();
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("\u6570\u636e\u4e1a\u52a1\u529f\u80fd\u672a\u5f00\u542f\uff01");
				builder.setMessage("\u5f00\u542f\u6570\u636e\u4e1a\u52a1\uff0c\u83b7\u53d6\u536b\u661f\u5730\u56fe\u5e76\u4eab\u53d7\u66f4\u5168\u9762\u7684\u529f\u80fd\uff01\n\n\u8bbe\u7f6e\u8def\u5f84\uff1a\u65e0\u7ebf\u548c\u7f51\u7edc\u8bbe\u7f6e-\u79fb\u52a8\u7f51\u7edc-\u6570\u636e\u670d\u52a1");
				builder.setIcon(R.drawable.mobile_s48);
				builder.setPositiveButton("\u77e5\u9053\u4e86", null);
				builder.setNegativeButton("\u8bbe\u7f6e", dataSettingListener);
				builder.show();
			}
		}
	}

	final void initTelephony()
	{
		// Fills the phone and network fields once. HSDPA, HSUPA and HSPA are merged into UMTS, and
		// with AppConfig.showCells the UMTS, iDEN, EDGE and GPRS types are handled as GSM phones.
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneType = telephonyManager.getPhoneType();
		phoneTypeName = helper.phoneTypeName(phoneType);
		operatorName = telephonyManager.getNetworkOperatorName();
		deviceId = telephonyManager.getDeviceId();
		subscriberId = telephonyManager.getSubscriberId();
		networkType = telephonyManager.getNetworkType();
		networkTypeName = helper.networkTypeName(networkType);
		// HSDPA, HSUPA and HSPA are all treated as UMTS.
		if(networkType == TelephonyManager.NETWORK_TYPE_UMTS || networkType == TelephonyManager.NETWORK_TYPE_HSDPA || networkType == TelephonyManager.NETWORK_TYPE_HSUPA || networkType == TelephonyManager.NETWORK_TYPE_HSPA)
		{
			networkType = TelephonyManager.NETWORK_TYPE_UMTS;
		}
		if(AppConfig.showCells && (networkType == TelephonyManager.NETWORK_TYPE_UMTS || networkType == TelephonyManager.NETWORK_TYPE_IDEN || networkType == TelephonyManager.NETWORK_TYPE_EDGE || networkType == TelephonyManager.NETWORK_TYPE_GPRS))
		{
			phoneType = TelephonyManager.PHONE_TYPE_GSM;
		}
		readOperator();
	}

	private void readOperator()
	{
		// The first three characters are the country code and the rest the network code: 46001
		// gives 460 and 1. A string of three characters or fewer leaves both codes unchanged, and
		// a parse failure sets 460 and 0.
		String networkOperator = telephonyManager.getNetworkOperator();
		if(networkOperator != null)
		{
			try
			{
				if(networkOperator != "null" && networkOperator.length() > 3)
				{
					mobileCountryCode = Integer.valueOf(networkOperator.substring(0, 3));
					mobileNetworkCode = Integer.valueOf(networkOperator.substring(3));
				}
			}
			catch(Exception e)
			{
				mobileCountryCode = 460;
				mobileNetworkCode = 0;
			}
		}
	}

	/***
	 * Show ads unless they were removed for this device
	 */
	final void checkAdRemoved()
	{
		// Ads are shown unless the stored RmvAdkey2 text contains the device id followed by the
		// stored RmvAdkey1 text. A device without an id uses the same fixed name as
		// readDeviceInfo.
		SharedPreferences sharedPreferences = getSharedPreferences("AdViewdata", MODE_PRIVATE);
		String imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		String id = imei == null ? "SignalSiteMap" : imei;
		if(!sharedPreferences.getString("RmvAdkey2", " ").contains(id + sharedPreferences.getString("RmvAdkey1", " ")))
		{
			showAds();
		}
	}

	private void showAds()
	{
		// In AppConfig.offlineMode an AdView is added to the ad layout; otherwise the AppConnect
		// banner fills the text layout. onDestroy cleans up only the first kind.
		if(AppConfig.offlineMode)
		{
			adView = new AdView(this, com.google.ads.g.b, "YOUR_ADMOB_PUBLISHER_ID");
			((LinearLayout) findViewById(R.id.ad_baidumap)).addView(adView);
			adView.a(new com.google.ads.d());
		}
		else
		{
			LinearLayout layout = (LinearLayout) findViewById(R.id.ad_textview);
			AppConnect.getInstance(this).showBannerAd(this, layout);
		}
	}

	final void showDTNotice()
	{
		// The confirm button goes to dtNoticeListener; back only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.DTNoticeTitle);
		builder.setIcon(R.drawable.mobile_s48);
		builder.setMessage(R.string.DTNoticeMsg);
		builder.setPositiveButton(R.string.DTNoticeConfirm, dtNoticeListener);
		builder.setNegativeButton(R.string.DTNoticeBack, null);
		builder.show();
	}

	final void updateInfoText()
	{
		// Starts with the cell key, adds the short LTE text on LTE, and adds the distance only
		// when both the GPS fix and the cell are located.
		String s = "";
		if(cellSnapshot != null)
		{
			s = "TAC-PCI-ENodeBID-CIinSite: " + cellSnapshot.cellKey;
		}
		if(networkType == TelephonyManager.NETWORK_TYPE_LTE && sigStats != null)
		{
			s = s + sigStats.formatLteShort();
		}
		String text = cellSnapshot != null && gpsFix.latitude < 90.0 && cellSnapshot.latitude < 90.0
				? s + " dis: " + distanceText + "m" : s;
		infoText.setText(text);
	}

	final void resetSigStats()
	{
		// Clears all three counters; sigMode picks which one the next samples go into.
		sigOverlayStatsA.reset();
		sigOverlayStatsB.reset();
		sigOverlayStatsC.reset();
	}

	final Boolean isNetworkAvailable()
	{
		// Also stores the answer in networkActive; false when there is no active network at all.
		networkActive = false;
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if(conMan.getActiveNetworkInfo() != null)
		{
			networkActive = conMan.getActiveNetworkInfo().isAvailable();
		}
		return networkActive;
	}

	final void startGps()
	{
		try
		{
			// First centers the map on the last known GPS location, shifted by mapOffset; a
			// failure there is ignored. Updates are then requested no more often than every
			// sigIntervalSec seconds or every 5 metres.
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			try
			{
				Location lastKnownLocation = locationManager.getLastKnownLocation("gps");
				GpsInfo fix = new GpsInfo(lastKnownLocation);
				moveMapToOffset(new LatLng(fix.latitude, fix.longitude), true);
			}
			catch(Exception e)
			{
			}
			locationListener = new GpsLocationListener(this);
			locationManager.requestLocationUpdates("gps", sigIntervalSec * 1000, 5.0f, locationListener);
		}
		catch(Exception e)
		{
			if(AppConfig.demoMode == true)
			{
				Toast.makeText(getBaseContext(), "Init GPS failed ", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(getBaseContext(), "\u521d\u59cb\u5316GPS\u5931\u8d25 ", Toast.LENGTH_SHORT).show();
			}
		}
		// gpsActive becomes true even when setup failed, so handleSettingsResult treats GPS as
		// running and will not start it again until it is stopped.
		gpsActive = true;
	}

	private void stopGps()
	{
		try
		{
			// A failure to remove updates is ignored, and gpsActive is cleared anyway.
			locationManager.removeUpdates(locationListener);
		}
		catch(Exception e)
		{
		}
		gpsActive = false;
	}

	final void startPhoneListener()
	{
		try
		{
			// Listens for cell info, signal strength, data connection and cell location changes,
			// then starts the poll timer and the signal timer. A failure is logged and leaves the
			// remaining steps undone.
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CELL_INFO
					| PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
					| PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
					| PhoneStateListener.LISTEN_CELL_LOCATION);
			startPollTimer();
			startSigTimer();
		}
		catch(Exception e)
		{
			AppLog.addLog("E: setPhoneListener ");
			helper.reportError(getApplicationContext(), e);
		}
	}

	private void stopPhoneListener()
	{
		try
		{
			// LISTEN_NONE stops all callbacks before both timers are cancelled.
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			stopPollTimer();
			stopSigTimer();
		}
		catch(Exception e)
		{
			AppLog.addLog("E: removePhoneListener ");
			helper.reportError(getApplicationContext(), e);
		}
	}

	final void startFanCheck()
	{
		// Runs only for VIP users, and only one RefreshTask at a time, guarded by layerQueryBusy.
		if(isFan && layerQueryBusy != true)
		{
			layerQueryBusy = true;
			RefreshTask task = new RefreshTask(this, this);
			task.execute();
		}
	}

	/***
	 * Post device and cell info to the VIP check page
	 */
	final void postVipCheck()
	{
		// Posts the device, subscriber, time, system and cell values as a form. The call blocks
		// the calling thread until the server answers, and the response and any failure are
		// ignored.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("IMEI", deviceId));
		params.add(new BasicNameValuePair("IMSI", subscriberId));
		String time = helper.currentDateTime();
		params.add(new BasicNameValuePair("Time", "" + time));
		params.add(new BasicNameValuePair("sysinfo", sysInfo));
		params.add(new BasicNameValuePair("cellinfo", cellSnapshot.cellKey));
		try
		{
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.useragent", "Mozilla/4.0");
			HttpPost post = new HttpPost(AppConfig.serverUrl + "/siglgn/VIPCheck.php");
			post.setEntity(new UrlEncodedFormEntity(params));
			client.execute(post).getEntity();
		}
		catch(Exception e)
		{
		}
	}

	private void startPollTimer()
	{
		// Runs every 3 s after a 3 s delay, and only when AppConfig.showTd.
		if(AppConfig.showTd)
		{
			pollTimer = new Timer();
			pollTimer.schedule(new LteSampleTimerTask(this), 3000L, 3000L);
		}
	}

	private void stopPollTimer()
	{
		// Cancels only when AppConfig.showTd allowed startPollTimer to create the Timer.
		if(AppConfig.showTd && pollTimer != null)
		{
			pollTimer.cancel();
		}
	}

	/***
	 * Load a user csv layer file onto the map
	 */
	public TestStatus loadLayerFile(int layerType, TestStatus layerStatus) {
        // A layer marked visible has its list dropped first. A layer already loaded for the same
        // target is returned as it is, and one loaded for a different target has its list dropped.
        // Only a target naming a .csv file is loaded.
        BufferedReader bfReader = null;
        if(layerStatus.visible==true)
        {
            layerStatus.items = null;
            layerStatus.visible = false;
        }

        if(layerStatus.getStarted()==true && layerStatus.items!=null)
        {
            if(layerStatus.matchesTarget())
            {
                return layerStatus;
            }
            else
            {
                layerStatus.items = null;
            }
        }

        if(layerStatus.items!=null) //reload last selected layer
        {
            if(layerStatus.matchesTarget())
            {
                return layerStatus;
            }
            else
            {
                layerStatus.items = null;
            }
        }

        if(layerStatus.items==null && layerStatus.targetValue.contains(".csv"))  //load selected layer
        {
            BitmapDescriptor tmpIcon=iconPointYellow;
            // The layer type picks the point colour: 1 red, 2 orange, 3 and anything else yellow.
            switch(layerType)
            {
                case 1:
                    tmpIcon=iconPointRed;
                    break;
                case 2:
                    tmpIcon=iconPointOrange;
                    break;
                case 3:
                    tmpIcon=iconPointYellow;
                    break;
                default:
                    break;
            }

            // Files are read from the SignalSiteMap folder on external storage, in GB2312, which
            // matches saveClickPointToFile.
            String fileName = Environment.getExternalStorageDirectory().getAbsolutePath()+"/SignalSiteMap/"+layerStatus.targetValue;
            try
            {
                bfReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName),"GB2312"));
                String line;
                String[] element;
                // The markers of this file are kept here, so a later visit finds the layer drawn.
                layerStatus.items = new ArrayList(1);
                while ((line = bfReader.readLine()) != null)
                {
                    // Each line needs a longitude and a latitude; the remaining fields become the
                    // marker text, one per line. A line that fails to parse is logged and skipped,
                    // and the next line is still read.
                    element = line.split(",");

                    try
                    {
                        double lon = Double.parseDouble(element[0]);
                        double lat = Double.parseDouble(element[1]);
                        LatLng item=new LatLng(lat,lon);
                        OverlayOptions markerOptions;

                        String stringText = "";
                        if(element.length>2)
                        {
                            for(int k = 2; k < element.length; k++)
                            {
                                stringText = stringText+element[k]+"\n";
                            }
                            markerOptions = buildOverlayOptions(item, layerStatus.targetValue+" layer:", stringText, tmpIcon, AppConfig.enableUpload, 1);
                        }
                        else
                        {
                            if (AppConfig.demoMode == true)
                            {
                                markerOptions = buildOverlayOptions(item, layerStatus.targetValue+" layer:", "Lable is Null", tmpIcon, AppConfig.enableUpload, 1);
                            }
                            else
                            {
                                markerOptions = buildOverlayOptions(item, layerStatus.targetValue+" layer:", "标注信息为空", tmpIcon, AppConfig.enableUpload, 1);
                            }
                        }

                        Marker tmplayerMarker = (Marker) baiduMap.addOverlay(markerOptions);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info",stringText);
                        tmplayerMarker.setExtraInfo(bundle);                                                //Add data to marker

                        (layerStatus.items).add(tmplayerMarker);

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        AppLog.addLog("E: addSelfLayer ");
                        helper.reportError(getApplicationContext(), e);
                    }
                }
                // Recording the loaded target lets matchesTarget recognise this file on the next
                // call, which then returns without reading the file again.
                layerStatus.matchTarget = layerStatus.targetValue;
            }
            catch (IOException e)
            {
                // An unreadable file shows a format hint; markers added before the failure stay in
                // the list.
                if(AppConfig.demoMode == true)
                {
                    Toast.makeText(baiduLTEMap.this, "Plase make sure columns of /sdcard/SignalSiteMap/*.csv are right", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(baiduLTEMap.this, "请确定/sdcard/SignalSiteMap/*.csv格式正确", Toast.LENGTH_SHORT).show();
                }
                e.printStackTrace();
            }
            finally
            {
                if (bfReader != null)
                {
                    try
                    {
                        bfReader.close();
                    }
                    catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return layerStatus;
    }

	public BitmapDescriptor getLayerIcon(int layerNo)
    {
        // Tag 1 gives the green star, 30 and 40 the yellow star, and 10, 20 or any other tag the
        // purple star.
        BitmapDescriptor tmpIcon = iconStarPurple;
        switch(layerNo)
        {
            case 1:
                tmpIcon = iconStarGreen;
                break;
            case 30:
            case 40:
                tmpIcon = iconStarYellow;
                break;
            case 10:
            case 20:
                tmpIcon = iconStarPurple;
                break;
            default:
                break;
        }
        return tmpIcon;
    }

	/**
	 * Walks exactly eight entries, so the list must hold at least eight, as layerFiles does. A
	 * layer whose finished flag is false still has its markers taken off the map and its list set
	 * to null; handleSettingsResult sets that flag from the bSelfLayer extras.
	 */
	public ArrayList checkLayerList(ArrayList list)
	{
		// A layer no longer selected takes its markers off the map.
		for(int i=0;i<8;i++)
		{
			TestStatus layer = (TestStatus)list.get(i);
			if(!layer.getFinished() && layer.items!=null)
			{
				for(Object marker : layer.items)
				{
					((Marker)marker).remove();
				}
				layer.items = null;
			}
		}
		return list;
	}

    public void runAutoQuery() {
        // Runs only with a valid GPS fix, and starts a GpsLocationTask only when overlayBusy is
        // clear.
        if (gpsFix.latitude <= 90) {
            resetSignalState();
            if(overlayBusy!=true)
            {
                overlayBusy=true;
                GpsLocationTask task = new GpsLocationTask(this,this);
                task.execute();
            }

            resetBearViews();
        }
    }

    public void addSignalLayer() {
        try
        {
            // Needs a running field test and a GPS point. Each call writes one CSV record, and a
            // SignalStrengthTask is started only while signalLayerBusy is clear.
            if(dtRunning && gpsPoint!=null ) //gps has correct lat lon
            {
                // rsrpValueType makes appendRecord write the RSRP.
                appendRecord(AppConfig.rsrpValueType,0);

                if(markerList==null) //Create for use
                {
                    markerList = new ArrayList(1);
                }

                if(overlayList==null) //Create for use
                {
                    overlayList = new ArrayList(1);
                }

                if(signalLayerBusy!=true)
                {
                    signalLayerBusy=true;
                    new SignalStrengthTask(this, this).execute();
                }
            }
        }
        catch(Exception e)
        {
            AppLog.addLog("E: addSignalLayer");
            helper.reportError(getApplicationContext(), e);
        }
    }

    public void startHistoryQuery() {
        // The clear is skipped while a load is running. A new load switches to mode 2 and resets
        // the counters, so the records are counted from zero.
        clearHistorySignalLayer();
        if (historyBusy != true)
        {
            sigMode = 2;
            resetSigStats();
            historyBusy = true;
            FieldTestLoadTask task = new FieldTestLoadTask(this,this);
            task.execute();
        }
    }

    public void startSiteQuery() {
        // Starts with a new empty list so favor markers can be added. A FavorLocationLoadTask is
        // started only while cellSearchRunning is clear.
        clearSelectMarkers();

        selectMarkers = new ArrayList(1);
        if(cellSearchRunning != true)
        {
            cellSearchRunning = true;
            FavorLocationLoadTask task = new FavorLocationLoadTask(this,this);
            task.execute();
        }
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent e)
	{
		// Waits for the finger to lift. A position that converts turns off click saving, appends
		// the point to the favor file and reloads the favor layer if it is shown.
		int action = e.getAction();
		if(saveClickPoint ==true)
		{
			switch (action)
			{
				case MotionEvent.ACTION_UP:
				{
					clickPoint = screenToLatLng(e);
					if(clickPoint!=null)
					{
						saveClickPoint = false;
						saveClickPointToFile();
						if(loadFavorLocation ==true)
						{
							startSiteQuery();
						}
					}
					break;
				}
				default:
					break;
			}
		}
		// The event is always passed on, so the map still handles the touch that picked the point.
		return super.dispatchTouchEvent(e);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// A null intent skips everything, including the layer refresh, and leaves activityPaused
		// true. Request codes 0, 1, 3 and 4 belong to the layer, option, search and multi-result
		// screens.
		if(intent!=null && !"".equals(intent))
		{
			activityPaused = false;
			if(requestCode == 0)
			{
				try
				{
					handleSettingsResult(requestCode, resultCode, intent);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					if(AppConfig.demoMode!=true)
					{
						Toast.makeText(this,"异常，请重试！",Toast.LENGTH_SHORT).show();
					}
				}
			}
			else if(requestCode == 1)
			{
				handleOtherOptionResult(requestCode, resultCode, intent);
			}
			else if(requestCode == 3)
			{
				handleSearchResult(requestCode, resultCode, intent);
			}
			else if(requestCode == 4)
			{
				handleMulCellResult(requestCode, resultCode, intent);
				progressBar.setVisibility(View.GONE);
			}
			// After any handled result, the database and history layers are refreshed for the
			// current view.
			refreshLayers();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The order matters: preferences are read before initMapView uses them, and icons are
		// loaded after the SDK is initialized. layerFiles is filled with eight entries before any
		// layer call. A missing start bundle throws, which is logged and shown as an error toast.
		super.onCreate(savedInstanceState);
		try
		{
			startIntent = getIntent();
			extrasBundle = startIntent.getExtras();
			usedCount = extrasBundle.getInt("usedCnt", AppConfig.defaultUsedCount);
			readPreferences();
			initMapView();
			loadIcons();
			initExtraViews();
			sigRecords = new ArrayList(10);
			layerFiles = new ArrayList(8);
			for(int i=0;i<8;i++)
			{
				TestStatus layerStatus = new TestStatus();
				layerFiles.add(layerStatus);
			}
			cellSnapshotList = new ArrayList(8);
			siteList = new ArrayList(1);
			readDeviceInfo();
			readFanFlag();
			readModiConfig();
			checkDataService();
			initTelephony();
			infoText = (TextView) findViewById(R.id.textInfoBaidu);
			startDTButton = (Button) findViewById(R.id.buttonNewDTBaidu);
			startDTButton.setOnClickListener(startDTClick);
			startDTButton.setVisibility(View.INVISIBLE);
			progressBar = (ProgressBar) findViewById(R.id.progressBarSearchCellBaidu);
			sigTable = (TableLayout) findViewById(R.id.tableBaiduSigAnalysis);
			sigMode = 0;
			resetSigStats();
			sigAnalysisRow = new TenColumnRow(this);
			Handler handler = new Handler();
			// The startup runnables run 1 s and 25 s after creation. The notice runnable runs at 3
			// s unless notices are disabled.
			handler.postDelayed(initRunnable, 1000L);
			new Handler().postDelayed(lateInitRunnable, 25000L);
			if(noticeDisabled != true)
			{
				handler.postDelayed(noticeRunnable, 3000L);
			}
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// The two handlers are created last in the try block.
			pollHandler = new CellInfoHandler(this);
			sigTimerHandler = new MessageHandler(this);
		}
		catch(Exception e)
		{
			AppLog.addLog("E: BaiduLTEMap init err");
			helper.reportError(getApplicationContext(), e);
			Toast.makeText(this, R.string.baidumaperr, Toast.LENGTH_LONG).show();
		}
	}

    @Override
    protected void onResume() {
        // Passes the resume to the MapView before the activity's own handling.
        mapView.onResume();

        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A screen closed without the quit dialog still stops the phone listener, its timers and
        // GPS. The map view is destroyed before super.onDestroy. adView exists only in
        // offlineMode, and failures here are ignored.
        stopPhoneListener();
        stopGps();
        mapView.onDestroy();

        if(AppConfig.offlineMode == true)
        {
            try
            {
                adView.a();
            }
            catch(Exception e)
            {

            }
        }
        super.onDestroy();
    }

    //Menu and its options
    @Override
    public boolean onCreateOptionsMenu(Menu menu)//Create menu and return result.
    {
        // Item ids must match onMenuItemSelected. The demo menu has no item 4, so screenshot
        // sharing is reached only from the other menu.
        if(AppConfig.demoMode == true)
        {
            menu.add(0, 1, 1, "Layer Set").setIcon(R.drawable.tools);       //Layer select
            menu.add(0, 2, 2, "Site Info").setIcon(R.drawable.info);        //Position info
            menu.add(0, 3, 3, "Option").setIcon(R.drawable.arrowdown);           //Other options

            menu.add(0, 5, 5, "Start/Stop DT").setIcon(R.drawable.write);  //Start/stop field test
            SubMenu sub = menu.addSubMenu(1, 6, 6, "Cell Search").setIcon(R.drawable.search);  //Cell search
            sub.add(1, 10, 0, "Cell Search");
            sub.add(1, 13, 0, "Clear Cell Search Result");
        }
        else
        {
            menu.add(0, 1, 1, "图层设置").setIcon(R.drawable.tools);       //Layer select
            menu.add(0, 2, 2, "基站信息").setIcon(R.drawable.info);        //Position info

            menu.add(0, 3, 3, "其他选项").setIcon(R.drawable.arrowdown);           //Other options
            menu.add(0, 4, 4, "分享截图").setIcon(R.drawable.share);           //Share screenshot

            menu.add(0, 5, 5, "开始/停止路测").setIcon(R.drawable.write);  //Start/stop field test
            SubMenu sub = menu.addSubMenu(1, 6, 6, "基站查询标注").setIcon(R.drawable.search);  //Cell search
            sub.add(1, 10, 0, "基站查询");
            sub.add(1, 13, 0, "清除基站查询结果");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always opens the quit dialog and is consumed; the activity only closes
        // through quitListener. The menu key opens the options menu, and other keys go to the
        // default handling.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(AppConfig.demoMode == true)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Quit Field Test Mode?");
                builder.setIcon(R.drawable.mobile_s48);
                builder.setMessage("Quit Field Test?");
                builder.setPositiveButton("Confirm",quitListener);
                builder.setNegativeButton("Back", null);
                builder.show();
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("退出地图模式？");
                builder.setIcon(R.drawable.mobile_s48);
                builder.setMessage("退出室外路测?");
                builder.setPositiveButton("确定",quitListener);
                builder.setNegativeButton("返回", null);
                builder.show();
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            super.openOptionsMenu();
        }
        else
        {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem menuItem) {
        // Item 5 starts a test through the file name dialog or stops a running one. Item 4 sets
        // shareMode before the asynchronous snapshot.
        if(menuItem.getItemId()==1)//Layer select menu
        {
            openLayerSelect();
        }
        else if(menuItem.getItemId()==2)//Position info menu
        {
            showPositionInfo();
        }
        else if(menuItem.getItemId()==3)//Other options menu
        {
            openOtherOption();
        }
        else if(menuItem.getItemId() == 4) //Share screenshot
        {
            shareMode = true;
            takeScreenshot();
        }
        else if(menuItem.getItemId() == 5)//Start/stop field test
        {
            if(dtRunning != true)
            {
                startDTDialog();
            }
            else
            {
                stopDT();
            }
        }
        else if(menuItem.getItemId() == 10)               //Site search
        {
            openSiteFind();
        }
        else if(menuItem.getItemId() == 13)//Clear cell search result
        {
            clearSearchCellLayer();
        }

        return super.onMenuItemSelected(featureId, menuItem);
    }

    // Show position info dialog
    private void showPositionInfo()
    {
        // In replay mode only a notice is shown. Otherwise the map moves to the GPS point, or else
        // the serving cell, and the dialog lists LTE details, GPS coordinates when known, and the
        // cell distance.
        if(liveMapMode!=true)
        {
            if(AppConfig.demoMode == true)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Cann't show info at replay mode");
                builder.setMessage("");
                builder.setIcon(R.drawable.mobile_s48);
                builder.setPositiveButton("Confirm", null);
                builder.show();                                                  //Popup info if replay mode
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("您目前处于信号回放模式");
                builder.setMessage("");
                builder.setIcon(R.drawable.mobile_s48);
                builder.setPositiveButton("确定", null);
                builder.show();
            }
        }
        else
        {
            if(gpsPoint!=null)
            {
                moveMapToOffset(gpsPoint,true);
            }
            else if(currentPoint!=null)//Current position
            {
                moveMapToOffset(currentPoint,true);
            }
            this.infoBuffer = "";
            if(networkType==TelephonyManager.NETWORK_TYPE_LTE)
            {
                this.infoBuffer = infoBuffer +"\n"+sigStats.formatLteLong();
                this.infoBuffer = infoBuffer +"\n"+cellSnapshot.describe();
            }

            if(gpsPoint!=null)
            {
                if(AppConfig.demoMode == true)
                {
                    this.infoBuffer = infoBuffer +"\nLongtitude: \t" + gpsFix.longitudeText+"\nLatitude: \t" + gpsFix.latitudeText +"\nHeight: \t" + gpsFix.altitudeText;  //Display use info
                }
                else
                {
                    this.infoBuffer = infoBuffer +"\n经度: \t" + gpsFix.longitudeText+"\n纬度: \t" + gpsFix.latitudeText +"\n高度: \t" + gpsFix.altitudeText;  //Display use info
                }
            }
            else
            {
                if(AppConfig.demoMode == true)
                {
                    this.infoBuffer = infoBuffer +"\nNot get GPS info ";
                }
                else
                {
                    this.infoBuffer = infoBuffer +"\n暂未取得GPS信息。 ";
                }
            }

            if(AppConfig.demoMode == true)
            {
                this.infoBuffer = infoBuffer +"\nDistance to cell: \t" + distanceText ;
            }
            else
            {
                this.infoBuffer = infoBuffer +"\n通讯基站距离: \t" + distanceText ;
            }
            if(gpsPoint!=null)
            {
                moveMapToOffset(gpsPoint,true);
            }

            if(AppConfig.demoMode == true)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Your Position: ");
                builder.setMessage(this.infoBuffer);
                builder.setIcon(R.drawable.mobile_s48);
                builder.setPositiveButton("Confirm", null);
                builder.show();
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("您所在的位置: ");
                builder.setMessage(this.infoBuffer);
                builder.setIcon(R.drawable.mobile_s48);
                builder.setPositiveButton("确定", null);
                builder.show();
            }
        }
    }

	/**
	 * Text of the position dialog, rebuilt from empty on each call of showPositionInfo.
	 */
	private String infoBuffer;
}
