/*
 * Mutable holder for one cell identified by LAC and CID. The four-argument constructor stores the
 * identity, folds cid to 16 bits for both keys and resets the signal, position and angle fields to
 * their unknown values. Callers then fill name, info and position directly, and toString joins
 * them into a multi-line label.
 */
package com.bridavik;

import java.text.DecimalFormat;

public class GsmCellInfo {

		/**
		 * MAX_VALUE and 361 mark values not yet known. 361 lies outside any 0 to 360 degree angle.
		 */
		private int cid = Integer.MAX_VALUE;
		private int lac = Integer.MAX_VALUE;
		public int level = Integer.MAX_VALUE;
		public int pci = Integer.MAX_VALUE;
		
		private int rawCid = Integer.MAX_VALUE;
		
		public int rssi = Integer.MAX_VALUE;
		public String lacCidKey = " ";
		public String key = " ";
		public String extra = "";
		public int rsrp = Integer.MAX_VALUE;
		public int rsrq = Integer.MAX_VALUE;
		public int sinr = Integer.MAX_VALUE;
		public String name = " ";
		public String info = " ";
		public double lon = Double.MAX_VALUE;
		public double lat = Double.MAX_VALUE;
		public Boolean flagged = false;
		
		public double mapX = Double.MAX_VALUE;
		public double mapY = Double.MAX_VALUE;
		
		public double azimuth = 361;
		public double bearing = 361;
		public Boolean isNew = false;
		public String source = "From Net";

		private DecimalFormat deciF = new DecimalFormat("#.0000");

		/**
		 * Leaves every field at its initializer, so both keys stay a single space and toString
		 * shows lac and cid as 2147483647.
		 */
		public GsmCellInfo() {

		}

		public GsmCellInfo(int lac, int cid, int level, int pci) {
			super();
			this.lac = lac;
			// Only the remainder modulo 65536 goes into the keys, e.g. 131075 becomes 3. rawCid
			// keeps the full value. A negative cid stays negative.
			this.cid = cid % 65536;
			this.rawCid = cid;
			this.lacCidKey = this.lac + "-" + this.cid;
			// key and lacCidKey hold the same text; lac 9 and cid 1234 give 9-1234.
			this.key = this.lac + "-" + this.cid;

			this.level = level;
			this.pci = pci;
			this.rssi = Integer.MAX_VALUE;
			this.rsrp = Integer.MAX_VALUE;
			this.rsrq = Integer.MAX_VALUE;
			this.sinr = Integer.MAX_VALUE;
			this.name = " ";
			this.info = " ";
			this.lon = Double.MAX_VALUE;
			this.lat = Double.MAX_VALUE;
			this.mapX = Double.MAX_VALUE;
			this.mapY = Double.MAX_VALUE;
			this.azimuth = 361;
			this.bearing = 361;
			this.isNew = false;
			this.source = "From Net";
		}

		@Override
		public String toString() {
			// Prints the folded cid, so lac 9 with cid 131075 shows as LAC-CID: 9-3.
			return this.name + "\nLAC-CID: " + this.lac + "-" + this.cid + "\nLon ："
					+ this.lon + "\nLat ：" + this.lat + "\n" + this.info;
		}
	}
