package com.torderex.mobile.happyvalley.sh.dao;

import java.io.Serializable;

/**
 * @description 留言实体类
 */

public class SigninMessageInfo   implements Serializable{
   
	/**
	 * 留言Id--server pk
	 */
	public String signinId;
	
	/**
	 * 经区id--server
	 */
	public String facilityId;
	
	/**
	 * 留言人用户id--fk_userinfo_id
	 */
	public String userinfoId;
	/**
	 * 留言人姓名--server
	 */
	public String userName;
	/**
	 * 留言时间--server
	 */
	public String signinTime;
	/**
	 * 留言内容--server
	 */
	public String signinContext;
	/**
	 * Stored as text like every field here; callers must parse it themselves and handle null or
	 * non-numeric values.
	 */
	public String averageSource;
	/**
	 * 同意个数--server
	 */
	public String signinFavour;
	/**
	 * 头像地址--server
	 */
	public String headPath;
	/**
	 * 附件地址--server
	 */
	public String attachmentPath;
	/**
	 * 留言平台--server
	 */
	public String signinPlatform;
	/**
	 * sql count(*)
	 */
	public String rowCount;
	
	/**
	 * No accepted values are fixed in this class; any string a caller sets is kept as is.
	 */
	public String status;
	/** 
	 * 更新时间
	 */
	public String lastModifyTime;
	
	
	
	/**
	 * @return the rowCount
	 */
	public String getRowCount() {
		// The count comes back as a String, so an unset count is null rather than zero.
		return rowCount;
	}
	/**
	 * @param rowCount the rowCount to set
	 */
	public void setRowCount(String rowCount) {
		this.rowCount = rowCount;
	}
	/**
	 * @return the facilityId
	 */
	public String getFacilityId() {
		// The fields are public, so values can change without going through these setters.
		return facilityId;
	}
	/**
	 * @param facilityId the facilityId to set
	 */
	public void setFacilityId(String facilityId) {
		this.facilityId = facilityId;
	}/**
	 * @return the lastModifyTime
	 */
	public String getLastModifyTime() {
		return lastModifyTime;
	}
	/**
	 * @param lastModifyTime the lastModifyTime to set
	 */
	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}
	/**
	 * @return the signinContext
	 */
	public String getSigninContext() {
		return signinContext;
	}
	/**
	 * @param signinContext the signinContext to set
	 */
	public void setSigninContext(String signinContext) {
		this.signinContext = signinContext;
	}
	/**
	 * @return the signinFavour
	 */
	public String getSigninFavour() {
		// The agree count is text; parse it before doing arithmetic and expect null if it was
		// never set.
		return signinFavour;
	}
	/**
	 * @param signinFavour the signinFavour to set
	 */
	public void setSigninFavour(String signinFavour) {
		this.signinFavour = signinFavour;
	}
	/**
	 * @return the signinId
	 */
	public String getSigninId() {
		return signinId;
	}
	/**
	 * @param signinId the signinId to set
	 */
	public void setSigninId(String signinId) {
		this.signinId = signinId;
	}
	/**
	 * @return the signinPlatform
	 */
	public String getSigninPlatform() {
		return signinPlatform;
	}
	/**
	 * @param signinPlatform the signinPlatform to set
	 */
	public void setSigninPlatform(String signinPlatform) {
		this.signinPlatform = signinPlatform;
	}
	/**
	 * @return the averageSource
	 */
	public String getAverageSource() {
		return averageSource;
	}
	/**
	 * @param averageSource the averageSource to set
	 */
	public void setAverageSource(String averageSource) {
		this.averageSource = averageSource;
	}
	
	/**
	 * @return the signinTime
	 */
	public String getSigninTime() {
		return signinTime;
	}
	/**
	 * @param signinTime the signinTime to set
	 */
	public void setSigninTime(String signinTime) {
		this.signinTime = signinTime;
	}
	/**
	 * @return the headPath
	 */
	public String getHeadPath() {
		return headPath;
	}
	/**
	 * @param headPath the headPath to set
	 */
	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}
	/**
	 * @return the attachmentPath
	 */
	public String getAttachmentPath() {
		return attachmentPath;
	}
	/**
	 * @param attachmentPath the attachmentPath to set
	 */
	public void setAttachmentPath(String attachmentPath) {
		this.attachmentPath = attachmentPath;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * @return the userinfoId
	 */
	public String getUserinfoId() {
		return userinfoId;
	}
	/**
	 * @param userinfoId the userinfoId to set
	 */
	public void setUserinfoId(String userinfoId) {
		this.userinfoId = userinfoId;
	}
	
}
