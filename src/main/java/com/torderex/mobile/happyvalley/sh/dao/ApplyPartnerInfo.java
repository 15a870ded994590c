/*
 * Carries one partner-activity application as plain strings, including its time and status, with
 * no parsing or checks. It does not extend BaseEntity, so no table or key is attached to it.
 */
package com.torderex.mobile.happyvalley.sh.dao;

/**
 * One application to join a partner activity.
 */
public class ApplyPartnerInfo {

	private String applyid;
	private String activityId;
	private String userId;
	private String nickName;
	private String telPhone;
	private String filePath;
	private String userMood;
	private String applyContent;
	private String applyTime;
	/**
	 * applyStatus is a raw string; its values are neither checked nor mapped here.
	 */
	private String applyStatus;

	public String getApplyid() {
		return applyid;
	}

	public void setApplyid(String applyid) {
		this.applyid = applyid;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	/**
	 * userId and userMood have setters but no getters, so once set they are private to this class.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setUserMood(String userMood) {
		this.userMood = userMood;
	}

	public String getApplyContent() {
		return applyContent;
	}

	public void setApplyContent(String applyContent) {
		this.applyContent = applyContent;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public String getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(String applyStatus) {
		this.applyStatus = applyStatus;
	}
}
