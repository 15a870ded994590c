/*
 * Base for mapped entities, holding the names of the primary, business id and type key columns and
 * the database, which each subclass sets in init() during construction.
 */
package com.torderex.mobile.happyvalley.sh.framework.dao;

public abstract class BaseEntity {

	protected  String primaryKey ;//主键，程序会根据此值选择key，
	protected  String idKey ;// 业务主键 在一gidkey和typekey确定的情况下要用到此值
	protected  String typeKey ;//业务种类键，在一gidkey和typekey确定的情况下要用到此值
	protected  String databaseName ;
	
	public BaseEntity() {
		super();
		init();
	}
	
	protected abstract void init();

	
}
