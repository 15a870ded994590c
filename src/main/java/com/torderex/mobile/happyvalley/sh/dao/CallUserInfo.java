/*
 * init fills the inherited databaseName and primaryKey, with callId as the key column, so two
 * entries with the same callId share one key.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

/**
 * One row of CallUserInfoTB; every column is a public String field of the same name.
 */
public class CallUserInfo extends BaseEntity {

	public String callId;
	public String shareId;
	public String userId;
	public String nickName;

	/**
	 * Names the table and key only; the field values are left untouched.
	 */
	@Override
	protected void init() {
		this.databaseName = "CallUserInfoTB";
		this.primaryKey = "callId";
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
