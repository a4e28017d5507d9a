/*
 * Checks two pieces of signal arithmetic: which marker level SignalMarkerStyles picks for an RSRP
 * value or a CDMA reading, and how PercentStats turns recorded sample values into rounded
 * percentage strings. Both keep their result in fields that the next call overwrites.
 */
package com.bridavik;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignalStatsTest {
    @Test
    public void rsrpMarkerLevelBands() {
        Context context = RuntimeEnvironment.getApplication();
        SignalMarkerStyles styles = new SignalMarkerStyles();
        SignalInfo info = new SignalInfo();
        // Each pair is an RSRP value and its expected level: -15 down to -85 gives 1, -86 to -95
        // gives 2, -105 gives 3, -115 gives 4, -116 gives 5, and -10 gives 6.
        int[][] cases = { { -10, 6 }, { -15, 1 }, { -85, 1 }, { -86, 2 }, { -95, 2 }, { -105, 3 }, { -115, 4 }, { -116, 5 } };
        for (int[] c : cases) {
            info.lteRsrp = c[0];
            styles.markerForMode(1, info, context);
            assertEquals("rsrp " + c[0], c[1], styles.levelIndex);
        }
        // Only modes 1 and 4 choose a marker.
        styles.markerForMode(2, info, context);
        // Mode 2 leaves levelIndex as the last case set it, 5 for -116.
        assertEquals(5, styles.levelIndex);
        // The CDMA icons: the power by the rssi bounds, Ec/Io by the ratio bounds (both yellow).
        info.cdmaDbm = -80;
        info.cdmaEcio = -10;
        styles.drawableForMode(0, info, context);
        assertEquals(3, styles.levelIndex);
        styles.drawableForMode(1, info, context);
        assertEquals(3, styles.levelIndex);
    }

    @Test
    public void percentagesRoundHalfUpAndCountEverySample() {
        PercentStats stats = new PercentStats();
        stats.record(1);
        stats.record(1);
        stats.record(2);
        stats.record(9);
        stats.record(9);
        stats.record(9);
        stats.record(9);
        stats.record(9);
        // Eight samples in all: two 1s are 2/8 = 25%, one 2 is 12.5% rounded up to 13, and the 9s
        // count toward the total of 8 even though no percentage of 9 is checked.
        assertEquals("25", stats.percent1);
        assertEquals("13", stats.percent2);
        assertEquals("0", stats.percent5);
        stats.reset();
        assertEquals("", stats.percent1);
        stats.record(3);
        // After reset the fields are empty strings, and one sample of 3 is 100% of a new total of
        // 1.
        assertEquals("100", stats.percent3);
    }
}
