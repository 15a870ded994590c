/*
 * Carries every stored attribute of one scenic area as an untyped string: names, weekday and
 * weekend hours, city, version markers, picture and package paths. init() sets the inherited
 * databaseName to the scenic table and primaryKey to scenicId, so scenicId names the row. The
 * accessors only read or write their matching field. Just three fields have getters, so other code
 * reads the rest through the public fields directly.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

/**
 * One row of ScenicInfoTB; every column is a public String field of the same name.
 */
public class ScenicInfo extends BaseEntity {

	public String scenicId;
	public String scenicName;
	public String scenicPinyin;
	public String introduction;
	public String description;
	/**
	 * Stored as whatever string was received; nothing here parses or compares times.
	 */
	public String lastModifyTime;
	/**
	 * startTime/endTime and the weekend pair are independent strings, and nothing checks that a
	 * start comes before its end.
	 */
	public String startTime;
	public String endTime;
	public String weekendStartTime;
	public String weekendEndTime;
	/**
	 * lastVersion and currentVersion are separate strings; any comparison between them is left to
	 * callers.
	 */
	public String lastVersion;
	public String belongCityId;
	public String belongCityName;
	public String iconPath;
	public String downloadScenicPath;
	public String packagePath;
	public String facilityLs;
	public String scenicSite;
	public String scenicPrice;
	public String scenicHeadPath;
	public String activityDescribe;
	public String currentVersion;
	public String themeLs;

	@Override
	protected void init() {
		this.databaseName = "ScenicInfoTB";
		this.primaryKey = "scenicId";
	}

	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}

	/**
	 * One of only three getters in this class; the other fields are read through the public
	 * fields.
	 */
	public String getScenicName() {
		return scenicName;
	}

	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
	}

	public void setScenicPinyin(String scenicPinyin) {
		this.scenicPinyin = scenicPinyin;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setWeekendStartTime(String weekendStartTime) {
		this.weekendStartTime = weekendStartTime;
	}

	public void setWeekendEndTime(String weekendEndTime) {
		this.weekendEndTime = weekendEndTime;
	}

	public String getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	public void setBelongCityId(String belongCityId) {
		this.belongCityId = belongCityId;
	}

	public void setBelongCityName(String belongCityName) {
		this.belongCityName = belongCityName;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public void setDownloadScenicPath(String downloadScenicPath) {
		this.downloadScenicPath = downloadScenicPath;
	}

	public void setPackagePath(String packagePath) {
		this.packagePath = packagePath;
	}

	public void setFacilityLs(String facilityLs) {
		this.facilityLs = facilityLs;
	}

	public void setScenicSite(String scenicSite) {
		this.scenicSite = scenicSite;
	}

	public void setScenicPrice(String scenicPrice) {
		this.scenicPrice = scenicPrice;
	}

	public String getScenicHeadPath() {
		return scenicHeadPath;
	}

	public void setScenicHeadPath(String scenicHeadPath) {
		this.scenicHeadPath = scenicHeadPath;
	}

	public void setActivityDescribe(String activityDescribe) {
		this.activityDescribe = activityDescribe;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public void setThemeLs(String themeLs) {
		this.themeLs = themeLs;
	}
}
