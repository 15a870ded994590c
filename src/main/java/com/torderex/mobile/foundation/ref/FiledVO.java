/*
 * Describes how one entity class maps to a table: the class, the table name, the key column names,
 * an ordered column list and a column-to-value map. Every field is set and read through plain
 * accessors.
 */
package com.torderex.mobile.foundation.ref;

import java.util.List;
import java.util.Map;

/**
 * 实体类映射信息：表名、主键、列名及各列的值
 */
public class FiledVO {

	private Class clazz;

	private String tableName;

	private String primaryKey;

	private String idKey;

	private String typeKey;

	private List<String> columnName;

	private Map<String, Object> values;

	public Class getClazz() {
		return clazz;
	}

	public void setClazz(Class clazz) {
		this.clazz = clazz;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	public String getIdKey() {
		return idKey;
	}

	public void setIdKey(String idKey) {
		this.idKey = idKey;
	}

	public String getTypeKey() {
		return typeKey;
	}

	public void setTypeKey(String typeKey) {
		this.typeKey = typeKey;
	}

	public List<String> getColumnName() {
		return columnName;
	}

	public void setColumnName(List<String> columnName) {
		this.columnName = columnName;
	}

	public Map<String, Object> getValues() {
		return values;
	}

	public void setValues(Map<String, Object> values) {
		this.values = values;
	}

	/**
	 * 列名数组，供查询使用
	 */
	public String[] getColumns() {
		// Copies columnName into a new array in list order, for query calls that take a String[].
		// columnName must be set first, because a null list throws NullPointerException here.
		return columnName.toArray(new String[columnName.size()]);
	}

}
