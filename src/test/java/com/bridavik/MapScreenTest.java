/*
 * Drives the map activity through Robolectric. Each test seeds the "ADASitemapConfig" preferences,
 * the site database or the server, then opens the screen with open() from MapTestBase. It then
 * feeds GPS fixes, map status changes, menu clicks and dialog presses, and checks markers,
 * overlays, texts and what the map view draws. The private helpers write a saved view before
 * opening, apply one status update and wait until both site-layer loads have finished, and count
 * the BearView children of the map view.
 */
package com.bridavik;

import static com.bridavik.TestSupport.idle;
import static com.bridavik.TestSupport.message;
import static com.bridavik.TestSupport.press;
import static com.bridavik.TestSupport.pressBack;
import static com.bridavik.TestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The map screen (baiduLTEMap) opened from the launcher: its view, fix, cells, layers, back key and
 * ads. Legacy graphics: the canvas describes what the map view draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MapScreenTest extends MapTestBase {
    /** The view a former session saved: centre and zoom. */
    private void savedView(double lat, double lon, float zoom) {
        // Coordinates are stored as ints in millionths of a degree, truncated, so precision finer
        // than 1e-6 degree is lost; commit() writes synchronously, so the screen opened next reads
        // these values.
        app.getSharedPreferences("ADASitemapConfig", 0).edit().putInt("lastScreenLat", (int) (lat * 1e6))
                .putInt("lastScreenLng", (int) (lon * 1e6)).putFloat("lastScreenBaiduZoom", zoom).commit();
    }

    /** One pan or zoom of the map (one status change), then the layer loads that it starts. */
    private void moved(MapStatusUpdate update) throws Exception {
        map.baiduMap.setMapStatus(update);
        // Polls until both the site query and the site layer have cleared their busy flags, so
        // assertions never see a layer that is only half built.
        TestSupport.idleUntil(() -> !map.siteQueryBusy && !map.siteLayerBusy);
    }

    private void pan(double lat, double lon) throws Exception {
        moved(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lon)));
    }

    /**
     * Builds a status with only the zoom set; moved() applies it to change the zoom.
     */
    private static MapStatusUpdate zoom(float zoom) {
        return MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build());
    }

    /**
     * Counts only direct children of the map view, one per drawn azimuth, so 50 sites with three
     * bearings each give 150.
     */
    private int bearViews() {
        int n = 0;
        for (int i = 0; i < map.mapView.getChildCount(); i++) {
            n += map.mapView.getChildAt(i) instanceof BearView ? 1 : 0;
        }
        return n;
    }

    @Test
    public void opensAtSavedCentreAndZoom() throws Exception {
        // The saved centre and zoom must be in preferences before open(), and "bIsSat" selects the
        // satellite background that the first drawing operation shows.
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
        // With connectivity and GPS left as Robolectric sets them, the screen raises no dialog
        // during its first second.
        idle(1);
        assertEquals(0, mapDialogs());
    }

    @Test
    public void noDataConnectionAndGpsOffOpenTheirSettings() throws Exception {
        // No active network and the gps provider off make the screen prompt twice, first for data
        // and then for GPS.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled("gps", false);
        open(null);
        assertEquals("\u6570\u636e\u4e1a\u52a1\u529f\u80fd\u672a\u5f00\u542f\uff01", title());
        press(DialogInterface.BUTTON_NEGATIVE);
        // The data prompt's negative button starts wireless settings for a result, but location
        // settings are started without one.
        assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(map).getNextStartedActivityForResult().intent.getAction());
        // The GPS prompt is checked only after a second of looper time.
        idle(1);
        assertTrue(title().startsWith("gps"));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
    }

    @Test
    public void liveFixAndServingCell() throws Exception {
        addCell(39.92, 116.40, "SiteA", "1000-2-4660-7/", "120");
        // ci is 1000 * 256 + 2 = 256002, which the screen shows as eNodeB 1000 and cell 2,
        // matching the key "1000-2-4660-7/" in LTEDB.db.
        servingCell(4660, 7, 1000 * 256 + 2);
        open(true);
        idle(1);
        TestSupport.signal(-95, -9, 150);
        // A speed of 10 m/s becomes the title's 36.0 km/h (10 × 3.6).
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
        // After this second fix, the distance to SiteA at 39.92, 116.40 is recomputed as 1491.0 m
        // and shown in the info line.
        gpsFix(39.931, 116.41);
        assertEquals("1491.0", map.distanceText);
        assertEquals("TAC-PCI-ENodeBID-CIinSite: 4660-7-1000-2  LTERSRP : -95  LTERSRQ : -9 dis: 1491.0m",
                ((TextView) map.findViewById(R.id.textInfoBaidu)).getText().toString());
        // The VIP report is posted (the stand-in refuses it; the reply is ignored).
        assertEquals(1, server.received("/siglgn/VIPCheck.php").size());
        // A launcher flag of true, passed through as IsADAFans, keeps the screen in VIP mode.
        assertTrue(map.isFan);
    }

    @Test
    public void cellUnknownLocallyIsLocatedByServerAndSavedWithoutVipMarker() throws Exception {
        LteCellInfo known = new LteCellInfo();
        // ci 2000 * 256 + 1 is eNodeB 2000, cell 1; the upload gives the server this cell's
        // location before the screen asks for it.
        known.setCellIdentity(460, 11, 4660, 2000 * 256 + 1);
        // setLocation takes longitude first.
        known.setLocation(116.30, 39.90);
        new CellLocator().uploadCellInfo(app, "other", known, "", 0);
        TestSupport.idleUntil(() -> server.received("/ctg/lte/UpLTECellFromOther.php").size() == 1);
        servingCell(4660, 7, 2000 * 256 + 1);
        open(null);
        idle(1);
        // The cell is absent from LTEDB.db, so its latitude of 39.90 comes from the server's
        // reply.
        TestSupport.idleUntil(() -> map.cellSnapshot.latitude < 90 && !map.cellLayerBusy);
        assertEquals(39.90, map.cellSnapshot.latitude, 1e-6);
        assertTrue(map.cellSnapshot.cellLabel.startsWith("Place at 39.9"));
        assertFalse(map.helper.isNewHistorySite(map.cellSnapshot, app));
        // Without VIP, the located cell is still saved as a history site, but no marker, bearing
        // view or VIP report is produced.
        assertEquals(0, map.siteMarkers.size());
        assertEquals(0, bearViews());
        assertFalse(drawn().contains("drawable/mobile_72"));
        assertEquals(0, server.received("/siglgn/VIPCheck.php").size());
    }

    @Test
    public void siteLayerShowsImportedSitesInView() throws Exception {
        // 50 CMCC sites with three azimuths each, close together, and one far away.
        for (int i = 0; i < 50; i++) {
            // Sites are 0.00002° of latitude apart, so all 50 fit in one view, while "Far" stays
            // outside it.
            addSite("SiteDataBaseTableCMCCLTE", 31.2 + i * 0.00002, 121.4, "S" + i, "1000-2-4660-7/", "0/120/240");
        }
        addSite("SiteDataBaseTableCMCCLTE", 30.0, 120.0, "Far", "1000-2-4660-7/", "0");
        // The saved view is elsewhere at zoom 10, so the pan that follows is the status change
        // that loads the layer.
        savedView(31.3, 121.5, 10f);
        open(null);
        // Zoom 15 or less: 50 sites in view (the limit with bearings on) draw nothing.
        pan(31.2, 121.4);
        assertEquals(0, map.dbMarkers.size());
        assertEquals(0, bearViews());
        // At zoom 16, each site gets a marker, a label and one bearing view per azimuth: 50, 50
        // and 150.
        moved(zoom(16f));
        assertEquals(50, map.dbMarkers.size());
        assertEquals(50, map.dbTexts.size());
        assertEquals(150, bearViews());
        Marker first = (Marker) map.dbMarkers.get(0);
        assertEquals("数据库导入图层:", first.getTitle());
        // The info joins Label and Info, and addSite fills Info as the label plus " info".
        assertEquals("S0\nS0 info", first.getExtraInfo().getString("info"));
        assertTrue(drawn().contains("drawable/tower_blue_48"));
    }

    private void historySite(double lat, double lon, String label) {
        LteCellInfo site = new LteCellInfo();
        site.pci = 7;
        // ci 3000 * 256 + 1 appears in the marker info as "3000-1".
        site.setCellIdentity(460, 11, 4660, 3000 * 256 + 1);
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
        // A non-VIP screen loads no history layer, even with sites in view.
        pan(31.2, 121.4);
        assertEquals(0, map.siteMarkers.size());
        open(true);
        pan(31.2, 121.4);
        // At zoom 16, only H1 lies in view; H2 is 0.1° away in both directions.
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
        // This pan is longer than 500 m, so the layer is rebuilt and holds only H2.
        pan(31.3, 121.5);
        assertEquals(1, map.siteMarkers.size());
        assertTrue(((Marker) map.siteMarkers.get(0)).getExtraInfo().getString("info").startsWith("4660-7-3000-1 : H2"));
    }

    @Test
    public void positionInfoAndMarkerTap() throws Exception {
        open(null);
        idle(1);
        gpsFix(39.93, 116.41);
        TestSupport.idleUntil(() -> map.pointMarker != null);
        // Menu item 2 shows coordinates to seven decimals, while the marker tap below shows them
        // unpadded.
        shadowOf(map).clickMenuItem(2);
        assertEquals("您所在的位置: ", title());
        assertTrue(message().contains("\n经度: \t116.4100000\n纬度: \t39.9300000\n高度: \t0.0"));
        map.baiduMap.getOnMarkerClickListener().onMarkerClick(map.pointMarker);
        assertEquals("您所在的GPS位置:", title());
        assertEquals("\n经度: 116.41\n纬度: 39.93\n高度: 0.0", message());
    }

    @Test
    public void backConfirmSavesViewAndReturnsOk() throws Exception {
        open(null);
        idle(1);
        // The fix recentres the map, so the saved centre checked later equals this fix.
        gpsFix(31.25, 121.45);
        moved(zoom(15f));
        // Back asks for confirmation; the positive button finishes with RESULT_OK and saves the
        // centre and zoom that the reopened screen restores.
        pressBack(map);
        assertEquals("退出地图模式？", title());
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
    public void closedWithoutQuitLetsGoOfPhoneAndGps() throws Exception {
        open(null);
        idle(1);
        // Destroying the screen without quitSitemap still removes the phone-state listener and all
        // location listeners.
        controller.pause().stop().destroy();
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(app.getSystemService(TelephonyManager.class)).getEventFlags());
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void adsAfter25sUnlessVip() throws Exception {
        open(null);
        ViewGroup ads = (ViewGroup) map.findViewById(R.id.ad_textview);
        // The ad view stays empty through 24 s and receives its "AD" TextView at 25 s, but never
        // for a VIP.
        idle(24);
        assertEquals(0, ads.getChildCount());
        idle(1);
        assertEquals("AD", ((TextView) ads.getChildAt(0)).getText().toString());
        open(true);
        idle(25);
        assertEquals(0, ((ViewGroup) map.findViewById(R.id.ad_textview)).getChildCount());
    }
}
