/*
 * Holds one friend request: its sender's id, nickname and picture path, its origin, text, read
 * flag and creation time, all as strings. The class name differs from its table,
 * FriendReCordInfoTB, so search by the table name when tracing storage.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

/**
 * One row of FriendReCordInfoTB; every column is a public String field of the same name.
 */
public class FriendApplyRecord extends BaseEntity {

	public String requestId;
	public String createTime;
	public String originId;
	public String content;
	/**
	 * requestIsRead is a string flag; compare it as text, not as a boolean.
	 */
	public String requestIsRead;
	public String requestUserId;
	public String requestNickName;
	public String requestFilePath;
	/**
	 * originName is paired with originId but can only be set, not read, through methods.
	 */
	public String originName;

	/**
	 * requestId is the primary key; createTime has a setter but no getter.
	 */
	@Override
	protected void init() {
		this.databaseName = "FriendReCordInfoTB";
		this.primaryKey = "requestId";
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOriginId() {
		return originId;
	}

	public void setOriginId(String originId) {
		this.originId = originId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRequestIsRead() {
		return requestIsRead;
	}

	public void setRequestIsRead(String requestIsRead) {
		this.requestIsRead = requestIsRead;
	}

	public String getRequestUserId() {
		return requestUserId;
	}

	public void setRequestUserId(String requestUserId) {
		this.requestUserId = requestUserId;
	}

	public String getRequestNickName() {
		return requestNickName;
	}

	public void setRequestNickName(String requestNickName) {
		this.requestNickName = requestNickName;
	}

	public String getRequestFilePath() {
		return requestFilePath;
	}

	public void setRequestFilePath(String requestFilePath) {
		this.requestFilePath = requestFilePath;
	}

	public void setOriginName(String originName) {
		this.originName = originName;
	}
}
