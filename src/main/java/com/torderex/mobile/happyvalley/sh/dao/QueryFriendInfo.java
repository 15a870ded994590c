/*
 * Carries one friend-search result as plain strings; it does not extend BaseEntity, so it has no
 * table or key.
 */
package com.torderex.mobile.happyvalley.sh.dao;

/**
 * One user found by a friend search; isFriend is "1" when already a friend, else "0".
 */
public class QueryFriendInfo {

	private String userId;
	private String nickName;
	private String filePath;
	private String userMood;
	/**
	 * Compare isFriend as text, for example "1".equals(getIsFriend()), which also gives false when
	 * the value is null.
	 */
	private String isFriend;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getUserMood() {
		return userMood;
	}

	public void setUserMood(String userMood) {
		this.userMood = userMood;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}
}
