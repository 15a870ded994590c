/*
 * SQLiteOpenHelper that takes the database name and version from a DatabaseMap and hands it table
 * creation and upgrade.
 */
package com.torderex.mobile.foundation.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torderex.mobile.foundation.dao.session.DatabaseMap;

/**
 * 
 * 类名称：DatabaseHelper 类描述：Database操作助手
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private DatabaseMap databaseMap;

	/**
	 * @param context
	 * @param databaseMap 提供数据库名称、版本及建表/升级逻辑
	 */
	public DatabaseHelper(Context context, DatabaseMap databaseMap) {
		super(context, databaseMap.getDatabaseName(), null,
				databaseMap.getVersion());
		this.databaseMap = databaseMap;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// onCreate runs again before DatabaseMap.onUpgrade, so the create logic must tolerate
		// tables that already exist. The old and new version numbers are not passed on.
		this.onCreate(db);
		this.databaseMap.onUpgrade(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.databaseMap.onCreate(db);
	}

	@Override
	public synchronized void close() {
		super.close();				
	}

}
