/*
 * Plain holder for the latest version number, release date and download path. Unlike the entity
 * classes, it does not extend BaseEntity, so it has no table or primary key, and all three values
 * are strings.
 */
package com.torderex.mobile.happyvalley.sh.dao;

public class ApkVersionsInfo {
	public String versionLatest;// 最新版
	public String versionLatestTime;// 最新版发布日期
	public String versionPath;// 最新版路径

	public String getVersionLatest() {
		return versionLatest;
	}

	public void setVersionLatest(String versionLatest) {
		this.versionLatest = versionLatest;
	}

	public String getVersionLatestTime() {
		return versionLatestTime;
	}

	public void setVersionLatestTime(String versionLatestTime) {
		this.versionLatestTime = versionLatestTime;
	}

	public String getVersionPath() {
		return versionPath;
	}

	public void setVersionPath(String versionPath) {
		this.versionPath = versionPath;
	}
}
