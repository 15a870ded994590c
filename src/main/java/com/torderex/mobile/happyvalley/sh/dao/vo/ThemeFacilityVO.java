/*
 * Pairs a theme name with the FacilityInfo list shown under it. Both fields can be filled through
 * the two-argument constructor or through the setters.
 */
package com.torderex.mobile.happyvalley.sh.dao.vo;

import com.torderex.mobile.happyvalley.sh.dao.FacilityInfo;

import java.util.List;

public class ThemeFacilityVO {
	
	private List<FacilityInfo> facilityLs;
	
	private String ThemeName;

	/**
	 * Leaves the list and the name null until the setters are called.
	 */
	public ThemeFacilityVO() {}
	
	public ThemeFacilityVO(List<FacilityInfo> facilityLs, String ThemeName) {
		
		this.facilityLs = facilityLs;
		this.ThemeName = ThemeName;
	}
	
	public String getThemeName() {
		return ThemeName;
	}

	public void setThemeName(String themeName) {
		ThemeName = themeName;
	}

	public List<FacilityInfo> getFacilityLs() {
		return facilityLs;
	}

	public void setFacilityLs(List<FacilityInfo> facilityLs) {
		this.facilityLs = facilityLs;
	}

	
}
