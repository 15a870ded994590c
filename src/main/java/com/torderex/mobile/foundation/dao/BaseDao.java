package com.torderex.mobile.foundation.dao;

import android.database.Cursor;

import com.torderex.mobile.foundation.exception.GenericException;

import java.util.List;

/**
 * 
 * 类名称：BaseDao 类描述：BaseDao
 * 
 */
public interface BaseDao {

	/**
	 * 根据主键加载单个实体
	 */
	@SuppressWarnings("rawtypes")
	public BaseEntity load(Class c, String id) throws GenericException;

	/**
	 * 根据主键更新实体
	 */
	public void update(BaseEntity entity) throws GenericException;

	/**
	 * 保存实体
	 */
	public Object save(BaseEntity entity) throws GenericException;
	
	/**
	 * 保存或更新实体
	 */
	public Object saveOrUpdate(BaseEntity entity) throws GenericException;

	/**
	 * 根据主键删除
	 */
	@SuppressWarnings("rawtypes")
	public void delete(Class c, String id) throws GenericException;

	/**
	 * 删除全部
	 */
	@SuppressWarnings("rawtypes")
	public void deleteAll(Class c) throws GenericException;

	/**
	 * 查询全部实体
	 */
	@SuppressWarnings("rawtypes")
	public List queryEntityLs(Class c) throws GenericException;

	/**
	 * 按条件查询实体
	 */
	@SuppressWarnings("rawtypes")
	public List queryEnittyByWhere(Class c, String where, String[] value) throws GenericException;
	
	/**
	 * 按条件查询实体并排序
	 */
	@SuppressWarnings("rawtypes")
	public List queryEnittyByWhere(Class c, String where, String[] value,String orderBy) throws GenericException;

	/**
	 * 按条件查询并返回游标
	 */
	@SuppressWarnings("rawtypes")
	public Cursor queryCursorEnittyByWhere(Class c, String where, String[] value,String orderBy) throws GenericException;

	/**
	 * 按条件查询实体，排序并限制条数
	 */
	@SuppressWarnings("rawtypes")
	public List queryEnittyByWhere(Class c, String where, String[] value,String orderBy,String limit) throws GenericException;

	/**
	 * 按条件分组查询实体
	 */
	@SuppressWarnings("rawtypes")
	public List queryEntityByWhereGroupBy(Class c, String where, String[] value, String groupBy)
			throws GenericException;

	/**
	 * 按条件统计数量
	 */
	@SuppressWarnings("rawtypes")
	public int countEntityByWhere(Class c, String where, String[] value) throws GenericException;

	/**
	 * 按条件删除
	 */
	@SuppressWarnings("rawtypes")
	public void deleteWhere(Class c, String where, String[] value)throws GenericException;

}
