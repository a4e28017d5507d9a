/*
 * Drives indoorMain as a user reaches it: the launcher starts with a failed login, its indoor
 * button is clicked, and the screen is built from the intent the launcher started. setUp fakes an
 * LTE serving cell and refills a test folder with three files: a 200 x 100 light grey plan, a copy
 * named a_b.png, and a 2 MiB file that is not an image. The helpers pick files through the menu
 * and fileBrowser, send touches to floorImage and answer dialogs. They also advance the main
 * looper's clock so the one-second sampler runs a known number of times, and records are then read
 * back from the folder. The static controller holds the last opened screen for the lifecycle test.
 */
package com.bridavik;

import static com.bridavik.TestSupport.dialog;
import static com.bridavik.TestSupport.press;
import static com.bridavik.TestSupport.pressBack;
import static com.bridavik.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndoorTest {
    private static final String DIR = AppConfig.sdcardRootDir + "IndoorTest/";

    @Before
    public void setUp() throws Exception {
        TestSupport.grantManifestPermissions();
        AppConfig.serverUrl = TestSupport.CLOSED;
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setAllCellInfo(Collections.singletonList(TestSupport.lteCell(4660, 7, 25601)));
        // fileBrowser asks Environment each time; AppConfig kept the first test's folder.
        File dir = new File(DIR);
        // File drops DIR's trailing slash, so two getParentFile calls give the folder that holds
        // sdcardRootDir, the same storage root MapFeaturesTest sets.
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().getParentFile().toPath());
        dir.mkdirs();
        // Emptied on every run, so records and plans from earlier tests cannot change line counts
        // or what a pick finds.
        for (File f : dir.listFiles()) {
            f.delete();
        }
        // Filled edge to edge with LTGRAY, so the corner pixel (199, 99) shows whether this plan
        // is what the screen displays.
        BufferedImage plan = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics paint = plan.getGraphics();
        // The java.awt.Color(int) constructor reads only the RGB bits of Android's packed colour,
        // giving an opaque grey.
        paint.setColor(new java.awt.Color(Color.LTGRAY));
        paint.fillRect(0, 0, 200, 100);
        ImageIO.write(plan, "png", new File(DIR + "floor.png"));
        // The same picture under a name the screen refuses with its IndoorIMGFail toast.
        ImageIO.write(plan, "png", new File(DIR + "a_b.png"));
        try (RandomAccessFile big = new RandomAccessFile(DIR + "big.png", "rw")) {
            // 2097152 bytes of zeros, exactly 2 MiB: the first test expects the size toast for it
            // and the start button to stay hidden.
            big.setLength(2097152);
        }
    }

    /** The screen as the launcher starts it (the login fails: trial over, no VIP). */
    private static ActivityController<indoorMain> controller;

    /**
     * Checks that the indoor intent carries the launcher's default use count and no VIP, then
     * builds and fully starts indoorMain from that same intent, so the screen sees what a real
     * launch passes.
     */
    private static indoorMain open() throws Exception {
        LTEMapMain main = LauncherTest.launch();
        // The click waits for the login to finish, so the extras checked below reflect its
        // outcome: the failed login's defaults.
        TestSupport.idleUntil(() -> !main.loginStarted);
        main.findViewById(R.id.buttonMainIndoor).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(indoorMain.class.getName(), next.getComponent().getClassName());
        assertEquals(AppConfig.defaultUsedCount, next.getIntExtra("usedCnt", 0));
        assertFalse(next.getBooleanExtra("IsADAFans", true));
        controller = Robolectric.buildActivity(indoorMain.class, next).setup();
        return controller.get();
    }

    private static void idle() {
        // Runs only tasks already due; the clock does not move, so neither the sampler nor the ad
        // timer advances through it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Half a second short of s seconds: the sampler (every second from 1 ms) runs s times. */
    private static void seconds(int s) {
        // For s = 3 the clock moves 2500 ms: the sampler fires at +1, +1001 and +2001 ms, and its
        // +3001 ms run stays pending, giving exactly three samples.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(s * 1000 - 500));
    }

    /** Menu item → fileBrowser → the named file picked → result back to the screen. */
    private static void pick(indoorMain indoor, int menuItem, String name) {
        // In these tests menu item 1 loads a floor plan and item 2 a record in replay mode; idle
        // then delivers fileBrowser's result to the screen.
        shadowOf(indoor).clickMenuItem(menuItem);
        TestSupport.pickFile(indoor, name);
        idle();
    }

    private static void touch(indoorMain indoor, int action, float x, float y) {
        // Times and meta state are 0; each event is followed by idle, so dialogs and toasts it
        // raises exist before the next step.
        indoor.floorImage.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    private static void tap(indoorMain indoor, float x, float y) {
        // The first tap of a test sets its start with a toast; later taps open the dialog the
        // tests answer with NEUTRAL to go on or NEGATIVE to stop.
        touch(indoor, MotionEvent.ACTION_DOWN, x, y);
        touch(indoor, MotionEvent.ACTION_UP, x, y);
    }

    private static void signal(int rsrp, int rssnr) {
        // RSRQ is fixed at -10; RSSNR is in tenths of a dB, so 135 is the 13.5 dB the replay test
        // reads.
        TestSupport.signal(rsrp, -10, rssnr);
        idle();
    }

    /** Start → file name → settings: continuous (positive) or segmented (negative). */
    private static void startTest(indoorMain indoor, String name, int mode) {
        indoor.startButton.performClick();
        ((EditText) dialog().findViewById(R.id.dialoginputtext)).setText(name);
        // A name "x" on plan floor.png gives the record floor.png_x.txt; the segmented test's
        // empty name gives one matching floor.png_..._Siginfo.txt.
        press(AlertDialog.BUTTON_POSITIVE);
        press(mode);
    }

    private static List<String> record(String name) throws Exception {
        // Files.readAllLines decodes as UTF-8 and throws on bytes that are not valid UTF-8.
        return Files.readAllLines(new File(DIR + name).toPath());
    }

    private static Bitmap shown(indoorMain indoor) {
        // Compared by identity with outputBitmap, to show that the copy with samples drawn on it,
        // not the plan file, is on screen.
        return ((BitmapDrawable) indoor.floorImage.getDrawable()).getBitmap();
    }

    private static String chartRow(indoorMain indoor) {
        // First row of the analysis table, each cell's text followed by '|', so tests can match a
        // prefix such as "RSRP|0%|-85|100|-95|0%|" for three samples at -95.
        ViewGroup cells = (ViewGroup) ((ViewGroup) indoor.findViewById(R.id.tableIndoorSigAnalysis)).getChildAt(0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < cells.getChildCount(); i++) {
            text.append(((TextView) cells.getChildAt(i)).getText()).append('|');
        }
        return text.toString();
    }

    /**
     * Native graphics decode the PNG for real, so getWidth and getPixel report the plan's actual
     * pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void floorPictureLoadsFromMenuAndBadPicturesAreRefused() throws Exception {
        indoorMain indoor = open();
        pick(indoor, 1, "a_b.png");
        assertEquals(indoor.getString(R.string.IndoorIMGFail), toast());
        pick(indoor, 1, "big.png");
        assertTrue(ShadowToast.showedToast("楼面图层太大，需<2M."));
        // No plan has loaded yet, so the start button is still hidden.
        assertEquals(View.GONE, indoor.startButton.getVisibility());

        pick(indoor, 1, "floor.png");
        assertEquals(View.VISIBLE, indoor.startButton.getVisibility());
        assertEquals(View.GONE, indoor.noticeText.getVisibility());
        assertEquals(200, shown(indoor).getWidth());
        assertEquals(Color.LTGRAY, shown(indoor).getPixel(199, 99));

        // A refused pick leaves the loaded floor: the record is named after it and drawn on it.
        pick(indoor, 1, "a_b.png");
        pick(indoor, 1, "big.png");
        assertEquals(View.VISIBLE, indoor.startButton.getVisibility());
        // The picks of a_b.png and big.png in between did not replace floor.png, so the record
        // takes its name.
        startTest(indoor, "x", AlertDialog.BUTTON_POSITIVE);
        assertEquals("floor.png_x.txt", indoor.recordFileName);
        // Two taps: the start point, then a point whose dialog is answered with stop.
        tap(indoor, 50, 50);
        tap(indoor, 60, 50);
        press(AlertDialog.BUTTON_NEGATIVE); // stop
        // The far corner lies away from the taps at (50, 50) and (60, 50), so the drawn copy still
        // shows the plan's grey there.
        assertEquals(Color.LTGRAY, shown(indoor).getPixel(199, 99));
    }

    @Test
    public void continuousRecordSamplesEverySecondAndWritesTheFile() throws Exception {
        indoorMain indoor = open();
        pick(indoor, 1, "floor.png");
        signal(-95, 135);
        // The info line is filled from the signal alone, before any test starts.
        assertEquals("TAC-PCI-ENodeBID-CIinSite:    LTERSRP : -95  LTERSRQ : -10", indoor.infoText.getText().toString());
        startTest(indoor, "walk", AlertDialog.BUTTON_POSITIVE);
        tap(indoor, 50, 50);
        assertEquals("您已选择室内测试的起点", toast());
        // Three samples at the start point, all at -95, so the whole share falls in the band after
        // -85.
        seconds(3);
        assertTrue(chartRow(indoor).startsWith("RSRP|0%|-85|100|-95|0%|"));
        tap(indoor, 150, 50);
        // NEUTRAL marks (150, 50) as a turn point and keeps recording.
        press(AlertDialog.BUTTON_NEUTRAL); // turn point
        seconds(2);
        tap(indoor, 150, 90);
        press(AlertDialog.BUTTON_NEGATIVE); // stop
        assertEquals(View.VISIBLE, indoor.startButton.getVisibility());

        List<String> lines = record("floor.png_walk.txt");
        // A header "1" and five samples, spaced evenly between the tapped points with both ends
        // included. The three before the turn lie at x 50, 100 and 150, and the two after it at y
        // 50 and 90.
        assertEquals(6, lines.size());
        assertEquals("1", lines.get(0));
        String[] first = lines.get(1).split(",");
        assertEquals("50.0", first[0]);
        assertEquals("50.0", first[1]);
        // The third field holds the raw signal text, with RSRP, RSRQ and RSSNR -95, -10 and 135
        // side by side.
        assertTrue(first[2].startsWith("ADASignal: ") && first[2].contains(" -95 -10 135 "));
        // Same TAC-PCI-ENodeBID-CIinSite order as the info line: cell id 25601 = 100 * 256 + 1
        // gives eNodeB 100 and cell 1.
        assertEquals("4660-7-100-1", first[3]);
        // Local time as yyyy-MM-dd HH:mm:ss.
        assertTrue(first[4].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(lines.get(2).startsWith("100.0,50.0,"));
        assertTrue(lines.get(3).startsWith("150.0,50.0,"));
        assertTrue(lines.get(4).startsWith("150.0,50.0,"));
        assertTrue(lines.get(5).startsWith("150.0,90.0,"));
        // The plan shows the copy with the samples drawn on it.
        assertSame(indoor.outputBitmap, shown(indoor));
    }

    @Test
    public void segmentedRecordWritesEachSegment() throws Exception {
        indoorMain indoor = open();
        pick(indoor, 1, "floor.png");
        signal(-80, 20);
        // Empty name, segmented mode.
        startTest(indoor, "", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(indoor.recordFileName.matches("floor\\.png_.+_Siginfo\\.txt"));
        String name = indoor.recordFileName;
        tap(indoor, 20, 20);
        // Two samples in the first segment, placed at its ends (20, 20) and (80, 20).
        seconds(2);
        tap(indoor, 80, 20);
        press(AlertDialog.BUTTON_NEUTRAL); // segment end
        seconds(3); // no sampling between segments
        tap(indoor, 20, 80);
        // The second segment's single sample lands on its start, (20, 80); its end (80, 80) gets
        // none.
        seconds(1);
        tap(indoor, 80, 80);
        press(AlertDialog.BUTTON_NEGATIVE); // test end
        List<String> lines = record(name);
        // The header, two samples and one, with nothing from the three seconds between segments.
        assertEquals(4, lines.size());
        assertEquals("1", lines.get(0));
        assertTrue(lines.get(1).startsWith("20.0,20.0,"));
        assertTrue(lines.get(2).startsWith("80.0,20.0,"));
        assertTrue(lines.get(3).startsWith("20.0,80.0,"));
    }

    @Test
    public void replayRedrawsARecordedFile() throws Exception {
        indoorMain indoor = open();
        pick(indoor, 1, "floor.png");
        signal(-95, 135);
        startTest(indoor, "walk", AlertDialog.BUTTON_POSITIVE);
        tap(indoor, 40, 30);
        seconds(2);
        tap(indoor, 160, 30);
        press(AlertDialog.BUTTON_NEGATIVE);
        // Finished, so the second open gets a new indoorMain that shares only the files on disk.
        indoor.finish();

        indoor = open();
        // Replay mode hides the live signal line.
        indoor.modeGroup.check(R.id.radioindoorReplay);
        assertEquals(View.INVISIBLE, indoor.infoText.getVisibility());
        pick(indoor, 2, "floor.png");
        // A plan picture is refused where a record file is asked for.
        assertEquals("室内测试信号文件名有误！", toast());
        pick(indoor, 2, "floor.png_walk.txt");
        AlertDialog settings = dialog();
        ((RadioGroup) settings.findViewById(R.id.radioGroupDraw)).check(R.id.radioDrawSINR);
        // Confirms drawing by SINR.
        press(AlertDialog.BUTTON_POSITIVE);
        // The two samples of the earlier two-second walk, x stored as longitude and y as latitude,
        // so the second is at (160, 30).
        assertEquals(2, indoor.sampleList.size());
        assertEquals(160f, ((SignalSample) indoor.sampleList.get(1)).longitude, 0);
        assertEquals(30f, ((SignalSample) indoor.sampleList.get(1)).latitude, 0);
        assertSame(indoor.outputBitmap, shown(indoor));
        // SINR 13.5 dB: both samples in the top band.
        assertTrue(chartRow(indoor).startsWith("SINR|100|13|0%|4|"));
    }

    @Test
    public void zoomAndDragMoveThePlanWithTheFinger() throws Exception {
        indoorMain indoor = open();
        pick(indoor, 1, "floor.png");
        ImageView plan = indoor.floorImage;
        View zoomIn = indoor.findViewById(Resources.getSystem().getIdentifier("zoomIn", "id", "android"));
        View zoomOut = indoor.findViewById(Resources.getSystem().getIdentifier("zoomOut", "id", "android"));
        // In, in, out leaves one net step, after which image x 50 sits at view x 100.
        zoomIn.performClick();
        zoomIn.performClick();
        zoomOut.performClick();
        float[] point = { 50, 50 };
        plan.getImageMatrix().mapPoints(point);
        assertEquals(100f, point[0], 0.01);

        // The image point under the finger stays under it.
        touch(indoor, MotionEvent.ACTION_DOWN, 100, 100);
        // The press at (100, 100) lies over image point (50, 50); moving by (+10, +4) must carry
        // that point to (110, 104).
        touch(indoor, MotionEvent.ACTION_MOVE, 110, 104);
        touch(indoor, MotionEvent.ACTION_UP, 110, 104);
        point = new float[] { 50, 50 };
        plan.getImageMatrix().mapPoints(point);
        assertEquals(110f, point[0], 0.01);
        assertEquals(104f, point[1], 0.01);
    }

    @Test
    public void closedWithoutQuitStopsListeningAndSampling() throws Exception {
        indoorMain indoor = open();
        pick(indoor, 1, "floor.png");
        startTest(indoor, "r", AlertDialog.BUTTON_POSITIVE);
        tap(indoor, 10, 10);
        seconds(2);
        int taken = indoor.sampleList.size();
        // Destroyed through the lifecycle without the user quitting, while a test is still
        // recording.
        controller.pause().stop().destroy();
        seconds(3);
        // No sample is taken after destroy, and the listener is unregistered from
        // TelephonyManager.
        assertEquals(taken, indoor.sampleList.size());
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(tm).getEventFlags());
    }

    @Test
    public void adsAfterFiveSecondsUnlessVipAndBackAsksBeforeLeaving() throws Exception {
        indoorMain indoor = open();
        ViewGroup ads = indoor.findViewById(R.id.ad_textview);
        // 4500 ms in: the ad, due at 5 s, has not been added yet.
        seconds(5);
        assertEquals(0, ads.getChildCount());
        // Another 500 ms reaches 5000 ms, and the ad view is added.
        seconds(1);
        assertEquals(1, ads.getChildCount());

        // While recording: no replay, no leaving.
        pick(indoor, 1, "floor.png");
        startTest(indoor, "r", AlertDialog.BUTTON_POSITIVE);
        tap(indoor, 10, 10);
        indoor.modeGroup.check(R.id.radioindoorReplay);
        assertEquals("正在测试中，不能变更工作模式！", toast());
        // Still 0, the recording mode, after the refused switch.
        assertEquals(0, indoor.workMode);
        pressBack(indoor);
        // Confirming leave while recording is refused.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("需结束本次测试，才能退出！", toast());
        assertFalse(indoor.isFinishing());
        // A second point whose dialog ends the test, so leaving is allowed again.
        tap(indoor, 20, 10);
        press(AlertDialog.BUTTON_NEGATIVE);
        pressBack(indoor);
        press(AlertDialog.BUTTON_NEGATIVE); // stays
        assertFalse(indoor.isFinishing());
        pressBack(indoor);
        // Confirming now finishes the screen.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(indoor.isFinishing());

        // VIP (only this test's own intent says so): no ads.
        Activity vip = Robolectric.buildActivity(indoorMain.class, new Intent().putExtra("IsADAFans", true)).setup().get();
        // 5500 ms, past the 5 s at which a non-VIP screen gets its ad.
        seconds(6);
        assertEquals(0, ((ViewGroup) vip.findViewById(R.id.ad_textview)).getChildCount());
    }
}
