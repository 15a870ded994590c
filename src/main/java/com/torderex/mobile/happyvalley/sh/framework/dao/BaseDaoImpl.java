/*
 * Maps BaseEntity subclasses to rows of an SQLite table, using the FiledVO that ReflectUtils
 * builds for a class or instance to get the table name, columns, key names and current field
 * values. Writes copy non-null field values into ContentValues and pass them to insert, update or
 * delete. Reads run a query and turn each cursor row back into an entity through
 * ReflectUtils.setDataToEntity. All methods share the db and dbHelper fields, which open()
 * replaces at the start of every call, so each call on an instance closes the connection the
 * previous call used.
 */
package com.torderex.mobile.happyvalley.sh.framework.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torderex.mobile.happyvalley.sh.dao.DatabaseHelper;
import com.torderex.mobile.happyvalley.sh.framework.reflect.FiledVO;
import com.torderex.mobile.happyvalley.sh.framework.reflect.ReflectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each public method opens the database itself and closes it again before returning, except the
 * cursor query, which leaves it open for the cursor until the next call.
 */
public class BaseDaoImpl implements BaseDao {

	/**
	 * Kept so open() can build a new DatabaseHelper after close() has shut the previous one.
	 */
	private Context context;

	/**
	 * The helper and the database are replaced together in open() and closed together in close().
	 */
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	

	public BaseDaoImpl(Context $context) {
		context = $context;
		
		dbHelper = new DatabaseHelper(context);
		// This connection lasts only until the first method call, whose open() closes it and opens
		// a new one.
		db = dbHelper.getWritableDatabase(); 
	}


