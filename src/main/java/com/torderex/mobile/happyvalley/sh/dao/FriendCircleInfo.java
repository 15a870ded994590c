/*
 * Holds one friend-circle share, keyed by shareId: author, text, time, visit and great counts,
 * picture path, tagged users, location and the current user's picture path.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

/**
 * One row of FriendCircleInfoTB; every column is a public String field of the same name.
 */
public class FriendCircleInfo extends BaseEntity {

	public String shareId;
	public String userId;
	public String nickName;
	public String content;
	public String createTime;
	/**
	 * visitCount and greatCount are strings, so incrementing one means parsing it, adding, and
	 * writing the text back.
	 */
	public String visitCount;
	public String greatCount;
	public String filePath;
	/**
	 * alreadyGreat is a string flag with only a setter here.
	 */
	public String alreadyGreat;
	/**
	 * callUserLs is a single string, not a list; its layout is set by whoever fills it.
	 */
	public String callUserLs;
	public String currentUserPath;
	public String locationName;
	public String locationX;
	/**
	 * LocationY starts with a capital L, unlike locationX; setLocationY writes to it, so direct
	 * field access must use this spelling.
	 */
	public String LocationY;

	@Override
	protected void init() {
		this.databaseName = "FriendCircleInfoTB";
		this.primaryKey = "shareId";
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

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(String visitCount) {
		this.visitCount = visitCount;
	}

	public String getGreatCount() {
		return greatCount;
	}

	public void setGreatCount(String greatCount) {
		this.greatCount = greatCount;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setAlreadyGreat(String alreadyGreat) {
		this.alreadyGreat = alreadyGreat;
	}

	public void setCallUserLs(String callUserLs) {
		this.callUserLs = callUserLs;
	}

	public void setCurrentUserPath(String currentUserPath) {
		this.currentUserPath = currentUserPath;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public void setLocationX(String locationX) {
		this.locationX = locationX;
	}

	public void setLocationY(String locationY) {
		this.LocationY = locationY;
	}
}
