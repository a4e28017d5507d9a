/*
 * Shared fixture for the map screen tests: each test grants manifest permissions and starts the
 * server, and tearDown quits any open screen before stopping that server. open() launches the
 * launcher, clicks its map button, checks the extras it passes, optionally overrides IsADAFans and
 * builds the map activity; map and controller always refer to the latest screen. Helpers post GPS
 * fixes 3 s apart, insert rows into LTEDB.db tables, count dialogs owned by the map, and render
 * the map view to a canvas description that tests search for drawable names.
 */
package com.bridavik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * What the map screen's tests share: the server stand-in the app calls, the map screen opened from
 * the launcher, the serving cell and GPS fixes it reads, the sites it finds, and what it shows.
 */
public abstract class MapTestBase {
    final Context app = RuntimeEnvironment.getApplication();
    StandInServer server;
    baiduLTEMap map;
    ActivityController<baiduLTEMap> controller;
    /**
     * Elapsed-realtime nanoseconds of the last fix, shared by every fix in one test.
     */
    private long fixTime;

    @Before
    public void setUp() throws Exception {
        TestSupport.grantManifestPermissions();
        server = TestSupport.startStandIn();
    }

    @After
    public void tearDown() {
        // The screen is quit before the server stops, so no timer of the screen is still running
        // at that point.
        quit();
        server.stop();
    }

    /** Stops the screen's timers the way the user leaves it. */
    private void quit() {
        // Skipped when no screen was opened or one is already finishing, as after a confirmed
        // back.
        if (map != null && !map.isFinishing()) {
            map.quitSitemap();
        }
    }

    /** Opens the map from the launcher's entry; a non-null vip replaces the launcher's flag. */
    void open(Boolean vip) throws Exception {
        // A test that opens twice leaves no running timers from the first screen.
        quit();
        LTEMapMain main = LauncherTest.launch();
        // Waits for the launcher's login to end before clicking its map button.
        TestSupport.idleUntil(() -> !main.loginStarted);
        main.findViewById(R.id.buttonMainMap).performClick();
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(main.usedCnt, next.getIntExtra("usedCnt", -1));
        assertEquals(main.isADAFans, next.getBooleanExtra("IsADAFans", true));
        if (vip != null) {
            // The override is applied only after the launcher's own flag has been checked against
            // the extra.
            next.putExtra("IsADAFans", vip);
        }
        // setup() runs the lifecycle through resume, so the screen's listeners and timers exist on
        // return.
        controller = Robolectric.buildActivity(baiduLTEMap.class, next).setup();
        map = controller.get();
    }

    /** The serving LTE cell that getAllCellInfo reports, on an LTE network of operator 46011. */
    static void servingCell(int tac, int pci, int ci) {
        TestSupport.lteNetwork(TestSupport.lteCell(tac, pci, ci));
    }

    /** A GPS fix, 3 s after the previous one (the screen asks for one every 3 s at most). */
    void gpsFix(double lat, double lon, float speed) {
        // 3_000_000_000 ns is 3 s, the shortest interval the screen accepts between fixes.
        fixTime += 3_000_000_000L;
        Location l = new Location("gps");
        l.setElapsedRealtimeNanos(fixTime);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed(speed);
        l.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
        // Running the main looper delivers the fix to the screen before gpsFix returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GPS fix at rest. */
    void gpsFix(double lat, double lon) {
        gpsFix(lat, lon, 0f);
    }

    /** A row of a site table; ID is the row's sector key(s). */
    void addSite(String table, double lat, double lon, String label, String id, String bearing) {
        // Opens LTEDB.db at version 1 for each row and closes it after the insert.
        SQLiteDatabase db = new SiteDataBaseHelper(app, "LTEDB.db", null, 1).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("Longitude", lon);
        v.put("Latitude", lat);
        v.put("Label", label);
        v.put("ID", id);
        v.put("Info", label + " info");
        v.put("Bearing", bearing);
        v.put("BeamWidth", "361");
        db.insert(table, null, v);
        db.close();
    }

    /** A row of the sector table that search and the serving-cell lookup read. */
    void addCell(double lat, double lon, String label, String id, String bearing) {
        addSite("cellInfoDataBase", lat, lon, label, id, bearing);
    }

    /** The dialogs that the map screen has shown. */
    long mapDialogs() {
        // Filters by owner activity, so dialogs of the launcher or OtherOption are not counted.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.getOwnerActivity() == map).count();
    }

    /** What the map view draws, as Robolectric describes it (icons by drawable name). */
    String drawn() {
        // The 320 × 400 bitmap gives the "Bitmap (320 x 400)" prefix that the description starts
        // with.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888));
        map.mapView.draw(canvas);
        return shadowOf(canvas).getDescription();
    }

    /** How many icons of the drawable the map view draws. */
    int drawn(String drawable) {
        // Limit -1 keeps trailing empty pieces, so pieces minus one counts every match: two
        // matches give three pieces and a count of 2.
        return drawn().split("drawable/" + drawable, -1).length - 1;
    }
}
