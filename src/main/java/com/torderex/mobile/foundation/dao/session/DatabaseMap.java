/*
 * Abstract holder of a database name and version, with onCreate and onUpgrade hooks that
 * subclasses implement to act on a given SQLiteDatabase.
 */
package com.torderex.mobile.foundation.dao.session;

import android.database.sqlite.SQLiteDatabase;

/**
 * 功能：
 * 用于创建数据库和升级数据库时的的hook点
 * 
 *
 */
public abstract class DatabaseMap {
	
	private String databaseName;
	private Integer version;
	
	public DatabaseMap(String databaseName, Integer version) {
		this.databaseName = databaseName;
		this.version = version;
	}
	/**
	 * 数据库名称
	 * @return
	 */
	public String getDatabaseName() {
		return this.databaseName;
	}
	/**
	 * 数据库版本号
	 * @return
	 */
	public Integer getVersion() {
		return this.version;
	}

	public abstract void onCreate(SQLiteDatabase db);
	/**
	 * Only the database is passed in, with no old or new version numbers.
	 */
	public abstract void onUpgrade(SQLiteDatabase db);

}
