/*
 * Holds one radio signal reading with an optional site position, filled either from a
 * comma-separated record by the two-argument constructor or from an Android SignalStrength by
 * update. Both paths first turn ",CDMA:"-style markers into colon forms so a comma split keeps the
 * signal text whole; parseSignalString then splits that text on spaces, keeps the tokens in fields
 * and sets offset to 2 when the markers were present, shifting every token index. In update the
 * GSM, bit error and LTE steps read fields and rssi, so parseSignalString must run first.
 * Integer.MAX_VALUE marks an unusable value, alongside the valid flags.
 */
package com.bridavik;

import android.telephony.SignalStrength;

public class SignalInfo {
    public double longitude, latitude, distance, bearing;
    public String label, cellInfo, bearingText, beamWidthText, cellId;
    public int gsmBitErrorRate, gsmDbm, gsmAsu, cdmaDbm, evdoDbm, evdoSnr;
    public Boolean valid = false;
    private int rssi = Integer.MAX_VALUE;
    public int secondaryDbm = Integer.MAX_VALUE;
    public int lteRsrq = Integer.MAX_VALUE, extra = Integer.MAX_VALUE;
    public int lteRsrp = Integer.MAX_VALUE, lteSinr = Integer.MAX_VALUE;
    private int lteRssnrRaw = Integer.MAX_VALUE;
    public float cdmaEcio, evdoEcio;
    private String rawString;
    private String [] fields;
    public boolean gsmValid = false, cdmaValid = false, lteRsrpValid = false, lteRsrqValid = false;
    private int offset = 0;
    private String deviceModel;

    /**
     * Position fields start at Double.MAX_VALUE and texts at a single space; fields stays null, so
     * toLogString returns rawString, still null, until update runs.
     */
    SignalInfo() {
        longitude = latitude = distance = bearing = Double.MAX_VALUE;
        label = cellInfo = bearingText = beamWidthText = cellId = " ";
        offset = 0;
    }

    /**
     * Fields 0, 1, 3 to 8 and 9 are read in order; a failure is logged and leaves the remaining
     * members at their Java defaults, and label is never assigned here.
     */
    SignalInfo(String signalString, Boolean isSpitSiteInfo) {
        String s = signalString;
        if ((s.contains(",CDMA:"))) {
            s = s.replace(",CDMA:", ":CDMA:");
            s = s.replace(",EVDO:", ":EVDO:");
            s = s.replace(",LTE:", ":LTE:");
            s = s.replace(",TD:", ":TD:");
            s = s.replace(";gsm|lte", ":gsm|lte");
        }

        String[] signalFieldsFromString = s.split(",");
        offset = 0;
        try {
            longitude = Double.parseDouble(signalFieldsFromString[0]);
            latitude = Double.parseDouble(signalFieldsFromString[1]);
            distance = Double.parseDouble(signalFieldsFromString[3]);
            bearing = Double.parseDouble(signalFieldsFromString[4]);
            cellInfo = signalFieldsFromString[5];
            bearingText = signalFieldsFromString[6];
            beamWidthText = signalFieldsFromString[7];
            cellId = signalFieldsFromString[8];
            rawString = this.parseSignalString(signalFieldsFromString[9]);
        } catch (Exception e) {
            AppLog.logError("E:init SignalSturct = ", e);
        }
    }

    /**
     * asu 20 gives 20 * 2 - 113 = -73; a negative value is returned unchanged.
     */
    private int asuToDbm(int asu) {
        if (asu >= 0) {
            return asu * 2 - 113;
        } else {
            return asu;
        }
    }

