/*
 * Maps BaseEntity subclasses to table metadata by reflection. getFiledVO reads the fields
 * primaryKey, databaseName, idKey and typeKey from the direct superclass and lists the subclass's
 * own declared fields as column names; the instance overload also records each field's current
 * value. setDataToEntity goes the other way, using a FiledVO's class and column names to fill a
 * new entity from a cursor row. Errors are printed and swallowed, so callers get a partly filled
 * result rather than an exception.
 */
package com.torderex.mobile.happyvalley.sh.framework.reflect;

import android.database.Cursor;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReflectUtils {

	/**
	 * Needs a no-argument constructor it can call. It builds a throwaway instance only to read the
	 * key values that instance starts with; if creation fails, everything but clazz stays unset.
	 */
	public static FiledVO getFiledVO(Class clazz) {
		FiledVO filedVO = new FiledVO();
		filedVO.setClazz(clazz);
		BaseEntity obj;
		try {
			obj = (BaseEntity) clazz.newInstance();
			Field[] clazzField = obj.getClass().getDeclaredFields();
			// Only the immediate superclass is scanned, so the four keys are found only when the
			// entity directly extends the class that declares them.
			Field[] superField = obj.getClass().getSuperclass()
					.getDeclaredFields();

			for (int i = 0; i < superField.length; i++) {
				if ("primaryKey".equals(superField[i].getName())) {
					superField[i].setAccessible(true);
					Object primaryKey = superField[i].get(obj);
					if (primaryKey != null)
						filedVO.setPrimaryKey(primaryKey.toString());
				} else if ("databaseName".equals(superField[i].getName())) {
					superField[i].setAccessible(true);
					Object tableName = superField[i].get(obj);
					// Unlike the other three keys, this value is not null-checked. A null
					// databaseName throws here, is caught below, and leaves columnName unset
					// because the column loop has not run yet.
					filedVO.setTableName(tableName.toString());
				} else if ("idKey".equals(superField[i].getName())) {
					superField[i].setAccessible(true);
					Object idKey = superField[i].get(obj);
					if (idKey != null)
						filedVO.setIdKey(idKey.toString());
				} else if ("typeKey".equals(superField[i].getName())) {
					superField[i].setAccessible(true);
					Object typeKey = superField[i].get(obj);
					if (typeKey != null)
						filedVO.setTypeKey(typeKey.toString());
				}
			}

			List<String> fieldLs = new ArrayList<String>();
			for (int i = 0; i < clazzField.length; i++) {
				// getDeclaredFields returns fields of every access level, static ones included, so
				// each becomes a column name, in whatever order reflection returns.
				fieldLs.add(clazzField[i].getName());
			}
			filedVO.setColumnName(fieldLs);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return filedVO;
	}

	/**
	 * Same scan as the Class overload, but on a live object, so the four keys reflect its current
	 * values. A null obj throws before the try is reached.
	 */
	public static FiledVO getFiledVO(BaseEntity obj) {
		FiledVO filedVO = new FiledVO();
		filedVO.setClazz(obj.getClass());

		try {
			Field[] clazzField = obj.getClass().getDeclaredFields();
			Field[] superField = obj.getClass().getSuperclass()
					.getDeclaredFields();

			for (int i = 0; i < superField.length; i++) {
				if ("primaryKey".equals(superField[i].getName())) {
					superField[i].setAccessible(true);
					Object primaryKey = superField[i].get(obj);
					if (primaryKey != null)
						filedVO.setPrimaryKey(primaryKey.toString());
				} else if ("databaseName".equals(superField[i].getName())) {
					superField[i].setAccessible(true);
					Object tableName = superField[i].get(obj);
					filedVO.setTableName(tableName.toString());
				} else if ("idKey".equals(superField[i].getName())) {
					superField[i].setAccessible(true);
					Object idKey = superField[i].get(obj);
					if (idKey != null)
						filedVO.setIdKey(idKey.toString());
				} else if ("typeKey".equals(superField[i].getName())) {
					superField[i].setAccessible(true);
					Object typeKey = superField[i].get(obj);
					if (typeKey != null)
						filedVO.setTypeKey(typeKey.toString());
				}
			}

			List<String> fieldLs = new ArrayList<String>();
			Map<String, Object> values = new HashMap<String, Object>();
			for (int i = 0; i < clazzField.length; i++) {
				fieldLs.add(clazzField[i].getName());
				clazzField[i].setAccessible(true);
				// values maps each field name to its boxed current value, nulls included.
				values.put(clazzField[i].getName(), clazzField[i].get(obj));
			}
			filedVO.setColumnName(fieldLs);
			filedVO.setValues(values);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return filedVO;
	}

	/**
	 * Fills a new entity from the cursor's current row, so the cursor must already be positioned.
	 * Fields are found among the class's own declared fields, whatever their access, and every
	 * value is assigned as a String. Null and the text "null" leave the field at its default. On an
	 * exception the object is returned as filled so far, or null if it could not be created.
	 */
	public static BaseEntity setDataToEntity(FiledVO filedVO, Cursor cursor) {
		BaseEntity obj = null;
		try {
			obj = (BaseEntity) filedVO.getClazz().newInstance();
			for (int i = 0; i < filedVO.getColumnName().size(); i++) {
				String columnName = filedVO.getColumnName().get(i);
				Field fi = obj.getClass().getDeclaredField(columnName);
				int index = cursor.getColumnIndex(columnName);
				String value = cursor.getString(index);
				if (value != null && !"null".equals(value)) {
					fi.setAccessible(true);
					// Each mapped field must accept a String. Otherwise set throws, and the
					// columns after it stay unfilled.
					fi.set(obj, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}
}
