/*
 * Entity for one advertising asset, keyed by advId in "AdvInfoTB". The meaning of actionObj
 * depends on actionType, so the two must be set together. urlPath and advFilePath hold the asset's
 * URL and its stored file location, and every value is a string.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

public class AdvertisementInfo extends BaseEntity {
	public String advId;// 精美素材主键
	public String advName;// 素材文件名称
	public String urlPath;// URL

	public String actionType;// 操作类型 "1"=>打开一个H5的地址"2"=>下载应用"3"=>在应用中显示页面
	public String actionObj;// 操作对象，根据actionType的类型分别保存 "1"=>保存从BOS下载下来的H5路径"2"=>保存从服务器下载过来的应用包名"3"=>保存应用的相对路径（应用中显示当前页面的相对路径）
	public String advFilePath;// 素材文件存放的路径

	/**
	 * init names the table and the key field; the key string must match the field advId exactly.
	 */
	@Override
	protected void init() {
		this.primaryKey = "advId";
		this.databaseName = "AdvInfoTB";
	}

	public String getAdvId() {
		return advId;
	}

	public void setAdvId(String advId) {
		this.advId = advId;
	}

	public String getAdvName() {
		return advName;
	}

	public void setAdvName(String advName) {
		this.advName = advName;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getActionObj() {
		return actionObj;
	}

	public void setActionObj(String actionObj) {
		this.actionObj = actionObj;
	}

	public String getAdvFilePath() {
		return advFilePath;
	}

	public void setAdvFilePath(String advFilePath) {
		this.advFilePath = advFilePath;
	}
}
