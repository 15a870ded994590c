/*
 * Holds one scan record keyed by time, with mark, path, type and content; two scans stored with
 * the same time string share one key. Only time, path and content have getters.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

/**
 * One row of ScanInfoTB; every column is a public String field of the same name.
 */
public class ScanInfo extends BaseEntity {

	public String time;
	public String mark;
	public String path;
	public String type;
	public String content;

	@Override
	protected void init() {
		this.databaseName = "ScanInfoTB";
		this.primaryKey = "time";
	}

	public String getTime() {
		return time;
	}

	public String getPath() {
		return path;
	}

	public String getContent() {
		return content;
	}
}
