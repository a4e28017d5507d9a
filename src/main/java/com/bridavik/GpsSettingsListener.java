/*
 * Dialog button listener that reaches the activity through the GpsLocationListener's map field and
 * starts the system location-source settings screen; the dialog and the button index are not used.
 */
package com.bridavik;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The "Set" button of the GPS-off dialog: opens the system location settings.
 */
class GpsSettingsListener implements DialogInterface.OnClickListener {
    final GpsLocationListener listener;

    GpsSettingsListener(GpsLocationListener gpsListener) {
        listener = gpsListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.map.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
