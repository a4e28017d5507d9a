/*
 * Starts LTEMapMain through the package's launch intent and checks the login's outcome after the
 * login thread has ended; every test waits for that through loginStarted. With TestSupport.CLOSED
 * as the server the login fails and the defaults stay. With a StandInServer the reply sets usedCnt
 * and the start is logged on the server, and a notice in the reply is saved to preferences and
 * shown by mAlertActivity. launch() is shared with IndoorTest, and tearDown stops any server a
 * test made.
 */
package com.bridavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.grantManifestPermissions();
        // Nothing listens here, so the login fails.
        AppConfig.serverUrl = TestSupport.CLOSED;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private LTEMapMain launchWithServer() throws Exception {
        // Made here only if the test has not built one already, so a test can set its notice
        // before launching.
        if (server == null) {
            server = new StandInServer(0);
        }
        // Set before the launch, so the login started during setup uses this address.
        AppConfig.serverUrl = server.url();
        LTEMapMain main = launch();
        TestSupport.idleUntil(() -> !main.loginStarted);
        return main;
    }

    static LTEMapMain launch() throws Exception {
        // Resolved from the manifest like a real launcher start, so the activity and intent a user
        // would get are the ones tested.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bridavik");
        return Robolectric.buildActivity(LTEMapMain.class, launch).setup().get();
    }

    @Test
    public void failedLoginKeepsTrialOverAndNoVip() throws Exception {
        LTEMapMain main = launch();
        assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.myTitle)).getText().toString());
        TestSupport.idleUntil(() -> !main.loginStarted);
        // A failed login leaves the default use count, which open() in IndoorTest also expects.
        assertEquals(AppConfig.defaultUsedCount, main.usedCnt);
        assertFalse(main.isADAFans);
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        LTEMapMain main = launch();
        main.findViewById(R.id.buttonMainMore).performClick();
        // Item 1 of the More dialog opens LayerHelp.
        shadowOf(TestSupport.dialog()).clickOnItem(1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LayerHelp.class.getName(), next.getComponent().getClassName());
        LayerHelp help = Robolectric.buildActivity(LayerHelp.class, next).setup().get();
        assertEquals(main.getString(R.string.app_name), ((TextView) help.findViewById(R.id.helpAppName)).getText().toString());
        assertTrue(((TextView) help.findViewById(R.id.helpVersion)).getText().toString().startsWith("V"));
        assertTrue(((TextView) help.findViewById(R.id.helpText)).getText().length() > 0);
    }

    @Test
    public void loginReplyGivesUseCountWithoutVip() throws Exception {
        LTEMapMain main = launchWithServer();
        // The reply's count of 0 replaces the default.
        assertEquals(0, main.usedCnt);
        assertFalse(main.isADAFans);
        // The start is recorded.
        assertEquals(1, server.received("/siglgn/androidUseRecordLTE.php").size());
        // No notice, no dialog.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noticeFromLoginIsStoredAndShownUntilOk() throws Exception {
        server = new StandInServer(0);
        server.notice = "今晚服务器维护, 请稍后登录";
        LTEMapMain main = launchWithServer();
        // Saved under Notimsg in the UpdateConfig preferences.
        assertEquals(server.notice, main.getSharedPreferences("UpdateConfig", Context.MODE_PRIVATE).getString("Notimsg", ""));
        Intent next = shadowOf(main).getNextStartedActivity();
        mAlertActivity alert = Robolectric.buildActivity(mAlertActivity.class, next).setup().get();
        AlertDialog dialog = TestSupport.dialog();
        assertEquals(server.notice, TestSupport.message());
        // NEGATIVE dismisses the notice; idleUntil runs the looper until mAlertActivity is
        // finishing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idleUntil(alert::isFinishing);
        assertFalse(dialog.isShowing());
    }
}
