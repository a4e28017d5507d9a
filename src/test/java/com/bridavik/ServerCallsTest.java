/*
 * Sends CellLocator's uploads, cell lookups, offset conversion, crash reports and reverse
 * geocoding to a StandInServer that each test starts on a free port and stops afterwards. A test
 * calls the locator as the app does, then reads what the server received on a path through last,
 * which waits until a request arrives. Uploads run in the background behind static busy flags on
 * CellLocator, so each test waits for its flag to clear before it ends, and setUp resets
 * modiUploading in case an earlier test left it set. Pointing AppConfig's URLs at CLOSED partway
 * through a test covers the calls that fail.
 */
package com.bridavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.StandInServer;

/** CellLocator's server paths through the app's own calls against the running stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    /**
     * JUnit builds a new instance per test, so every test gets its own locator and an unused
     * server.
     */
    private final CellLocator locator = new CellLocator();
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // startStandIn also points AppConfig.serverUrl and baiduApiUrl at the new server, undoing
        // a CLOSED value a previous test set.
        server = TestSupport.startStandIn();
        // A map test may end while its offset upload is still out.
        CellLocator.modiUploading = false;
    }

    @After
    public void tearDown() {
        // Stopping the server frees its port, and later calls to its URL fail.
        server.stop();
    }

    /**
     * Every cell built here has country code 460 and PCI 7; only mnc, tac and ci vary.
     */
    private static LteCellInfo cell(int mnc, int tac, int ci) {
        LteCellInfo cell = new LteCellInfo();
        cell.pci = 7;
        cell.setCellIdentity(460, mnc, tac, ci);
        return cell;
    }

    private Map<String, String> last(String path) throws Exception {
        // Waits until the path has at least one request, then returns the parameters of the
        // latest, so an earlier request on the same path is not the one checked.
        TestSupport.idleUntil(() -> !server.received(path).isEmpty());
        List<Map<String, String>> got = server.received(path);
        return got.get(got.size() - 1);
    }

    @Test
    public void uploadedCellIsLocatedFromServer() throws Exception {
        LteCellInfo sent = cell(0, 4660, 25601);
        sent.setLocation(116.4, 39.9);
        locator.uploadCellInfo(context, "IMEI1", sent, "", 0);
        // The label holds the TAC 4660, the PCI 7, and 100 and 1, which are 25601 / 256 and 25601
        // % 256.
        assertEquals("4660-7-100-1", last("/ctg/lte/UpLTECellFromOther.php").get("Cellinfo"));
        // The upload clears cellUploading when done; waiting on it keeps it from overlapping the
        // lookups below.
        TestSupport.idleUntil(() -> !CellLocator.cellUploading);

        // gsmsch0 (DES reply decoded).
        LteCellInfo found = locator.fillCellInfo(context, cell(0, 4660, 25601), 460, 0, "IMEI1", false);
        assertEquals(116.4, found.longitude, 0);
        assertEquals(39.9, found.latitude, 0);
        assertEquals("4660-7-100-1", found.cellLabel);
        assertEquals(1, found.sampleCount);
        // A position found by gsmsch0 leaves the cell selected, with the sample count of 1 that
        // the server reported.
        assertTrue(found.selected);

        // Not known to Unicom's gsmsch1: LTELBSModi gives the position, and the cell stays unselected.
        LteCellInfo lbs = locator.fillCellInfo(context, cell(1, 4660, 25601), 460, 0, "IMEI1", false);
        assertEquals(39.9, lbs.latitude, 0);
        assertFalse(lbs.selected);
        // The gsmsch1 lookup is made exactly once before the position comes from LTELBSModi.
        assertEquals(1, server.received("/ctg/lte/gsmsch1.php").size());

        // An unknown cell, and a server that cannot be reached: no position.
        assertTrue(locator.fillCellInfo(context, cell(0, 4660, 999), 460, 0, "IMEI1", false).latitude > 90);
        // A latitude above 90 cannot be a real position; it is what the lookup leaves when nothing
        // is found, here for the unknown ci 999 and then for the unreachable server.
        AppConfig.serverUrl = TestSupport.CLOSED;
        assertTrue(locator.fillCellInfo(context, cell(0, 4660, 25601), 460, 0, "IMEI1", false).latitude > 90);
    }

    @Test
    public void signalUploadsAreReceived() throws Exception {
        // The log line is the IMEI, a type number, the network name, the signal dump and a GSM
        // part; the server splits it into nettype, longsig and shortsig.
        locator.uploadLogString(context, "IMEI1,1,LTE," + TestSupport.legacySignal(20, -95, -10, 120) + ",GSMSig:-73");
        Map<String, String> detail = last("/siglgn/androiddetailsiginfo.php");
        assertEquals("LTE", detail.get("nettype"));
        // The dump from legacySignal ends with gsm|lte, so longsig carries the whole dump.
        assertTrue(detail.get("longsig").endsWith("gsm|lte"));
        assertEquals("GSMSig:-73", detail.get("shortsig"));
        TestSupport.idleUntil(() -> !CellLocator.logUploading);
    }

    @Test
    public void crashesAreReported() throws Exception {
        // The report carries the log, which keeps what each error wrote.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConfig.sdcardRootDir).getParentFile().toPath());
        // Deleting the log first keeps messages from earlier runs out of the report.
        new File(AppConfig.sdcardRootDir + "Log.txt").delete();
        AppLog.logError("first error", new IllegalArgumentException());
        AppLog.logError("second error", new IllegalArgumentException());
        List<Throwable> passedOn = new ArrayList<>();
        // The handler in place before the test is saved and restored in finally, so other tests
        // keep their crash handling.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // Each text screen sets the handler up; a crash still goes on to the one set before.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
            CrashHandler.getInstance().init(context);
            // Calling init twice must not chain the handler to itself: the single entry in
            // passedOn shows the crash reached the earlier handler only once.
            CrashHandler.getInstance().init(context);
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            // join waits until the crash has gone through the handlers before the checks below.
            crashing.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(1, passedOn.size());
        Map<String, String> report = last("/siglgn/upCrashLTEInfo.php");
        // crashtype is the exception's toString, class name then message.
        assertEquals("java.lang.IllegalStateException: boom", report.get("crashtype"));
        assertTrue(report.get("logstack").contains("first error"));
        assertTrue(report.get("logstack").contains("second error"));
        // The logged errors' stack traces name this test class, which shows the log's stack text
        // is part of the report.
        assertTrue(report.get("logstack").contains("ServerCallsTest"));
        assertFalse(report.get("version").isEmpty());
        TestSupport.idleUntil(() -> !CellLocator.errorReporting);

        // The provider cannot be reached: no offset, and the failure is reported.
        AppConfig.baiduApiUrl = TestSupport.CLOSED;
        GeoPoint pt = new GeoPoint();
        pt.setLonLat(116.4, 39.9);
        locator.convertCoordBaidu(context, pt);
        assertEquals(0, pt.lonPad);
        // The failed conversion sends a second crash report, so the count reaches 2.
        TestSupport.idleUntil(() -> server.received("/siglgn/upCrashLTEInfo.php").size() == 2);
        TestSupport.idleUntil(() -> !CellLocator.errorReporting);
        // A failed conversion stores no offset record.
        assertEquals(0, locator.countModiBaiduRecords(context));
    }

    @Test
    public void offsetIsConvertedStoredAndReadBack() throws Exception {
        GeoPoint pt = new GeoPoint();
        pt.setLonLat(116.4, 39.9);
        locator.convertCoordBaidu(context, pt);
        // The server's offsets come back on the point, checked within 1.
        assertEquals(6500, pt.lonPad, 1);
        assertEquals(6000, pt.latPad, 1);
        assertEquals(1, locator.countModiBaiduRecords(context));
        Map<String, String> up = last("/siglgn/upBaiduMapModi.php");
        // The same offset is uploaded as text, with the point's longitude as sent.
        assertEquals(pt.lonPad + "", up.get("OFFSETLNG"));
        assertEquals("116.4", up.get("LNG01"));
        TestSupport.idleUntil(() -> !CellLocator.modiUploading);

        MapBounds near = locator.queryModiPoints(context, new MapBounds(), 116.4005, 39.9005, true);
        assertTrue(near.valid);
        assertEquals(pt.lonPad, near.offsetLon);
        assertEquals(pt.latPad, near.offsetLat);
        // centerLon is the queried longitude in millionths: 116.4005 × 1,000,000 = 116400500.
        assertEquals(116400500, near.centerLon);
        // Outside the ±0.001° box of a snapshot, inside the ±0.005° box otherwise.
        assertFalse(locator.queryModiPoints(context, new MapBounds(), 116.403, 39.9, true).valid);
        // 116.403 lies 0.003 from the stored 116.4, outside the ±0.001 snapshot box and inside the
        // ±0.005 box.
        assertTrue(locator.queryModiPoints(context, new MapBounds(), 116.403, 39.9, false).valid);
    }

    @Test
    public void addressForLocation() throws Exception {
        // The map screen's order: latitude first, then its offsets in millionths.
        String address = locator.reverseGeocode(39.5, 116.5, 250000, 500000);
        // The offsets are added as millionths before the request: 39.5 + 250000 / 1,000,000 =
        // 39.75 and 116.5 + 500000 / 1,000,000 = 117.0, sent latitude first.
        assertEquals("39.75,117.0", server.received("/geocoder/v2/").get(0).get("location"));
        assertEquals("Place at 39.75 117.0 (no address data)", address);
        AppConfig.baiduApiUrl = TestSupport.CLOSED;
        // With the map API unreachable, the address is an empty string.
        assertEquals("", locator.reverseGeocode(39.9, 116.4, 0, 0));
    }
}
