package com.bridavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import server.StandInServer;

/**
 * The map screen (baiduLTEMap) opened from the launcher: M1-M4, M10, M12, M13. Legacy graphics: the
 * canvas describes what the map view draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MapScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private baiduLTEMap map;
    private long fixTime;

    @Before
    public void setUp() throws Exception {
        TestSupport.grantManifestPermissions();
        server = new StandInServer(0);
        AppConfig.serverUrl = server.url();
        AppConfig.baiduApiUrl = server.url();
    }

    @After
    public void tearDown() {
        quit();
        server.stop();
    }

    /** Stops the screen's timers the way the user leaves it. */
    private void quit() {
        if (map != null && !map.isFinishing()) {
            map.quitSitemap();
        }
    }

    /** Opens the map from the launcher's entry; a non-null vip replaces the launcher's flag. */
    private baiduLTEMap open(Boolean vip) throws Exception {
        quit();
        LTEMapMain main = LauncherTest.launch();
        TestSupport.idleUntil(() -> !main.loginStarted);
        main.findViewById(R.id.buttonMainMap).performClick();
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(main.usedCnt, next.getIntExtra("usedCnt", -1));
        assertEquals(main.isADAFans, next.getBooleanExtra("IsADAFans", true));
        if (vip != null) {
            next.putExtra("IsADAFans", vip);
        }
        map = Robolectric.buildActivity(baiduLTEMap.class, next).setup().get();
        return map;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The serving LTE cell that getAllCellInfo reports, on an LTE network of operator 46011. */
    private void servingCell(int tac, int pci, int ci) {
        ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
        tm.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        tm.setNetworkOperator("46011");
        tm.setAllCellInfo(Arrays.asList(CellInfoLteBuilder.newBuilder().setCellIdentity(CellIdentityLteBuilder
                .newBuilder().setMcc("460").setMnc("11").setTac(tac).setPci(pci).setCi(ci).build()).build()));
    }

    /** A GPS fix, 3 s after the previous one (the screen asks for one every 3 s at most). */
    private void gpsFix(double lat, double lon, float speed) {
        fixTime += 3_000_000_000L;
        Location l = new Location("gps");
        l.setElapsedRealtimeNanos(fixTime);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed(speed);
        l.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view a former session saved: centre and zoom. */
    private void savedView(double lat, double lon, float zoom) {
        app.getSharedPreferences("ADASitemapConfig", 0).edit().putInt("lastScreenLat", (int) (lat * 1e6))
                .putInt("lastScreenLng", (int) (lon * 1e6)).putFloat("lastScreenBaiduZoom", zoom).commit();
    }

    /** One pan or zoom of the map (one status change), then the layer loads that it starts. */
    private void moved(MapStatusUpdate update) throws Exception {
        map.baiduMap.setMapStatus(update);
        TestSupport.idleUntil(() -> !map.siteQueryBusy && !map.siteLayerBusy);
    }

    private void pan(double lat, double lon) throws Exception {
        moved(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lon)));
    }

    private static MapStatusUpdate zoom(float zoom) {
        return MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build());
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog (its click is posted to the main looper). */
    private static void press(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialogs that the map screen has shown. */
    private long mapDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.getOwnerActivity() == map).count();
    }

    private static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    /** What the map view draws, as Robolectric describes it (icons by drawable name). */
    private String drawn() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888));
        map.mapView.draw(canvas);
        return shadowOf(canvas).getDescription();
    }

    private int bearViews() {
        int n = 0;
        for (int i = 0; i < map.mapView.getChildCount(); i++) {
            n += map.mapView.getChildAt(i) instanceof BearView ? 1 : 0;
        }
        return n;
    }

    private void addSite(String table, double lat, double lon, String label, String bearing) {
        SQLiteDatabase db = new SiteDataBaseHelper(app, "LTEDB.db", null, 1).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("Longitude", lon);
        v.put("Latitude", lat);
        v.put("Label", label);
        v.put("ID", "1000-2-4660-7/");
        v.put("Info", label + " info");
        v.put("Bearing", bearing);
        v.put("BeamWidth", "361");
        db.insert(table, null, v);
        db.close();
    }

    @Test
    public void opensAtSavedCentreAndZoom() throws Exception {
        savedView(31.2, 121.4, 14f);
        app.getSharedPreferences("ADASitemapConfig", 0).edit().putBoolean("bIsSat", true).commit();
        open(null);
        MapStatus status = map.baiduMap.getMapStatus();
        assertEquals(31.2, status.target.latitude, 1e-9);
        assertEquals(121.4, status.target.longitude, 1e-9);
        assertEquals(14f, status.zoom, 0f);
        // The map stand-in's satellite background.
        assertTrue(drawn().startsWith("Bitmap (320 x 400)draw color " + 0xFF3C4A36));
        assertEquals(app.getString(R.string.startDT), map.startDTButton.getText().toString());
        idle(1);
        assertEquals(0, mapDialogs());
    }

    @Test
    public void noDataConnectionAndGpsOffOpenTheirSettings() throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled("gps", false);
        open(null);
        AlertDialog noData = dialog();
        assertEquals("\u6570\u636e\u4e1a\u52a1\u529f\u80fd\u672a\u5f00\u542f\uff01", shadowOf(noData).getTitle().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(map).getNextStartedActivityForResult().intent.getAction());
        idle(1);
        AlertDialog gpsOff = dialog();
        assertTrue(shadowOf(gpsOff).getTitle().toString().startsWith("gps"));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
    }

    @Test
    public void liveFixAndServingCell() throws Exception {
        addSite("cellInfoDataBase", 39.92, 116.40, "SiteA", "120");
        servingCell(4660, 7, 1000 * 256 + 2);
        open(true);
        idle(1);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSignalStrength(TestSupport.legacySignal(20, -95, -9, 150));
        gpsFix(39.93, 116.41, 10f);
        TestSupport.idleUntil(() -> map.pointMarker != null);
        assertEquals(app.getString(R.string.app_name) + "  36.0km/h", ((TextView) map.findViewById(R.id.myTitle)).getText().toString());
        assertEquals("您所在的GPS位置:", map.pointMarker.getTitle());
        assertEquals(39.93, map.pointMarker.getPosition().latitude, 0.01);
        assertTrue(drawn().contains("drawable/person"));
        // The 3 s poll reads the serving cell, finds it in LTEDB.db, marks it and saves it as a new site.
        TestSupport.idleUntil(() -> map.cellSnapshot.latitude < 90 && !map.cellLayerBusy);
        assertEquals("SiteA", map.cellSnapshot.cellLabel);
        assertFalse(map.helper.isNewHistorySite(map.cellSnapshot, app));
        assertEquals(1, map.siteMarkers.size());
        assertEquals(1, bearViews());
        assertTrue(drawn().contains("drawable/mobile_72"));
        gpsFix(39.931, 116.41, 0f);
        assertEquals("1491.0", map.distanceText);
        assertEquals("TAC-PCI-ENodeBID-CIinSite: 4660-7-1000-2  LTERSRP : -95  LTERSRQ : -9 dis: 1491.0m",
                ((TextView) map.findViewById(R.id.textInfoBaidu)).getText().toString());
        // The VIP report is posted (the stand-in refuses it; the reply is ignored).
        assertEquals(1, server.received("/siglgn/VIPCheck.php").size());
        assertTrue(map.isFan);
    }

    @Test
    public void cellUnknownLocallyIsLocatedByServerAndSavedWithoutVipMarker() throws Exception {
        LteCellInfo known = new LteCellInfo();
        known.setIndoorCell(460, 11, 4660, 2000 * 256 + 1);
        known.setLocation(116.30, 39.90);
        new CellLocator().uploadCellInfo(app, "other", known, "", 0);
        TestSupport.idleUntil(() -> server.received("/ctg/lte/UpLTECellFromOther.php").size() == 1);
        servingCell(4660, 7, 2000 * 256 + 1);
        open(null);
        idle(1);
        TestSupport.idleUntil(() -> map.cellSnapshot.latitude < 90 && !map.cellLayerBusy);
        assertEquals(39.90, map.cellSnapshot.latitude, 1e-6);
        assertTrue(map.cellSnapshot.cellLabel.startsWith("Place at 39.9"));
        assertFalse(map.helper.isNewHistorySite(map.cellSnapshot, app));
        assertEquals(0, map.siteMarkers.size());
        assertEquals(0, bearViews());
        assertFalse(drawn().contains("drawable/mobile_72"));
        assertEquals(0, server.received("/siglgn/VIPCheck.php").size());
    }

    @Test
    public void siteLayerShowsImportedSitesInView() throws Exception {
        // 50 CMCC sites with three azimuths each, close together, and one far away.
        for (int i = 0; i < 50; i++) {
            addSite("SiteDataBaseTableCMCCLTE", 31.2 + i * 0.00002, 121.4, "S" + i, "0/120/240");
        }
        addSite("SiteDataBaseTableCMCCLTE", 30.0, 120.0, "Far", "0");
        savedView(31.3, 121.5, 10f);
        open(null);
        // Zoom 15 or less: 50 sites in view (the limit with bearings on) draw nothing.
        pan(31.2, 121.4);
        assertEquals(0, map.dbMarkers.size());
        assertEquals(0, bearViews());
        moved(zoom(16f));
        assertEquals(50, map.dbMarkers.size());
        assertEquals(50, map.dbTexts.size());
        assertEquals(150, bearViews());
        Marker first = (Marker) map.dbMarkers.get(0);
        assertEquals("数据库导入图层:", first.getTitle());
        assertEquals("S0\nS0 info", first.getExtraInfo().getString("info"));
        assertTrue(drawn().contains("drawable/tower_blue_48"));
    }

    private void historySite(double lat, double lon, String label) {
        LteCellInfo site = new LteCellInfo();
        site.pci = 7;
        site.setIndoorCell(460, 11, 4660, 3000 * 256 + 1);
        site.setLocation(lon, lat);
        site.cellLabel = label;
        new CellLocator().saveHistorySite(app, site);
    }

    @Test
    public void historyLayerOnlyForVip() throws Exception {
        historySite(31.2, 121.4, "H1");
        historySite(31.3, 121.5, "H2");
        savedView(31.0, 121.0, 16f);
        open(null);
        pan(31.2, 121.4);
        assertEquals(0, map.siteMarkers.size());
        open(true);
        pan(31.2, 121.4);
        assertEquals(1, map.siteMarkers.size());
        assertEquals(1, map.siteTexts.size());
        Marker h1 = (Marker) map.siteMarkers.get(0);
        assertEquals("4660-7-3000-1 : H1\n4660-7-3000-1", h1.getExtraInfo().getString("info"));
        // A move under 500 m keeps the layer as drawn.
        pan(31.2005, 121.4);
        assertSame(h1, map.siteMarkers.get(0));
        // An OK from the Options screen (which sends no VIP flag) keeps VIP.
        shadowOf(map).clickMenuItem(3);
        Intent toOptions = shadowOf(map).getNextStartedActivityForResult().intent;
        OtherOption options = Robolectric.buildActivity(OtherOption.class, toOptions).setup().get();
        options.findViewById(R.id.buttonSaveFavorLocation).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        shadowOf(map).receiveResult(toOptions, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        pan(31.3, 121.5);
        assertEquals(1, map.siteMarkers.size());
        assertTrue(((Marker) map.siteMarkers.get(0)).getExtraInfo().getString("info").startsWith("4660-7-3000-1 : H2"));
    }

    @Test
    public void positionInfoAndMarkerTap() throws Exception {
        open(null);
        idle(1);
        gpsFix(39.93, 116.41, 0f);
        TestSupport.idleUntil(() -> map.pointMarker != null);
        shadowOf(map).clickMenuItem(2);
        AlertDialog info = dialog();
        assertEquals("您所在的位置: ", shadowOf(info).getTitle().toString());
        assertTrue(message(info).contains("\n经度: \t116.4100000\n纬度: \t39.9300000\n高度: \t0.0"));
        map.baiduMap.getOnMarkerClickListener().onMarkerClick(map.pointMarker);
        AlertDialog tap = dialog();
        assertEquals("您所在的GPS位置:", shadowOf(tap).getTitle().toString());
        assertEquals("\n经度: 116.41\n纬度: 39.93\n高度: 0.0", message(tap));
    }

    @Test
    public void backConfirmSavesViewAndReturnsOk() throws Exception {
        open(null);
        idle(1);
        gpsFix(31.25, 121.45, 0f);
        moved(zoom(15f));
        map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("退出地图模式？", shadowOf(dialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        open(null);
        MapStatus status = map.baiduMap.getMapStatus();
        assertEquals(31.25, status.target.latitude, 1e-6);
        assertEquals(121.45, status.target.longitude, 1e-6);
        assertEquals(15f, status.zoom, 0f);
    }

    @Test
    public void adsAfter25sUnlessVip() throws Exception {
        open(null);
        ViewGroup ads = (ViewGroup) map.findViewById(R.id.ad_textview);
        idle(24);
        assertEquals(0, ads.getChildCount());
        idle(1);
        assertEquals("AD", ((TextView) ads.getChildAt(0)).getText().toString());
        open(true);
        idle(25);
        assertEquals(0, ((ViewGroup) map.findViewById(R.id.ad_textview)).getChildCount());
    }
}
