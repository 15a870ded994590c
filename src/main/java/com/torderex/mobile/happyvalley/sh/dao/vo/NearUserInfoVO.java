/*
 * Holds one nearby user as the fields suggest: id, picture path, nickname, distance, last visit
 * time, mood and a friend flag. Every value starts null and is only set and read through the
 * accessors, with no checks or conversion.
 */
package com.torderex.mobile.happyvalley.sh.dao.vo;

public class NearUserInfoVO {
	
	private String userId;
	
	private String filePath;
	
	private String nickName;
	
	/**
	 * Distance is kept as text; nothing here parses or formats it.
	 */
	private String meter;
	
	/**
	 * The only non-string field; unboxing it while still null throws a NullPointerException.
	 */
	private Long visitTime;
	
	private String userMood;
	//是否是好友
	private String isFriend;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getMeter() {
		return meter;
	}

	public void setMeter(String meter) {
		this.meter = meter;
	}



	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserMood() {
		return userMood;
	}

	public void setUserMood(String userMood) {
		this.userMood = userMood;
	}

	public Long getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(Long visitTime) {
		this.visitTime = visitTime;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}
	
	
}