	@Override
	public BaseEntity load(Class clazz, String id) {
		BaseEntity rtn = null;
		Cursor cursor = null;
		try{
			open();
			FiledVO filedVO = ReflectUtils.getFiledVO(clazz);
			// Matches rows whose primary-key column equals id, bound as a string argument; only
			// the first row is mapped, and with no match the method returns null.
			cursor = db.query(filedVO.getTableName(), filedVO.getColumns(),
					filedVO.getPrimaryKey()+"=?", new String[] { id }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					rtn = ReflectUtils.setDataToEntity(filedVO,cursor);
				}
			}
		}finally{
			
			// In a finally block, so the cursor and database are closed even when the query or the
			// mapping throws.
			close(cursor);
		}
		return rtn;
	}

	@Override
	public void update(BaseEntity model) {
		open();
		FiledVO filedVO = ReflectUtils.getFiledVO(model);
		Map<String, Object> values = filedVO.getValues();
		List<String> columnLs =filedVO.getColumnName();
		ContentValues contentValues = new ContentValues();

		// The row to change is chosen by this value, so the model's primary key must already be
		// set; it is cast to String.
		String primaryKeyValue = (String) values.get(filedVO.getPrimaryKey());
		
		for(int i=0;i<columnLs.size();i++){
			String key =columnLs.get(i);
			// Null fields are left out of contentValues, so a null field keeps the stored column
			// value instead of clearing it; other values must be Strings because of the cast.
			if(values.get(key)!=null){
				contentValues.put(key,(String) values.get(key));
			}
		}

		db.update(filedVO.getTableName(), contentValues, filedVO.getPrimaryKey()+"=?",
				new String[] { primaryKeyValue });
		close(null);
	}


	@Override
	public Object save(BaseEntity model) {
		open();
		FiledVO filedVO = ReflectUtils.getFiledVO(model);
		Map<String, Object> values = filedVO.getValues();
		List<String> columnLs =filedVO.getColumnName();
		ContentValues contentValues = new ContentValues();
		for(int i=0;i<columnLs.size();i++){
			String key =columnLs.get(i);
			if(values.get(key)!=null){
				contentValues.put(key,(String) values.get(key));
			}
		}
		
		// SQLiteDatabase.insert returns the new row id as a long, or -1 when the insert fails;
		// that boxed Long is returned.
		Object rtn = db.insert(filedVO.getTableName(), null, contentValues);
		
		close(null);
		return rtn;
	}


	@Override
	public Object saveOrUpdate(BaseEntity model) {
		open();
		FiledVO filedVO = ReflectUtils.getFiledVO(model);
		Map<String, Object> values = filedVO.getValues();
		List<String> columnLs =filedVO.getColumnName();
		ContentValues contentValues = new ContentValues();

		Object primaryKeyValueObj = values.get(filedVO.getPrimaryKey());
		Object idValueObj =values.get(filedVO.getIdKey());
		Object typeObj = values.get(filedVO.getTypeKey());
		String primaryKeyValue=null;
		String idValue=null;
		String typeValue=null;
		// Key values are converted with toString, so these three need not be Strings, unlike the
		// column values cast below.
		if(primaryKeyValueObj!=null){
			primaryKeyValue=primaryKeyValueObj.toString();
		}
		if(idValueObj!=null){
			idValue=idValueObj.toString();
		}
		if(typeObj!=null){
			typeValue=typeObj.toString();
		}
		
		for(int i=0;i<columnLs.size();i++){
			String key =columnLs.get(i);
			if(values.get(key)!=null){
				contentValues.put(key,(String) values.get(key));
			}
		}
		
		Object rtn = null;
		// With no primary key, the row is matched on the pair idKey plus typeKey; if either of
		// those is missing, a new row is inserted.
		if(primaryKeyValue==null||primaryKeyValue.length()<1){
			//使用 idKey和typekey更新
			if(idValue!=null&&typeValue!=null){
				// The query only serves to count matches and choose between update and insert; the
				// cursor is closed before writing.
				Cursor cursor = db.query(filedVO.getTableName(), filedVO.getColumns(),
						filedVO.getIdKey()+"=? and "+filedVO.getTypeKey()+"=?", new String[] { idValue,typeValue }, 
						null, null, null);
				int count = cursor.getCount();
				cursor.close();
				// Example: idValue "7", typeValue "A" and one stored row with those values gives
				// count 1, so that row is updated and the method returns the unchanged null or
				// empty primary key.
				if(count>0){//更新
					db.update(filedVO.getTableName(), contentValues, filedVO.getIdKey()+"=? and "+filedVO.getTypeKey()+"=?",
							new String[] {  idValue,typeValue });
				}else{
					// The new row id stays in rtn only; this branch still returns the null or
					// empty primaryKeyValue.
					rtn = db.insert(filedVO.getTableName(), null, contentValues);
				}
			}else{//保存
				rtn = db.insert(filedVO.getTableName(), null, contentValues);
				// The new row id becomes the returned key, so a failed insert returns "-1".
				primaryKeyValue=rtn.toString();
			}
			
		}else{
			// With a primary key, the row holding that key is updated if it exists, otherwise a
			// new row is inserted.
			Cursor cursor = db.query(filedVO.getTableName(), filedVO.getColumns(),
					filedVO.getPrimaryKey()+"=?", new String[] { primaryKeyValue }, 
					null, null, null);
			int count = cursor.getCount();
			cursor.close();
			if(count>0){//更新
				db.update(filedVO.getTableName(), contentValues, filedVO.getPrimaryKey()+"=?",
						new String[] { primaryKeyValue });
			}else{//保存
				rtn = db.insert(filedVO.getTableName(), null, contentValues);
				primaryKeyValue=rtn.toString();
			}
		}

		close(null);
		// Returns the key as a String, either the given primary key or a new row id, not the
		// insert result held in rtn.
		return primaryKeyValue;
	}
	
	
	@Override
	public void delete(Class clazz, String id) {
		open();
		FiledVO filedVO = ReflectUtils.getFiledVO(clazz);
		String key = filedVO.getPrimaryKey();
		String idKey = filedVO.getIdKey();
		// Falls back to the idKey column when the entity defines no primary key.
		key=key==null?idKey:key;
		db.delete(filedVO.getTableName(),key+"=?", new String[] { id });
		close(null);
	}
	@Override
	public void deleteAll(Class clazz) {
		open();
		FiledVO filedVO = ReflectUtils.getFiledVO(clazz);
		// A null where clause deletes every row of the table.
		db.delete(filedVO.getTableName(),null, null);
		close(null);
	}


	@Override
	public List queryEntityLs(Class clazz) {
		Cursor firstDocumCursor = null;
		List rtn = null;
		try{
			open();
			FiledVO filedVO = ReflectUtils.getFiledVO(clazz);
			firstDocumCursor = db.query(filedVO.getTableName(), filedVO.getColumns(),
					null, null, null, null, null);
			if (firstDocumCursor != null) {
				if (firstDocumCursor.moveToFirst()) {
					// The list is created only once a first row exists, so an empty table yields
					// null rather than an empty list.
					rtn=new ArrayList();
					do {
						BaseEntity model = ReflectUtils.setDataToEntity(
							filedVO,firstDocumCursor);
							rtn.add(model);
					} while (firstDocumCursor.moveToNext());
				}
			}
		}finally{
			close(firstDocumCursor);
		}
		return rtn;
	}
	

	/**
	 * 条件查询
	 */
	@Override
	public List queryEnittyByWhere(Class clazz, String where, String[] values) {
		return baseQueryEntity(clazz, where, values, null, null, null,null);
	}
	
	/**
	 * 条件查询
	 */
	@Override
	public List queryEnittyByWhere(Class clazz, String where, String[] values,String orderBy) {
		return baseQueryEntity(clazz, where, values, null, null, orderBy,null);
	}

	
	@Override
	public Cursor queryCursorEnittyByWhere(Class clazz, String where,
			String[] values, String orderBy) {
		return baseCursorQueryEntity(clazz, where, values, null, null, orderBy,null);
	}
	
	/**
	 * 条件查询
	 */
	@Override
	public List queryEnittyByWhere(Class clazz, String where, String[] values,String orderBy,String limit) {
		// limit is SQL LIMIT text, for example "10", or "20,10" to skip 20 rows and return 10.
		return baseQueryEntity(clazz, where, values, null, null, orderBy,limit);
	}

	@Override
	public int countEntityByWhere(Class clazz, String where, String[] values) {
		open();
		FiledVO filedVO = ReflectUtils.getFiledVO(clazz);
		// Counts by fetching all matching rows with every column and reading getCount; a null
		// where counts the whole table.
		Cursor cursor = db.query(filedVO.getTableName(),filedVO.getColumns(),
				where, values, null, null, null);
		int rtn = cursor.getCount();
		close(cursor);
		return rtn;
	}
	
	
	
	@Override
	public void deleteWhere(Class clazz, String where, String[] values) {
		open();
		FiledVO filedVO = ReflectUtils.getFiledVO(clazz);
		// where holds ? placeholders filled from values in order; a null where deletes every row.
		db.delete(filedVO.getTableName(), where, values);
		
		close(null);
	}
	//===================================私有方法======================================================================
	
	

	/**
	 * 按条件进行查询
	 */
	private List baseQueryEntity(Class clazz, String where, String[] values,
			String groupBy, String having, String orderBy,String limit) {
		Cursor firstDocumCursor = null;
		List rtn = null;
		try{
			open();
			FiledVO filedVO = ReflectUtils.getFiledVO(clazz);
			// Every caller shown passes null for groupBy and having, so only where, values,
			// orderBy and limit vary.
			firstDocumCursor = db.query(filedVO.getTableName(),filedVO.getColumns(),
					where, values, groupBy, having, orderBy,limit);
			
			if (firstDocumCursor != null) {
				// No matching rows leaves rtn null, and callers of the queryEnittyByWhere methods
				// get that null back.
				if (firstDocumCursor.moveToFirst()) {
					rtn=new ArrayList();
					do {
						BaseEntity model = ReflectUtils.setDataToEntity(filedVO,firstDocumCursor);
						rtn.add(model);
					} while (firstDocumCursor.moveToNext());
				}
			}
		}finally{
			close(firstDocumCursor);
		}
		return rtn;
	}
	
	
	/**
	 * The caller receives the cursor open and must close it. The database stays open for it until
	 * this DAO's next call.
	 */
	private Cursor baseCursorQueryEntity(Class clazz, String where, String[] values,
			String groupBy, String having, String orderBy,String limit) {
		open();
		FiledVO filedVO = ReflectUtils.getFiledVO(clazz);
		Cursor firstDocumCursor = db.query(filedVO.getTableName(),filedVO.getColumns(),
				where, values, groupBy, having, orderBy,limit);
		return firstDocumCursor;
	}
	

	/**
	 * 按条件进行查询带groupBy语句的
	 * @param clazz
	 * @param where
	 * @param values
	 * @param groupBy
	 * @return
	 */
	@Override
	public List queryEntityByWhereGroupBy(Class clazz, String where,
			String[] values, String groupBy) {
		Cursor firstDocumCursor = null;
		List rtn = null;
		try{
			open();
			FiledVO filedVO = ReflectUtils.getFiledVO(clazz);
			// Groups rows by groupBy without having or ordering; each result row is mapped to an
			// entity, and no rows gives null.
			firstDocumCursor = db.query(filedVO.getTableName(),filedVO.getColumns(),
					where, values, groupBy, null, null);
			
			if (firstDocumCursor != null) {
				if (firstDocumCursor.moveToFirst()) {
					rtn=new ArrayList();
					do {
						BaseEntity model = ReflectUtils.setDataToEntity(filedVO,firstDocumCursor);
						rtn.add(model);
					} while (firstDocumCursor.moveToNext());
				}
			}
		}finally{
			close(firstDocumCursor);
		}
		return rtn;
	}
	
	
	private void open() {
		// Closes the current connection first, so the isOpen check then always sees it closed and
		// every call builds a new helper and writable database.
		close(null);
		if (!db.isOpen()) {
			dbHelper = new DatabaseHelper(context);
			db = dbHelper.getWritableDatabase();
		}
	}

	private void close(Cursor c) {
		// The cursor is closed before the database it reads from; a null or already closed cursor
		// is skipped.
		if (c != null && !c.isClosed()) {
			c.close();
		}
		// Both are closed on every call and rebuilt by the next open().
		if (db != null) {
			db.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

}
