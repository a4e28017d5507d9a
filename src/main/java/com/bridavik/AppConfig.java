package com.bridavik;

import android.os.Environment;

import java.text.DecimalFormat;

/**
 * <p>
 * 配置提供者
 *
 */

public class AppConfig {
    public static final Boolean debugMode = false;
    public static final Boolean testMode = false;
    public static final Boolean logEnabled = false;
    public static final Boolean demoMode = false;
    public static final Boolean offlineMode = false;
    public static final Boolean betaMode = false;

    public static final Boolean showSignal = true;
    public static final Boolean showCells = true;
    public static final Boolean showGps = true;
    public static final Boolean showWifi = true;
    public static final Boolean showLte = true;
    public static final Boolean showCdma = true;
    public static final Boolean showTd = true;
    public static final Boolean showEvdo = true;
    /**
     * Larger map label text (30) on the GT-I9500.
     */
    public static final Boolean largeTextFix = true;

    public static String mapDirName = "sitemaps";
    public static String mapFilePrefix = "sitesmap";
    public static String serverUrl = "http://sup.example";
    /**
     * Base of the map provider's web calls (geoconv, geocoder) in CellLocator.
     */
    public static String baiduApiUrl = "http://api.map.baidu.com";
    /**
     * Use count when the login gives none: past the trial limit.
     */
    public static int defaultUsedCount = 2000;

    /**
     * Seven decimals, for example 116.3912345. oneDecimalFormat and integerFormat round to 0.0 and
     * 0.
     */
    public static final DecimalFormat coordFormat = new DecimalFormat("0.0000000");
    public static final DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
    public static final DecimalFormat integerFormat = new DecimalFormat("0");
    /**
     * Resolved once, when the class is first loaded.
     */
    public static final String sdcardRootDir = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/SignalSiteMap/";

    public static int recordMode = 0;
    public static int replayMode = 0;
    public static int sampleInterval = 20;
    public static int rsrpValueType = 0;
    public static int segmentSize = 10;
    public static int minRssi = 0;
    public static int maxRssi = 10;
    public static int warnRssi = 20;
    public static int critRssi = 30;
    /**
     * Cell keys that fillCellInfo skips, each followed by "/".
     */
    public static String skippedCellKeys = "";
    /**
     * minSegment (10) and midSegment (20) also serve as the search type codes in the sitefind
     * listeners. Changing them changes those codes.
     */
    public static int minSegment = 10;
    public static int midSegment = 20;
    public static int maxSegment = 30;
    /**
     * 2000 ms.
     */
    public static int scanPeriodMs = 2 * 1000;

    public static int thresholdA = 85;
    public static int thresholdB = 50;
    public static int thresholdC = 60;
    public static int bearViewSize = 120;
    public static int searchBearViewSize = 150;

    public static String pathSeparator = "/";
    public static int statusIdle = 0;
    public static int queueLimit = 50;
    /**
     * Site counts from which the map draws none of the area at zoom 15 or less (database layer
     * without bearings) or at all (history layer).
     */
    public static int siteLimit = 200;
    public static int maxHistorySites = 200;

    public static int bufferSize = 100;
    public static int batchSize = 150;
    public static int flushSize = 200;
    public static int maxPoints = 500;
    public static float maxDistance = (float) (4000);
    public static Boolean enableAutoSave = true;
    public static Boolean enableUpload = false;
}
