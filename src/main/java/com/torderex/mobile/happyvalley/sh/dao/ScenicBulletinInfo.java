/*
 * Holds one bulletin as its id, title and content strings. init() points the inherited
 * databaseName and primaryKey at the bulletin table and its bulletinId column, and each setter
 * only assigns its field.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

/**
 * One row of ScenicBulletinTB; every column is a public String field of the same name.
 */
public class ScenicBulletinInfo extends BaseEntity {

	public String bulletinId;
	public String content;
	public String title;

	@Override
	protected void init() {
		this.databaseName = "ScenicBulletinTB";
		this.primaryKey = "bulletinId";
	}

	public void setBulletinId(String bulletinId) {
		this.bulletinId = bulletinId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
