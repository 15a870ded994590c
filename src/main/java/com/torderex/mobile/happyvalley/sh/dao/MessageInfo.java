/*
 * Holds one message keyed by messageId, with receiver and sender ids, sender name, text, time,
 * status and type, all strings. Only message has a getter; the other fields are read directly.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

/**
 * One row of MessageInfoTB; every column is a public String field of the same name.
 */
public class MessageInfo extends BaseEntity {

	public String messageId;
	public String receivedUserId;
	public String senderUserId;
	public String senderUserName;
	public String message;
	public String createTime;
	/**
	 * status and messageType are raw strings; no set of allowed values is enforced here.
	 */
	public String status;
	public String messageType;

	/**
	 * Sets the table and messageId as key, nothing else.
	 */
	@Override
	protected void init() {
		this.databaseName = "MessageInfoTB";
		this.primaryKey = "messageId";
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setReceivedUserId(String receivedUserId) {
		this.receivedUserId = receivedUserId;
	}

	public void setSenderUserId(String senderUserId) {
		this.senderUserId = senderUserId;
	}

	public void setSenderUserName(String senderUserName) {
		this.senderUserName = senderUserName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
}
