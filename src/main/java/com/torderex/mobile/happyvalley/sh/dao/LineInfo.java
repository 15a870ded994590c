/*
 * Holds one line record keyed by lineId: name, picture path, description, scenic id, owning user
 * id, last-modified time and recommend flag, all as strings. It is Serializable, so a whole record
 * can be handed on as one object.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

import java.io.Serializable;

/**
 * One row of LineInfoTB; every column is a public String field of the same name.
 */
public class LineInfo extends BaseEntity implements Serializable {

	public String lineId;
	public String imgFilePath;
	public String lineName;
	public String scenicId;
	public String description;
	/**
	 * lastModifyTime is text, so comparing two times as strings works only when both share one
	 * fixed-width format.
	 */
	public String lastModifyTime;
	public String userId;
	/**
	 * recommend and scenicId have setters only; read them through the public fields.
	 */
	public String recommend;

	@Override
	protected void init() {
		this.databaseName = "LineInfoTB";
		this.primaryKey = "lineId";
	}

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public String getImgFilePath() {
		return imgFilePath;
	}

	public void setImgFilePath(String imgFilePath) {
		this.imgFilePath = imgFilePath;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
}
