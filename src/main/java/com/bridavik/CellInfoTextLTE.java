/*
 * Shows live cellular signal data on a two-tab screen and can log it with GPS positions.
 * onSignalChanged drives each refresh: it stores the new SignalStrength and parses it into
 * signalReading, then redraws the reading table, the percentage analysis row, the ten-point chart
 * and the phone text panel, all of which read signalReading. updateCellInfo turns cell lists into
 * cellGroup and replaces servingCell when the first LTE cell changes; the text panel and the
 * recorder both read these. While isRecording is set, recordHistoryEntry appends comma-separated
 * lines to history, and formatter.writeSigRecord flushes that buffer. onCreate must keep its
 * order, because later steps rely on the views, palette, histories and TelephonyManager that
 * earlier steps set up.
 */
package com.bridavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AppConnect;

import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.achartengine.b_2;

/**
 * Holds all screen state in fields that the listener, handler and timer helper classes share. Each
 * of those helpers gets this activity as its constructor argument.
 */
public class CellInfoTextLTE extends Activity
{

	 private TableLayout sigAnalysisTable;
	   private SignalStrength signalStrength;
	   
	   private GsmCellLocation gsmCellLocation;
	   private ArrayList cellList;

	   private Intent intent;
	   private Bundle extras;

	   private TelephonyManager telephonyManager;
	   /**
	    * Telephony phone type from the last loadTelephonyInfo. It is forced to GSM for some 2G/3G
	    * network types and selects GSM or CDMA labels and readings in the table, the chart and the
	    * text.
	    */
	   private int phoneType;
	   /**
	    * Network type after loadTelephonyInfo merges the HSPA family into UMTS. Only
	    * NETWORK_TYPE_LTE turns on signal parsing in onSignalChanged, cell parsing and the LTE
	    * text block.
	    */
	   int networkType;
	   private String phoneTypeName;

	   private String netTypeName;

	   private String operatorName;

	   private String deviceId;

	   private String subscriberId;

	   private LocationManager locationManager;
	   private LocationListener locationListener;
	   Location location;
	   private String extraInfo;
	   String dataConnState;
	   private NetworkInfo networkInfo;
	   /**
	    * Minimum GPS update time in seconds. startGpsUpdates multiplies it by 1000 to get
	    * milliseconds.
	    */
	   private int gpsIntervalSec = 1;
	   /**
	    * Latest GPS position. A latitude above 90 counts as no fix: the text panel omits the
	    * position and recordHistoryEntry writes nothing.
	    */
	   GpsInfo positionInfo = new GpsInfo();
	   float speed = 0;
	   private Boolean locationReady = true;

	   private String networkInfoText = "";

	   /**
	    * Stays at Integer.MAX_VALUE until loadOperatorCode parses an operator code, so the text
	    * panel shows that value until a network operator is known.
	    */
	   private int mcc = Integer.MAX_VALUE;
	   private int mnc = Integer.MAX_VALUE;

	   CellLocator formatter = new CellLocator();

	   /**
	    * Buffer of recorded lines. Each flush replaces this reference with whatever writeSigRecord
	    * returns.
	    */
	   private ArrayList history = new ArrayList(10);

	   /**
	    * Key passed along with every writeSigRecord flush.
	    */
	   String historyKey = "";

	   
	   /**
	    * Gates recordHistoryEntry. Menu item 2 clears it, and the Back key asks for confirmation
	    * only while it is true.
	    */
	   Boolean isRecording = false;
	   private ArrayList pendingList = new ArrayList(10);

