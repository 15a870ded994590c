/*
 * Describes one shared post as strings: who shared it (id, name, head picture), where, what
 * content and file, and when. init() names the share table and makes shareId the key column.
 * getContent and setContent work on the capitalised field Content, so code touching the public
 * field must use that exact name.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

/**
 * One row of ShareInfoTB; every column is a public String field of the same name.
 */
public class ShareInfo extends BaseEntity {

	public String shareType;
	public String shareId;
	public String type;
	/**
	 * lastTime and createTime are separate time strings, and no conversion is done on either here.
	 */
	public String lastTime;
	/**
	 * Capitalised, unlike every other field; both content accessors map to this one.
	 */
	public String Content;
	public String locationName;
	public String userName;
	public String userHead;
	public String userId;
	public String createTime;
	public String shareFilePath;

	@Override
	protected void init() {
		this.databaseName = "ShareInfoTB";
		this.primaryKey = "shareId";
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getShareFilePath() {
		return shareFilePath;
	}

	public void setShareFilePath(String shareFilePath) {
		this.shareFilePath = shareFilePath;
	}
}
