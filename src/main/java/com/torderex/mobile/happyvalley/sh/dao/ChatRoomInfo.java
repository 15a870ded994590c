/*
 * Pairs a room id with its name; roomId is the primary key, so each room has one row.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

/**
 * One row of ChatRoomInfoTB; every column is a public String field of the same name.
 */
public class ChatRoomInfo extends BaseEntity {

	public String roomId;
	public String roomName;

	@Override
	protected void init() {
		this.databaseName = "ChatRoomInfoTB";
		this.primaryKey = "roomId";
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
}
