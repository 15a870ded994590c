/*
 * Generic SQLite DAO that maps BaseEntity subclasses to tables using FiledVO metadata from
 * ReflectUtils: table name, column list, primary key, id/type key names and current field values.
 * Each operation calls open(), which gets the database again from SessionFactory if it is closed,
 * runs its statement, and then calls close(), which closes the database unless a TransManager
 * transaction is active, so several DAO calls can share one transaction. Column values are written
 * as Strings, and null values are left out. List queries return null, not an empty list, when
 * nothing matches.
 */
package com.torderex.mobile.foundation.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torderex.mobile.foundation.dao.session.SessionFactory;
import com.torderex.mobile.foundation.dao.trans.TransManager;
import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.ref.FiledVO;
import com.torderex.mobile.foundation.ref.ReflectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类名称：BaseDaoImpl 类描述：DAO 基本实现
 * 
 */
public class BaseDaoImpl implements BaseDao {

	/**
	 * This is replaced by open() whenever it is found closed, so it can refer to a new database
	 * object between calls.
	 */
	private SQLiteDatabase db;
	private Context context;
	private TransManager transManager;

	public BaseDaoImpl(Context context) {
		this(context, null);
	}

	/**
	 * The TransManager is given the same database object, so a transaction it starts covers this
	 * DAO's statements.
	 */
	public BaseDaoImpl(Context context, TransManager transManager) {
		this.context = context;
		this.db = SessionFactory.getCurrentSession(this.context);
		this.transManager = transManager;
		if (this.transManager != null) {
			this.transManager.setDatabase(this.db);
		}
	}

	/**
	 * <p>
	 * Description: 加载单个实体根据主键
	 * </p>
	 * 
	 * @param c
	 * @param id
	 * @return
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public BaseEntity load(Class c, String id) throws GenericException {
		Cursor cursor = null;
		BaseEntity entity = null;
		try {
			this.open();
			FiledVO filedVO = ReflectUtils.getFiledVO(c);
			// The id is bound through the ? placeholder, not concatenated into the SQL.
			cursor = this.db.query(filedVO.getTableName(), filedVO.getColumns(), filedVO.getPrimaryKey() + "=?",
					new String[] { id }, null, null, null);
			// When no row matches, entity stays null and null is returned.
			if (cursor != null && cursor.moveToFirst()) {
				entity = ReflectUtils.setDataToEntity(filedVO, cursor);
			}
		} finally {
			this.close(cursor);
		}
		return entity;
	}

	/**
	 * @see com.torderex.mobile.foundation.dao.BaseDao#update(com.torderex.mobile.foundation.dao.BaseEntity)
	 */
	@Override
	public void update(BaseEntity entity) throws GenericException {
		this.open();
		FiledVO filedVO = ReflectUtils.getFiledVO(entity);
		Map<String, Object> valueMap = filedVO.getValues();
		List<String> columnLs = filedVO.getColumnName();

		ContentValues args = new ContentValues();
		// Every value is cast to String, so an entity field holding any other type throws
		// ClassCastException here. The primary key value becomes the WHERE argument.
		String primaryKey = (String) valueMap.get(filedVO.getPrimaryKey());
		for (int i = 0; i < columnLs.size(); i++) {
			String columnName = columnLs.get(i);
			// Null fields are skipped, so update never sets a column to NULL; it only overwrites
			// non-null columns.
			if (valueMap.get(columnName) != null) {
				args.put(columnName, (String) valueMap.get(columnName));
			}
		}
		this.db.update(filedVO.getTableName(), args, filedVO.getPrimaryKey() + "=?", new String[] { primaryKey });
		this.close();
	}

