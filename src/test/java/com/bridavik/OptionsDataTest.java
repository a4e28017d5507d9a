/*
 * Drives the options screens end to end and checks what the app leaves behind: the site database
 * import and clear on OtherOption, and the offset database refusals and delete on ModiMapWindow.
 * Each test first writes its input files under SignalSiteMap/ with write, then reaches a screen
 * through the main screen's own buttons, so the screens receive the same intents they get at run
 * time. The file browser is driven through TestSupport.pickFile, and the effects are read back
 * from toasts, shared preferences and row counts taken with rows. Imports run off the UI thread,
 * so checks that follow them wait with TestSupport.idleUntil.
 */
package com.bridavik;

import static com.bridavik.TestSupport.dialog;
import static com.bridavik.TestSupport.pickFile;
import static com.bridavik.TestSupport.press;
import static com.bridavik.TestSupport.pressBack;
import static com.bridavik.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

/** The site DB import, the offset DB and the file browser. */
@RunWith(RobolectricTestRunner.class)
public class OptionsDataTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.grantManifestPermissions();
        // AppConfig.serverUrl is a static value that outlives a test, so every test here starts
        // with it on CLOSED: any server call these screens make fails at once instead of reaching
        // a server that another test started.
        AppConfig.serverUrl = TestSupport.CLOSED;
    }

    /** Writes a file under SignalSiteMap/ (GB2312, as the readers decode). */
    static void write(String path, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "SignalSiteMap/" + path);
        // mkdirs creates folders such as DataBaseLTE/sub that do not exist yet, and Files.write
        // replaces any earlier content of the same file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("GB2312"));
    }

    static int rows(String db, String table) {
        Context app = RuntimeEnvironment.getApplication();
        // Flags 0 open the file read-write with no create flag, so the database must already exist
        // or the open throws; the finally below closes the handle even when the count fails.
        SQLiteDatabase d = SQLiteDatabase.openDatabase(app.getDatabasePath(db).getPath(), null, 0);
        try {
            return (int) DatabaseUtils.queryNumEntries(d, table);
        } finally {
            d.close();
        }
    }

    /**
     * Reaches the options screen as a user does: it launches the main screen, taps its option
     * button and builds OtherOption from the intent that tap started, so the screen gets the same
     * extras it would get at run time.
     */
    static OtherOption openOptions() throws Exception {
        LTEMapMain main = LauncherTest.launch();
        main.findViewById(R.id.buttonMainOption).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(OtherOption.class, next).setup().get();
    }

    @Test
    public void siteDbImportInfoAndClear() throws Exception {
        // Slash-separated fields give one sector each: the first line is one site with two
        // sectors, the second a site with one, which makes the 2 rows, 3 sectors and 2 sites
        // checked below.
        write("DataBaseLTE/sites.csv", "116.40,39.90,东门/东门2,123456-1-4660-100/123456-2-4660-101,F/F,A/B,0/120,65/65\n"
                + "116.41,39.91,西门,123457-1-4660-102\n");
        // A file one folder down; the pickFile call below lists only sites.csv, so this folder
        // does not appear among the files offered.
        write("DataBaseLTE/sub/skip.csv", "");
        OtherOption option = openOptions();
        assertEquals(View.GONE, option.findViewById(R.id.buttonSaveFavorLocation).getVisibility());
        assertEquals(View.GONE, option.findViewById(R.id.buttonSaveClickPoint).getVisibility());

        // No operator chosen: import and clear are refused.
        option.findViewById(R.id.buttonCreateDataBase).performClick();
        assertEquals("请选择导入数据库的运营商。", toast());
        option.findViewById(R.id.buttonClearDataBase).performClick();
        assertEquals("请选择删除数据库的运营商。", toast());
        // Neither refusal opens the file browser, so no activity start is queued.
        assertNull(shadowOf(option).getNextStartedActivity());

        option.findViewById(R.id.radioDBCMCC).performClick();
        option.findViewById(R.id.buttonCreateDataBase).performClick();
        pickFile(option, "sites.csv", "sites.csv");
        assertTrue(dialog() instanceof ProgressDialog);
        // The import finishes on a background thread and reports its total in a toast, so the
        // check waits for that toast rather than asserting at once.
        TestSupport.idleUntil(() -> "数据库总计： 2行".equals(toast()));
        assertFalse(dialog().isShowing());
        assertEquals(2, rows("LTEDB.db", "SiteDataBaseTableCMCCLTE"));
        assertEquals(0, rows("LTEDB.db", "SiteDataBaseTableUNICOMLTE"));
        assertEquals(2, option.getSharedPreferences("DBInfo", 0).getInt("SDBCnt", -1));
        // Reads the per-sector table through the app's own helper, with the same file name and
        // version the app uses.
        SQLiteDatabase db = new SiteDataBaseHelper(option, "LTEDB.db", null, 1).getReadableDatabase();
        Cursor c = db.rawQuery("select Label,ID,Info,Bearing from cellInfoDataBase", null);
        assertEquals(3, c.getCount());
        c.moveToPosition(1);
        // Row 1 is the second sector of the first line: its label, its ID, the F, B, 120 and 65
        // taken from the second slot of each slash list, and its 120 bearing.
        assertEquals(Arrays.asList("东门2", "123456-2-4660-101/", "F B 120 65", "120"),
                Arrays.asList(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
        c.close();
        db.close();

        option.findViewById(R.id.buttonDataBaseInfo).performClick();
        assertEquals("基站总数 :2 扇区总数:3", toast());
        // The CMCC choice made above is still checked, so the clear applies to that operator.
        option.findViewById(R.id.buttonClearDataBase).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("已清空所选运营商数据库！", toast());
        option.findViewById(R.id.buttonDataBaseInfo).performClick();
        assertEquals("基站总数 :0 扇区总数:0", toast());
        assertEquals(0, option.getSharedPreferences("DBInfo", 0).getInt("SDBCnt", -1));

        // The screen is kept on during an import, and no longer once it is cancelled. The
        // import's background half is held back, so the cancel comes before it can finish.
        option.findViewById(R.id.buttonCreateDataBase).performClick();
        // An executor that drops every task keeps the import's background half from ever running,
        // so the wake lock is still held when the dialog is cancelled.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        try {
            pickFile(option, "sites.csv", "sites.csv");
        } finally {
            // Restoring the executor in finally keeps later AsyncTasks running normally even when
            // pickFile fails.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        dialog().cancel();
        TestSupport.idle(0);
        // Idling runs the work that the cancel posts, which is where the lock is checked released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void offsetDbRefusesOtherDeviceStatusAndDelete() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is set before the window is built, so ModiMapWindow reads this id, while
        // other.dat holds a different one.
        shadowOf(tm).setDeviceId("860000000000002");
        write("DataBase/other.dat", "860000000000001\n");
        write("DataBase/notes.txt", "");
        ContentValues pad = new ContentValues();
        pad.put("Longitude", 116.4);
        pad.put("Latitude", 39.9);
        pad.put("LngFixValue", "6000");
        pad.put("LatFixValue", "1000");
        SQLiteDatabase baidu = new ModiMapBaiduDbHelper(RuntimeEnvironment.getApplication(), "MDBBaidu.db", null, 1)
                .getWritableDatabase();
        // One row in the Baidu offset table makes the info toast below read 1 before the delete
        // and 0 after it.
        baidu.insert("ModiMapBaiduTable", null, pad);
        baidu.close();

        LTEMapMain main = LauncherTest.launch();
        main.findViewById(R.id.buttonMainMore).performClick();
        shadowOf(dialog()).clickOnItem(0);
        Intent next = shadowOf(main).getNextStartedActivity();
        ModiMapWindow window = Robolectric.buildActivity(ModiMapWindow.class, next).setup().get();

        assertEquals("860000000000002", ((TelephonyManager) window.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        window.findViewById(R.id.buttonModiMapDBCreate).performClick();
        Intent request = shadowOf(window).peekNextStartedActivityForResult().intent;
        // The request flag tells the browser to offer database files; the list is checked to hold
        // both notes.txt and other.dat.
        assertTrue(request.getBooleanExtra("SelDataBaseFileFlag", false));
        pickFile(window, "notes.txt", "notes.txt", "other.dat");
        assertEquals("选择的地图纠偏数据库有误！应为*.dat文件。", toast());
        // The .dat naming another device is refused.
        window.findViewById(R.id.buttonModiMapDBCreate).performClick();
        pickFile(window, "other.dat", "notes.txt", "other.dat");
        TestSupport.idleUntil(() -> "请使用本机专属纠偏库！".equals(toast()));
        // Neither picked file is imported, so the offset table stays empty.
        assertEquals(0, rows("MDB.db", "ModiMapDataBaseTable"));

        window.findViewById(R.id.buttonModiMapDBInfo).performClick();
        assertEquals("百度纠偏数据已保存:1", toast());
        window.findViewById(R.id.buttonModiMapDBDelete).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("已清空纠偏数据库！", toast());
        window.findViewById(R.id.buttonModiMapDBInfo).performClick();
        assertEquals("百度纠偏数据已保存:0", toast());

        pressBack(window);
        assertTrue(window.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(window).getResultCode());
        // Leaving the window stores the offset record count under ModiMapDBCnt and returns
        // RESULT_OK to the caller.
        assertTrue(window.getSharedPreferences("DBModiConfig", 0).contains("ModiMapDBCnt"));
    }
}
