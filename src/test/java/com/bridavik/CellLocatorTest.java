package com.bridavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CellLocatorTest {
    private final CellLocator locator = new CellLocator();

    @Test
    public void namesTypesAndStates() {
        assertEquals("LTE", locator.networkTypeName(13));
        assertEquals("GPRS", locator.networkTypeName(1));
        assertEquals(" ", locator.networkTypeName(99));
        assertEquals("CDMA", locator.phoneTypeName(2));
        assertEquals("CONNECTED", locator.connectionStateName(2));
        assertEquals(" ", locator.connectionStateName(7));
    }

    @Test
    public void writeSigRecordAppendsAndClears() throws Exception {
        ArrayList<String> lines = new ArrayList<String>(Arrays.asList("a,1", "b,2"));
        assertTrue(locator.writeSigRecord(lines, "walk").isEmpty());
        locator.writeSigRecord(new ArrayList<String>(Arrays.asList("c,3")), "walk");
        File record = new File(AppConfig.sdcardRootDir + "SigRecordLTE/walk.txt");
        assertEquals(Arrays.asList("a,1", "b,2", "c,3"), Files.readAllLines(record.toPath()));
    }

    @Test
    public void favouriteLineIsCsvAndNeedsAFix() throws Exception {
        File favour = new File(AppConfig.sdcardRootDir + "MyFavorLocation.csv");
        locator.saveFavorLocation(116.5, 39.9, "家", 10);
        locator.saveFavorLocation(116.5, 91, "none", 10);
        List<String> lines = Files.readAllLines(favour.toPath(), Charset.forName("GB2312"));
        assertEquals(1, lines.size());
        String[] cols = lines.get(0).split(",");
        assertEquals(Arrays.asList("116.5", "39.9", "家", "10"), Arrays.asList(cols).subList(0, 4));
        assertFalse(cols[4].isEmpty());
    }
}
