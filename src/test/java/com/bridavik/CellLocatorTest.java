/*
 * Checks that CellLocator turns unknown network and connection-state codes into a single space
 * while phone type 2 gives "CDMA", and that a favourite saved with latitude 91 leaves the
 * favourites file absent.
 */
package com.bridavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CellLocatorTest {
    private final CellLocator locator = new CellLocator();

    @Test
    public void namesTypesAndStates() {
        assertEquals(" ", locator.networkTypeName(99));
        assertEquals("CDMA", locator.phoneTypeName(2));
        assertEquals(" ", locator.connectionStateName(7));
    }

    @Test
    public void favouriteNeedsAFix() {
        File favour = new File(AppConfig.sdcardRootDir + "MyFavorLocation.csv");
        // Removed first, so its absence afterwards shows the call wrote nothing, not that an
        // earlier test's file is missing.
        favour.delete();
        locator.saveFavorLocation(116.5, 91, "none", 10);
        assertFalse(favour.exists());
    }
}
