/*
 * Entity for one activation record, which BaseEntity maps to "ActivateInfoTB" keyed by activateId;
 * livingwage is kept as a string.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

/**
 * 激活信息的 数据库表的POJO
 */
public class ActivateInfo extends BaseEntity {

	public String activateId;// 激活码主键
	public String livingwage;

	/**
	 * init supplies the table name and the key field name that BaseEntity works with; the key
	 * string must match the field name activateId exactly.
	 */
	@Override
	protected void init() {
		this.databaseName = "ActivateInfoTB";
		this.primaryKey = "activateId";
	}

	public String getActivateId() {
		return activateId;
	}

	public void setActivateId(String activateId) {
		this.activateId = activateId;
	}

	public String getLivingwage() {
		return livingwage;
	}

	public void setLivingwage(String livingwage) {
		this.livingwage = livingwage;
	}

}
