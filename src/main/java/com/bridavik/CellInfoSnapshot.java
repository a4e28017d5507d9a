/*
 * Turns cell readings into per-technology lists of GsmCellInfo, CdmaCellInfo and LteCellInfo
 * objects plus a text log. One constructor builds a single LTE entry from a GsmCellLocation and a
 * given MCC and MNC. Another walks a CellInfo list, copies identity and signal values by cell type
 * and appends log lines, each prefixed with a newline. The no-argument constructor leaves every
 * list and the log empty.
 */
package com.bridavik;

import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CellInfoSnapshot {
    public String logText = "";
    /**
     * Raw lists, filled below with GsmCellInfo, CdmaCellInfo and LteCellInfo objects respectively,
     * so readers must cast.
     */
    public ArrayList gsmCells = new ArrayList(1);
    public ArrayList cdmaCells = new ArrayList(1);
    public ArrayList lteCells = new ArrayList(1);

    public CellInfoSnapshot() {
    }

    /**
     * Treats the location as an LTE cell: its LAC is logged and stored as the TAC, and the PCI is
     * logged as the word null since none is read here.
     */
    public CellInfoSnapshot(GsmCellLocation gsmCellLocation, int iMcc, int iMnc) {
        int iLac = gsmCellLocation.getLac();
        int iCid = gsmCellLocation.getCid();
        // Splits the cell id into base station and in-site parts, e.g. cid 1234567 gives 1234567 /
        // 256 = 4822 and 1234567 % 256 = 135; an unknown cid of -1 gives 0 and -1, as Java integer
        // division truncates toward zero.
        int iENodeBId = iCid / 256;
        int iCIInSite = iCid % 256;
        this.logText += "\n" + " LTEID:" + iMcc + "-" + iMnc + " LTETac:" + iLac + " LTEPci:" + "null" + " eNodeB:" + iENodeBId + " CIinSite:" + iCIInSite;
        LteCellInfo lteCell = new LteCellInfo();
        lteCell.setCellIdentity(iMcc, iMnc, iLac, iCid);
        this.lteCells.add(lteCell);
    }

    /**
     * A null list throws from iterator() and the catch leaves an empty snapshot; an exception
     * partway keeps the cells and log lines added before it. Entries that are not GSM, CDMA or LTE
     * are skipped.
     */
    public CellInfoSnapshot(List cellInfo) {
        int asuLevel;
        this.logText = "";
        this.gsmCells.clear();
        this.cdmaCells.clear();
        this.lteCells.clear();

        try {
            Iterator iterator = cellInfo.iterator();

            while (iterator.hasNext()) {
                CellInfo signal = (CellInfo) iterator.next();
                if (signal instanceof CellInfoGsm) {
                    CellSignalStrengthGsm gsmStrength = ((CellInfoGsm) signal).getCellSignalStrength();
                    asuLevel = gsmStrength.getAsuLevel();
                    int gsmDbm = gsmStrength.getDbm();
                    CellIdentityGsm ci = ((CellInfoGsm) signal).getCellIdentity();
                    int mcc = ci.getMcc();
                    int mnc = ci.getMnc();
                    int gsmLAC = ci.getLac();
                    int gsmCID = ci.getCid();
                    GsmCellInfo gsmSig = new GsmCellInfo(gsmLAC, gsmCID, mcc, mnc);
                    // The GSM ASU level goes into the sinr field and the dBm value into rsrp.
                    gsmSig.sinr = asuLevel;
                    gsmSig.rsrp = gsmDbm;
                    this.gsmCells.add(gsmSig);
                    this.logText = this.logText + "\n" + "gsmCell:" + mcc + "-" + mnc + "-" + gsmLAC + "-" + gsmCID;
                    this.logText = this.logText + "\n" + "gsmsig AsuLevel = " + asuLevel + " dbm = " + gsmDbm;
                } else if (signal instanceof CellInfoCdma) {
                    CellSignalStrengthCdma cdmaStrength = ((CellInfoCdma) signal).getCellSignalStrength();
                    asuLevel = cdmaStrength.getAsuLevel();
                    int cdmaDbm = cdmaStrength.getCdmaDbm();
                    int cdmaEcio = cdmaStrength.getCdmaEcio();
                    int dbm = cdmaStrength.getDbm();
                    int evdbm = cdmaStrength.getEvdoDbm();
                    int ECio = cdmaStrength.getEvdoEcio();
                    int SNR = cdmaStrength.getEvdoSnr();
                    CellIdentityCdma cdmaIdentity = ((CellInfoCdma) signal).getCellIdentity();
                    int SID = cdmaIdentity.getSystemId();
                    int NID = cdmaIdentity.getNetworkId();
                    int BID = cdmaIdentity.getBasestationId();
                    // base station coordinates are given in units of 0.25 arc seconds
                    Double Lat = Double.parseDouble(AppConfig.coordFormat.format((double) cdmaIdentity.getLatitude() / 14400.0D));
                    // Dividing by 14400, which is 3600 times 4, gives degrees, e.g. 1440000
                    // becomes 100.0; formatting then parsing keeps only the digits
                    // AppConfig.coordFormat prints.
                    Double Lng = Double.parseDouble(AppConfig.coordFormat.format((double) cdmaIdentity.getLongitude() / 14400.0D));
                    // The coordinates feed only the log text; the cell keeps the SID, NID and BID
                    // triple and the whole strength object.
                    CdmaCellInfo cdmaCell = new CdmaCellInfo(SID, NID, BID);
                    cdmaCell.setCdmaStrength(cdmaStrength);
                    this.cdmaCells.add(cdmaCell);
                    this.logText = this.logText + "\n" + "CDMAID:" + SID + "-" + NID + "-" + BID;
                    this.logText = this.logText + "\n" + "CDMALonLat:" + Lng + "  " + Lat;
                    this.logText = this.logText + "\n" + "CDMAsig AsuLevel= " + asuLevel + " cdmadbm= " + cdmaDbm + "  cdmaEcio=" + cdmaEcio + "  dbm=" + dbm + "  Evdbm=" + evdbm + "  EvEcio=" + ECio + "  EvSnr=" + SNR;
                } else if (signal instanceof CellInfoLte) {
                    CellIdentityLte lteIdentity = ((CellInfoLte) signal).getCellIdentity();
                    int lteMcc = lteIdentity.getMcc();
                    int lteMnc = lteIdentity.getMnc();
                    int lteTAC = lteIdentity.getTac();
                    int ltePci = lteIdentity.getPci();
                    int lteCi = lteIdentity.getCi();
                    // Same split as the location constructor, e.g. ci 1234567 gives eNodeB 4822
                    // and CIinSite 135.
                    int lteENbId = lteCi / 256;
                    int lteCIInSite = lteCi % 256;
                    this.logText = this.logText + "\n" + " LTEID:" + lteMcc + "-" + lteMnc + " LTETac:" + lteTAC + " LTEPci:" + ltePci + " eNodeB:" + lteENbId + " CIinSite:" + lteCIInSite;
                    CellSignalStrengthLte lte = ((CellInfoLte) signal).getCellSignalStrength();
                    asuLevel = lte.getAsuLevel();
                    int lteDbm = lte.getDbm();
                    int timingAdvance = lte.getTimingAdvance();
                    this.logText = this.logText + "\n" + "LTEsig AsuLevel=" + asuLevel + " dbm=" + lteDbm + "  TA=" + timingAdvance;
                    // The cell keeps the whole identity and strength objects, while the log lines
                    // above carry only the values read here.
                    LteCellInfo lteCell = new LteCellInfo(lteIdentity);
                    lteCell.setSignalStrength(lte);
                    this.lteCells.add(lteCell);
                }
            }
        } catch (Exception e) {
        }

    }
}
