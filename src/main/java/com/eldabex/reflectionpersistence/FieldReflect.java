package com.eldabex.reflectionpersistence;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Moves one field of an entity, through its accessors, to a column of ContentValues and back from
 * a cursor. The column is named after the field; its index is cached by loadValue.
 */
public abstract class FieldReflect {

	/**
	 * What a null property is written as.
	 */
	protected String default_null = null;

	private Field field;
	private Method readMethod;
	private Method writeMethod;
	private int index;

	public abstract void putValue(Entity entity, ContentValues values) throws Exception;

	public abstract void loadValue(Entity entity, Cursor cursor) throws Exception;

	public abstract void loadValueIndexed(Entity entity, Cursor cursor) throws Exception;

	public void setValues(Field field, Method readMethod, Method writeMethod) {
		this.field = field;
		this.readMethod = readMethod;
		this.writeMethod = writeMethod;
	}

	public Field getField() {
		return field;
	}

	public String getFieldName() {
		return field.getName();
	}

	public Method getReadMethod() {
		return readMethod;
	}

	public Method getWriteMethod() {
		return writeMethod;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
