/*
 * Robolectric tests of the CellInfoTextLTE screen, driven the way a user would: the launcher's
 * Text button, menu items, dialog buttons and simulated signal, data-state and GPS events. setUp
 * grants permissions, points the server at TestSupport.CLOSED, clears the static upload flag and
 * installs a two-cell LTE network. open goes through the launcher, whose login fails, so it yields
 * a non-VIP screen; openVip builds the screen from its own intent to reach the VIP-only recording.
 * Tests read the screen's views and fields, recording files and the forms a StandInServer
 * received.
 */
package com.bridavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CellInfoTextTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private TelephonyManager tm;
    private CellInfoTextLTE screen;
    private ActivityController<CellInfoTextLTE> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.grantManifestPermissions();
        // With the server unreachable the launcher's login reply is empty, which leaves VIP off,
        // and no upload is received unless a test swaps in StandInServer.
        AppConfig.serverUrl = TestSupport.CLOSED;
        // sigUploading is static and survives between tests, so it is cleared here before any
        // screen can set it.
        CellLocator.sigUploading = false;
        tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Both cells share TAC 4660, with PCI 7 and 8; ci 25601 gives eNodeB 100 and cell 1, which
        // the tests expect as 4660-7-100-1.
        TestSupport.lteNetwork(TestSupport.lteCell(4660, 7, 25601), TestSupport.lteCell(4660, 8, 25602));
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.exitActivity();
        }
    }

    /** The text screen as the launcher's Text button starts it (the login fails: no VIP). */
    private CellInfoTextLTE open() throws Exception {
        LTEMapMain main = LauncherTest.launch();
        main.findViewById(R.id.buttonMainText).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The default true makes this fail if the extra is missing, so it checks that the launcher
        // really sent false.
        assertFalse(next.getBooleanExtra("IsADAFans", true));
        // setup() takes the activity through create, start and resume, so its listeners and timers
        // are running.
        controller = Robolectric.buildActivity(CellInfoTextLTE.class, next).setup();
        return screen = controller.get();
    }

    /** The test's own intent with VIP, to reach the code behind the trial check. */
    private CellInfoTextLTE openVip() {
        Intent own = new Intent(app, CellInfoTextLTE.class).putExtra("IsADAFans", true);
        return screen = Robolectric.buildActivity(CellInfoTextLTE.class, own).setup().get();
    }

    private String phoneText() {
        return ((TextView) screen.findViewById(R.id.textViewCellInfo)).getText().toString();
    }

    private static List<String> cols(View row, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Fix i lies i * 0.001 degrees north of 39.9 and 2i seconds later in both wall and elapsed
     * time, so fix(20) is at 39.92 and each fix is newer than the last.
     */
    private void fix(int i) {
        Location loc = new Location("gps");
        loc.setLatitude(39.9 + i * 0.001);
        loc.setLongitude(116.4);
        loc.setAccuracy(5);
        loc.setTime(System.currentTimeMillis() + i * 2000L);
        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + i * 2000000000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
        // Runs the queued main-looper work so the screen has handled the fix before the helper
        // returns.
        ShadowLooper.idleMainLooper();
    }

    private File startRecording(String name) {
        // Menu item 2 opens the name dialog; its positive button starts recording under the name
        // typed.
        shadowOf(screen).clickMenuItem(2);
        screen.dialogInputText.setText(name);
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isRecording);
        // The file name is the date from the screen's formatter, then the name, then .txt;
        // deleting it clears a file an earlier run may have left.
        File file = new File(AppConfig.sdcardRootDir + "SigRecordLTE/" + screen.formatter.currentDate() + name + ".txt");
        file.delete();
        return file;
    }

    @Test
    public void signalTabTableAnalysisAndChart() throws Exception {
        open();
        // Twelve readings: RSRP runs from -90 down to -101 and SINR from 100 up to 210 in steps of
        // 10.
        for (int i = 0; i < 12; i++) {
            TestSupport.signal(-90 - i, -10, 100 + 10 * i);
        }
        ViewGroup table = screen.findViewById(R.id.tableLayoutCellInfoText);
        // A header row plus eight reading rows, newest first, so four of the twelve readings are
        // not shown.
        assertEquals(9, table.getChildCount());
        assertEquals("23GSig", cols(table.getChildAt(0), R.id.speedlisttext2).get(0));
        // Row 1 is the last reading, i = 11: RSRP -90 - 11 = -101 and SINR 210 / 10 = 21.
        assertEquals(Arrays.asList("-73", "-10", "-101", "21"), cols(table.getChildAt(1),
                R.id.speedlisttext2, R.id.speedlisttext3, R.id.speedlisttext4, R.id.speedlisttext5));
        // Row 8 is the reading with i = 4: -90 - 4 = -94.
        assertEquals("-94", cols(table.getChildAt(8), R.id.speedlisttext4).get(0));

        ViewGroup analysis = screen.findViewById(R.id.tableLayoutSigAnalysis);
        assertEquals(1, analysis.getChildCount());
        assertEquals(Arrays.asList("SINR", "75%"), cols(analysis.getChildAt(0), R.id.listtext1, R.id.listtext2));
        // The SINR history keeps the last ten readings, oldest first: (100 + 10i) / 10 for i = 2
        // to 11 gives 12 to 21.
        assertEquals(Arrays.asList(12, 13, 14, 15, 16, 17, 18, 19, 20, 21), screen.sinrHistory);
        ViewGroup chart = screen.findViewById(R.id.linearLayoutLineView);
        View lines = chart.getChildAt(0);
        assertTrue(lines instanceof org.achartengine.b_2);

        RadioGroup types = screen.findViewById(R.id.radioGroupLTEsigShowType);
        types.check(R.id.radioLTERSRP);
        assertEquals(Arrays.asList("RSRP", "" + SignalMarkerStyles.greenRssiCut), cols(analysis.getChildAt(0), R.id.listtext1, R.id.listtext3));
        // Switching the type puts a new chart view in place of the old one.
        assertTrue(chart.getChildAt(0) != lines);
        types.check(R.id.radioLTERSRQ);
        assertEquals(Arrays.asList("RSRQ", "NA%"), cols(analysis.getChildAt(0), R.id.listtext1, R.id.listtext2));
        // 2/3G on a GSM phone: -73 dBm lies in the blue band (-75 to -65)
        types.check(R.id.radio23GSigStr);
        assertEquals(Arrays.asList("Sig", "0%", "100"), cols(analysis.getChildAt(0), R.id.listtext1, R.id.listtext2, R.id.listtext4));
        // A type switch redraws: it adds no reading to the histories the chart draws.
        assertEquals(Arrays.asList(-92, -93, -94, -95, -96, -97, -98, -99, -100, -101), screen.rsrpHistory);
    }

    @Test
    public void phoneTabListsPhoneCellsAndDataState() throws Exception {
        // The sites go into LTEDB.db before the screen opens, so the lookup on its first timer
        // tick can find them.
        SQLiteDatabase db = new SiteDataBaseHelper(app, "LTEDB.db", null, 1).getWritableDatabase();
        ContentValues site = new ContentValues();
        site.put("Longitude", 116.41);
        site.put("Latitude", 39.91);
        // eNodeB 2100 ends in the serving eNodeB 100 and its row comes first: it is another site.
        site.put("Label", "SiteB");
        site.put("ID", "2100-1-4660-9");
        db.insert("cellInfoDataBase", null, site);
        site.put("Label", "SiteA");
        site.put("ID", "100-1-4660-7");
        db.insert("cellInfoDataBase", null, site);
        db.close();
        shadowOf(tm).setNetworkOperatorName("CU");
        open();
        TestSupport.signal(-95, -10, 100);
        // Network type 13 is TelephonyManager.NETWORK_TYPE_LTE.
        shadowOf(tm).getListener().onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTED, 13);
        // the 3-second timer reads the cell list and looks the serving cell up in LTEDB.db
        TestSupport.idleUntil(() -> phoneText().contains("SiteA"));
        String text = phoneText();
        for (String part : new String[] {"Operator : \tCU", "Net Type : \tLTE", "IMEI : \tnull", "MCC : \t460", "MNC : \t11",
                "LTERSRP : \t-95", "Pci : \t7", "Cell Lon : \t116.41", "Pci : \t8", "Data Con State : \tCONNECTED"}) {
            assertTrue(part, text.contains(part));
        }
        assertEquals("TAC-PCI-ENodeBID-CIinSite: 4660-7-100-1",
                ((TextView) screen.findViewById(R.id.textviewtab1Cellinfo)).getText().toString());
        // currentTab follows the TabHost selection.
        screen.tabHost.setCurrentTab(1);
        assertEquals(1, screen.currentTab);
    }

    @Test
    public void nonLteNetworkShowsLteOnlyNotice() throws Exception {
        // An EDGE network type makes the screen replace its LTE lines with the LTE-only notice.
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        open();
        TestSupport.signal(-95, -10, 100);
        String notice = screen.getString(R.string.thisisOnlyForLTE);
        assertEquals(notice, ((TextView) screen.findViewById(R.id.textviewtab1Cellinfo)).getText().toString());
        assertTrue(phoneText().contains(notice));
        assertFalse(phoneText().contains("LTERSRP"));
    }

    @Test
    public void gpsFixShowsPositionAndUploadsSignal() throws Exception {
        StandInServer server = new StandInServer(0);
        try {
            AppConfig.serverUrl = server.url();
            open();
            TestSupport.signal(-95, -10, 100);
            fix(0);
            assertTrue(phoneText().contains("GPS: 116.4000000, 39.9000000"));
            // no serving cell known yet: nothing is uploaded
            assertFalse(CellLocator.sigUploading);

            // Waits for the timer to find the serving cell; only the next fix then triggers an
            // upload.
            TestSupport.idleUntil(() -> screen.servingCell.identity != null);
            fix(1);
            assertTrue(phoneText().contains("39.9010000"));
            String path = "/siglgn/androidSigLTE272.php";
            TestSupport.idleUntil(() -> !server.received(path).isEmpty());
            Map<String, String> sent = server.received(path).get(0);
            // The upload carries the second fix, 39.9 + 1 * 0.001.
            assertEquals(39.901, Double.parseDouble(sent.get("GPSlat")), 1e-9);
            assertEquals("4660-7-100-1", sent.get("CellInfo"));
            assertEquals("460", sent.get("mcc"));
            assertEquals("11", sent.get("mnc"));
            // sig carries RSRP, RSRQ and the raw SINR 100 as passed to TestSupport.signal.
            assertTrue(sent.get("sig").contains(" -95 -10 100 "));
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void recordingIsRefusedWithoutVip() throws Exception {
        open();
        // Without VIP, menu item 2 only shows the trailPassed toast and never builds the name
        // dialog.
        shadowOf(screen).clickMenuItem(2);
        assertEquals(screen.getString(R.string.trailPassed), TestSupport.toast());
        assertNull(screen.dialogInputText);
        assertFalse(screen.isRecording);
    }

    @Test
    public void recordingWritesOneLinePerFix() throws Exception {
        openVip();
        TestSupport.signal(-95, -10, 100);
        File file = startRecording("walk");
        for (int i = 0; i < 21; i++) {
            fix(i);
        }
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(21, lines.size());
        assertTrue(lines.get(20).startsWith("116.4000000,39.9200000,"));
        // Every line repeats the one reading given before recording, -95 -10 100, since no newer
        // signal arrived.
        assertTrue(lines.get(20).endsWith(",ADASignal: -73 0 -120 -160 -120 -1 -1 25 -95 -10 100 2147483647 gsm|lte"));
        fix(21);
        // stop writes the buffered line; later fixes are not recorded
        shadowOf(screen).clickMenuItem(2);
        assertFalse(screen.isRecording);
        lines = Files.readAllLines(file.toPath());
        // That makes 22 lines: the 21 earlier fixes plus fix(21), written when recording stopped.
        assertEquals(22, lines.size());
        assertTrue(lines.get(21).startsWith("116.4000000,39.9210000,"));
        fix(22);
        // Key code 4 is KeyEvent.KEYCODE_BACK; with recording stopped the screen finishes without
        // a dialog.
        screen.onKeyDown(4, null);
        assertTrue(screen.isFinishing());
        assertEquals(22, Files.readAllLines(file.toPath()).size());
    }

    @Test
    public void backWhileRecordingAsksFirst() throws Exception {
        openVip();
        File file = startRecording("back");
        fix(0);
        // Back while recording opens a confirm dialog instead of finishing.
        screen.onKeyDown(4, null);
        assertFalse(screen.isFinishing());
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        // Confirming the exit wrote the one fix taken, so the file has one line.
        assertEquals(1, Files.readAllLines(file.toPath()).size());
    }

    @Test
    public void screenshotShareMenusAndBack() throws Exception {
        open();
        File dir = new File(AppConfig.sdcardRootDir + "ScreenImage");
        // Menu item 1 saves a screenshot as an LTE_*.png file under ScreenImage.
        shadowOf(screen).clickMenuItem(1);
        assertEquals(1, dir.list((d, n) -> n.startsWith("LTE_") && n.endsWith(".png")).length);

        screen.findViewById(R.id.buttonTitleShare).performClick();
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.shareToFriend)));
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is a file URI whose file is not empty.
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        // Menu items 3 and 4 open the options screen and the about screen.
        shadowOf(screen).clickMenuItem(3);
        assertEquals(OtherOption.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        shadowOf(screen).clickMenuItem(4);
        assertEquals(LayerHelp.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.onKeyDown(4, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closedWithoutBackLetsGoOfPhoneAndGps() throws Exception {
        open();
        // Closing through the lifecycle, without the back key, must still drop the phone listener
        // and every GPS update listener.
        controller.pause().stop().destroy();
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(tm).getEventFlags());
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void adsAfterTenSecondsUnlessVip() throws Exception {
        open();
        ViewGroup ads = screen.findViewById(R.id.ad_textview);
        assertEquals(0, ads.getChildCount());
        // idle(10) runs ten seconds of timers; after that a non-VIP screen shows one AD view.
        TestSupport.idle(10);
        assertEquals("AD", ((TextView) ads.getChildAt(0)).getText().toString());

        openVip();
        // The VIP screen gets the same ten seconds and adds no ad view.
        TestSupport.idle(10);
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.ad_textview)).getChildCount());
    }
}
