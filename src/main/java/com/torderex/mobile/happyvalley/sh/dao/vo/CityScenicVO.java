/*
 * Pairs a city name with its ScenicInfo list; the setter keeps the caller's list reference itself,
 * so later changes to that list show through the getter.
 */
package com.torderex.mobile.happyvalley.sh.dao.vo;

import com.torderex.mobile.happyvalley.sh.dao.ScenicInfo;

import java.util.List;

public class CityScenicVO {

	private String CityName;
	
	private List<ScenicInfo> scenicLs;

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public List<ScenicInfo> getScenicLs() {
		return scenicLs;
	}

	public void setScenicLs(List<ScenicInfo> scenicLs) {
		this.scenicLs = scenicLs;
	}
	
	
	
}
