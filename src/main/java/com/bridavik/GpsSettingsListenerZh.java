/*
 * Adds no behaviour: it only passes the location listener to GpsSettingsListener's constructor.
 */
package com.bridavik;

/**
 * The Chinese GPS-off dialog's "设置" button: the same as GpsSettingsListener.
 */
class GpsSettingsListenerZh extends GpsSettingsListener {
    GpsSettingsListenerZh(GpsLocationListener gpsListener) {
        super(gpsListener);
    }
}
