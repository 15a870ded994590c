/*
 * Tracks one SQLite transaction at a time on a database supplied through setDatabase. transBegin
 * starts the transaction, and transCommit or transRollback ends it; each first checks that the
 * database is open. A begin flag stops a second begin from nesting, and stops a commit or rollback
 * when nothing has begun.
 */
package com.torderex.mobile.foundation.dao.trans;

import android.database.sqlite.SQLiteDatabase;

import com.torderex.mobile.foundation.exception.SysException;

/**
 * 功能：
 * 有关sqlite的事务处理基类,通过setDatabase()方法来获取
 * SQLiteDatabase
 */
public class BaseTransManager implements TransManager {

	private boolean begin = false;
	private boolean commit = false;
	private boolean rollback = false;

	/**
	 * Must be set through setDatabase before transBegin, or the open check throws SysException.
	 */
	private SQLiteDatabase db;

	@Override
	public void transBegin() throws SysException {
		// A second begin before a commit or rollback throws instead of nesting.
		if (begin) {
			throw new SysException("Transaction has been begin");
		}
		chkDatabaseIsOpen();
		db.beginTransaction();
		// Flags change only after beginTransaction returns, so a failed open check leaves the
		// manager not begun.
		this.setStatusWhenBegin();
	}

	@Override
	public void transCommit() throws SysException {
		if (!begin) {
			throw new SysException("Transcation hasn't began");
		}
		chkDatabaseIsOpen();
		// The success mark is what makes endTransaction commit; without it endTransaction discards
		// the work, which is how transRollback works.
		db.setTransactionSuccessful();
		db.endTransaction();
		this.setStatusWhenCommit();

	}

	@Override
	public void transRollback() throws SysException {
		if (!begin) {
			throw new SysException("Transcation hasn't began");
		}
		chkDatabaseIsOpen();
		db.endTransaction();
		this.setStatusWhenRollback();

	}

	@Override
	public boolean isActivate() {
		return begin;
	}

	@Override
	public void setDatabase(final SQLiteDatabase db) {
		this.db = db;
	}

	private void chkDatabaseIsOpen() throws SysException {
		if (null == db || !db.isOpen()) {
			throw new SysException("database hasn't opened");
		}
	}

	protected void setStatusWhenBegin() {
		begin = true;
		commit = false;
		rollback = false;
	}

	protected void setStatusWhenCommit() {
		begin = false;
		commit = true;
		rollback = false;
	}

	protected void setStatusWhenRollback() {
		begin = false;
		commit = false;
		rollback = true;
	}
}
