// Stand-in for the Baidu location SDK (a device): one reading of the device's position.
package com.baidu.location;

public class BDLocation {

	/** Location type of a reading with a position. */
	public static final int TYPE_FIX = 61;
	/** Location type of a reading without a position; both coordinates are then Double.MIN_VALUE. */
	public static final int TYPE_NO_FIX = 62;

	private final int locType;
	private final String time;
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String addrStr;

	BDLocation(int locType, String time, double latitude, double longitude, float radius,
			String addrStr) {
		this.locType = locType;
		this.time = time;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public String getTime() {
		return time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
