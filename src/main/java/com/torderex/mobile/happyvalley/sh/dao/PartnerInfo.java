/*
 * Serializable record of one partner activity: organiser id and nickname, subject, content,
 * destination, start place, times, cycle, notice, age range, group size, contact, gender, cost and
 * pictures. It does not extend BaseEntity, so it has no table or key and lives only in memory or
 * in serialized form. Every value is a string, exactly as supplied.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import java.io.Serializable;

/**
 * A partner (travel companion) activity as the server lists it; passed between screens as the extra "partnerInfo".
 */
public class PartnerInfo implements Serializable {

	/**
	 * No serialVersionUID is declared, so the stream id is computed from the class; adding or
	 * removing a field stops copies written with the older shape from being read.
	 */
	private String activityId;
	private String userId;
	private String tokenKey;
	private String subject;
	private String content;
	private String destination;
	private String beginSite;
	/**
	 * beginTime and endTime are unparsed strings; nothing here checks that the end follows the
	 * beginning.
	 */
	private String beginTime;
	private String endTime;
	private String cycle;
	private String notic;
	/**
	 * ageMin, ageMax, peopleSum and currentNub are numbers held as text. Compared as strings, "9"
	 * sorts after "30" because '9' follows '3', so parse them before any range or capacity check.
	 */
	private String ageMin;
	private String ageMax;
	private String peopleSum;
	/**
	 * Places left come from peopleSum minus currentNub, and only after both are parsed; for
	 * example "10" and "3" leave 7.
	 */
	private String currentNub;
	private String telphone;
	private String gender;
	private String cost;
	/**
	 * createTime can be set but has no getter.
	 */
	private String createTime;
	private String nickName;
	private String photoPath;
	private String activityImg;

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTokenKey() {
		return tokenKey;
	}

	public void setTokenKey(String tokenKey) {
		this.tokenKey = tokenKey;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getBeginSite() {
		return beginSite;
	}

	public void setBeginSite(String beginSite) {
		this.beginSite = beginSite;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public String getNotic() {
		return notic;
	}

	public void setNotic(String notic) {
		this.notic = notic;
	}

	public String getAgeMin() {
		return ageMin;
	}

	public void setAgeMin(String ageMin) {
		this.ageMin = ageMin;
	}

	public String getAgeMax() {
		return ageMax;
	}

	public void setAgeMax(String ageMax) {
		this.ageMax = ageMax;
	}

	public String getPeopleSum() {
		return peopleSum;
	}

	public void setPeopleSum(String peopleSum) {
		this.peopleSum = peopleSum;
	}

	public String getCurrentNub() {
		return currentNub;
	}

	public void setCurrentNub(String currentNub) {
		this.currentNub = currentNub;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getActivityImg() {
		return activityImg;
	}

	public void setActivityImg(String activityImg) {
		this.activityImg = activityImg;
	}
}
