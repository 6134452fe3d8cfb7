// Stand-in for the Baidu location SDK's BDLocation: a fix taken from Android's own location.
package com.baidu.location;

import android.location.Location;

public class BDLocation {

	/** 定位成功的类型码 */
	public static final int TYPE_LOCATED = 61;

	private double latitude;
	private double longitude;

	BDLocation(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	public int getLocType() {
		return TYPE_LOCATED;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
