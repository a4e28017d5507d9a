package com.bridavik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SignalStrength;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests and the start: install grants, and waiting on background work. */
final class TestSupport {
    private TestSupport() {
    }

    /** Grants the manifest's permissions, as an install does for a target SDK below 23. */
    static void grantManifestPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /**
     * The modem report of the older phones that the app reads: its text dump lists GSM ASU, BER,
     * CDMA and EVDO values, then LTE strength, RSRP, RSRQ, RSSNR (0.1 dB) and CQI.
     */
    static SignalStrength legacySignal(int gsmAsu, int rsrp, int rsrq, int rssnr) {
        String dump = "SignalStrength: " + gsmAsu + " 0 -120 -160 -120 -1 -1 25 " + rsrp + " " + rsrq + " "
                + rssnr + " 2147483647 gsm|lte";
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

    /** Runs posted UI work until the condition holds (background tasks finish on real threads). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }
}
