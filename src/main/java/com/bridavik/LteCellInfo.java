/*
 * Holds one LTE cell's identifiers, positions, headings and signal objects. The cell identity ci
 * is split into enbId = ci / 256 and cellIdInSite = ci % 256, and cellKey is built as
 * "tac-pci-enbId-cellIdInSite". A cell gets its values from a platform CellIdentityLte in the
 * constructor, from setCellIdentity, or from a stored key through parseKey. Unknown numbers are
 * held as Integer.MAX_VALUE or Double.MAX_VALUE and headings as 361, and describe prints a missing
 * position as "Not Get".
 */
package com.bridavik;

import android.telephony.CellIdentityLte;
import android.telephony.CellSignalStrengthLte;

/**
 * <p>
 * 用于描述LTE单个小区信息
 *
 */
public class LteCellInfo {
    public String cellKey;
    /**
     * cellKeyAlt equals cellKey, except after parseKey, where it keeps the key string exactly as
     * given.
     */
    public String cellKeyAlt;
    public String cellLabel;
    public String cellInfo;
    public String note = "";
    public double longitude;
    public double latitude;
    public double expectedLongitude;
    public double expectedLatitude;
    public int tac;
    public int pci;
    public int enbId;
    public int cellIdInSite;
    // ci = enbId * 256 + cellIdInSite
    public int ci;
    public int mcc;
    public int mnc;
    public double headingA;
    public double headingB;
    public Boolean flagged;
    public String dataSource;
    public Boolean selected = false;
    public int sampleCount = 0;
    public CellIdentityLte identity;
    public CellSignalStrengthLte signalStrength;

    public LteCellInfo(CellIdentityLte cellIdentity) {
        // With a null identity nothing below runs, so the strings and flagged stay null and the
        // numbers stay 0, unlike the markers set by the no-argument constructor.
        if (cellIdentity != null) {
            identity = cellIdentity;
            tac = cellIdentity.getTac();
            pci = cellIdentity.getPci();
            // buildEnbCi must run after identity is assigned, because building the key is also
            // what fills ci, enbId and cellIdInSite from it.
            cellKey = tac + "-" + pci + "-" + buildEnbCi();
            cellKeyAlt = tac + "-" + pci + "-" + buildEnbCi();
            cellLabel = " ";
            cellInfo = " ";
            longitude = Double.MAX_VALUE;
            latitude = Double.MAX_VALUE;
            expectedLongitude = Double.MAX_VALUE;
            expectedLatitude = Double.MAX_VALUE;
            headingA = 361;
            headingB = 361;
            flagged = false;
            dataSource = "From Net";
        }
    }

    /**
     * Every numeric field starts at a marker for unknown: MAX_VALUE for ids and coordinates, 361
     * for both headings.
     */
    public LteCellInfo() {
        cellKey = " ";
        cellKeyAlt = " ";
        cellLabel = " ";
        cellInfo = " ";
        longitude = Double.MAX_VALUE;
        latitude = Double.MAX_VALUE;
        expectedLongitude = Double.MAX_VALUE;
        expectedLatitude = Double.MAX_VALUE;
        tac = Integer.MAX_VALUE;
        pci = Integer.MAX_VALUE;
        enbId = Integer.MAX_VALUE;
        cellIdInSite = Integer.MAX_VALUE;
        ci = Integer.MAX_VALUE;
        mcc = Integer.MAX_VALUE;
        mnc = Integer.MAX_VALUE;
        headingA = 361;
        headingB = 361;
        flagged = false;
        dataSource = "From Net";
        sampleCount = 0;
    }

    /**
     * Takes ci from identity when there is one, splits it and returns "enbId-cellIdInSite". For
     * example, ci 12345678 gives 48225 and 78, so the result is "48225-78". A ci of
     * Integer.MAX_VALUE keeps both parts at MAX_VALUE instead of splitting it.
     */
    private String buildEnbCi() {
        String enbCellNumber = "";
        try {
            if (identity != null) {
                ci = identity.getCi();
            }
            if (ci == Integer.MAX_VALUE) {
                enbId = Integer.MAX_VALUE;
                cellIdInSite = Integer.MAX_VALUE;
            } else {
                enbId = ci / 256;
                cellIdInSite = ci % 256;
            }
            enbCellNumber = enbId + "-" + cellIdInSite;
        } catch (Exception ex) {

        }
        return enbCellNumber;
    }

    /**
     * Compares only enbId and cellIdInSite; tac and pci play no part.
     */
    public Boolean matchesEnbCell(final int enbId, final int cellIdInSite) {
        Boolean result = false;

        if (this.enbId == enbId && this.cellIdInSite == cellIdInSite) {
            result = true;
        }

        return result;
    }

