/*
 * Handles each GPS fix for the CellInfoTextLTE screen. It stores the location, its GpsInfo form
 * and the speed on the owner, and uploads a signal sample through the formatter when an LTE
 * reading is complete. It then records a history entry and refreshes the display. Null fixes are
 * ignored, and the provider status callbacks do nothing.
 */
package com.bridavik;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.telephony.TelephonyManager;

class LocationUpdateListener implements LocationListener {
	final CellInfoTextLTE owner;

	LocationUpdateListener(CellInfoTextLTE owner) {
		this.owner = owner; 
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null)
		{
			owner.location = location; //get a location object
			owner.positionInfo = new GpsInfo(owner.location); //convert the location object to a GpsInfo object
			//get speed in m/s
			owner.speed = location.getSpeed();
			if (!AppConfig.demoMode && owner.positionInfo.accuracy < 90.0)
			{
				int pointCount = owner.mapBounds.correctionCount;
			}
			//if we have good sig info we record it
			if (owner.networkAvailable && owner.servingCell.identity !=null && owner.deviceIdentifier != null && owner.deviceInfo != null
					&& owner.signalReading != null && owner.positionInfo != null && owner.networkType == TelephonyManager.NETWORK_TYPE_LTE) {
						
				// Sent only when the network is available, LTE is the network type, and the cell
				// identity, device and signal fields are all set.
				owner.formatter.uploadSigInfo(owner.getApplicationContext(),owner.deviceIdentifier, owner.deviceInfo, owner.signalReading, 
						owner.positionInfo,owner.servingCell.identity.getMcc(), owner.servingCell.identity.getMnc(),owner.servingCell.cellKey);

			}
			
			owner.recordHistoryEntry();
			
			
			owner.refreshCellInfoText(); //update the screen
		}
	}

	@Override
	public void onProviderDisabled(String provider) {}
	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
}
