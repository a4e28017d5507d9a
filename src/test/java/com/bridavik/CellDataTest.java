/*
 * Robolectric tests of the cell and signal parsers: LteCellInfo's identity text and key parsing,
 * CellInfoSnapshot's split of a mixed cell list by radio type, and SignalInfo's reading of a
 * legacy modem report. Each test builds its input directly with Robolectric's cell builders or
 * TestSupport.legacySignal and needs no activity or network.
 */
package com.bridavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.telephony.CellInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;

@RunWith(RobolectricTestRunner.class)
public class CellDataTest {
    @Test
    public void keyParsingAndText() {
        LteCellInfo cell = new LteCellInfo();
        // ci 25601 is 100 * 256 + 1, so eNodeB 100 and cell 1; tac 4660 is 0x1234, which the text
        // shows as Hex: 1234.
        cell.setCellIdentity(460, 11, 4660, 25601);
        String text = cell.describe();
        assertTrue(text.contains("Tac : \t4660 ( Hex: 1234)"));
        assertTrue(text.contains("Not Get"));

        // The parsed eNodeB and cell are replaced by the ones derived from ci.
        cell.parseKey("7-2-300-9/extra");
        // Only the third and fourth parts, 300 and 9, reach cellKey, while cellKeyAlt keeps the
        // input whole.
        assertEquals("300-9-100-1", cell.cellKey);
        assertEquals("7-2-300-9/extra", cell.cellKeyAlt);
        assertTrue(cell.matchesEnbCell(100, 1));
    }

    @Test
    public void snapshotSplitsCellListByRadio() {
        // One LTE and one GSM cell and no CDMA cell, so each list should hold at most one entry.
        List<CellInfo> cells = Arrays.asList(
                CellInfoLteBuilder.newBuilder()
                        .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("460").setMnc("11")
                                .setTac(4660).setPci(7).setCi(25601).build())
                        .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).build()).build(),
                CellInfoGsmBuilder.newBuilder()
                        .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("460").setMnc("00")
                                .setLac(9).setCid(1234).build())
                        .setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-80).build()).build());
        CellInfoSnapshot snapshot = new CellInfoSnapshot(cells);
        assertEquals(1, snapshot.lteCells.size());
        assertEquals(1, snapshot.gsmCells.size());
        assertEquals(0, snapshot.cdmaCells.size());
        // The key is tac-pci-eNodeB-cell, with 100 and 1 derived from ci 25601 as in the first
        // test.
        assertEquals("4660-7-100-1", ((LteCellInfo) snapshot.lteCells.get(0)).cellKey);
        assertEquals("9-1234", ((GsmCellInfo) snapshot.gsmCells.get(0)).key);
        // MNC 00 is logged as 0, so it passes through a number.
        assertTrue(snapshot.logText.contains("gsmCell:460-0-9-1234"));

        // A null list yields empty lists rather than an exception.
        assertEquals(0, new CellInfoSnapshot((List) null).lteCells.size());
    }

    @Test
    public void signalReadFromModemReport() {
        SignalInfo info = new SignalInfo();
        info.update(TestSupport.legacySignal(20, -95, -10, 135), "robolectric");
        assertEquals(-95, info.lteRsrp);
        assertEquals(-10, info.lteRsrq);
        // The 135 comes back as 135 / 10 = 13, truncated, and the 20 as 2 * 20 - 113 = -73 dBm.
        assertEquals(13, info.lteSinr);
        assertEquals(-73, info.gsmDbm);
        assertTrue(info.lteRsrpValid && info.gsmValid);
        assertEquals("  LTERSRP : -95  LTERSRQ : -10", info.formatLteShort());
        // A positive RSRQ is read as its negative.
        info.update(TestSupport.legacySignal(20, -95, 11, 135), "robolectric");
        assertEquals(-11, info.lteRsrq);

        // No LTE reading: RSRP above -2 and RSRQ out of range.
        info.update(TestSupport.legacySignal(99, -1, -30, 0), "robolectric");
        assertFalse(info.lteRsrpValid || info.lteRsrqValid);
        assertEquals("  Unknown LTE Signal!", info.formatLteShort());
    }
}