    /**
     * Builds tab-separated lines giving tac, pci, enbId and cellIdInSite in decimal followed by
     * uppercase hex. For example, tac 4660 prints as "4660 ( Hex: 1234)", and an unknown MAX_VALUE
     * prints as 2147483647 with hex 7FFFFFFF.
     */
    public String describe() {
        String cellInfo = "";
        Boolean digitsOK = false;
        String tacString = "";
        String pciString = "";
        String enbIdString = "";
        String cellIdInSiteString = "";
        try {
            tacString = Integer.toHexString(tac).toUpperCase();
            pciString = Integer.toHexString(pci).toUpperCase();
            enbIdString = Integer.toHexString(enbId).toUpperCase();
            cellIdInSiteString = Integer.toHexString(cellIdInSite).toUpperCase();
            digitsOK = true;
        } catch (Exception e) {

        }
        if (digitsOK) {
            cellInfo += "\n   Tac : \t" + tac + " ( Hex: " + tacString + ")"
                    + "\n   Pci : \t" + pci + " ( Hex: " + pciString + ")"
                    + "\n   eNodeB : \t" + enbId + " ( Hex: " + enbIdString + ")"
                    + "\n   CIinSite : \t" + cellIdInSite + " ( Hex: " + cellIdInSiteString + ")"
                    + "\n   Cell Lable : \t" + cellLabel
                    + "\n   Cell Info : \t" + this.cellInfo;
        } else {
            cellInfo += "\n   Tac : \t" + tac
                    + "\n   Pci : \t" + pci
                    + "\n   eNodeB : \t" + enbId
                    + "\n   CIinSite : \t" + cellIdInSite
                    + "\n   Cell Lable : \t" + cellLabel
                    + "\n   Cell Info : \t" + this.cellInfo;
        }
        // Real latitudes lie within ±90, so only the Double.MAX_VALUE marker lands here and prints
        // as "Not Get".
        if (this.latitude > 90) {
            cellInfo += "\n   Cell Lon : \t" + " Not Get "
                    + "\n   Cell Lat : \t" + " Not Get ";
        } else {
            cellInfo += "\n   Cell Lon : \t" + this.longitude
                    + "\n   Cell Lat : \t" + this.latitude;
        }

        return cellInfo;
    }

    public void setLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Sets the identity and derives the two parts from ci. The key uses the current pci, which
     * this method leaves unchanged. Unlike buildEnbCi, a MAX_VALUE ci is split here too, giving
     * 8388607 and 255.
     */
    public void setCellIdentity(int mcc, int mnc, int tac, int ci) {
        this.mcc = mcc;
        this.mnc = mnc;
        this.tac = tac;
        this.ci = ci;
        enbId = this.ci / 256;
        cellIdInSite = this.ci % 256;
        cellKey = this.tac + "-" + pci + "-" + enbId + "-" + cellIdInSite;
        cellKeyAlt = this.cellKey;
    }

    public void setSignalStrength(CellSignalStrengthLte signalStrength) {
        this.signalStrength = signalStrength;
    }

    /**
     * Reads the text before the first "/" as "enbId-cellIdInSite-tac-pci", an order different from
     * cellKey. For example, "48225-78-4660-100" with no ci sets ci to 12345678 and cellKey to
     * "4660-100-48225-78". Fewer than four fields or a non-number throws out of the method. A key
     * made only of slashes splits into nothing, so the four fields keep their previous values.
     */
    public void parseKey(String key) {
        String[] tmpString = key.split("/");
        if (tmpString.length > 0) {
            tmpString = tmpString[0].split("-");
            enbId = Integer.parseInt(tmpString[0]);
            cellIdInSite = Integer.parseInt(tmpString[1]);
            tac = Integer.parseInt(tmpString[2]);
            pci = Integer.parseInt(tmpString[3]);
        }

        // buildEnbCi recomputes enbId and cellIdInSite from ci, so the values parsed above are
        // replaced by the ones derived from ci; a cell without a ci takes it from them.
        // cellKeyAlt keeps the key exactly as passed in.
        if (ci == Integer.MAX_VALUE) {
            ci = enbId * 256 + cellIdInSite;
        }
        cellKey = tac + "-" + pci + "-" + buildEnbCi();
        cellKeyAlt = key;
    }

    public String summary() {
        return enbId + "  " + cellKey + "  " + cellLabel;
    }

    public void setExpectedLocation(double expectedLongitude,double expectedLatitude){
        this.expectedLongitude = expectedLongitude;
        this.expectedLatitude = expectedLatitude;
    }
}
