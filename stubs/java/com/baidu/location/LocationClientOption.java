// Stand-in for the Baidu location SDK (a device): the options a LocationClient runs with.
package com.baidu.location;

public class LocationClientOption {

	String addrType = "";
	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	/** "all" makes each reading carry the address. */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/**
	 * Ignored here, so coordinates come back exactly as set; the real SDK converts them to the
	 * named type.
	 */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between readings while the client is started; 0 means one reading per start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disable) {
	}

	public void setPriority(int priority) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void setPoiDistance(float poiDistance) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}
}
