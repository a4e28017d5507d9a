/*
 * Runs the map screen from MapTestBase through user actions: menu items and buttons open child
 * screens, built from the intent the map started for a result, and their results go back through
 * receiveResult. Files go under AppConfig.sdcardRootDir in GB2312 and are removed around each
 * test. Work the map does off the UI thread is awaited by polling its busy flags with
 * TestSupport.idleUntil, and TestSupport.backgroundOnly shows which drawing waits for the UI
 * thread. What is drawn is checked by counting icon names in drawn(), the legacy canvas
 * description.
 */
package com.bridavik;

import static com.bridavik.TestSupport.dialog;
import static com.bridavik.TestSupport.idle;
import static com.bridavik.TestSupport.press;
import static com.bridavik.TestSupport.pressBack;
import static com.bridavik.TestSupport.title;
import static com.bridavik.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatus;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The map screen's field test, replay, layer settings, cell search, favourites and screenshot,
 * opened from the launcher and through the screens they go through. Legacy graphics: the canvas
 * describes what the map view draws (icons by drawable name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MapFeaturesTest extends MapTestBase {
    /**
     * Both write and lines use it, so labels such as 东门 in layers, favourites and records read
     * back as written.
     */
    private static final Charset GB2312 = Charset.forName("GB2312");
    /**
     * Set by started and read by returned, so each child screen's result goes back with the intent
     * that opened it; the two calls must come in pairs.
     */
    private Intent request;

    @Before
    @Override
    public void setUp() throws Exception {
        super.setUp();
        // fileBrowser and the user layers ask Environment; AppConfig kept the first test's folder.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConfig.sdcardRootDir).getParentFile().toPath());
        clean();
    }

    @After
    @Override
    public void tearDown() {
        super.tearDown();
        clean();
    }

    /** AppConfig's folder outlives a test: the files these tests write or read go. */
    private static void clean() {
        // Fixed names only; SigRecordLTE/walk.txt is the replay test's input.
        for (String name : new String[] { "MyFavorLocation.csv", "road.csv", "lane.csv", "SigRecordLTE/walk.txt" }) {
            file(name).delete();
        }
    }

    private static File file(String path) {
        return new File(AppConfig.sdcardRootDir + path);
    }

    private static void write(String path, String text) throws Exception {
        // Parents such as SigRecordLTE are made as needed.
        file(path).getParentFile().mkdirs();
        Files.write(file(path).toPath(), text.getBytes(GB2312));
    }

    private static List<String> lines(String path) throws Exception {
        return Files.readAllLines(file(path).toPath(), GB2312);
    }

    /** The screen the map started for a result, built from that intent. */
    private <T extends Activity> T started(Class<T> screen) {
        // Takes the next intent the map started for a result; if nothing was started the null
        // fails here.
        request = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(screen, request).setup().get();
    }

    /** Hands the finished screen's result back to the map. */
    private void returned(Activity screen) {
        assertTrue(screen.isFinishing());
        // After the result is delivered, idle runs the work onActivityResult posted.
        shadowOf(map).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Layer Set (menu 1): the user's changes, then Back. Returns the extras the map sent. */
    private Intent layerSet(Consumer<LayerSelect> changes) {
        shadowOf(map).clickMenuItem(1);
        LayerSelect layers = started(LayerSelect.class);
        // Copied before the changes run, so it keeps the settings the map sent, which the tests
        // read after the screen has returned.
        Intent sent = new Intent(request);
        changes.accept(layers);
        // Back finishes LayerSelect with the user's changes as its result.
        pressBack(layers);
        returned(layers);
        return sent;
    }

    /** Option (menu 3): the user's choice on OtherOption, which returns at once. */
    private void options(int button, String label) {
        shadowOf(map).clickMenuItem(3);
        OtherOption options = started(OtherOption.class);
        // The label goes into the input that belongs to the chosen button; confirming the dialog
        // finishes OtherOption.
        options.findViewById(button).performClick();
        (button == R.id.buttonSaveFavorLocation ? options.currentLocationLabelInput : options.clickPointLabelInput).setText(label);
        press(DialogInterface.BUTTON_POSITIVE);
        returned(options);
    }

    /** The signal type dialog: RSRP, or SINR when sinr, then confirm. */
    private static void signalType(boolean sinr) {
        // The title check makes sure this dialog, not another, is answered; without sinr the
        // preselected RSRP is kept.
        assertEquals("请选择路测打点显示的指标: ", title());
        if (sinr) {
            dialog().findViewById(R.id.radioLTESINR).performClick();
        }
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private String rowText(int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    @Test
    public void fieldTestAutoStartMenuAndDtButton() throws Exception {
        // Keys list eNodeB, cell, TAC and PCI; records show them as TAC-PCI-eNodeB-cell, e.g.
        // 4660-7-1000-2.
        addCell(39.92, 116.40, "SiteA", "1000-2-4660-7/", "120");
        addCell(39.94, 116.42, "SiteB", "1001-3-4660-8/", "240");
        // Cell id 1000 * 256 + 2 = 256002, which is SiteA's eNodeB 1000 and cell 2.
        servingCell(4660, 7, 1000 * 256 + 2);
        open(null);
        idle(1);
        // RSRP -95, RSRQ -9, RSSNR 150 (15 dB).
        TestSupport.signal(-95, -9, 150);
        // The automatic start at 3 s, with its notice the first time.
        idle(2);
        assertEquals(app.getString(R.string.DTNoticeTitle), title());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(map.firstDT);
        assertTrue(map.dtRunning);
        assertEquals(app.getString(R.string.stopDT), map.startDTButton.getText().toString());
        String auto = map.recordFileName;
        assertTrue(auto.endsWith("_LTESig"));
        // The snapshot's latitude drops below 90 once the serving cell's site is known; the
        // sample's line and record need that site's position, 116.40, 39.92.
        TestSupport.idleUntil(() -> map.cellSnapshot.latitude < 90 && !map.cellLayerBusy);
        // A fix: an RSRP sample (-95: blue) and the line to the cell, drawn on the UI thread.
        TestSupport.backgroundOnly(() -> gpsFix(39.93, 116.41));
        assertTrue(map.markerList.isEmpty());
        TestSupport.idleUntil(() -> !map.signalLayerBusy);
        assertEquals(1, map.markerList.size());
        assertEquals(1, map.overlayList.size());
        assertEquals(1, drawn("blue_10"));
        // Menu 5 stops: the record is written and the samples leave the map.
        shadowOf(map).clickMenuItem(5);
        assertFalse(map.dtRunning);
        assertEquals(app.getString(R.string.startDT), map.startDTButton.getText().toString());
        assertEquals(0, drawn("blue_10"));
        List<String> record = lines("SigRecordLTE/" + auto + ".txt");
        assertEquals(1, record.size());
        // Longitude and latitude of the sample, RSRP, the cell's longitude and latitude, the label
        // padded with spaces, then the key; coordinates carry seven decimals.
        assertTrue(record.get(0), record.get(0).startsWith("116.4100000,39.9300000,-95,116.4000000,39.9200000, SiteA ,4660-7-1000-2,"));

        // Menu 5 starts: file name, then SINR (15 dB: green), a sample at once and the percent row.
        shadowOf(map).clickMenuItem(5);
        assertEquals("请输入路测文件名: ", title());
        // The record name becomes the date prefix plus "walk", as the later name check shows.
        map.fileNameInput.setText("walk");
        press(DialogInterface.BUTTON_POSITIVE);
        String walk = map.recordFileName;
        assertTrue(walk.endsWith("walk"));
        signalType(true);
        assertEquals("本次路测文件名为：" + walk, toast());
        assertTrue(map.dtRunning);
        // A sample is taken at once, so the row already reads 100 in the first SINR band.
        assertEquals("SINR", rowText(R.id.listtext1));
        assertEquals("100", rowText(R.id.listtext2));
        TestSupport.idleUntil(() -> !map.signalLayerBusy);
        gpsFix(39.931, 116.41);
        TestSupport.idleUntil(() -> !map.signalLayerBusy);
        // The serving cell changes: the next sample has a handover marker.
        servingCell(4660, 8, 1001 * 256 + 3);
        TestSupport.idleUntil(() -> "SiteB".equals(map.cellSnapshot.cellLabel) && !map.cellLayerBusy);
        gpsFix(39.932, 116.41);
        TestSupport.idleUntil(() -> !map.signalLayerBusy);
        // Three green samples: one at the start and one per position. The third is the first after
        // the change, so it carries the only handover.
        assertEquals(3, drawn("green_10"));
        assertEquals(1, drawn("handshake2_32"));
        // One line per sample.
        assertEquals(3, map.overlayList.size());

        // The DT button stops; pressed again it names a new test and saves the current one.
        map.startDTButton.performClick();
        assertFalse(map.dtRunning);
        map.startDTButton.performClick();
        assertEquals("请输入新路测文件名: ", title());
        map.fileNameInput.setText("next");
        press(DialogInterface.BUTTON_POSITIVE);
        signalType(false);
        // The new name follows the date from helper.currentDate().
        assertEquals(map.helper.currentDate() + "next", map.recordFileName);
        assertTrue(map.dtRunning);
        record = lines("SigRecordLTE/" + walk + ".txt");
        // All three samples of the walk test, written when the next test started.
        assertEquals(3, record.size());
        // The third sample's cell is SiteB, with its own position and key.
        assertTrue(record.get(2), record.get(2).contains(",116.4200000,39.9400000, SiteB ,4660-8-1001-3,"));
    }

    @Test
    public void menuStartRefusedWhenTrialIsOverUnlessVip() throws Exception {
        // The login fails: the launcher passes the default use count, past the trial.
        AppConfig.serverUrl = TestSupport.CLOSED;
        open(null);
        shadowOf(map).clickMenuItem(5);
        assertEquals("Trail time passed! Join VIP.", toast());
        // Refused before any dialog opens.
        assertEquals(0, mapDialogs());
        assertFalse(map.dtRunning);
        // With true, the same item asks for a file name.
        open(true);
        shadowOf(map).clickMenuItem(5);
        assertEquals("请输入路测文件名: ", title());
    }

    @Test
    public void fieldTestPercentRowFollowsTheSignalAtTheSampleInterval() throws Exception {
        // SigTime 1 gives the one-second sample timer this test relies on.
        app.getSharedPreferences("ADASitemapConfig", 0).edit().putInt("SigTime", 1).commit();
        servingCell(4660, 7, 25601);
        open(null);
        idle(1);
        TestSupport.signal(-80, -9, 150);
        shadowOf(map).clickMenuItem(5);
        map.fileNameInput.setText("walk");
        press(DialogInterface.BUTTON_POSITIVE);
        signalType(false);
        // -80 dBm lies in the first band, so every sample so far counts there.
        assertEquals("100", rowText(R.id.listtext2));
        // Each second the sample timer counts the current signal: -118 dBm lies in the last band.
        TestSupport.signal(-118, -9, 150);
        // Waits until the last band's share leaves 0; the first band must then have dropped below
        // 100.
        TestSupport.idleUntil(() -> !rowText(R.id.listtext10).startsWith("0"));
        assertFalse(rowText(R.id.listtext2).equals("100"));
    }

    /** A record line as the field test writes it: fix, RSRP, cell position, label, cell key, time, distance, signal. */
    private static String record(double lat, double lon, double cellLat, double cellLon, String label, String key) {
        // record(39.90, 116.40, 39.92, 116.40, "SiteA", key) starts "116.4,39.9,-95,116.4,39.92,
        // SiteA ,": longitude comes before latitude, and Double.toString drops trailing zeros. The
        // fixed tail holds the time, a distance of 1000.0 and a signal text with RSRP -95.
        return lon + "," + lat + ",-95," + cellLon + "," + cellLat + ", " + label + " ," + key
                + ",2024-05-01 10:00:00,1000.0,ADASignal: -73 99 -120 -160 -120 -1 -1 25 -95 -9 150 2147483647 gsm|lte\n";
    }

    @Test
    public void replayOfRecordChosenInLayerSet() throws Exception {
        // A saved zoom of 16.
        app.getSharedPreferences("ADASitemapConfig", 0).edit().putFloat("lastScreenBaiduZoom", 16f).commit();
        // The third sample's cell differs from the first two, which gives the one handover.
        write("SigRecordLTE/walk.txt", record(39.90, 116.40, 39.92, 116.40, "SiteA", "4660-7-1000-2")
                + record(39.91, 116.41, 39.92, 116.40, "SiteA", "4660-7-1000-2")
                + record(39.93, 116.43, 39.94, 116.42, "SiteB", "4660-8-1001-3"));
        open(null);
        idle(1);
        layerSet(layers -> {
            // Chooses the history signal map, then picks the record file through fileBrowser.
            layers.findViewById(R.id.radioHistorySigMap).performClick();
            layers.findViewById(R.id.SelSigFile).performClick();
            TestSupport.pickFile(layers, "walk.txt");
        });
        // The DT button is hidden while a history is shown.
        assertEquals(View.INVISIBLE, map.startDTButton.getVisibility());
        signalType(false);
        TestSupport.idleUntil(() -> !map.historyBusy);
        // The info line names the chosen RSRP.
        assertEquals("当前显示:LTERSRP", rowText(R.id.textInfoBaidu));
        // Three samples (blue), one handover, two sites with their labels, a line per sample.
        assertEquals(3, drawn("blue_10"));
        assertEquals(1, drawn("handshake2_32"));
        assertEquals(2, drawn("tower_red_48"));
        assertEquals("4660-8-1001-3", ((Marker) map.histMarkers2.get(1)).getExtraInfo().getString("info"));
        assertEquals(2, map.histTexts.size());
        assertEquals(3, map.histOverlays.size());
        // Each line starts at its sample as shown, with the map offset (blue_10 is drawn centred, 10 px).
        String shown = drawn();
        Matcher sample = Pattern.compile("blue_10 at \\((-?\\d+),(-?\\d+)\\)").matcher(shown);
        Matcher line = Pattern.compile("Path \\[Point\\((-?[\\d.]+),(-?[\\d.]+),MOVE_TO").matcher(shown);
        for (int k = 0; k < 3; k++) {
            assertTrue(sample.find() && line.find());
            // drawn() reports each icon's top-left corner; adding 5 gives its centre, which must
            // lie within 1 px of the line's start.
            assertEquals(Integer.parseInt(sample.group(1)) + 5, Float.parseFloat(line.group(1)), 1);
            assertEquals(Integer.parseInt(sample.group(2)) + 5, Float.parseFloat(line.group(2)), 1);
        }
        assertEquals("RSRP", rowText(R.id.listtext1));
        // All three samples at -95 fall in one band, the fourth cell of the row.
        assertEquals("100", rowText(R.id.listtext4));
        // Centred on the last sample's raw coordinates to 1e-9, while the cell search below
        // centres on the shifted display position.
        MapStatus status = map.baiduMap.getMapStatus();
        assertEquals(39.93, status.target.latitude, 1e-9);
        assertEquals(116.43, status.target.longitude, 1e-9);
    }

    @Test
    public void layerSetMapTypeUserLayerFavouritesAndInterval() throws Exception {
        // The second road line has no label; it still becomes a point.
        write("road.csv", "116.40,39.90,东门,A\n116.41,39.91\n");
        write("lane.csv", "116.42,39.92,南门\n");
        // Sources 1, 20 and 30, and a line with none.
        write("MyFavorLocation.csv", "116.40,39.90,家,1,2024-05-01 10:00:00\n116.42,39.92,站,20,2024-05-01 10:00:00\n"
                + "116.43,39.93,点,30,2024-05-01 10:00:00\n116.41,39.91,门\n");
        // Satellite is on when the map opens; clicking Map picks the normal map.
        app.getSharedPreferences("ADASitemapConfig", 0).edit().putBoolean("bIsSat", true).commit();
        open(null);
        idle(1);
        Intent sent = layerSet(layers -> {
            layers.findViewById(R.id.Map).performClick();
            layers.findViewById(R.id.checkBoxLayer1).performClick();
            layers.findViewById(R.id.SelLayerFile1).performClick();
            TestSupport.pickFile(layers, "road.csv");
            layers.findViewById(R.id.checkBoxLayer2).performClick();
            layers.findViewById(R.id.SelLayerFile2).performClick();
            TestSupport.pickFile(layers, "lane.csv");
            layers.findViewById(R.id.BoxLoadMyFavorLocation).performClick();
            ((Spinner) layers.findViewById(R.id.spinnerSetTime)).setSelection(4);
        });
        // The extras are the map's state when Layer Set opened, so bIsSat is still true there.
        assertTrue(sent.getBooleanExtra("bIsSat", false));
        TestSupport.idleUntil(() -> !map.layerLoadBusy && !map.cellSearchRunning);
        // The normal map; layer 1 in red, layer 2 in orange; favourites as stars by source (purple
        // for a line without one).
        assertTrue(drawn().startsWith("Bitmap (320 x 400)draw color " + 0xFFEDEAE2));
        // Layer 1's items: both lines of road.csv.
        TestStatus road = (TestStatus) map.layerFiles.get(1);
        assertEquals(2, road.items.size());
        assertEquals(2, drawn("point_red_32px"));
        // Tapping a layer point opens a dialog titled with its file name.
        map.baiduMap.getOnMarkerClickListener().onMarkerClick((Marker) road.items.get(1));
        assertEquals("road.csv layer:", title());
        assertEquals(1, drawn("point_orange_32px"));
        assertEquals(1, drawn("star_green_32"));
        assertEquals(2, drawn("star_purple_32"));
        // Four stars: source 20 and the line without a source are purple, since the favourites
        // test shows sources 1 and 30 take green and yellow.
        assertEquals(1, drawn("star_yellow_32"));

        // Back in Layer Set the map's choices are shown as kept; nothing is drawn twice.
        sent = layerSet(layers -> {
        });
        assertTrue(sent.getBooleanExtra("bLoadMyFavorLocation", false));
        assertTrue(sent.getBooleanExtra("bSelfLayer1", false));
        assertEquals("road.csv", sent.getStringExtra("layerFileName1"));
        // Now false, after the Map choice.
        assertFalse(sent.getBooleanExtra("bIsSat", true));
        // Spinner position 4 became an interval of 10.
        assertEquals(10, sent.getIntExtra("SigTime", 0));
        TestSupport.idleUntil(() -> !map.layerLoadBusy && !map.cellSearchRunning);
        assertEquals(2, drawn("point_red_32px"));
        // Still four favourite markers and two red points; the second load did not double them.
        assertEquals(4, map.selectMarkers.size());
        // Favourites and layer 2 off: the stars and layer 2's point leave the map, layer 1 stays.
        layerSet(layers -> {
            layers.findViewById(R.id.BoxLoadMyFavorLocation).performClick();
            layers.findViewById(R.id.checkBoxLayer2).performClick();
        });
        TestSupport.idleUntil(() -> !map.layerLoadBusy);
        assertEquals(0, drawn("star_green_32") + drawn("star_purple_32") + drawn("star_yellow_32"));
        assertEquals(0, drawn("point_orange_32px"));
        assertEquals(2, drawn("point_red_32px"));
    }

    /** Cell search (menu 10) through sitefind, by label when label is non-null, else by eNodeB id. */
    private void search(String label, String enb) {
        shadowOf(map).clickMenuItem(10);
        sitefind find = started(sitefind.class);
        if (label != null) {
            // Tab 1 searches by label; the default tab searches by eNodeB id.
            find.tabHost.setCurrentTab(1);
            ((EditText) find.findViewById(R.id.edit_Lable)).setText(label);
            find.findViewById(R.id.buttonStartSearchLable).performClick();
        } else {
            ((EditText) find.findViewById(R.id.edit_ENodeBIDLocal)).setText(enb);
            find.findViewById(R.id.buttonStartSearchCellLocal).performClick();
        }
        // returned fails unless the search finished sitefind.
        returned(find);
    }

    /** Whether the search BearView last added sits at the middle of the map, laid out at 320 x 400. */
    private boolean lastBearCentred() {
        // Laid out at a fixed size so the child's position can be read.
        map.mapView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        map.mapView.layout(0, 0, 320, 400);
        View bear = map.mapView.getChildAt(map.mapView.getChildCount() - 1);
        assertTrue(bear instanceof BearView);
        // Centred when left + right and top + bottom are within 2 of the map's width and height;
        // e.g. a 40 px wide view at left 140 gives 140 + 180 = 320.
        return Math.abs(bear.getLeft() + bear.getRight() - 320) <= 2 && Math.abs(bear.getTop() + bear.getBottom() - 400) <= 2;
    }

    @Test
    public void cellSearchNoneOneSeveralAndClear() throws Exception {
        // Keys list eNodeB, cell, TAC and PCI, with the azimuth given separately, e.g. 240 for 西门.
        addCell(39.90, 116.40, "东门", "123456-1-4660-100/", "0");
        addCell(39.91, 116.41, "东门2", "123456-2-4660-101/", "120");
        addCell(39.95, 116.45, "西门", "123457-1-4660-102/", "240");
        app.getSharedPreferences("ADASitemapConfig", 0).edit().putFloat("lastScreenBaiduZoom", 14f).commit();
        open(null);
        // No label matches 北门: a toast and no dialog.
        search("北门", null);
        assertEquals("查询基站失败", toast());
        assertEquals(0, mapDialogs());

        // One hit: the result dialog; its choices are read on confirm.
        search(null, "123457");
        assertEquals("您选择显示的基站: ", title());
        // Key 123457-1-4660-102/ is shown as the eNodeB, then TAC-PCI-eNodeB-cell, then the label.
        assertEquals("123457  4660-102-123457-1  西门", ((TextView) dialog().findViewById(R.id.textViewResultLable)).getText().toString());
        // Ticks add-to-favourites; the other choices stay off.
        dialog().findViewById(R.id.checkedTextViewAddtoFavor).performClick();
        // The marker is added on the UI thread, not in the task's background half.
        TestSupport.backgroundOnly(() -> press(DialogInterface.BUTTON_POSITIVE));
        assertTrue(map.searchMarkers.isEmpty());
        assertTrue(map.addFavorOn);
        assertFalse(map.nearAlarmOn || map.naviOn || map.addMoniOn);
        TestSupport.idleUntil(() -> !map.searchBusy);
        Marker first = (Marker) map.searchMarkers.get(0);
        assertEquals("Cell Point:", first.getTitle());
        assertEquals(1, drawn("location_marker"));
        assertEquals(1, map.searchTexts.size());
        // Centred on the site (as displayed, with the map provider's offset), the bearing view there.
        MapStatus status = map.baiduMap.getMapStatus();
        assertEquals(first.getPosition().latitude, status.target.latitude, 1e-9);
        // The site is at 39.95; its shown position is 39.956.
        assertEquals(39.956, status.target.latitude, 1e-5);
        // The bearing view takes the site's azimuth, 240.
        assertEquals(240.0, ((BearView) map.mapView.getChildAt(map.mapView.getChildCount() - 1)).headingA, 0);
        assertTrue(lastBearCentred());

        // Several hits: the chooser, then the dialog for the row tapped; the new site gets the view.
        search("东门", null);
        MulCellSearchWindow chooser = started(MulCellSearchWindow.class);
        ListView rows = chooser.findViewById(R.id.listview_cellSelect);
        // Two rows, for 东门 and 东门2; 西门 does not match.
        assertEquals(2, rows.getCount());
        // Row 1 is 东门2, eNodeB 123456 cell 2.
        shadowOf(rows).performItemClick(1);
        returned(chooser);
        assertEquals("123456  4660-101-123456-2  东门2", ((TextView) dialog().findViewById(R.id.textViewResultLable)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.idleUntil(() -> !map.searchBusy);
        assertEquals(2, drawn("location_marker"));
        // 东门2 at 39.91 shows at 39.916.
        assertEquals(39.916, map.baiduMap.getMapStatus().target.latitude, 1e-5);
        assertTrue(lastBearCentred());

        // Menu 13 clears the search layer.
        shadowOf(map).clickMenuItem(13);
        assertEquals(0, drawn("location_marker"));
        assertEquals(0, map.searchTexts.size());
        assertNull(map.searchResultPoint);
        assertFalse(map.mapView.getChildAt(map.mapView.getChildCount() - 1) instanceof BearView);
    }

    @Test
    public void favouritesSavedFromOptionsAndDrawnAsStars() throws Exception {
        app.getSharedPreferences("ADASitemapConfig", 0).edit().putFloat("lastScreenBaiduZoom", 16f).commit();
        open(null);
        idle(1);
        // Turns on the favourites layer, so saved points are drawn.
        layerSet(layers -> layers.findViewById(R.id.BoxLoadMyFavorLocation).performClick());
        TestSupport.idleUntil(() -> !map.cellSearchRunning);
        // No position yet: nothing saved.
        options(R.id.buttonSaveFavorLocation, "家");
        assertEquals("暂未获取当前位置信息。", toast());
        // length() is 0 both for a missing file and for an empty one.
        assertEquals(0, file("MyFavorLocation.csv").length());
        gpsFix(39.93, 116.41);
        options(R.id.buttonSaveFavorLocation, "家");
        // Saved with the current position's longitude and latitude, the label, source 1 and the
        // date.
        assertTrue(lines("MyFavorLocation.csv").get(0).startsWith("116.41,39.93,家,1," + map.helper.currentDate()));

        // Save click point, empty label: the next tap on the map is saved, and the layer reloads.
        options(R.id.buttonSaveClickPoint, "");
        assertEquals("请在地图上点击想收藏的位置。", toast());
        // The layer reloads on the UI thread, not in the task's background half.
        TestSupport.backgroundOnly(() -> map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 200, 0)));
        assertTrue(map.selectMarkers.isEmpty());
        assertEquals("已保存点击位置，可通过设置图层-导入我收藏的位置图层查看。", toast());
        String[] tapped = lines("MyFavorLocation.csv").get(1).split(",");
        // An empty label is stored as a single space, with source 30 for a tapped point.
        assertEquals(Arrays.asList(" ", "30"), Arrays.asList(tapped[2], tapped[3]));
        TestSupport.idleUntil(() -> !map.cellSearchRunning);
        assertEquals(2, map.selectMarkers.size());
        assertEquals(1, drawn("star_green_32"));
        // Green for the source-1 point saved from the position, yellow for the tapped one.
        assertEquals(1, drawn("star_yellow_32"));
        // Its star (32 px, drawn centred) stands under the finger: window (160, 200) in the map view.
        int[] at = new int[2];
        map.mapView.getLocationInWindow(at);
        Matcher star = Pattern.compile("star_yellow_32 at \\((-?\\d+),(-?\\d+)\\)").matcher(drawn());
        assertTrue(star.find());
        assertEquals(160 - at[0], Integer.parseInt(star.group(1)) + 16, 1);
        assertEquals(200 - at[1], Integer.parseInt(star.group(2)) + 16, 1);
        // A second tap is not saved.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(2, lines("MyFavorLocation.csv").size());
    }

    @Test
    public void screenshotSavedThroughOptionsAndShared() throws Exception {
        open(null);
        // Option's save image: the screenshot is saved, nothing is sent.
        shadowOf(map).clickMenuItem(3);
        OtherOption options = started(OtherOption.class);
        options.findViewById(R.id.buttonSaveImage).performClick();
        returned(options);
        // One screenshot saved under ScreenImage with a dated name.
        File[] images = file("ScreenImage").listFiles();
        assertEquals(1, images.length);
        assertTrue(images[0].getName().startsWith("Signalsitemap_" + map.helper.currentDate()));
        // Drains every started intent; none may be a chooser.
        for (Intent started; (started = shadowOf(map).getNextStartedActivity()) != null;) {
            assertFalse(Intent.ACTION_CHOOSER.equals(started.getAction()));
        }
        // Menu item 4 and the title's share button, each checked the same way.
        for (View.OnClickListener share : Arrays.<View.OnClickListener>asList(
                v -> shadowOf(map).clickMenuItem(4), v -> map.findViewById(R.id.buttonTitleShare).performClick())) {
            share.onClick(null);
            shadowOf(Looper.getMainLooper()).idle();
            // Each share shows this toast and opens a chooser over an image send.
            assertEquals(app.getString(R.string.shareToFriend), toast());
            Intent chooser = shadowOf(map).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            // The stream's path is a file in ScreenImage, so sharing saves its own dated
            // screenshot there.
            File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
            assertEquals(file("ScreenImage").getAbsolutePath(), png.getParent());
            assertTrue(png.getName().startsWith("Signalsitemap_" + map.helper.currentDate()));
        }
    }
}