	   /**
	    * X values for the chart. Its length, ten, is the number of entries buildChartDataset reads
	    * from each history, so every history must hold at least ten values.
	    */
	   int[] pointIndexes = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };

	   /**
	    * Sliding windows of the last ten readings: 2/3G level, RSRP, RSRQ and SINR. initTabs seeds
	    * each one with ten zeros.
	    */
	   ArrayList sigHistory = new ArrayList(10);

	   ArrayList rsrpHistory = new ArrayList(10);

	   ArrayList rsrqHistory = new ArrayList(10);

	   ArrayList sinrHistory = new ArrayList(10);


	   /**
	    * Set from the IsADAFans intent extra. When true, starting a recording skips the trial
	    * check.
	    */
	   Boolean fromAdaFans = false;

	   /**
	    * Compared with AppConfig.thresholdA before a recording can start. This class does not
	    * change it.
	    */
	   private int trialLimit = 2000;

	   /**
	    * Keeps showAdIfNeeded from loading the banner more than once.
	    */
	   private Boolean adShown = false;
	   MapBounds mapBounds = new MapBounds();

	   /**
	    * Chart palette, filled in onCreate. updateChart picks entries by fixed index modulo its
	    * size.
	    */
	   private ArrayList colors = new ArrayList();

	   private ArrayList spareColors = new ArrayList();

	   /**
	    * Set by exitActivity when the screen is being closed through it.
	    */
	   private Boolean finishing = false;
	   Boolean networkAvailable = false;
	  
	   String deviceIdentifier = "";

	   /**
	    * Latest parsed signal values, shared by the table, chart, analysis row, text panel and
	    * recorder.
	    */
	   SignalInfo signalReading = new SignalInfo();

	   
	   /**
	    * Latest cell snapshot. The text panel treats lteCells entry 0 as the serving cell.
	    */
	   private CellInfoSnapshot cellGroup = new CellInfoSnapshot();

	   /**
	    * Serving LTE cell with details from formatter.queryLteCellInfo. It is replaced only when
	    * the first LTE cell's eNB or cell id changes.
	    */
	   LteCellInfo servingCell = new LteCellInfo();

	   
	   /**
	    * Row counter for cellInfoTable. It decides when the title row is added and when the table
	    * is trimmed.
	    */
	   private int rowCount = 0;
	   /**
	    * Chart and analysis mode: 0 for 2/3G signal, 1 for RSRP, 2 for RSRQ, any other value for
	    * SINR. The starting value 4 therefore shows SINR.
	    */
	   int sigType = 4;
	   private SignalMarkerStyles signalMetrics = new SignalMarkerStyles();

	   /**
	    * Accumulates level indexes and exposes five percentages for the analysis row.
	    */
	   PercentStats chartValues = new PercentStats();

	   /**
	    * Counts null cell lists; after two of them, updateCellInfo falls back to the GSM cell
	    * location.
	    */
	   private int gsmRetryCount = 0;

	   private Boolean spareFlag = false;

	   private Boolean cellSwitched = false;

	
	   /**
	    * Registered in startPhoneListening and removed in stopPhoneListening.
	    */
	   private PhoneStateListener signalListener = new CellStateListener(this);

	   private DialogInterface.OnClickListener quitListener = new ConfirmClickListener(this);

	 
	   private View.OnClickListener titleSetListener = new CellInfoTextOptionsMenuClickListener(this);
	   EditText dialogInputText;
	   private AdView adView;
	   private String versionName;
	   private TextView titleView;
	   private Button titleSetButton;
	   private Button titleShareButton;

	   /**
	    * Posted once from onCreate with a 10 s delay.
	    */
	   private Runnable delayedTask = new PendingUpdateRunnable(this);

	   private View.OnClickListener shareListener = new ExportClickListener(this);

	   private DialogInterface.OnClickListener saveListener = new FileNameDialogListener(this);

	   Handler uiHandler; // handle the Haldler message

	   TabHost tabHost;
	   private TextView cellInfoTextView;
	   private TableLayout cellInfoTable;
	   /**
	    * Tab shown at start; initTabs sets it to tab1Index.
	    */
	   int currentTab;
	   private int tab1Index;
	   private int tab2Index;

	   private LinearLayout lineViewLayout;

	   private TextView tab1CellInfoText;
	   private RadioGroup sigTypeGroup;
	   private RadioButton sig23GRadio;

	   String deviceInfo;
	   private Timer refreshTimer;
	  

	   /**
	    * Linear scan seeded with the first element; for example, [-95, -90, -100] gives -90. An
	    * empty list throws IndexOutOfBoundsException, which the try block in updateChart catches.
	    */
	   private int findMax(ArrayList values) {
	      int max = ((Integer)values.get(0)).intValue();

	      for(int i = 0; i < values.size(); ++i) {
	         if(((Integer)values.get(i)).intValue() > max) {
	            max = ((Integer)values.get(i)).intValue();
	         }
	      }

	      return max;
	   }

	   /**
	    * Builds one series per name. Series i takes its name from seriesNames[i] and its Y values
	    * from timeSeries[i], placed at the X values in pointIndexes. Both lists must be the same
	    * length, and each Y list needs at least ten Integers.
	    */
	   private org.achartengine.b.c buildChartDataset(ArrayList seriesNames, ArrayList timeSeries) {
	      org.achartengine.b.c dataset = new org.achartengine.b.c();

	      for(int i = 0; i < seriesNames.size(); ++i) {
	         org.achartengine.b.d series = new org.achartengine.b.d((String)seriesNames.get(i));
	         ArrayList yValues = (ArrayList)timeSeries.get(i);

	         for(int j = 0; j < this.pointIndexes.length; ++j) {
	            series.a(this.pointIndexes[j], ((Integer)yValues.get(j)).intValue());
	         }

	         dataset.a(series);
	      }

	      return dataset;
	   }

	   /**
	    * Adds one series renderer per colour, in list order, so colors needs one entry per dataset
	    * series. addPoints only takes effect when showValues is true.
	    */
	   private org.achartengine.c.d buildSeriesRenderer(ArrayList colors, boolean addPoints, boolean showValues) {
	      org.achartengine.c.d renderer = new org.achartengine.c.d();
	      int i = 0;
	      int serieCount = colors.size();

	      for(; i < serieCount; ++i) {
	         org.achartengine.c.f r = new org.achartengine.c.f();
	         r.a(((Integer)colors.get(i)).intValue());
	         r.b(3.0F);
	         r.a(org.achartengine.a.d.DIAMOND);
	         if(showValues) {
	            r.c(addPoints);
	            r.a(Paint.Align.CENTER);
	            r.a(15.0F);
	            r.a(true);
	         }

	         r.b(true);
	         r.a(org.achartengine.c.a_2.a);
	         renderer.a(r);
	      }

	      return renderer;
	   }

	   void showSignalChart(Context context) {
	      // The first radio button's label follows the phone type, to match the reading fed into
	      // sigHistory below.
	      if(phoneType == TelephonyManager.PHONE_TYPE_GSM) {
	         sig23GRadio.setText("2/3G Sig");
	      } else {
	         sig23GRadio.setText("1XRSSI");
	      }

	      // If a step fails, the remaining series miss this reading, but updateChart below still
	      // redraws from whatever the windows hold.
	      try {
	         // keep only the last 10 readings of each series
	         if(sigHistory.size() >= 10) {
	            sigHistory.remove(0);
	         }

	         // GSM phones chart gsmDbm; every other phone type charts cdmaDbm.
	         if(phoneType == TelephonyManager.PHONE_TYPE_GSM) {
	            sigHistory.add(Integer.valueOf(signalReading.gsmDbm));
	         } else {
	            sigHistory.add(Integer.valueOf(signalReading.cdmaDbm));
	         }

	         if(rsrpHistory.size() >= 10) {
	            rsrpHistory.remove(0);
	         }

	         rsrpHistory.add(Integer.valueOf(signalReading.lteRsrp));
	         if(rsrqHistory.size() >= 10) {
	            rsrqHistory.remove(0);
	         }

	         rsrqHistory.add(Integer.valueOf(signalReading.lteRsrq));
	         if(sinrHistory.size() >= 10) {
	            sinrHistory.remove(0);
	         }

	         // The SINR series is fed from lteSinr, the same field the table's SINR column
	         // shows.
	         sinrHistory.add(Integer.valueOf(signalReading.lteSinr));
	      } catch (Exception e) {
	         ;
	      }

	      updateChart(context);
	   }

	   /** Draws the chart of the current signal type from the histories, adding no reading. */
	   void updateChart(Context context) {
	      // Any failure, such as an empty palette or a history shorter than ten, is swallowed and
	      // the previous chart stays on screen.
	      try {
	         ArrayList seriesNames = new ArrayList();
	         ArrayList timeSeries = new ArrayList();
	         ArrayList colors = new ArrayList();
	         int curMax = 0;
	         int curMin = 0;
	         String plotName;
	         double verticalTickStep;
	         if(this.sigType == 0) {
	            seriesNames.add("2/3G Sig1");
	            timeSeries.add(this.sigHistory);
	            // With the seven-colour palette from onCreate, indexes 3, 4, 5 and 1 give red,
	            // yellow, green and cyan. The modulo keeps a smaller palette in range.
	            colors.add((Integer)this.colors.get(3 % this.colors.size()));
	            plotName = "2/3G SigStrength";
	            curMax = this.findMax(this.sigHistory);
	            curMin = this.findMin(this.sigHistory);
	         } else if(this.sigType == 1) {
	            seriesNames.add("LTE RSRP1");
	            timeSeries.add(this.rsrpHistory);
	            colors.add((Integer)this.colors.get(4 % this.colors.size()));
	            plotName = "LTE RSRP";
	            curMax = this.findMax(this.rsrpHistory);
	            curMin = this.findMin(this.rsrpHistory);
	         } else if(this.sigType == 2) {
	            seriesNames.add("LTE RSRQ1");
	            timeSeries.add(this.rsrqHistory);
	            colors.add((Integer)this.colors.get(5 % this.colors.size()));
	            plotName = "LTE RSRQ";
	            curMax = this.findMax(this.rsrqHistory);
	            curMin = this.findMin(this.rsrqHistory);
	         } else {
	            seriesNames.add("LTE SINR1");
	            timeSeries.add(this.sinrHistory);
	            colors.add((Integer)this.colors.get(1 % this.colors.size()));
	            plotName = "LTE SINR";
	            curMax = this.findMax(this.sinrHistory);
	            curMin = this.findMin(this.sinrHistory);
	         }

	         // The Y axis is padded by one tick step on each side, and the step is at least 5.
	         // Example: for RSRP between -110 and -80 the step is 3.0, raised to 5, so the axis
	         // runs from -115 to -75. For -120 to -60 the step is 6, giving -126 to -54.
	         verticalTickStep = (curMax - curMin) / 10.0D;
	         if(verticalTickStep < 5.0D) {
	            verticalTickStep = 5.0D;
	         }

	         org.achartengine.b.c dataset = this.buildChartDataset(seriesNames, timeSeries);
	         org.achartengine.c.d multiRenderer = this.buildSeriesRenderer(colors, true, true);
	         // X runs from 1 to 10 to match pointIndexes.
	         this.configureSeries(multiRenderer, "LTE", "", plotName, 1.0D, 10.0D, curMin - verticalTickStep, verticalTickStep + curMax, Color.WHITE, Color.WHITE);
	         // A new chart view replaces the old one on each call, so the layout holds only the
	         // latest chart.
	         b_2 lineView = org.achartengine.a_2.a(this, dataset, multiRenderer);
	         this.lineViewLayout.removeAllViews();
	         this.lineViewLayout.addView(lineView);
	      } catch (Exception e) {
	         ;
	      }

	   }

	   void onSignalChanged(SignalStrength signalStr) {
	      // Stored before any redraw so later steps see the same SignalStrength.
	      this.signalStrength = signalStr;
	      // Only LTE networks parse here, and failures are logged and reported. updateSignalTable
	      // parses again on every network type.
	      if(this.networkType == TelephonyManager.NETWORK_TYPE_LTE) {
	         try {
	            this.signalReading.update(signalStr, Build.MODEL);
	         } catch (Exception e) {
	            AppLog.logError("E: workAtSignalChange ", e);
	            this.formatter.reportError(this.getApplicationContext(), e);
	         }
	      }

	      // The redraw steps read signalReading, so they must come after the parse above.
	      this.updateSignalTable(signalStr);
	      this.refreshSignalAnalysis();
	      this.showSignalChart(this);
	      this.refreshCellInfoText();
	   }

	   /**
	    * Item ids 1 to 4 must match the branches in onMenuItemSelected. Debug mode uses English
	    * labels and the other mode uses localized labels with different icons for items 2 and 4.
	    */
	   private void addMenuItems(Menu menu) {
	      if(AppConfig.debugMode) {
	         menu.add(0, 1, 1, "Save Screen").setIcon(R.drawable.camera);
	         menu.add(0, 2, 2, "Start/Stop FieldTest").setIcon(R.drawable.help);
	         menu.add(0, 3, 3, "LTE DB").setIcon(R.drawable.arrowdown);
	         menu.add(0, 4, 4, "Abount").setIcon(R.drawable.write);
	      } else {
	         menu.add(0, 1, 1, "\u622a\u5c4f").setIcon(R.drawable.camera);
	         menu.add(0, 2, 2, "\u8d77/\u505c \u6587\u672c\u8def\u6d4b").setIcon(R.drawable.write);
	         menu.add(0, 3, 3, "\u5bfc\u5165\u57fa\u7ad9\u6570\u636e").setIcon(R.drawable.arrowdown);
	         menu.add(0, 4, 4, "\u5173\u4e8e").setIcon(R.drawable.help);
	      }

	   }

	   private void shareImage(File file) {
	      // Sends the image through an explicit component. If that component is not installed,
	      // startActivity throws ActivityNotFoundException and the share silently does nothing.
	      try {
	         Intent shareIntent = new Intent();
	         ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
	         shareIntent.setComponent(comp);
	         shareIntent.setAction("android.intent.action.SEND");
	         shareIntent.setType("image/*");
	         shareIntent.putExtra("android.intent.extra.TEXT", "SignalLTEMap");
	         shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
	         this.startActivity(shareIntent);
	      } catch (Exception ex) {
	         ;
	      }

	   }

	 
	   /**
	    * Uses the custom title bar text when onCreate found one, and otherwise the window title.
	    * It also falls back to the window title if setting the text fails.
	    */
	   private void setTitleText(String titleStr) {
	      try {
	         if(this.titleView != null) {
	            this.titleView.setText(titleStr);
	         } else {
	            this.setTitle(titleStr);
	         }
	      } catch (Exception e) {
	         this.setTitle(titleStr);
	      }

	   }

	   void updateCellInfo(List cellList) {
	      // Non-LTE networks leave cellGroup and servingCell untouched.
	      if(this.networkType == TelephonyManager.NETWORK_TYPE_LTE) {
	         try {
	            // Stays a default LteCellInfo when the snapshot has no LTE cells, and its cellKey
	            // then decides whether the switch check below runs.
	            LteCellInfo cell = new LteCellInfo();
	            if(cellList == null) {
	               // without a cell list, fall back to the GSM cell location after two attempts
	               if(this.gsmRetryCount > 1) {
	                  this.gsmCellLocation = (GsmCellLocation)this.telephonyManager.getCellLocation();
	                  this.cellGroup = new CellInfoSnapshot(this.gsmCellLocation, this.mcc, this.mnc);
	                  // Setting 3 keeps the counter above 1, so every later null list falls back
	                  // at once. Any failure here, such as a cell location of another class, is
	                  // caught below and leaves the old snapshot.
	                  this.gsmRetryCount = 3;
	               } else {
	                  ++this.gsmRetryCount;
	                  return;
	               }
	            } else {
	               this.cellGroup = new CellInfoSnapshot(cellList);
	            }

	            if(this.cellGroup.lteCells.size() > 0) {
	               cell = (LteCellInfo)this.cellGroup.lteCells.get(0);
	            }

	            // A switch is detected only when the new first cell has a key and its eNB id or
	            // cell id differs from the current serving cell. Otherwise servingCell and the tab
	            // 1 text stay as they are.
	            if(cell.cellKey != null && !cell.matchesEnbCell(this.servingCell.enbId, this.servingCell.cellIdInSite)) {
	               this.cellSwitched = true;
	               this.servingCell = this.formatter.queryLteCellInfo(cell, this.getApplicationContext());
	               this.tab1CellInfoText.setText("TAC-PCI-ENodeBID-CIinSite: " + this.servingCell.cellKey);
	            }
	         } catch (Exception e) {
	            ;
	         }
	      }

	   }

	   /**
	    * Passes the titles, the X range, the Y range and the colours to the renderer. The
	    * remaining calls are fixed settings shared by every chart.
	    */
	   private void configureSeries(org.achartengine.c.d multiRenderer, String chartTitle, String xTitle, String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
	      multiRenderer.a(chartTitle);
	      multiRenderer.b(xTitle);
	      multiRenderer.c(yTitle);
	      multiRenderer.a(xMin);
	      multiRenderer.b(xMax);
	      multiRenderer.c(yMin);
	      multiRenderer.d(yMax);
	      multiRenderer.b(axesColor);
	      multiRenderer.c(labelsColor);
	      multiRenderer.e(false);
	      multiRenderer.d(false);
	      multiRenderer.f(false);
	      multiRenderer.g(false);
	      multiRenderer.o(10);
	      multiRenderer.q(5);
	      multiRenderer.c(true);
	      multiRenderer.a(Paint.Align.RIGHT);
	      multiRenderer.b(Paint.Align.RIGHT);
	      multiRenderer.a(false, false);
	   }

	   /**
	    * Same scan as findMax with the comparison reversed; for example, [-95, -90, -100] gives
	    * -100.
	    */
	   private int findMin(ArrayList values) {
	      int min = ((Integer)values.get(0)).intValue();

	      for(int i = 0; i < values.size(); ++i) {
	         if(((Integer)values.get(i)).intValue() < min) {
	            min = ((Integer)values.get(i)).intValue();
	         }
	      }

	      return min;
	   }


	   /**
	    * Resets the flag first, so it is true only when an active network exists and reports
	    * itself available. onCreate ignores the return value and relies on the field.
	    */
	   private Boolean isNetworkAvailable() {
	      this.networkAvailable = Boolean.valueOf(false);
	      ConnectivityManager connectivity = (ConnectivityManager)this.getSystemService("connectivity");
	      if(connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isAvailable()) {
	         this.networkAvailable = Boolean.valueOf(true);
	      }

	      return this.networkAvailable;
	   }

	   

	   private void updateSignalTable(SignalStrength sigStr) {
	      // The table keeps its title at child 0 and inserts each new row at index 1, so readings
	      // run newest first. The trim removes child 8, and a failed removal is ignored without
	      // changing rowCount.
	      String time = this.formatter.currentTime();
	      if(this.rowCount > 7) {
	         try {
	            this.cellInfoTable.removeViewAt(8);
	            --this.rowCount;
	         } catch (Exception e) {
	            ;
	         }
	      }

	      this.signalReading.update(sigStr, Build.MODEL);
	      FiveColumnRow sigRow = new FiveColumnRow(this);
	      FiveColumnRow titleRow = new FiveColumnRow(this);
	      // The title row is added once, while rowCount is 0. Its second column and the value in
	      // it follow the phone type, like the chart.
	      if(this.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
	         if(this.rowCount == 0) {
	            titleRow.setRowTexts("Time", "23GSig", "RSRQ", "RSRP", "SINR");
	            this.cellInfoTable.addView(titleRow);
	            ++this.rowCount;
	         }

	         sigRow.setRowInts(time, this.signalReading.gsmDbm, this.signalReading.lteRsrq, this.signalReading.lteRsrp, this.signalReading.lteSinr);
	      } else {
	         if(this.rowCount == 0) {
	            titleRow.setRowTexts("Time", "1xRSSI", "RSRQ", "RSRP", "SINR");
	            this.cellInfoTable.addView(titleRow);
	            ++this.rowCount;
	         }

	         sigRow.setRowInts(time, this.signalReading.cdmaDbm, this.signalReading.lteRsrq, this.signalReading.lteRsrp, this.signalReading.lteSinr);
	      }

	      this.cellInfoTable.addView(sigRow, 1);
	      ++this.rowCount;
	      // On non-LTE networks the table still gets a row, but tab 1 shows the LTE-only message.
	      if(this.networkType != TelephonyManager.NETWORK_TYPE_LTE) {
	         this.tab1CellInfoText.setText(R.string.thisisOnlyForLTE);
	      }

	      ++this.rowCount;
	   }

	 
	   private void loadVersionName() {
	      PackageManager pm = this.getPackageManager();

	      try {
	         // If the package cannot be found, versionName stays null and the title shows "null".
	         PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
	         this.versionName = info.versionName;
	      } catch (PackageManager.NameNotFoundException e) {
	         ;
	      }

	   }

	   
	   /**
	    * Builds the Signal and Phone tabs, looks up the views that the later refresh methods use,
	    * and seeds the histories. It must run before the first onSignalChanged, or the chart and
	    * table code would hit null views or short histories.
	    */
	   private void initTabs() {
	      this.tabHost = (TabHost)this.findViewById(R.id.tabhost);
	      this.tabHost.setup();
	      android.widget.TabHost.TabSpec spec = this.tabHost.newTabSpec("tag1");
	      spec.setContent(R.id.tab1);
	      TextView tabText = new TextView(this);
	      tabText.setBackgroundColor(0xFF1155CC);
	      tabText.setText("Signal");
	      tabText.setGravity(Gravity.CENTER);
	      spec.setIndicator(tabText);
	      this.tabHost.addTab(spec);
	      this.tab1Index = 0;
	      spec = this.tabHost.newTabSpec("tag2");
	      spec.setContent(R.id.tab2);
	      tabText = new TextView(this);
	      tabText.setText("Phone");
	      tabText.setBackgroundColor(0xFF1155CC);
	      tabText.setGravity(Gravity.CENTER);
	      spec.setIndicator(tabText);
	      this.tabHost.addTab(spec);
	      this.tab2Index = 1;
	      this.tabHost.setCurrentTab(this.tab1Index);
	      this.currentTab = this.tab1Index;
	      TabHost.OnTabChangeListener listener = new TabChangeListener(this);
	      this.tabHost.setOnTabChangedListener(listener);
	      this.cellInfoTextView = (TextView)this.findViewById(R.id.textViewCellInfo);
	      this.tab1CellInfoText = (TextView)this.findViewById(R.id.textviewtab1Cellinfo);
	      this.cellInfoTable = (TableLayout)this.findViewById(R.id.tableLayoutCellInfoText);
	      this.lineViewLayout = (LinearLayout)this.findViewById(R.id.linearLayoutLineView);
	      Display display = this.getWindowManager().getDefaultDisplay();
	      Point size = new Point();
	      display.getSize(size);
	      // the chart takes two fifths of the screen height
	      LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)this.lineViewLayout.getLayoutParams();
	      param.height = size.y * 2 / 5;
	      this.lineViewLayout.setLayoutParams(param);

	      int i;
	      // Ten zeros per window let the chart draw a full line before ten real readings arrive.
	      for(i = 0; i < this.pointIndexes.length; ++i) {
	         this.sigHistory.add(Integer.valueOf(0));
	         this.rsrpHistory.add(Integer.valueOf(0));
	         this.rsrqHistory.add(Integer.valueOf(0));
	         this.sinrHistory.add(Integer.valueOf(0));
	      }

	      this.sig23GRadio = (RadioButton)this.findViewById(R.id.radio23GSigStr);
	      this.sigAnalysisTable = (TableLayout)this.findViewById(R.id.tableLayoutSigAnalysis);
	      this.sigTypeGroup = (RadioGroup)this.findViewById(R.id.radioGroupLTEsigShowType);
	      RadioGroup.OnCheckedChangeListener rListener = new SignalTypeRadioListener(this);
	      this.sigTypeGroup.setOnCheckedChangeListener(rListener);
	   }

	      private void initDeviceInfo() {
	      // Falls back to a fixed label when the device id is null. deviceInfo ends up as
	      // "model,SDK,release".
	      this.deviceIdentifier = ((TelephonyManager)this.getSystemService("phone")).getDeviceId();
	      if(this.deviceIdentifier == null) {
	         this.deviceIdentifier = "SignalSiteMap";
	      }

	      this.deviceInfo = String.valueOf(Build.MODEL) + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE;
	   }

	   private void loadNetworkInfo() {
	      // With no active network the extra text is empty, so the panel shows only the data
	      // connection state.
	      ConnectivityManager cm = (ConnectivityManager)this.getSystemService("connectivity");
	      this.networkInfo = cm.getActiveNetworkInfo();
	      if(this.networkInfo != null) {
	         this.networkInfoText = "\n   NetWork Connective Info:   ";
	         this.networkInfoText = this.networkInfoText + "\n    --" + this.networkInfo.getTypeName() + "--" + this.networkInfo.getSubtypeName() + "--" + this.networkInfo.getState();
	      } else {
	         this.networkInfoText = "";
	      }

	   }

	   final void refreshCellInfoText() {
	      // Telephony and network data are reloaded on every refresh, which also updates
	      // phoneType, networkType, mcc and mnc for the other views.
	      this.loadTelephonyInfo();
	      this.loadNetworkInfo();
	      String phoneInfoText = "   Operator : \t" + this.operatorName;
	      phoneInfoText = phoneInfoText + "\n   Phone Type : \t" + this.phoneTypeName;
	      phoneInfoText = phoneInfoText + "\n   Net Type : \t" + this.netTypeName;
	      // The device id is labelled MEID on CDMA phones and IMEI on GSM phones. Other phone
	      // types show neither line.
	      if(this.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
	         phoneInfoText = phoneInfoText + "\n   MEID : \t" + this.deviceId + "\n   IMSI : \t" + this.subscriberId;
	      } else if(this.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
	         phoneInfoText = phoneInfoText + "\n   IMEI : \t" + this.deviceId + "\n   IMSI : \t" + this.subscriberId;
	      }

	      phoneInfoText = phoneInfoText + "\n   MCC : \t" + this.mcc + "\n   MNC : \t" + this.mnc;
	      int last;
	      String cellText;
	      // Only LTE networks get signal details, the serving cell and neighbours. Other networks
	      // show the LTE-only message instead.
	      if(this.networkType == TelephonyManager.NETWORK_TYPE_LTE) {
	         cellText = phoneInfoText + "\n" + this.signalReading.formatLteLong();
	         if(this.servingCell != null) {
	            cellText = cellText + "\n" + this.servingCell.describe();
	         }

	         // the first cell is the serving cell, the rest are neighbours
	         last = this.cellGroup.lteCells.size();
	         if(last > 0) {
	            for(int i = 1; i < last; ++i) {
	               cellText = cellText + "\n" + ((LteCellInfo)this.cellGroup.lteCells.get(i)).describe();
	            }
	         }
	      } else {
	         cellText = phoneInfoText + "\n" + this.getResources().getString(R.string.thisisOnlyForLTE);
	      }

	      if(this.positionInfo.latitude < 90.0D) {
	         cellText = cellText + "\n" + this.positionInfo.describe();
	      }

	      // phoneInfoText is reused here for the trailing block, which follows a blank line after
	      // the cell text.
	      phoneInfoText = "\n   Data Con State : \t" + this.dataConnState;
	      phoneInfoText = phoneInfoText + this.networkInfoText;
	      String wholeText = cellText + "\n" + "\n" + phoneInfoText;
	      this.cellInfoTextView.setText(wholeText);
	   }

	   final void loadTelephonyInfo() {
	      // Refreshes all phone fields from TelephonyManager and then parses the operator code.
	      // loadOperatorCode depends on telephonyManager being set first.
	      this.telephonyManager = (TelephonyManager)this.getSystemService("phone");
	      this.phoneType = this.telephonyManager.getPhoneType();
	      this.phoneTypeName = this.formatter.phoneTypeName(this.phoneType);
	      this.operatorName = this.telephonyManager.getNetworkOperatorName();
	      this.deviceId = this.telephonyManager.getDeviceId();
	      this.subscriberId = this.telephonyManager.getSubscriberId();
	      this.networkType = this.telephonyManager.getNetworkType();
	      // The name is taken before the HSPA family is merged, so the panel still shows the exact
	      // type, for example HSPA, while networkType becomes UMTS.
	      this.netTypeName = this.formatter.networkTypeName(this.networkType);
	      if(this.networkType == TelephonyManager.NETWORK_TYPE_UMTS || this.networkType == TelephonyManager.NETWORK_TYPE_HSDPA || this.networkType == TelephonyManager.NETWORK_TYPE_HSUPA || this.networkType == TelephonyManager.NETWORK_TYPE_HSPA) {
	         this.networkType = TelephonyManager.NETWORK_TYPE_UMTS;
	      }

	      // With AppConfig.showCells on, UMTS, iDEN, EDGE and GPRS networks are treated as GSM
	      // phones whatever the reported phone type.
	      if(AppConfig.showCells && (this.networkType == TelephonyManager.NETWORK_TYPE_UMTS || this.networkType == TelephonyManager.NETWORK_TYPE_IDEN || this.networkType == TelephonyManager.NETWORK_TYPE_EDGE || this.networkType == TelephonyManager.NETWORK_TYPE_GPRS)) {
	         this.phoneType = TelephonyManager.PHONE_TYPE_GSM;
	      }

	      this.loadOperatorCode();
	   }

	   private void loadOperatorCode() {
	      // The first three digits become mcc and the rest mnc; for example, "12345" gives mcc 123
	      // and mnc 45. A null code or one of three characters or fewer keeps the previous values,
	      // and text that does not parse as numbers sets 460 and 0.
	      String opCode = this.telephonyManager.getNetworkOperator();
	      if(opCode != null) {
	         try {
	            if(opCode != "null" && opCode.length() > 3) {
	               this.mcc = Integer.valueOf(opCode.substring(0, 3)).intValue();
	               this.mnc = Integer.valueOf(opCode.substring(3)).intValue();
	            }
	         } catch (Exception e) {
	            this.mcc = 460;
	            this.mnc = 0;
	         }
	      }

	   }

	   /**
	    * Registers only on GSM or CDMA phones.
	    */
	   private void startPhoneListening() {
	      // Phones of any other type get no listener, so onSignalChanged never fires for them.
	      // telephonyManager and phoneType must already be loaded.
	      if(this.phoneType == TelephonyManager.PHONE_TYPE_CDMA || this.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
	         // cell location, data connection state, signal strengths and cell info
	         this.telephonyManager.listen(this.signalListener, PhoneStateListener.LISTEN_CELL_INFO | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_CELL_LOCATION);
	      }

	   }

	   /**
	    * LISTEN_NONE drops every event type for this listener. It needs telephonyManager, which
	    * loadTelephonyInfo sets in onCreate.
	    */
	   private void stopPhoneListening() {
	      this.telephonyManager.listen(this.signalListener, PhoneStateListener.LISTEN_NONE);
	   }

	   private void startGpsUpdates() {
	      // Requests GPS fixes at least gpsIntervalSec seconds and 10 m apart. Any failure, for
	      // example a missing provider or permission, only shows a toast in the current language
	      // mode.
	      try {
	         this.locationManager = (LocationManager)this.getSystemService("location");
	         this.locationListener = new LocationUpdateListener(this);
	         this.locationManager.requestLocationUpdates("gps", (long)(this.gpsIntervalSec * 1000), 10.0F, this.locationListener);
	      } catch (Exception e) {
	         if(AppConfig.debugMode) {
	            Toast.makeText(this.getBaseContext(), "Init GPS failed ", Toast.LENGTH_SHORT).show();
	         } else {
	            Toast.makeText(this.getBaseContext(), "初始化GPS失败 ", Toast.LENGTH_SHORT).show();
	         }
	      }

	   }

	   private void stopGpsUpdates() {
	      // Errors are ignored, for example when startGpsUpdates failed before it assigned the
	      // manager.
	      try {
	         this.locationManager.removeUpdates(this.locationListener);
	      } catch (Exception e) {
	         ;
	      }

	   }

	   final void showAdIfNeeded() {
	      // The stored remove-ad keys are checked only until a banner has been loaded once.
	      if(!this.adShown.booleanValue()) {
	         SharedPreferences adPre = this.getSharedPreferences("AdViewdata", 0);
	         TelephonyManager tm = (TelephonyManager)this.getSystemService("phone");
	         String deviceId = tm.getDeviceId();
	         if(deviceId == null) {
	            deviceId = "SignalSiteMap";
	         }

	         // ads stay hidden when the stored remove-ad keys match this device
	         String regKeys = adPre.getString("RmvAdkey2", " ");
	         // The device id joined with key 1 must appear inside key 2 to suppress the ad. With
	         // no device id, the same fixed label as in initDeviceInfo is used.
	         String devId1 = deviceId + adPre.getString("RmvAdkey1", " ");
	         if(!regKeys.contains(devId1)) {
	            this.loadAd();
	            this.adShown = Boolean.valueOf(true);
	         }
	      }

	   }

	  

	   private void loadAd() {
	      // Both branches put the banner into R.id.ad_textview; AppConfig.offlineMode chooses
	      // which ad library fills it.
	      if(AppConfig.offlineMode) {
	         this.adView = new AdView(this, com.google.ads.g.b, "YOUR_ADMOB_PUBLISHER_ID");
	         LinearLayout linear = (LinearLayout)this.findViewById(R.id.ad_textview);
	         linear.addView(this.adView);
	         com.google.ads.d request = new com.google.ads.d();
	         this.adView.a(request);
	      } else {
	         LinearLayout linear1 = (LinearLayout)this.findViewById(R.id.ad_textview);
	         AppConnect.getInstance(this).showBannerAd(this, linear1);
	      }

	   }

	   final void recordHistoryEntry() {
	      if(this.isRecording.booleanValue()) {
	         // Without a GPS fix nothing is recorded, so a logged line always carries a position.
	         if(this.positionInfo.latitude > 90.0D) {
	            return;
	         }

	         String record = "";
	         // Commas are replaced by dots in every number so a locale decimal comma cannot split
	         // a field; for example, "116,39" becomes "116.39".
	         record = record + this.positionInfo.longitudeText.replace(",", ".");
	         record = record + "," + this.positionInfo.latitudeText.replace(",", ".");
	         record = record + "," + this.signalReading.label;
	         record = record + "," + AppConfig.coordFormat.format(this.servingCell.longitude).replace(",", ".");
	         record = record + "," + AppConfig.coordFormat.format(this.servingCell.latitude).replace(",", ".");
	         record = record + ", " + this.servingCell.cellLabel;
	         record = record + " ," + this.servingCell.cellKey;
	         record = record + "," + this.formatter.currentDateTime();
	         record = record + "," + this.extraInfo;
	         record = record + "," + this.signalReading.toLogString();
	         this.history.add(record);
	         // The buffer is flushed once it reaches 21 lines, and history becomes what
	         // writeSigRecord returns.
	         if(this.history.size() > 20) {
	            this.history = this.formatter.writeSigRecord(this.history, this.historyKey);
	         }
	      }

	   }

	   final void shareScreenshot() {
	      Toast.makeText(this, R.string.shareToFriend, Toast.LENGTH_LONG).show();
	      // A null path means the save failed, so nothing is shared; the toast above has already
	      // been shown.
	      String filePath = this.saveScreenshot();
	      if(filePath == null) {
	         return;
	      }

	      File file = new File(filePath);
	      this.shareImage(file);
	   }

	   private String saveScreenshot() {
	      Display display = this.getWindowManager().getDefaultDisplay();
	      Point point = new Point();
	      display.getSize(point);
	      Bitmap.createBitmap(point.x, point.y, Bitmap.Config.ARGB_8888);
	      // Captures the window's decor view through its drawing cache, so the image holds exactly
	      // what is on screen.
	      View view = this.getWindow().getDecorView();
	      view.setDrawingCacheEnabled(true);
	      Bitmap bitmap = view.getDrawingCache();

	      try {
	         // The paths assume sdcardRootDir ends with a separator. The file is named from
	         // formatter.timestampForFile, so captures in the same timestamp overwrite each other.
	         File dir = new File(String.valueOf(AppConfig.sdcardRootDir) + "ScreenImage");
	         String path = String.valueOf(AppConfig.sdcardRootDir) + "ScreenImage/LTE_" + this.formatter.timestampForFile() + ".png";
	         File myCaptureFile = new File(path);
	         if(!dir.exists()) {
	            dir.mkdirs();
	         }

	         if(!myCaptureFile.exists()) {
	            myCaptureFile.createNewFile();
	         }

	         FileOutputStream out = new FileOutputStream(myCaptureFile);
	         if(out != null) {
	            // The quality value 90 has no effect on lossless PNG. On success the path is
	            // returned; any I/O failure is printed and yields null.
	            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
	            out.flush();
	            out.close();
	            if(AppConfig.debugMode) {
	               Toast.makeText(this, "Screen Pic is saved to SDCard/SignalSiteMap/ScreenImage/", Toast.LENGTH_SHORT).show();
	            } else {
	               Toast.makeText(this, "截屏文件已保存至SDCard/SignalSiteMap/ScreenImage/下", Toast.LENGTH_SHORT).show();
	            }

	            return path;
	         }
	      } catch (Exception e) {
	         e.printStackTrace();
	      }

	      return null;
	   }

	   private void showFileNameDialog() {
	      LayoutInflater factory = LayoutInflater.from(this.getBaseContext());
	      View view = factory.inflate(R.layout.alertdialogtext, null);
	      // The EditText is kept in a field so it stays reachable after the dialog is shown and
	      // the positive button runs saveListener.
	      this.dialogInputText = (EditText)view.findViewById(R.id.dialoginputtext);
	      AlertDialog.Builder builder;
	      if(AppConfig.debugMode) {
	         builder = new AlertDialog.Builder(this);
	         builder.setTitle("Input FieldTest file name:");
	         builder.setIcon(R.drawable.mobile_s48);
	         builder.setView(view);
	         builder.setMessage("Input file name,Save FieldTest Info");
	         builder.setPositiveButton("Confirm", this.saveListener);
	         builder.show();
	      } else {
	         builder = new AlertDialog.Builder(this);
	         builder.setTitle("请输入路测文件名: ");
	         builder.setIcon(R.drawable.mobile_s48);
	         builder.setView(view);
	         builder.setMessage("请输入路测文件名，在GPS定位完成后保存路测信息。");
	         builder.setPositiveButton("确定", this.saveListener);
	         builder.show();
	      }

	   }

	   private void readIntentExtras() {
	      this.intent = this.getIntent();
	      this.extras = this.intent.getExtras();
	      // Without extras, fromAdaFans keeps its false default.
	      if(this.extras != null) {
	         this.fromAdaFans = Boolean.valueOf(this.extras.getBoolean("IsADAFans", false)).booleanValue();
	      }

	   }

	   private void openOptions() {
	      // Opens OtherOption with an empty bundle.
	      Intent i = new Intent();
	      i.setClass(this, OtherOption.class);
	      Bundle bundle = new Bundle();
	      i.putExtras(bundle);
	      this.startActivity(i);
	   }

	   private void startRefreshTimer() {
	      // Only with AppConfig.showTd: RefreshTimerTask runs on the Timer thread every 3 s,
	      // starting 3 s after launch.
	      if(AppConfig.showTd) {
	         this.refreshTimer = new Timer();
	         this.refreshTimer.schedule(new RefreshTimerTask(this), 3000L, 3000L);
	      }

	   }

	   private void stopRefreshTimer() {
	      // Both checks are needed: the flag mirrors startRefreshTimer, and the null check covers
	      // a timer that was never created.
	      if(AppConfig.showTd && this.refreshTimer != null) {
	         this.refreshTimer.cancel();
	      }

	   }

	   final void refreshSignalAnalysis() {
	      // Each mode computes a level index from signalReading, records it into chartValues, and
	      // shows the five percentages with that mode's four thresholds. RSRQ mode shows NA and
	      // records nothing.
	      TenColumnRow aRow = new TenColumnRow(this);
	      if(this.sigType == 0) {
	         // Both 2/3G branches use mode 0 and differ only in label and thresholds; RSRP uses
	         // mode 1 and SINR mode 4.
	         if(this.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
	            this.signalMetrics.drawableForSecondMode(0, this.signalReading, this.getApplicationContext());
	            this.chartValues.record(this.signalMetrics.levelIndex);
	            aRow.setRowValues("Sig", this.chartValues.percent1, this.chartValues.percent2, this.chartValues.percent3, this.chartValues.percent4, this.chartValues.percent5);
	            aRow.setColoredRow("" + SignalMarkerStyles.greenRssiThreshold, "" + SignalMarkerStyles.blueRssiThreshold, "" + SignalMarkerStyles.yellowRssiThreshold, "" + SignalMarkerStyles.redRssiThreshold);
	         } else {
	            this.signalMetrics.drawableForSecondMode(0, this.signalReading, this.getApplicationContext());
	            this.chartValues.record(this.signalMetrics.levelIndex);
	            aRow.setRowValues("RSSI", this.chartValues.percent1, this.chartValues.percent2, this.chartValues.percent3, this.chartValues.percent4, this.chartValues.percent5);
	            aRow.setColoredRow("" + SignalMarkerStyles.greenRssiLimit, "" + SignalMarkerStyles.blueRssiLimit, "" + SignalMarkerStyles.yellowRssiLimit, "" + SignalMarkerStyles.redRssiLimit);
	         }
	      } else if(this.sigType == 1) {
	         this.signalMetrics.markerForMode(1, this.signalReading, this.getApplicationContext());
	         this.chartValues.record(this.signalMetrics.levelIndex);
	         aRow.setRowValues("RSRP", this.chartValues.percent1, this.chartValues.percent2, this.chartValues.percent3, this.chartValues.percent4, this.chartValues.percent5);
	         aRow.setColoredRow("" + SignalMarkerStyles.greenRssiCut, "" + SignalMarkerStyles.blueRssiCut, "" + SignalMarkerStyles.yellowRssiCut, "" + SignalMarkerStyles.redRssiCut);
	      } else if(this.sigType == 2) {
	         aRow.setRowValues("RSRQ", "NA", "NA", "NA", "NA", "NA");
	         aRow.setColoredRow("NA", "NA", "NA", "NA");
	      } else {
	         this.signalMetrics.markerForMode(4, this.signalReading, this.getApplicationContext());
	         this.chartValues.record(this.signalMetrics.levelIndex);
	         aRow.setRowValues("SINR", this.chartValues.percent1, this.chartValues.percent2, this.chartValues.percent3, this.chartValues.percent4, this.chartValues.percent5);
	         aRow.setColoredRow("" + SignalMarkerStyles.greenDistanceCut, "" + SignalMarkerStyles.blueDistanceCut, "" + SignalMarkerStyles.yellowDistanceCut, "" + SignalMarkerStyles.redDistanceCut);
	      }

	      try {
	         // Removing child 0 first keeps a single analysis row; on the first call the table is
	         // empty and the error is ignored.
	         this.sigAnalysisTable.removeViewAt(0);
	      } catch (Exception e) {
	         ;
	      }

	      this.sigAnalysisTable.addView(aRow);
	   }

	  
	   public void exitActivity() {
	      // Timer, phone listener and GPS are stopped before the final flush, so no new reading
	      // arrives mid-write. onDestroy stops them again, and each stop tolerates that.
	      this.finishing = true;
	      this.stopRefreshTimer();
	      this.stopPhoneListening();
	      this.stopGpsUpdates();
	      if(this.history != null) {
	         this.history = this.formatter.writeSigRecord(this.history, this.historyKey);
	      }

	      this.finish();
	   }

	  

	   /**
	    * Order matters: the title feature comes first, then initTabs for the views and histories,
	    * the palette before any chart, and loadTelephonyInfo before startPhoneListening, which
	    * needs phoneType and telephonyManager. delayedTask is posted 10 s later on the main
	    * thread.
	    */
	   @Override
	   protected void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      this.loadVersionName();

	      try {
	         // The custom title must be requested before setContentView, or Android throws. The
	         // title layout can only be set after the content view.
	         boolean customTitle = this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	         this.setContentView(R.layout.cellinfotextview);
	         if(customTitle) {
	            this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
	         }

	         this.titleView = (TextView)this.findViewById(R.id.myTitle);
	         this.titleSetButton = (Button)this.findViewById(R.id.buttonTitleSet);
	         this.titleSetButton.setOnClickListener(this.titleSetListener);
	         this.titleSetButton.setVisibility(View.VISIBLE);
	         if(!AppConfig.debugMode) {
	            this.titleShareButton = (Button)this.findViewById(R.id.buttonTitleShare);
	            this.titleShareButton.setOnClickListener(this.shareListener);
	            this.titleShareButton.setVisibility(View.VISIBLE);
	         }

	         this.setTitleText("www.lte-tool.example  " + this.versionName);
	      } catch (Exception e) {
	         this.setContentView(R.layout.cellinfotextview);
	      }

	      this.history = new ArrayList(10);
	      this.cellList = new ArrayList(8);
	      this.initTabs();
	      this.initDeviceInfo();
	      // Chart colours as ARGB ints: blue, cyan, magenta, red, yellow, green and gray.
	      // updateChart picks entries by index, so the order matters.
	      this.colors.add(Color.BLUE);
	      this.colors.add(Color.CYAN);
	      this.colors.add(Color.MAGENTA);
	      this.colors.add(Color.RED);
	      this.colors.add(Color.YELLOW);
	      this.colors.add(Color.GREEN);
	      this.colors.add(Color.GRAY);
	      this.loadTelephonyInfo();
	      this.loadNetworkInfo();
	      this.startGpsUpdates();
	      this.startPhoneListening();
	      this.isNetworkAvailable();
	      this.readIntentExtras();
	      (new Handler()).postDelayed(this.delayedTask, 10000L);
	      CrashHandler catchHandler = CrashHandler.getInstance();
	      catchHandler.init(this);
	      this.uiHandler = new CellInfoTextHandler(this);
	      this.startRefreshTimer();
	   }

	  

	   /**
	    * Builds the menu through the same helper that onPrepareOptionsMenu uses.
	    */
	   @Override
	   public boolean onCreateOptionsMenu(Menu menu) {
	      this.addMenuItems(menu);
	      return super.onCreateOptionsMenu(menu);
	   }

	   @Override
	   public void onDestroy() {
	      // A screen closed other than by Back still lets go of the timer, phone and GPS.
	      this.stopRefreshTimer();
	      this.stopPhoneListening();
	      this.stopGpsUpdates();
	      // Only the offline branch of loadAd creates adView. The call is guarded because adView
	      // is null when no ad was loaded.
	      if(AppConfig.offlineMode) {
	         try {
	            this.adView.a();
	         } catch (Exception e) {
	            ;
	         }
	      }

	      super.onDestroy();
	   }

	   /**
	    * The Menu key opens the options menu directly. All keys other than Back and Menu go to the
	    * default handling.
	    */
	   @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
	      boolean handled = true;
	      // Back exits at once when not recording and asks for confirmation first while recording.
	      if(keyCode == KeyEvent.KEYCODE_BACK) {
	         if(!this.isRecording.booleanValue()) {
	            this.exitActivity();
	         } else {
	            AlertDialog.Builder builder;
	            if(AppConfig.debugMode) {
	               builder = new AlertDialog.Builder(this);
	               builder.setTitle("Quit Cell Info TextView?");
	               builder.setIcon(R.drawable.earth2mo_25);
	               builder.setMessage("Quit Cell Info TextView?");
	               builder.setPositiveButton("Confirm", this.quitListener);
	               builder.setNegativeButton("Back", null);
	               builder.show();
	            } else {
	               builder = new AlertDialog.Builder(this);
	               builder.setTitle("退出文本模式？");
	               builder.setIcon(R.drawable.earth2mo_25);
	               builder.setMessage("退出文本路测模式？");
	               builder.setPositiveButton("确定", this.quitListener);
	               builder.setNegativeButton("返回", null);
	               builder.show();
	            }
	         }
	      } else if(keyCode == KeyEvent.KEYCODE_MENU) {
	         super.openOptionsMenu();
	      } else {
	         handled = super.onKeyDown(keyCode, event);
	      }

	      return handled;
	   }

	   /**
	    * Item 1 only saves a screenshot without sharing it, item 3 opens OtherOption and item 4
	    * opens LayerHelp.
	    */
	   @Override
	   public boolean onMenuItemSelected(int featureId, MenuItem item) {
	      if(item.getItemId() == 1) {
	         this.saveScreenshot();
	      } else if(item.getItemId() == 2) {
	         // Item 2 toggles recording. Stopping clears the flag and writes the buffered lines.
	         // Starting asks for a file name unless the trial check fails; the IsADAFans extra skips
	         // that check.
	         if(!this.isRecording.booleanValue()) {
	            // When the flag is false, starting is refused with a toast if trialLimit exceeds
	            // AppConfig.thresholdA.
	            if(this.fromAdaFans.booleanValue()) {
	               this.showFileNameDialog();
	            } else if(this.trialLimit > AppConfig.thresholdA) {
	               Toast.makeText(this, R.string.trailPassed, 1).show();
	            } else {
	               this.showFileNameDialog();
	            }
	         } else {
	            // Stopping clears the flag first so recordHistoryEntry stops adding lines before
	            // the flush.
	            this.isRecording = Boolean.valueOf(false);
	            this.history = this.formatter.writeSigRecord(this.history, this.historyKey);
	         }
	      } else if(item.getItemId() == 3) {
	         this.openOptions();
	      } else if(item.getItemId() == 4) {
	         Intent i = new Intent();
	         i.setClass(this, LayerHelp.class);
	         this.startActivity(i);
	      }

	      return super.onMenuItemSelected(featureId, item);
	   }

	   /**
	    * Clearing before rebuilding keeps the four items from piling up each time the menu opens.
	    */
	   @Override
	   public boolean onPrepareOptionsMenu(Menu menu) {
	      menu.clear();
	      this.addMenuItems(menu);
	      return super.onPrepareOptionsMenu(menu);
	   }
	   
}
