/*
 * Holder for one location fix. The Location constructor copies latitude, longitude, altitude and
 * accuracy and formats the first three once with AppConfig's shared formats. describe reuses those
 * texts and formats accuracy on each call. The empty constructor keeps the defaults, so its texts
 * stay empty.
 */
package com.bridavik;

import android.location.Location;

/**
 * One GPS fix. A latitude above 90 (Double.MAX_VALUE by default) means there is no fix yet.
 */
public class GpsInfo {
    public double latitude = Double.MAX_VALUE;
    public double longitude = Double.MAX_VALUE;
    public double altitude = 0;
    public float accuracy = Float.MAX_VALUE;
    public String latitudeText = "";
    public String longitudeText = "";
    public String altitudeText = "";

    public GpsInfo() {
    }

    public GpsInfo(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        altitude = location.getAltitude();
        accuracy = location.getAccuracy();
        latitudeText = AppConfig.coordFormat.format(latitude);
        longitudeText = AppConfig.coordFormat.format(longitude);
        altitudeText = AppConfig.oneDecimalFormat.format(altitude);
    }

    public String describe() {
        return "GPS: " + longitudeText + ", " + latitudeText + "  高度: " + altitudeText + "m  精度: "
                + AppConfig.oneDecimalFormat.format(accuracy) + "m";
    }
}
