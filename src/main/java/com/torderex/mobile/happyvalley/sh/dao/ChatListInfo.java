/*
 * Holds one chat-list entry, keyed by chatListId: the object it points to by id, type and name, a
 * read flag, the last message and update time, and up to four photo paths.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

/**
 * One row of ChatListInfoTB; every column is a public String field of the same name.
 */
public class ChatListInfo extends BaseEntity {

	public String chatListId;
	public String objectId;
	public String objectType;
	public String objectName;
	/**
	 * isread is a string, not a boolean, and like most fields here it has only a setter.
	 */
	public String isread;
	public String lastMessage;
	public String lastUpdateTime;
	/**
	 * Four fixed photo slots: an entry with more photos has nowhere to keep the rest, and unused
	 * slots stay null.
	 */
	public String photoPath1;
	public String photoPath2;
	public String photoPath3;
	public String photoPath4;

	@Override
	protected void init() {
		this.databaseName = "ChatListInfoTB";
		this.primaryKey = "chatListId";
	}

	public String getChatListId() {
		return chatListId;
	}

	public void setChatListId(String chatListId) {
		this.chatListId = chatListId;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setPhotoPath1(String photoPath1) {
		this.photoPath1 = photoPath1;
	}

	public void setPhotoPath2(String photoPath2) {
		this.photoPath2 = photoPath2;
	}

	public void setPhotoPath3(String photoPath3) {
		this.photoPath3 = photoPath3;
	}

	public void setPhotoPath4(String photoPath4) {
		this.photoPath4 = photoPath4;
	}
}
