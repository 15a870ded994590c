/*
 * Stores one account profile as strings: ids and names, token, phone, gender, city id and name,
 * picture path, birthday, mood text and two last-time markers. init() names the user table and
 * makes userId the key. Other code uses both the accessors and the public fields. For example, the
 * signature screen assigns userMood directly because that field has only a getter.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

/**
 * One row of UserInfoTB; every column is a public String field of the same name.
 */
public class UserInfo extends BaseEntity {

	public String userId;
	public String userName;
	public String tokenKey;
	public String nickName;
	public String mobilePhone;
	public String gender;
	/**
	 * belongCity and belongCityName are set separately and are never checked against each other;
	 * only belongCityName has a getter.
	 */
	public String belongCity;
	public String userImagePath;
	public String lastTime;
	public String shareLastTime;
	public String birthday;
	/**
	 * Has a getter but no setter; MyStateSignNameActivity writes this field directly before saving
	 * the user.
	 */
	public String userMood;
	public String belongCityName;

	@Override
	protected void init() {
		this.databaseName = "UserInfoTB";
		this.primaryKey = "userId";
	}

	/**
	 * PushMessageReceiver reads this from the first stored user row and sends it along with the
	 * push user id.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTokenKey() {
		return tokenKey;
	}

	public void setTokenKey(String tokenKey) {
		this.tokenKey = tokenKey;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setBelongCity(String belongCity) {
		this.belongCity = belongCity;
	}

	public String getUserImagePath() {
		return userImagePath;
	}

	public void setUserImagePath(String userImagePath) {
		this.userImagePath = userImagePath;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getShareLastTime() {
		return shareLastTime;
	}

	public void setShareLastTime(String shareLastTime) {
		this.shareLastTime = shareLastTime;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getUserMood() {
		return userMood;
	}

	public String getBelongCityName() {
		return belongCityName;
	}

	public void setBelongCityName(String belongCityName) {
		this.belongCityName = belongCityName;
	}
}
