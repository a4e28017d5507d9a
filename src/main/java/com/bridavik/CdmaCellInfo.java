/*
 * Mutable holder for one CDMA cell whose public fields callers set directly after construction.
 * Both constructors give every field a default. The three-argument one also stores sid, nid and
 * bsid and derives id and key from them, while the empty one leaves id and key as a single space.
 * toString is the only reader of the three private IDs and prints a multi-line description.
 */
package com.bridavik;

import android.telephony.CellSignalStrengthCdma;

/**
 * Holds one CDMA cell: its IDs, position and display text. The fields are public and set directly.
 */
public class CdmaCellInfo {

    public int level;

    public int type;

    public String id;
    public String key;
    public String tag;
    public String label;
    public String extra;

    public double longitude;
    public double latitude;
    public double altitude;
    public double distance;
    public double bearing;
    public double angle;

    public Boolean isValid;
    public Boolean isSaved;
    public Boolean isCached;

    /**
     * Private with no getter, so outside code can only see these three through toString.
     */
    private int bsid;
    private int sid;
    private int nid;

    public String source;

    /**
     * Stays null until setCdmaStrength is called; neither constructor sets it.
     */
    public CellSignalStrengthCdma cdmaStrength;
    // 空构造方法
    public CdmaCellInfo() {
        // Unknown values use sentinels: Integer.MAX_VALUE for the IDs, Double.MAX_VALUE for
        // position, altitude and distance, and 361 for angle and bearing, just outside 0..360.
        this.level = 0;
        this.type = 0;
        this.tag = "";
        this.isValid = false;
        this.isSaved = false;
        this.bsid = Integer.MAX_VALUE;
        this.sid = Integer.MAX_VALUE;
        this.nid = Integer.MAX_VALUE;
        this.id = " ";
        this.key = " ";
        this.label = " ";
        this.extra = " ";
        this.longitude = Double.MAX_VALUE;
        this.latitude = Double.MAX_VALUE;
        this.distance = Double.MAX_VALUE;
        this.altitude = Double.MAX_VALUE;
        this.isValid = false;
        this.angle = 361;
        this.bearing = 361.0;
        this.isCached = false;
        // Both constructors mark the source as From Net until a caller changes it.
        this.source = "From Net";
    }
    // 构造方法
    public CdmaCellInfo(int sid, int nid, int bsid) {
        this.level = 0;
        this.type = 0;
        this.tag = "";
        this.isValid = false;
        this.isSaved = false;
        this.sid = sid;
        this.nid = nid;
        this.bsid = bsid;
        // id and key are both "sid-nid-bsid". For example, sid 13824, nid 1 and bsid 3001 give
        // "13824-1-3001".
        this.id = String.valueOf(this.sid) + "-" + String.valueOf(this.nid) + "-" + String.valueOf(this.bsid);
        this.key = String.valueOf(this.sid) + "-" + String.valueOf(this.nid) + "-" + String.valueOf(this.bsid);
        this.label = " ";
        this.extra = " ";
        this.longitude = Double.MAX_VALUE;
        this.latitude = Double.MAX_VALUE;
        this.distance = Double.MAX_VALUE;
        this.altitude = Double.MAX_VALUE;
        this.isValid = false;
        this.angle = 361;
        this.bearing = 361.0;
        this.isCached = false;
        this.source = "From Net";
    }

    public void setCdmaStrength(CellSignalStrengthCdma cdmaStrength) {
        this.cdmaStrength = cdmaStrength;
    }

    // get the info as string
    @Override
    public String toString() {
        String infoStr;

        // SID and NID are printed only when both are set; otherwise only BSID is printed. A cell
        // built with the empty constructor therefore shows BSID 2147483647.
        if ((sid != Integer.MAX_VALUE) && (nid != Integer.MAX_VALUE)) {
            // With label A, bsid 3001, sid 13824 and nid 1 this gives A, BSID: 3001, SID: 13824,
            // NID: 1, then position and extra, one per line.
            infoStr = label + "\nBSID: " + bsid + "\nSID: " + sid +
                    "\nNID: " + nid + "\nLon: " + longitude + "\nLat: " + latitude + "\n" + extra;
        } else {
            // In either branch an unset position prints as 1.7976931348623157E308, the string form
            // of Double.MAX_VALUE.
            infoStr = label + "\nBSID: " + bsid + "\nLon: " + longitude + "\nLat: " + latitude + "\n" + extra;
        }

        return  infoStr;
    }

}
