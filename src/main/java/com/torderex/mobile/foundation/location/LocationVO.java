/*
 * Mutable value object for one position fix, filled through setters. Each field keeps its Java
 * default (null, 0.0 or 0f) until its setter is called. Only the coordinates and the address can
 * be read back.
 */
package com.torderex.mobile.foundation.location;

/**
 * One position fix: time, coordinates, accuracy radius and address.
 */
public class LocationVO {

	private String time;
	private double longitude;
	private double latitude;
	private float radius;
	private String addressStr;

	public void setTime(String time) {
		this.time = time;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public String getAddressStr() {
		return addressStr;
	}

	public void setAddressStr(String addressStr) {
		this.addressStr = addressStr;
	}
}
