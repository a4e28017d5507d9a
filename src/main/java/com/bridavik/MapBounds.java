/*
 * Holds one offset-correction area: a center and an offset in millionths of a degree, min and max
 * bounds, counters and a validity flag. isNear tests whether a point lies inside a square around
 * the center. reset and the constructor restore the same empty state.
 */
package com.bridavik;

////////////////////////////////////////// 纠偏逻辑  ///////////////////////////////////////////
public class MapBounds {
	public int correctionCount = 0, latShift = 0;
	public int minLon, maxLon;
	public int minLat, maxLat;
	public int centerLon, centerLat;
	public int offsetLon, offsetLat;
	public Boolean valid = true;

	public Boolean isNear(double lon, double lat, Boolean manu) {
		int lonE6new = (int) (lon * 1e6);
		int latE6new = (int) (lat * 1e6);
		// 用manu的值来决定自动保存距离
		int ModiDis = 100000;
		// The radius is 5000 millionths when manu equals AppConfig.enableAutoSave, otherwise
		// 100000. With centerLon 116000000 and lon 116.0625, lonDis is -62500, so the point is
		// near only under the 100000 radius.
		if (AppConfig.enableAutoSave == manu) {
			ModiDis = 5000;
		}
		int lonDis = this.centerLon - lonE6new, latDis = this.centerLat - latE6new;
		// Each axis is checked on its own, so the area is a square, not a circle.
		if (lonDis > ModiDis || -lonDis > ModiDis) {
			return false;
		}
		if (latDis > ModiDis || -latDis > ModiDis) {
			return false;
		}
		return true;
	}

	public MapBounds() {
		correctionCount = 0;
		latShift = 0;
		// Min bounds start at MAX_VALUE and max bounds at MIN_VALUE, so any real coordinate
		// compares as smaller or larger.
		minLon = Integer.MAX_VALUE;
		maxLon = Integer.MIN_VALUE;
		minLat = Integer.MAX_VALUE;
		maxLat = Integer.MIN_VALUE;
		centerLon = Integer.MAX_VALUE;
		centerLat = Integer.MAX_VALUE;
		offsetLon = 0;
		offsetLat = 0;
		valid = true;
	}

	/** 重置纠偏参数 */
	public void reset() {
		correctionCount = 0;
		latShift = 0;
		minLon = Integer.MAX_VALUE;
		maxLon = Integer.MIN_VALUE;
		minLat = Integer.MAX_VALUE;
		maxLat = Integer.MIN_VALUE;
		centerLon = Integer.MAX_VALUE;
		centerLat = Integer.MAX_VALUE;
		offsetLon = 0;
		offsetLat = 0;
		valid = true;
	}

	/**
	 * Copies only the center and offset; the bounds, counters and valid keep their values.
	 */
	public void copyFrom(GeoPoint georef) {
		centerLon = georef.lonE6;
		centerLat = georef.latE6;
		offsetLon = georef.lonPad;
		offsetLat = georef.latPad;
	}

}