    /**
     * Token offset + 1 becomes rssi and offset + 8 secondaryDbm by the same 2x - 113 rule, so
     * token "15" gives -83; tokens offset + 9 to 12 are RSRP, RSRQ, raw RSSNR and extra. A parse
     * failure stops at that token and keeps earlier results.
     */
    private String parseSignalString(String s) {
        if (s.contains(":CDMA:")) {
            offset = 2;
            s = s.replace(":CDMA:", " ");
            s = s.replace(":EVDO:", " ");
            s = s.replace(":LTE:", " ");
            s = s.replace(":TD:", " ");
            s = s.replace(":gsm|lte", " gsm|lte");
        }
        try {
            fields = s.split(" ");
            rssi = Integer.parseInt(fields[offset + 1]) * 2 - 113;
            secondaryDbm = Integer.parseInt(fields[offset + 8]) * 2 - 113;
            lteRsrp = Integer.parseInt(fields[offset + 9]);
            if (lteRsrp > -2) {
                lteRsrp = Integer.MAX_VALUE;
                lteRsrpValid = false;
            } else
                lteRsrpValid = true;
            lteRsrq = Integer.parseInt(fields[offset + 10]);
            // A positive RSRQ is negated, as in fixLteRsrq; it is valid only strictly between -25
            // and -1.
            if (lteRsrq > 0) lteRsrq = -lteRsrq;
            if (lteRsrq < -1 && lteRsrq > -25)
                lteRsrqValid = true;
            else {
                lteRsrq = Integer.MAX_VALUE;
                lteRsrqValid = false;
            }
            lteRssnrRaw = Integer.parseInt(fields[offset + 11]);
            lteSinr = lteRssnrRaw / 10;
            // Integer.MAX_VALUE / 10 is 214748364, so a raw MAX_VALUE stays marked unusable after
            // the division.
            if (lteSinr == 214748364) lteSinr = Integer.MAX_VALUE;
            extra = Integer.parseInt(fields[offset + 12]);
        } catch (Exception e) {
            AppLog.logError("E: initSigFromString " + s, e);
        }
        return s;
    }

