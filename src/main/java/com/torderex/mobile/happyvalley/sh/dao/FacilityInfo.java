/*
 * Models one row of the FacilityInfoTB table, the name init assigns, and renders a facility as a
 * short object literal through toJson. Every public field is a String named after a FacilityInfoTB
 * column, twenty-nine in all, so the field list and the column list must change together. The
 * getters and setters only read and write those fields.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

import java.io.Serializable;

/**
 * databaseName and primaryKey, set in init, are inherited from BaseEntity.
 */
public class FacilityInfo extends BaseEntity implements Serializable {
	public String facilityId;//设施ID
	public String scenicId;//景区ID
	public String themeId;//主题ID
	public String facilityName;//设施名称
	public String facIntroduction;//设施简介
	public String facDescription;//设施描述
	public String facilityType;//设施类型
	public String longitude;//经度
	public String latitude;//纬度
	public String canAppraise;//是否可以评价
	public String canSignin;//是否可以签到
	public String canQueue;//是否可以排队
	public String mapX;//地图x值
	public String mapY;//地图y值
	public String faclastModifyTime;//最后修改时间
	public String openDate;//开放时间
	public String facstartTime;//项目开放时间
	public String facendTime;//项目停止开放时间
	public String averageSource;
	public String facweekendStartTime;//周末开放时间
	public String facweekendEndTime;//周末结束开放时间
	public String queueDate;
	public String facattachmentLs;
	public String height;
	public String width;
	/**
	 * isBasic and showLevel are among the nine fields toJson writes out, next to the id, name, map
	 * position, coordinates and type.
	 */
	public String isBasic;
	public String notice;
	public String showLevel;
	public String playDate;
	/**
	 * Names the table and makes facilityId the key, the column DatabaseHelper declares unique for
	 * this table.
	 */
	@Override
	protected void init() {
		databaseName = "FacilityInfoTB";
		this.primaryKey = "facilityId";
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getIsBasic() {
		return isBasic;
	}

	public void setIsBasic(String isBasic) {
		this.isBasic = isBasic;
	}

	public String getScenicId() {
		return scenicId;
	}

	public String getQueueDate() {
		return queueDate;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setQueueDate(String queueDate) {
		this.queueDate = queueDate;
	}

	public String getPlayDate() {
		return playDate;
	}

	public void setPlayDate(String playDate) {
		this.playDate = playDate;
	}

	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}

	public String getFacilityId() {
		return facilityId;
	}

	public void setFacilityId(String facilityId) {
		this.facilityId = facilityId;
	}

	public String getFacilityName() {
		return facilityName;
	}

	public String getThemeId() {
		return themeId;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	public void setFacilityName(String facilityName) {
		this.facilityName = facilityName;
	}

	public String getFacIntroduction() {
		return facIntroduction;
	}

	public void setFacIntroduction(String facIntroduction) {
		this.facIntroduction = facIntroduction;
	}

	public String getFacDescription() {
		return facDescription;
	}

	public void setFacDescription(String facDescription) {
		this.facDescription = facDescription;
	}

	public String getFacilityType() {
		return facilityType;
	}

	public void setFacilityType(String facilityType) {
		this.facilityType = facilityType;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getCanAppraise() {
		return canAppraise;
	}

	public void setCanAppraise(String canAppraise) {
		this.canAppraise = canAppraise;
	}

	public String getCanSignin() {
		return canSignin;
	}

	public void setCanSignin(String canSignin) {
		this.canSignin = canSignin;
	}

	public String getCanQueue() {
		return canQueue;
	}

	public void setCanQueue(String canQueue) {
		this.canQueue = canQueue;
	}

	public String getMapX() {
		return mapX;
	}

	public void setMapX(String mapX) {
		this.mapX = mapX;
	}

	public String getMapY() {
		return mapY;
	}

	public void setMapY(String mapY) {
		this.mapY = mapY;
	}

	public String getFaclastModifyTime() {
		return faclastModifyTime;
	}

	public void setFaclastModifyTime(String faclastModifyTime) {
		this.faclastModifyTime = faclastModifyTime;
	}

	public String getFacstartTime() {
		return facstartTime;
	}

	public void setFacstartTime(String facstartTime) {
		this.facstartTime = facstartTime;
	}

	public String getFacendTime() {
		return facendTime;
	}

	public void setFacendTime(String facendTime) {
		this.facendTime = facendTime;
	}

	public String getAverageSource() {
		return averageSource;
	}

	public void setAverageSource(String averageSource) {
		this.averageSource = averageSource;
	}

	public String getOpenDate() {
		return openDate;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public String getFacweekendStartTime() {
		return facweekendStartTime;
	}

	public void setFacweekendStartTime(String facweekendStartTime) {
		this.facweekendStartTime = facweekendStartTime;
	}

	public String getFacweekendEndTime() {
		return facweekendEndTime;
	}

	public void setFacweekendEndTime(String facweekendEndTime) {
		this.facweekendEndTime = facweekendEndTime;
	}

	public String getFacattachmentLs() {
		return facattachmentLs;
	}

	public void setFacattachmentLs(String facattachmentLs) {
		this.facattachmentLs = facattachmentLs;
	}

	public String getShowLevel() {
		return showLevel;
	}

	public void setShowLevel(String showLevel) {
		this.showLevel = showLevel;
	}

	/**
	 * Builds an object literal with bare keys in a fixed order: id, name, x, y, lat, lon, type,
	 * isBasic, showLevel. Only the name is wrapped in single quotes and nothing is escaped, so the
	 * other values must already be valid literals, such as numbers. A null field becomes the text
	 * null through string concatenation. For example, id 12, name Gate and mapX 3.5, with every
	 * other field null, gives
	 * {id:12,name:'Gate',x:3.5,y:null,lat:null,lon:null,type:null,isBasic:null,showLevel:null},
	 * while a null name gives name:'null'.
	 */
	public String toJson(){
		StringBuffer str = new StringBuffer();
		str.append("{id:");
		str.append(facilityId);
		str.append(",name:'" + facilityName + "'");
		str.append(",x:"+mapX);
		str.append(",y:"+mapY);
		str.append(",lat:"+latitude);
		str.append(",lon:"+longitude);
		str.append(",type:"+ facilityType);
		str.append(",isBasic:"+isBasic);
		str.append(",showLevel:"+showLevel);
		str.append("}");
		return str.toString();
	}
}
