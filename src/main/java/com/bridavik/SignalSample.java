/*
 * Parses one stored sample line "lon,lat,technology,cellKey,extra", or builds a sample from parts,
 * and writes it back with toCsv. The technology text is a space-separated signal report whose
 * tokens 8 to 11 give rssi, quality, bit error rate and a raw value. Parse errors are caught,
 * leaving fields at their defaults.
 */
package com.bridavik;

/**
 * <p>
 * 信号数据采样
 *
 */

public class SignalSample {
    /**
     * Each of these keeps Integer.MAX_VALUE unless its own token parses.
     */
    public int rssi = Integer.MAX_VALUE;
    public int bitErrorRate = Integer.MAX_VALUE;
    public int signalLevel = Integer.MAX_VALUE;
    public int signalQuality = Integer.MAX_VALUE;
    private int rawSignal = Integer.MAX_VALUE;

    public float longitude = 0;
    public float latitude = 0;

    public String technology;
    public String cellKey;
    public String extraInfo;
    public String mnc;
    public String mcc;
    public String cellId;

    public SignalSample(final String sampleString) {
        String tempString = "";

        // CDMA lines carry commas between report sections. Turning them into ":" keeps the whole
        // report in field 2 when the line is split on ",".
        if (sampleString.contains(",CDMA:")) {
            tempString = sampleString.replace(",CDMA:", ":CDMA:").replace(
                    ",EVDO:", ":EVDO:").replace(",LTE:", ":LTE:").replace(
                    ",TD:", ":TD:").replace(";gsm|lte",
                    ":gsm|lte");
        } else {
            tempString = sampleString;
        }

        String[] sampleArray = tempString.split(",");
        try {
            longitude = Float.parseFloat(sampleArray[0]);
            latitude = Float.parseFloat(sampleArray[1]);
            technology = sampleArray[2];

            parseNetworkInfo(technology);

            cellKey = sampleArray[3];
            String[] cellArray = cellKey.split("-");
            try {
                mcc = cellArray[0];
                mnc = cellArray[1];
                cellId = cellArray[2] + "-" + cellArray[3];
            }
            catch (Exception e){
                e.printStackTrace();
            }
            // Only the fifth field is kept; any later comma-separated fields are dropped.
            extraInfo = sampleArray[4];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SignalSample(final String key, final String extra, final String fromTech) {
        technology = fromTech;
        parseNetworkInfo(technology);

        cellKey = key;
        String[] cellArray = cellKey.split("-");
        try {
            mcc = cellArray[0];
            mnc = cellArray[1];
            cellId = cellArray[2] + "-" + cellArray[3];
        }
        catch (Exception e){
            e.printStackTrace();
        }
        extraInfo = extra;

    }

    /**
     * With CDMA sections, the section markers become spaces and the tokens used sit two places
     * further on. Both callers ignore the returned text.
     */
    private String parseNetworkInfo(final String infoString) {
        String parsedString = infoString;
        try {
            int fieldOffset = 0;
            if (infoString.contains(":CDMA:")) {
                fieldOffset = 2;
                parsedString = infoString.replace(":CDMA:", " ");
                parsedString = parsedString.replace(":EVDO:", " ");
                parsedString = parsedString.replace(":LTE:", " ");
                parsedString = parsedString.replace(":TD:", " ");
                parsedString = parsedString.replace(":gsm|lte",
                        " gsm|lte");
            }

            String[] ssFields = parsedString.split(" ");
            // For example, token 20 gives rssi 2*20-113 = -73. A raw value of 57 gives signalLevel
            // 5 through integer division.
            rssi = 2 * Integer.parseInt(ssFields[8 + fieldOffset]) - 113;
            signalQuality = Integer.parseInt(ssFields[9 + fieldOffset]);
            bitErrorRate = Integer.parseInt(ssFields[10 + fieldOffset]);
            rawSignal = Integer.parseInt(ssFields[11 + fieldOffset]);
            signalLevel = rawSignal / 10;

        } catch (Exception ex) {
        }

        return parsedString;
    }

    public SignalSample() {
        technology = " ";
        cellKey = " ";
        extraInfo = " ";
    }

    /**
     * The technology field keeps its ":" form, so the output parses again through the string
     * constructor.
     */
    public String toCsv() {
        String resultString = "";
        resultString += longitude;
        resultString += "," + latitude;
        resultString += "," + technology;
        resultString += "," + cellKey;
        resultString += "," + extraInfo;

        return resultString;
    }

    public void setPosition(float longitude,float latitude){
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
