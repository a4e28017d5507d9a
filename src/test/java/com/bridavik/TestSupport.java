/*
 * Holds the static helpers the screen tests and Start share: installing permissions, starting a
 * StandInServer and pointing AppConfig at it, making the phone report a signal or LTE cells,
 * reading and pressing dialogs and toasts, completing a file browser round trip, and running
 * posted or background work. Robolectric runs UI work on a paused main looper, so a helper that
 * triggers posted work idles the looper before returning, and idleUntil polls while real
 * background threads finish. The AsyncTask executor override in backgroundOnly is global and is
 * always restored in finally.
 */
package com.bridavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ListView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * Shared steps of the tests and the start: install grants, the server stand-in, the phone's LTE
 * cells, dialogs, toasts, the file browser, and waiting on posted or background work.
 */
final class TestSupport {
    /** A local port where nothing listens: calls there fail. */
    static final String CLOSED = "http://127.0.0.1:9";

    /**
     * Only static helpers; no instance is made.
     */
    private TestSupport() {
    }

    /** Starts the server stand-in on a free port and points the app's server and map API at it. */
    static StandInServer startStandIn() throws IOException {
        // Port 0 lets the system pick a free port, and url() then reports the one in use.
        StandInServer server = new StandInServer(0);
        AppConfig.serverUrl = server.url();
        AppConfig.baiduApiUrl = server.url();
        return server;
    }

    /** Grants the manifest's permissions, as an install does for a target SDK below 23. */
    static void grantManifestPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS fills requestedPermissions with the manifest's list, and all of it is
        // granted at once.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /**
     * The modem report of the older phones that the app reads: its text dump lists GSM ASU, BER,
     * CDMA and EVDO values, then LTE strength, RSRP, RSRQ, RSSNR (0.1 dB) and CQI.
     */
    static SignalStrength legacySignal(int gsmAsu, int rsrp, int rsrq, int rssnr) {
        // For legacySignal(20, -95, -10, 120) the dump reads "SignalStrength: 20 0 -120 -160 -120
        // -1 -1 25 -95 -10 120 2147483647 gsm|lte", where the RSRP is the ninth number and
        // 2147483647 is Integer.MAX_VALUE in the CQI slot.
        String dump = "SignalStrength: " + gsmAsu + " 0 -120 -160 -120 -1 -1 25 " + rsrp + " " + rsrq + " "
                + rssnr + " 2147483647 gsm|lte";
        // Only getGsmSignalStrength and toString are overridden; the other getters keep the base
        // class's values.
        return new SignalStrength() {
            @Override
            public int getGsmSignalStrength() {
                return gsmAsu;
            }

            @Override
            public String toString() {
                return dump;
            }
        };
    }

    /** The phone's modem reports this LTE signal (GSM ASU 20), see legacySignal. */
    static void signal(int rsrp, int rsrq, int rssnr) {
        // Sets the signal on the application's TelephonyManager, which the screens also read.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
                .setSignalStrength(legacySignal(20, rsrp, rsrq, rssnr));
    }

    /** Runs posted UI work until the condition holds (background tasks finish on real threads). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling and a 10 ms sleep, about five seconds in all, before the wait
        // fails; the condition is checked after each idle, so posted work runs first.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * Runs the action with the AsyncTasks that it starts held back, then runs their background
     * halves on a worker thread and waits for it; what they hand to the UI thread stays pending.
     */
    static void backgroundOnly(Runnable action) throws InterruptedException {
        List<Runnable> held = new ArrayList<>();
        // held::add queues each task without running it; finally restores the normal executor so
        // later tasks run even if the action throws.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            action.run();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // The held tasks run one after another on a single worker thread, in the order they were
        // started, and join waits for all of them.
        Thread worker = new Thread(() -> held.forEach(Runnable::run));
        worker.start();
        worker.join();
    }

    /** Runs posted UI work and the delayed work that falls due within the seconds. */
    static void idle(int seconds) {
        // idleFor moves the looper's clock forward, so work delayed by up to that many seconds
        // runs too; 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** An LTE cell of operator 460-11, as getAllCellInfo reports it. */
    static CellInfo lteCell(int tac, int pci, int ci) {
        // MCC 460 and MNC 11 match the 46011 operator that lteNetwork sets.
        return CellInfoLteBuilder.newBuilder().setCellIdentity(CellIdentityLteBuilder.newBuilder()
                .setMcc("460").setMnc("11").setTac(tac).setPci(pci).setCi(ci).build()).build();
    }

    /** The phone on an LTE network of operator 46011, getAllCellInfo reporting the cells. */
    static void lteNetwork(CellInfo... cells) {
        // The network type, operator and cell list are all set on the same shadow, so a screen
        // reading any of them sees one consistent network.
        ShadowTelephonyManager tm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        tm.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        tm.setNetworkOperator("46011");
        tm.setAllCellInfo(Arrays.asList(cells));
    }

    /** The latest dialog shown (the app's dialogs are all AlertDialogs). */
    static AlertDialog dialog() {
        // Cast to AlertDialog; a dialog of another type would throw ClassCastException here.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String title() {
        return shadowOf(dialog()).getTitle().toString();
    }

    static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Presses a button of the latest dialog (its click is posted to the main looper). */
    static void press(int which) {
        dialog().getButton(which).performClick();
        // The click handler is posted, so the looper is idled before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        // This is the text of the most recent toast, so a check right after an action that shows
        // none still sees the older toast.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The Back key pressed on the screen. */
    static boolean pressBack(Activity screen) {
        // Calls onKeyDown directly with a Back key-down and returns whether the screen handled it.
        return screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Opens the file browser the caller started, checks that it lists exactly the listed names (when
     * any are given), taps the named file, and hands the result back to the caller. Returns the
     * result intent.
     */
    static Intent pickFile(Activity caller, String name, String... listed) {
        // Takes the latest request the caller started for a result, removing it from the queue,
        // and checks it targets fileBrowser.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(fileBrowser.class.getName(), request.getComponent().getClassName());
        fileBrowser browser = Robolectric.buildActivity(fileBrowser.class, request).setup().get();
        ListView list = browser.findViewById(R.id.filelistView);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(list.getItemAtPosition(i).toString());
        }
        // With no names given, the list is not checked, only searched for the name.
        if (listed.length > 0) {
            assertEquals(Arrays.asList(listed), names);
        }
        // The name must be in the list; its index there is the item clicked.
        shadowOf(list).performItemClick(names.indexOf(name));
        assertTrue(browser.isFinishing());
        Intent result = shadowOf(browser).getResultIntent();
        assertEquals(name, result.getStringExtra("fileName"));
        // Delivers the browser's result to the caller with RESULT_OK and the request's own request
        // code, as the system would on return.
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, result);
        return result;
    }
}
