/*
 * Holds one theme's id, name and introduction, plus the scenicId it refers to. init() names the
 * theme table and makes themeId the key column.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

/**
 * One row of ThemeInfoTB; every column is a public String field of the same name.
 */
public class ThemeInfo extends BaseEntity {

	public String themeId;
	/**
	 * Same name as ScenicInfo's key column, but nothing here checks that a matching scenic row
	 * exists.
	 */
	public String scenicId;
	public String themeName;
	public String themeIntroduction;

	@Override
	protected void init() {
		this.databaseName = "ThemeInfoTB";
		this.primaryKey = "themeId";
	}

	public String getThemeId() {
		return themeId;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public void setThemeIntroduction(String themeIntroduction) {
		this.themeIntroduction = themeIntroduction;
	}
}
