/*
 * Holds one activity of a scenic spot, keyed by scenicActivityId, with the scenic id, date range,
 * picture path and description as strings.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

/**
 * One row of ScenicActivityTB; every column is a public String field of the same name.
 */
public class ScenicActivityInfo extends BaseEntity {

	public String scenicActivityId;
	public String scenicId;
	/**
	 * beginDate and endDate are plain strings; nothing here checks their format or that the end is
	 * not before the beginning.
	 */
	public String beginDate;
	public String endDate;
	public String filePath;
	public String activityDescribe;

	@Override
	protected void init() {
		this.databaseName = "ScenicActivityTB";
		this.primaryKey = "scenicActivityId";
	}

	/**
	 * Only filePath has a getter; the other values are read through the public fields.
	 */
	public void setScenicActivityId(String scenicActivityId) {
		this.scenicActivityId = scenicActivityId;
	}

	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setActivityDescribe(String activityDescribe) {
		this.activityDescribe = activityDescribe;
	}
}