    /**
     * ASU 2 to 31 is converted to dBm and values below -2 are taken as dBm. Otherwise, e.g. 99,
     * the value is recovered from fields according to the device model, or from rssi when it lies
     * strictly between -114 and -50; deviceModel must then be non-null. A final dBm strictly
     * between -114 and -50 is valid and rederives the ASU, e.g. -83 gives 15.
     */
    private void parseGsm(SignalStrength s) {
        gsmAsu = s.getGsmSignalStrength();
        if (gsmAsu > 1 && gsmAsu < 32) gsmDbm = asuToDbm(gsmAsu);
        else if (gsmAsu < -2) gsmDbm = gsmAsu;
        else {
            if (deviceModel.contains("D2-6070") || deviceModel.contains("HTC")) {
                try {
                    gsmAsu = Integer.parseInt(fields[offset + 13]);
                    gsmDbm = asuToDbm(gsmAsu);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (deviceModel.contains("HUAWEI")) {
                    try {
                        gsmDbm = Integer.parseInt(fields[offset + 3]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (rssi > -114 && rssi < -50) {
                    gsmDbm = rssi;
                } else {
                    try {
                        gsmDbm = Integer.parseInt(fields[offset + 13]);
                    } catch (Exception e) {
                        gsmDbm = Integer.MAX_VALUE;
                        e.printStackTrace();
                    }
                }
            }
        }
        if (gsmDbm > -114 && gsmDbm < -50) {
            gsmAsu = dbmToAsu(gsmDbm);
            gsmValid = true;
        } else {
            // MAX_VALUE marks an invalid reading
            gsmValid = false;
            gsmDbm = Integer.MAX_VALUE;
            gsmAsu = Integer.MAX_VALUE;
        }
    }

    /**
     * Integer division truncates, so -84 gives 29 / 2 = 14 while -83 gives 15.
     */
    private int dbmToAsu(int dbm) {
        return (dbm + 113) / 2;
    }

    /**
     * A rate of 0 to 7 from the API is kept; otherwise token offset + 2 is used, and a parse
     * failure keeps the API value.
     */
    private void parseBer(SignalStrength s) {
        gsmBitErrorRate = s.getGsmBitErrorRate();
        if (gsmBitErrorRate < 0 || gsmBitErrorRate > 7)
            try {
                gsmBitErrorRate = Integer.parseInt(fields[offset + 2]);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
    }

    private void parseCdma(SignalStrength s) {
        this.cdmaDbm = s.getCdmaDbm();
        // getCdmaEcio returns an int, so the division truncates before widening to float: -95
        // gives -9.0.
        this.cdmaEcio = s.getCdmaEcio() / 10;
        this.evdoDbm = s.getEvdoDbm();
        this.evdoEcio = s.getEvdoEcio() / 10;
        this.evdoSnr = s.getEvdoSnr();
        if (cdmaDbm > -160 && cdmaDbm < -1)
            cdmaValid = true;
        else cdmaValid = false;
    }

    /**
     * Retries an RSRP above -2, including Integer.MAX_VALUE from parseSignalString, from another
     * token: the negated token offset + 17 on one named model, e.g. "95" becoming -95, otherwise
     * token offset + 11 as is.
     */
    private void fixLteRsrp() {
        if (lteRsrp > -2) {
            if (deviceModel.contains("HTC 619d")) {
                try{
                    lteRsrp = 0 - Integer.parseInt(fields[offset + 17]);
                } catch (Exception e) {
                    lteRsrp = Integer.MAX_VALUE;
                }
            } else {
                try {
                    lteRsrp = Integer.parseInt(fields[offset + 11]);
                } catch (Exception e) {
                    lteRsrp = Integer.MAX_VALUE;
                }
            }
        }

        if (lteRsrp > -2) {
            lteRsrp = Integer.MAX_VALUE;
            lteRsrpValid = false;
        } else
            lteRsrpValid = true;
    }

    private void fixLteRsrq() {
        // Integer.MAX_VALUE left by parseSignalString is negated here to -2147483647, fails the
        // range test and is set back to MAX_VALUE.
        if (lteRsrq > 0) lteRsrq = -lteRsrq;
        if (lteRsrq < -1 && lteRsrq > -25)
            lteRsrqValid = true;
        else {
            lteRsrq = Integer.MAX_VALUE;
            lteRsrqValid = false;
        }
    }

    /**
     * Writes the corrected GSM dBm, bit error rate, RSRP and RSRQ back into fields, changing them
     * in place, then joins tokens from offset + 1 after "ADASignal:"; any exception returns
     * rawString instead.
     */
    public String toLogString() {
        try{
            fields[offset + 1] = gsmDbm + "";
            fields[offset + 2] = gsmBitErrorRate + "";
            fields[offset + 9] = lteRsrp + "";
            fields[offset + 10] = lteRsrq + "";
            String logString = "ADASignal:";
            for(int i = offset + 1; i < fields.length; i++) {
                logString = logString + " " + fields[i];
            }
            return logString;
        } catch (Exception e) {
            return rawString;
        }
    }

    public void update(SignalStrength lastSignalStrength, String model) {
        offset = 0;
        // A null strength leaves every value and flag as it was, though offset has already been
        // reset to 0.
        if (lastSignalStrength != null) {
            gsmValid = false;
            cdmaValid = false;
            lteRsrpValid = false;
            lteRsrqValid = false;
            deviceModel = model;

            rawString = lastSignalStrength.toString();
            if ((rawString.contains(",CDMA:"))) {
                rawString = rawString.replace(",CDMA:", ":CDMA:");
                rawString = rawString.replace(",EVDO:", ":EVDO:");
                rawString = rawString.replace(",LTE:", ":LTE:");
                rawString = rawString.replace(",TD:", ":TD:");
                rawString = rawString.replace(";gsm|lte", ":gsm|lte");
            }
            rawString = parseSignalString(rawString);
            parseGsm(lastSignalStrength);
            parseBer(lastSignalStrength);
            fixLteRsrp();
            fixLteRsrq();
            parseCdma(lastSignalStrength);
        }
    }

    /**
     * Valid RSRP -95 with invalid RSRQ gives "   LTERSRP : \t-95"; when neither is valid the text
     * is replaced by the unknown message starting on a new line.
     */
    public String formatLteLong() {
        String signalDisplayString = "";
        if (lteRsrpValid) {
            signalDisplayString = "   LTERSRP : \t" + lteRsrp;
        }
        if (lteRsrqValid) {
            signalDisplayString += "   LTERSRQ : \t" + lteRsrq;
        }
        if (!lteRsrpValid && !lteRsrqValid) {
            signalDisplayString = "\n   Unknown LTE Signal!\t";
        }
        return signalDisplayString;
    }

    /**
     * Same choice as formatLteLong, without tabs or the leading line break.
     */
    public String formatLteShort() {
        String signalDisplayString = "";

        if (lteRsrpValid) {
            signalDisplayString = "  LTERSRP : " + lteRsrp;
        }
        if (lteRsrqValid) {
            signalDisplayString += "  LTERSRQ : " + lteRsrq;
        }
        if (!lteRsrpValid && !lteRsrqValid) {
            signalDisplayString = "  Unknown LTE Signal!";
        }
        return signalDisplayString;
    }
}
