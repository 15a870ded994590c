/*
 * Entity base whose constructor calls init(), before subclass field initializers run, to set the
 * key fields.
 */
package com.torderex.mobile.foundation.dao;

/**
 * 
 * 类名称：BaseEntity
 * 类描述：BaseEntity
 *
 */
public abstract class BaseEntity{
	
	protected String databaseName;
	protected String primaryKey;
	protected String idKey;
	protected String typeKey;
	
	public BaseEntity() {
		this.init();
	}
	
	/**
	 * 子类初始化实体信息
	 */
	protected abstract void init();
	
}
