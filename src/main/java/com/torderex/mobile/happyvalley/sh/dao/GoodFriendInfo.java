/*
 * Holds one friend's profile, keyed by userId, so each user appears at most once in its table.
 * Serializable lets a whole friend record be handed on as one object; origin is the only field
 * with a setter but no getter.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

import java.io.Serializable;

/**
 * One row of GoodFriendInfoTB; every column is a public String field of the same name.
 */
public class GoodFriendInfo extends BaseEntity implements Serializable {

	public String userId;
	public String adsPath;
	public String belongCity;
	/**
	 * birthday and gender are kept as raw strings with no format check.
	 */
	public String birthday;
	public String gender;
	public String nickName;
	/**
	 * noteName sits beside nickName as its own value; neither replaces the other here.
	 */
	public String noteName;
	/**
	 * pinYin is stored separately and is not derived from nickName or noteName here, so callers
	 * must fill it themselves.
	 */
	public String pinYin;
	public String origin;
	public String sign;
	public String userMood;

	@Override
	protected void init() {
		this.databaseName = "GoodFriendInfoTB";
		this.primaryKey = "userId";
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAdsPath() {
		return adsPath;
	}

	public void setAdsPath(String adsPath) {
		this.adsPath = adsPath;
	}

	public String getBelongCity() {
		return belongCity;
	}

	public void setBelongCity(String belongCity) {
		this.belongCity = belongCity;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNoteName() {
		return noteName;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getUserMood() {
		return userMood;
	}

	public void setUserMood(String userMood) {
		this.userMood = userMood;
	}
}
