package com.bridavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.grantManifestPermissions();
        // Nothing listens here, so the login fails.
        AppConfig.serverUrl = "http://127.0.0.1:9";
    }

    static LTEMapMain launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bridavik");
        return Robolectric.buildActivity(LTEMapMain.class, launch).setup().get();
    }

    @Test
    public void failedLoginKeepsTrialOverAndNoVip() throws Exception {
        LTEMapMain main = launch();
        assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.myTitle)).getText().toString());
        TestSupport.idleUntil(() -> !main.loginStarted);
        assertEquals(AppConfig.defaultUsedCount, main.usedCnt);
        assertFalse(main.isADAFans);
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        LTEMapMain main = launch();
        main.findViewById(R.id.buttonMainMore).performClick();
        AlertDialog more = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(more).clickOnItem(1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LayerHelp.class.getName(), next.getComponent().getClassName());
        LayerHelp help = Robolectric.buildActivity(LayerHelp.class, next).setup().get();
        assertEquals(main.getString(R.string.app_name), ((TextView) help.findViewById(R.id.helpAppName)).getText().toString());
        assertTrue(((TextView) help.findViewById(R.id.helpVersion)).getText().toString().startsWith("V"));
        assertTrue(((TextView) help.findViewById(R.id.helpText)).getText().length() > 0);
    }
}
