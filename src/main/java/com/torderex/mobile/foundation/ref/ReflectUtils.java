/*
 * Converts between BaseEntity subclasses and FiledVO descriptions by reflection, and fills
 * entities from Cursor rows. Table metadata (primaryKey, databaseName, idKey, typeKey) is read
 * only from fields declared on the entity's direct superclass. Column names are the subclass's own
 * declared fields. The entity overload also captures current field values, and setDataToEntity
 * uses the column list to build a new instance from the cursor's current row. Exceptions are
 * printed and swallowed, so callers may get a partly filled FiledVO or a null entity.
 */
package com.torderex.mobile.foundation.ref;

import android.database.Cursor;

import com.torderex.mobile.foundation.dao.BaseEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReflectUtils {

	/**
	 * Makes a throwaway instance through the no-arg constructor so the superclass's initial
	 * metadata values can be read; if c is not a BaseEntity or cannot be instantiated, the
	 * exception is printed and only clazz is set.
	 */
	public static FiledVO getFiledVO(Class c) {
		FiledVO _filedVO = new FiledVO();
		_filedVO.setClazz(c);
		try {
			BaseEntity _entity = (BaseEntity) c.newInstance();
			Field[] _clazzField = _entity.getClass().getDeclaredFields();
			// Only one level up is scanned, so metadata fields declared higher in the hierarchy
			// are not found.
			Field[] _superField = _entity.getClass().getSuperclass()
					.getDeclaredFields();
			Object object = null;
			for (int i = 0; i < _superField.length; i++) {
				if ("primaryKey".equals(_superField[i].getName())) {
					_superField[i].setAccessible(true);
					object = _superField[i].get(_entity);
					if (object != null) {
						_filedVO.setPrimaryKey(object.toString());
					}
				} else if ("databaseName".equals(_superField[i].getName())) {
					_superField[i].setAccessible(true);
					object = _superField[i].get(_entity);
					_filedVO.setTableName(object.toString());
				} else if ("idKey".equals(_superField[i].getName())) {
					_superField[i].setAccessible(true);
					object = _superField[i].get(_entity);
					if (object != null) {
						_filedVO.setIdKey(object.toString());
					}
				} else if ("typeKey".equals(_superField[i].getName())) {
					_superField[i].setAccessible(true);
					object = _superField[i].get(_entity);
					if (object != null) {
						_filedVO.setTypeKey(object.toString());
					}
				}
			}

			List<String> _fieldLs = new ArrayList<String>();

			// getDeclaredFields includes private and static fields of the subclass itself but
			// nothing inherited, and each becomes a column name.
			for (int i = 0; i < _clazzField.length; i++) {
				_fieldLs.add(_clazzField[i].getName());
			}

			_filedVO.setColumnName(_fieldLs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _filedVO;
	}

	/**
	 * Same metadata scan as the Class overload, but read from the given instance; it also records
	 * each own field's current value by name, with nulls kept as map entries.
	 */
	public static FiledVO getFiledVO(BaseEntity entity) {
		FiledVO _filedVO = new FiledVO();
		_filedVO.setClazz(entity.getClass());
		try {
			Field[] _clazzField = entity.getClass().getDeclaredFields();
			Field[] _superField = entity.getClass().getSuperclass()
					.getDeclaredFields();
			Object object = null;
			for (int i = 0; i < _superField.length; i++) {
				if ("primaryKey".equals(_superField[i].getName())) {
					_superField[i].setAccessible(true);
					object = _superField[i].get(entity);
					if (object != null) {
						_filedVO.setPrimaryKey(object.toString());
					}
				} else if ("databaseName".equals(_superField[i].getName())) {
					_superField[i].setAccessible(true);
					object = _superField[i].get(entity);
					_filedVO.setTableName(object.toString());
				} else if ("idKey".equals(_superField[i].getName())) {
					_superField[i].setAccessible(true);
					object = _superField[i].get(entity);
					if (object != null) {
						_filedVO.setIdKey(object.toString());
					}
				} else if ("typeKey".equals(_superField[i].getName())) {
					_superField[i].setAccessible(true);
					object = _superField[i].get(entity);
					if (object != null)
						_filedVO.setTypeKey(object.toString());
				}
			}

			List<String> _fieldLs = new ArrayList<String>();
			Map<String, Object> _values = new HashMap<String, Object>();
			for (int i = 0; i < _clazzField.length; i++) {
				_fieldLs.add(_clazzField[i].getName());
				_clazzField[i].setAccessible(true);
				_values.put(_clazzField[i].getName(), _clazzField[i].get(entity));
			}

			_filedVO.setColumnName(_fieldLs);
			_filedVO.setValues(_values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _filedVO;
	}

	/**
	 * The cursor must already be positioned on a row; each column is read as a String and assigned
	 * directly, so every listed field must accept a String.
	 */
	public static BaseEntity setDataToEntity(FiledVO _vo, Cursor cursor) {
		BaseEntity entity = null;
		try {
			entity = (BaseEntity) _vo.getClazz().newInstance();
			for(int i=0;i<_vo.getColumnName().size();i++){
				String columnName = _vo.getColumnName().get(i);
				Field field = entity.getClass().getDeclaredField(columnName);
				// getColumnIndex gives -1 for an absent column, and the resulting read failure is
				// caught, leaving the remaining fields unset while the entity is still returned.
				int index = cursor.getColumnIndex(columnName);
				String value = cursor.getString(index);
				// Skips SQL NULL and the literal text "null", leaving the field at its default.
				if(value!=null&&!"null".equals(value)){
					field.setAccessible(true);
					field.set(entity, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

}