	/**
	 * @see com.torderex.mobile.foundation.dao.BaseDao#save(com.torderex.mobile.foundation.dao.BaseEntity)
	 */
	@Override
	public Object save(BaseEntity entity) throws GenericException {
		this.open();
		FiledVO filedVO = ReflectUtils.getFiledVO(entity);
		Map<String, Object> valueMap = filedVO.getValues();
		List<String> columnLs = filedVO.getColumnName();
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnLs.size(); i++) {
			String columnName = columnLs.get(i);
			if (valueMap.get(columnName) != null) {
				values.put(columnName, (String) valueMap.get(columnName));
			}
		}
		// SQLiteDatabase.insert returns the new row id, or -1 on failure; the long is boxed and
		// returned as a Long.
		long rowId = db.insert(filedVO.getTableName(), null, values);
		this.close();
		return rowId;
	}

	@Override
	public Object saveOrUpdate(BaseEntity entity) throws GenericException {
		this.open();
		FiledVO filedVO = ReflectUtils.getFiledVO(entity);
		Map<String, Object> valueMap = filedVO.getValues();
		List<String> columnLs = filedVO.getColumnName();
		ContentValues values = new ContentValues();

		// The three values choose the strategy: a non-empty primary key means look up by it;
		// otherwise an id key and type key pair means look up by both; otherwise plain insert.
		Object primaryKeyValue = valueMap.get(filedVO.getPrimaryKey());
		Object idKeyValue = valueMap.get(filedVO.getIdKey());
		Object typeKeyValue = valueMap.get(filedVO.getTypeKey());
		String primaryKey = null;
		String idKey = null;
		String typeKey = null;
		if (primaryKeyValue != null) {
			primaryKey = primaryKeyValue.toString();
		}
		if (idKeyValue != null) {
			idKey = idKeyValue.toString();
		}
		if (typeKeyValue != null) {
			typeKey = typeKeyValue.toString();
		}

		for (int i = 0; i < columnLs.size(); i++) {
			String columnName = columnLs.get(i);
			if (valueMap.get(columnName) != null) {
				values.put(columnName, (String) valueMap.get(columnName));
			}
		}

		// Example: primary key "12" with an existing row runs an update and returns "12"; with no
		// row it inserts and returns the new row id as a string. An empty string skips to the next
		// branch.
		if (primaryKey != null && primaryKey.length() >= 1) {
			Cursor cursor = this.db.query(filedVO.getTableName(), filedVO.getColumns(), filedVO.getPrimaryKey() + "=?",
					new String[] { primaryKey }, null, null, null);
			// Only the row count is used, as an existence check, and the cursor is closed right
			// away.
			int count = cursor.getCount();
			cursor.close();
			if (count > 0) {
				this.db.update(filedVO.getTableName(), values, filedVO.getPrimaryKey() + "=?", new String[] { primaryKey });
			} else {
				Long key = db.insert(filedVO.getTableName(), null, values);
				primaryKey = key.toString();
			}
		} else if (idKey != null && typeKey != null) {
			Cursor cursor = this.db.query(filedVO.getTableName(), filedVO.getColumns(), filedVO.getIdKey() + "=? and "
					+ filedVO.getTypeKey() + "=?", new String[] { idKey, typeKey }, null, null, null);
			int count = cursor.getCount();
			cursor.close();
			if (count > 0) {
				this.db.update(filedVO.getTableName(), values, filedVO.getIdKey() + "=? and " + filedVO.getTypeKey()
						+ "=?", new String[] { idKey, typeKey });
			} else {
				db.insert(filedVO.getTableName(), null, values);
			}
		} else {
			// With no usable key the row is always inserted, and its row id is returned as a
			// string.
			Long key = db.insert(filedVO.getTableName(), null, values);
			primaryKey = key.toString();
		}
		this.close();
		return primaryKey;
	}

	/**
	 * @see com.torderex.mobile.foundation.dao.BaseDao#delete(java.lang.Class,
	 *      java.lang.String)
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public void delete(Class c, String pkId) throws GenericException {
		this.open();
		FiledVO filedVO = ReflectUtils.getFiledVO(c);
		db.delete(filedVO.getTableName(), filedVO.getPrimaryKey() + "=?", new String[] { pkId });
		this.close();
	}

	/**
	 * @see com.torderex.mobile.foundation.dao.BaseDao#deleteAll(java.lang.Class)
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public void deleteAll(Class c) throws GenericException {
		this.open();
		FiledVO filedVO = ReflectUtils.getFiledVO(c);
		// A null where clause makes SQLite delete every row of the table.
		db.delete(filedVO.getTableName(), null, null);
		this.close();
	}

	/**
	 * @see com.torderex.mobile.foundation.dao.BaseDao#queryEntityLs(java.lang.Class)
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List queryEntityLs(Class c) throws GenericException {
		Cursor cursor = null;
		List entityLs = null;
		try {
			this.open();
			FiledVO filedVO = ReflectUtils.getFiledVO(c);
			cursor = db.query(filedVO.getTableName(), filedVO.getColumns(), null, null, null, null, null);
			// The list is only created on the first row, so an empty table returns null.
			if (cursor != null && cursor.moveToFirst()) {
				entityLs = new ArrayList();
				do {
					BaseEntity entity = ReflectUtils.setDataToEntity(filedVO, cursor);
					entityLs.add(entity);
				} while (cursor.moveToNext());
			}
		} finally {
			this.close(cursor);
		}
		return entityLs;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public List queryEnittyByWhere(Class c, String where, String[] value) throws GenericException {
		return baseQueryEntity(c, where, value, null, null, null, null);
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public List queryEnittyByWhere(Class c, String where, String[] value,String orderBy) throws GenericException {
		return baseQueryEntity(c, where, value, null, null, orderBy, null);
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public Cursor queryCursorEnittyByWhere(Class c, String where, String[] value,String orderBy) throws GenericException {
		return baseCursorQueryEntity(c, where, value, null, null, orderBy, null);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List queryEnittyByWhere(Class c, String where, String[] value,String orderBy,String limit) throws GenericException {
		return baseQueryEntity(c, where, value, null, null, orderBy, limit);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public int countEntityByWhere(Class c, String where, String[] value) throws GenericException {
		this.open();
		FiledVO filedVO = ReflectUtils.getFiledVO(c);
		// The count comes from fetching every matching row with all columns and calling getCount,
		// not from a COUNT query.
		Cursor cursor = this.db.query(filedVO.getTableName(), filedVO.getColumns(), where, value, null, null, null);
		int count = cursor.getCount();
		this.close(cursor);
		return count;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public void deleteWhere(Class c, String where, String[] value) throws GenericException {
		this.open();
		FiledVO filedVO = ReflectUtils.getFiledVO(c);
		db.delete(filedVO.getTableName(), where, value);
		this.close();
	}

	/**
	 * Shared path for the three queryEnittyByWhere overloads. They always pass null for groupBy
	 * and having, and null for orderBy or limit where they don't take one.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List baseQueryEntity(Class c, String where, String[] value, String groupBy, String having, String orderBy, String limits) {
		Cursor cursor = null;
		List entityLs = null;
		try {
			this.open();
			FiledVO filedVO = ReflectUtils.getFiledVO(c);
			cursor = db.query(filedVO.getTableName(), filedVO.getColumns(), where, value, groupBy, having, orderBy, limits);
			if (cursor != null && cursor.moveToFirst()) {
				entityLs = new ArrayList();
				do {
					BaseEntity entity = ReflectUtils.setDataToEntity(filedVO, cursor);
					entityLs.add(entity);
				} while (cursor.moveToNext());
			}
		} finally {
			this.close(cursor);
		}
		return entityLs;
	}
	
	@SuppressWarnings({ "rawtypes" })
	private Cursor baseCursorQueryEntity(Class c, String where, String[] value, String groupBy, String having, String orderBy, String limits) {
		this.open();
		FiledVO filedVO = ReflectUtils.getFiledVO(c);
		// The caller owns the returned cursor and must close it. The database stays open for it until
		// the next DAO call ends.
		Cursor cursor = db.query(filedVO.getTableName(), filedVO.getColumns(), where, value, groupBy, having, orderBy, limits);
		return cursor;
	}

	/**
	 * @see com.torderex.mobile.foundation.dao.BaseDao#queryEntityByWhereGroupBy(java.lang.Class,
	 *      java.lang.String, java.lang.String[], java.lang.String)
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List queryEntityByWhereGroupBy(Class c, String where, String[] value, String groupBy) throws GenericException {
		Cursor cursor = null;
		List entityLs = null;
		try {
			this.open();
			FiledVO filedVO = ReflectUtils.getFiledVO(c);
			// Grouping with the full column list returns one row per group, mapped to an entity
			// like any other row.
			cursor = db.query(filedVO.getTableName(), filedVO.getColumns(), where, value, groupBy, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				entityLs = new ArrayList();
				do {
					BaseEntity entity = ReflectUtils.setDataToEntity(filedVO, cursor);
					entityLs.add(entity);
				} while (cursor.moveToNext());
			}
		} finally {
			this.close(cursor);
		}
		return entityLs;
	}

	/**
	 * 数据库已关闭时重新获取SQLiteDatabase对象
	 */
	protected synchronized void open() {
		/**
		 * <p>
		 * Options1: transManager存在，且transManager已激活 ，但数据库关闭
		 * </p>
		 * <p>
		 * 调用DAO接口重新获取SQLiteDatabase对象
		 * </p>
		 */
		if (this.transManager != null && this.transManager.isActivate() && !this.db.isOpen()) {
			// Both branches reopen the database when it is closed, so the net effect is to reopen
			// it whenever it is closed, whatever the transaction state.
			this.db = SessionFactory.getCurrentSession(this.context);
		}
		/**
		 * <p>
		 * Options2: transManager不存在或未激活 ，但数据库关闭
		 * </p>
		 * <p>
		 * 待DAO层执行完毕，关闭数据库资源
		 * </p>
		 */
		else if ((this.transManager == null || !this.transManager.isActivate()) && !this.db.isOpen()) {
			this.db = SessionFactory.getCurrentSession(this.context);
		}
	}

	/**
	 * 关闭游标；无激活事务时关闭数据库
	 * 
	 * @param c
	 */
	private synchronized void close(Cursor c) {
		// The cursor is closed before the database, and one that is already closed is skipped.
		if (c != null && !c.isClosed()) {
			c.close();
		}
		// The database stays open while a transaction is active, so later calls join it. Otherwise
		// it is closed after every call but the cursor query.
		if ((this.transManager == null || !this.transManager.isActivate()) && this.db != null) {
			this.db.close();
		}
	}

	private void close() {
		// A null cursor makes close(Cursor) only apply the database-closing rule.
		this.close(null);
	}
}
