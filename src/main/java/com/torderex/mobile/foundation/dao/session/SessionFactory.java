package com.torderex.mobile.foundation.dao.session;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torderex.mobile.foundation.context.ApplicationContext;
import com.torderex.mobile.foundation.dao.DatabaseHelper;

/**
 * 功能：管理数据库连接 
 * 
 * 
 */ 
public final class SessionFactory {

	private static DatabaseHelper dbHelper;
	private static SQLiteDatabase db;

	/**
	 * Opens one writable database on first call and returns that same instance while it is open; once
	 * it has been closed, the next call opens a new one. The application context must be an
	 * ApplicationContext.
	 */
	public static synchronized SQLiteDatabase getCurrentSession(Context context) {
		if (null == dbHelper || !db.isOpen()) {
			ApplicationContext applicationContext = (ApplicationContext) context
					.getApplicationContext();
			dbHelper = new DatabaseHelper(context,
					applicationContext.getDatabaseMap());
			db = dbHelper.getWritableDatabase();
		}
		return db;
	}
}
