/*
 * Entity for LineDetailInfoTB rows, each tying one facility to a line with a sort position; its
 * five fields match the table's five columns.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

import java.io.Serializable;

public class LineDetailInfo extends BaseEntity implements Serializable{
	public String lineId;
	public String facilityId;
	public String facilityName;
	public String dtlId;
	public String sortIndex;

	/**
	 * Sets idKey and typeKey rather than primaryKey, using lineId and facilityName; neither is
	 * unique in the table, so one lineId can appear on many rows.
	 */
	@Override
	protected void init() {
		databaseName = "LineDetailInfoTB";
		this.idKey = "lineId";
		this.typeKey = "facilityName";
	}

	public void setFacilityId(String facilityId) {
		this.facilityId = facilityId;
	}
	public String getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(String sortIndex) {
		this.sortIndex = sortIndex;
	}

	public String getLineId() {
		return lineId;
	}
	public String getDtlId() {
		return dtlId;
	}
	public void setDtlId(String dtlId) {
		this.dtlId = dtlId;
	}
	public String getFacilityId() {
		return  facilityId;
	}
	public void setLineId(String lineId) {
		this.lineId = lineId;
	}
	public String getFacilityName() {
		return facilityName;
	}
	public void setFacilityName(String facilityName) {
		this.facilityName = facilityName;
	}
}
