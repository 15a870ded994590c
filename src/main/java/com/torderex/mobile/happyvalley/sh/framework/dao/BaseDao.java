package com.torderex.mobile.happyvalley.sh.framework.dao;

import android.database.Cursor;

import java.util.List;

/**
 * Persistence keyed by entity class: the table, columns and keys come from the class, so callers
 * pass classes rather than table names.
 */
public interface BaseDao {
	BaseEntity load(Class clazz, String id);
	void update(BaseEntity model);
	Object save(BaseEntity model);
	Object saveOrUpdate(BaseEntity model);
	void delete(Class clazz, String id);
	void deleteAll(Class clazz);
	
	/**
	 * list所有对象
	 * @param clazz
	 * @return
	 */
	List queryEntityLs(Class clazz);
	
	/**
	 * 按照条件list对象
	 * @param clazz
	 * @param where "a=? and b=?" 
	 * @param values
	 * @return
	 */
	List queryEnittyByWhere(Class clazz, String where, String[] values);
	/**
	 * 按照条件list对象
	 * @param clazz
	 * @param where "a=? and b=?" 
	 * @param values
	 * @param orderBy " order asc" or "order desc" 
	 * @return
	 */
	List queryEnittyByWhere(Class clazz, String where, String[] values, String orderBy);
	
	/**
	 * 按照条件list对象
	 * @param clazz
	 * @param where "a=? and b=?" 
	 * @param values
	 * @param orderBy " order asc" or "order desc" 
	 * @param limit
	 * @return
	 */
	List queryEnittyByWhere(Class clazz, String where, String[] values, String orderBy, String limit);
	
	/**
	 * Unlike the list queries, this returns a raw cursor, which the caller owns and must close.
	 */
	Cursor queryCursorEnittyByWhere(Class clazz, String where, String[] values, String orderBy);
	
	/**
	 * 统计对象数
	 * @param clazz
	 * @param where
	 * @param values
	 * @return
	 */
	int countEntityByWhere(Class clazz, String where, String[] values);
	
	/**
	 * 批量删除对象
	 * @param clazz
	 * @param where
	 * @param values
	 */
	void deleteWhere(Class clazz, String where, String[] values);
	
	/**
	 * groupBy is the clause body without the GROUP BY keywords, and one entity is built per
	 * grouped row.
	 */
	public List queryEntityByWhereGroupBy(Class clazz, String where, String[] values, String groupBy);

}
