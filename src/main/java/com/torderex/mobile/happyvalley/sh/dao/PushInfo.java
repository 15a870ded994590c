/*
 * Holds one pushed notice, keyed by pushId, with title, content, scenic id, map field, time and
 * read flag. The getters read values put into the public fields; isRead is the only one with a
 * setter, so marking a notice as read changes just that field.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

import java.io.Serializable;

/**
 * One row of PushInfoTB; every column is a public String field of the same name.
 */
public class PushInfo extends BaseEntity implements Serializable {

	public String pushId;
	public String pushTitle;
	public String pushContent;
	public String scenicId;
	public String pushAddMap;
	public String createTime;
	public String isRead;

	@Override
	protected void init() {
		this.databaseName = "PushInfoTB";
		this.primaryKey = "pushId";
	}

	public String getPushId() {
		return pushId;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	public String getPushContent() {
		return pushContent;
	}

	public String getPushAddMap() {
		return pushAddMap;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
}
