/*
 * Holds one chat message's text, sender and receiver ids and names, attachment path and type,
 * coordinates, room id, time and head picture path, all as strings. Unlike most entities here,
 * init sets idKey and typeKey rather than primaryKey.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

import java.io.Serializable;

/**
 * One row of ChatInfoTB; every column is a public String field of the same name.
 */
public class ChatInfo extends BaseEntity implements Serializable {

	/**
	 * As a Serializable class with no serialVersionUID, its stream id is computed from the class
	 * shape, so adding or removing fields makes earlier serialized copies unreadable.
	 */
	public String chatId;
	public String content;
	public String senderId;
	/**
	 * read is a string flag, not a boolean; it has a setter but no getter.
	 */
	public String read;
	public String receiverId;
	public String senderName;
	public String receiverName;
	public String attachmentPath;
	public String attachmentType;
	/**
	 * locationX and locationY are kept as text; parse them before any numeric use.
	 */
	public String locationX;
	public String locationY;
	public String roomId;
	public String createTime;
	public String userHeadPath;
	public String chatQueId;

	/**
	 * chatId goes into idKey and createTime into typeKey; primaryKey is not set here, so it keeps
	 * whatever BaseEntity gives it.
	 */
	@Override
	protected void init() {
		this.databaseName = "ChatInfoTB";
		this.idKey = "chatId";
		this.typeKey = "createTime";
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getAttachmentPath() {
		return attachmentPath;
	}

	public void setAttachmentPath(String attachmentPath) {
		this.attachmentPath = attachmentPath;
	}

	public String getAttachmentType() {
		return attachmentType;
	}

	public void setAttachmentType(String attachmentType) {
		this.attachmentType = attachmentType;
	}

	public String getLocationX() {
		return locationX;
	}

	public void setLocationX(String locationX) {
		this.locationX = locationX;
	}

	public String getLocationY() {
		return locationY;
	}

	public void setLocationY(String locationY) {
		this.locationY = locationY;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUserHeadPath() {
		return userHeadPath;
	}

	public void setUserHeadPath(String userHeadPath) {
		this.userHeadPath = userHeadPath;
	}

	public String getChatQueId() {
		return chatQueId;
	}

	public void setChatQueId(String chatQueId) {
		this.chatQueId = chatQueId;
	}
}
