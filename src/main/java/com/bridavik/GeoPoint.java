/*
 * Holds a position in degrees and in integer millionths, with MAX_VALUE meaning unset; setLonLat
 * truncates toward zero, so 1.5 gives 1500000.
 */
package com.bridavik;

public class GeoPoint {
	public double lon = Double.MAX_VALUE;
	public double lat = Double.MAX_VALUE;
	public int lonE6 = Integer.MAX_VALUE;
	public int latE6 = Integer.MAX_VALUE;
	public int lonPad = 0;
	public int latPad = 0;

	public void setLonLat(double lon, double lat) {
		this.lon = lon;
		this.lat = lat;
		this.lonE6 = (int) (lon * 1e6);
		this.latE6 = (int) (lat * 1e6);
	}
}
