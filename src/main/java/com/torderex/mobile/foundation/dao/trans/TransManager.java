/*
 * Contract for a single SQLite transaction: set the database, begin, then commit or roll back;
 * isActivate reports whether one is in progress.
 */
package com.torderex.mobile.foundation.dao.trans;

import android.database.sqlite.SQLiteDatabase;

import com.torderex.mobile.foundation.exception.SysException;

/**
 * 功能：
 * sqlite事务处理的接口
 * 
 * 
 *
 */
public interface TransManager {

	public void transBegin() throws SysException;

	public void transCommit() throws SysException;

	public void transRollback() throws SysException;

	public boolean isActivate();

	public void setDatabase(SQLiteDatabase db);

}
