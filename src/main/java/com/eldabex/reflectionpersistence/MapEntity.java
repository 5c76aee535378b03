/*
 * Maps an entity's fields to database columns through reflection. The constructor scans the
 * entity's class chain once and builds one FieldReflect for each field of type String, Long,
 * Integer, Double, Date or Boolean, bound to that field's getter and setter. Each mapper writes
 * its value into ContentValues under the field's name. It reads the value back from a Cursor,
 * either looking up and caching the column index (loadValue) or reusing the cached index
 * (loadValueIndexed). Fields of other types, and fields whose accessors cannot be found, get no
 * mapper. Long loading also sets the shared indexed flag.
 */
package com.eldabex.reflectionpersistence;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Builds one FieldReflect per mappable field of the entity's class and its superclasses up to Entity. The
 * lint suppression covers the new Boolean(String) calls.
 */
@SuppressLint("UseValueOf")
public class MapEntity {

	/**
	 * Every field that passes the Ignore check goes here, including those later given no mapper,
	 * so this list can hold more entries than listReflectMethods.
	 */
	private List<Field> lstFields = new ArrayList<Field>();
	/**
	 * Mappers in the order their fields were scanned, so superclass columns come first.
	 */
	private List<FieldReflect> listReflectMethods = new ArrayList<FieldReflect>();
	private String tableName;
	/**
	 * Set to true by any Long mapper's loadValue and never cleared inside this class except
	 * through setIndexed.
	 */
	private boolean indexed = false;
	private Entity entity;
	
	public MapEntity(String tableName, Entity entity){
		this.tableName = tableName;
		this.entity = entity;
		chargeFields();
	}
	
	/**
	 * Superclass fields are listed before the entity's own, so mapper order follows that. The
	 * classes from the entity's up to Entity are read. A field whose accessors cannot be resolved is
	 * skipped and its exception printed; any other exception stops mapping of the remaining
	 * fields and is only printed; mappers already added stay.
	 */
	private void chargeFields(){
		try{
			PropertyDescriptor prop;
			List<Field> auxListFields = new ArrayList<Field>();
			
			// Inserting at index 0 puts each superclass's fields before its subclass's; e.g. for
			// Person extends Entity, Entity's fields come first. The loop stops at the first class
			// not assignable to Entity, so Object's fields are never read.
			for (Class<?> cls = entity.getClass(); Entity.class.isAssignableFrom(cls); cls = cls.getSuperclass())
				auxListFields.addAll(0, Arrays.asList(cls.getDeclaredFields()));
			
			for(Field field : auxListFields){
				if (!WrappeReflection.Ignore(field)){
					lstFields.add(field);
					Type type;
					
					// If the accessors cannot be resolved on the concrete class, retry on its
					// direct superclass; if that also fails, the field gets no mapper.
					try{
						prop = new PropertyDescriptor(field.getName(), entity.getClass());
					}catch(Exception ex){
						try{
							prop = new PropertyDescriptor(field.getName(), entity.getClass().getSuperclass());
						}catch(Exception ex2){
							ex2.printStackTrace();
							continue;
						}
					}
					
					
					
					// Types are matched by toString: a Long field yields class java.lang.Long and
					// matches the Long branch. A primitive long yields just long and matches
					// nothing, as does a parameterized type such as List<String>, so such fields
					// get no mapper.
					type = field.getGenericType();
					
					if (type.toString().equals(String.class.toString())){
						FieldReflect fr = new FieldReflect(){

							@Override
							public void putValue(Entity entity, ContentValues values) throws Exception {
								Object value = this.getReadMethod().invoke(entity);
								// A null getter result is stored as default_null instead of being
								// left out of values.
								values.put(this.getFieldName(), value != null ? value.toString() : default_null);
							}

							@Override
							public void loadValue(Entity entity, Cursor cursor) throws Exception {
								// Caches the column index on this mapper so loadValueIndexed can
								// reuse it for later rows; getColumnIndex returns -1 when the
								// cursor has no column of that name.
								this.setIndex(cursor.getColumnIndex(this.getFieldName()));
								this.getWriteMethod().invoke(entity, cursor.getString(this.getIndex()));
							}

							@Override
							public void loadValueIndexed(Entity entity,
									Cursor cursor) throws Exception {
								this.getWriteMethod().invoke(entity, cursor.getString(this.getIndex()));
							}
							
						};
						fr.setValues(field, prop.getReadMethod(), prop.getWriteMethod());
						this.listReflectMethods.add(fr);
					}else if (type.toString().equals(Long.class.toString())){
						FieldReflect fr = new FieldReflect(){

							@Override
							public void putValue(Entity entity, ContentValues values) throws Exception {
								// A Long field marked with Key is written only when the entity's
								// id is positive; e.g. an id of null or 0 leaves that column out
								// of values. The check reads getId, not this field's own value.
								if (!Key(this.getField()) || (entity.getId() != null && entity.getId() > 0)){
									Object value = this.getReadMethod().invoke(entity);
									values.put(this.getFieldName(),  value != null ? value.toString() : default_null);
								}								
							}

							@Override
							public void loadValue(Entity entity, Cursor cursor) throws Exception {
								this.setIndex(cursor.getColumnIndex(this.getFieldName()));
								// This shared flag is set only by the Long branch, for any Long
								// field.
								indexed = true;
								this.getWriteMethod().invoke(entity, cursor.getLong(this.getIndex()));
							}

							@Override
							public void loadValueIndexed(Entity entity,
									Cursor cursor) throws Exception {
								this.getWriteMethod().invoke(entity, cursor.getLong(this.getIndex()));
							}
							
						};
						fr.setValues(field, prop.getReadMethod(), prop.getWriteMethod());
						this.listReflectMethods.add(fr);						
					}else if (type.toString().equals(Integer.class.toString())){
						FieldReflect fr = new FieldReflect(){

							@Override
							public void putValue(Entity entity, ContentValues values) throws Exception {
								Object value = this.getReadMethod().invoke(entity);
								values.put(this.getFieldName(), value != null ? value.toString() : default_null);			
							}

							@Override
							public void loadValue(Entity entity, Cursor cursor) throws Exception {
								this.setIndex(cursor.getColumnIndex(this.getFieldName()));
								this.getWriteMethod().invoke(entity, cursor.getInt(this.getIndex()));
							}

							@Override
							public void loadValueIndexed(Entity entity,
									Cursor cursor) throws Exception {
								this.getWriteMethod().invoke(entity, cursor.getInt(this.getIndex()));
							}
							
						};
						fr.setValues(field, prop.getReadMethod(), prop.getWriteMethod());
						this.listReflectMethods.add(fr);					
					}else if (type.toString().equals(Double.class.toString())){
						FieldReflect fr = new FieldReflect(){
							
							@Override
							public void putValue(Entity entity, ContentValues values) throws Exception {
								Object value = this.getReadMethod().invoke(entity);
								values.put(this.getFieldName(), value != null ? value.toString() : default_null);	
							}

							@Override
							public void loadValue(Entity entity, Cursor cursor) throws Exception {
								this.setIndex(cursor.getColumnIndex(this.getFieldName()));
								this.getWriteMethod().invoke(entity, cursor.getDouble(this.getIndex()));								
							}

							@Override
							public void loadValueIndexed(Entity entity,
									Cursor cursor) throws Exception {
								this.getWriteMethod().invoke(entity, cursor.getDouble(this.getIndex()));							
							}
							
						};
						fr.setValues(field, prop.getReadMethod(), prop.getWriteMethod());
						this.listReflectMethods.add(fr);					
					}else if (type.toString().equals(java.util.Date.class.toString())){
						FieldReflect fr = new FieldReflect(){

							@Override
							public void putValue(Entity entity, ContentValues values) throws Exception {
								Object value = this.getReadMethod().invoke(entity);
								values.put(this.getFieldName(), 
										value != null ? 
										(new SimpleDateFormat("Z yyyy-MM-dd HH:mm:ss.SSS", Locale.US)).format((Date)value) : 
										default_null);
							}

							@Override
							public void loadValue(Entity entity, Cursor cursor) throws Exception {
								this.setIndex(cursor.getColumnIndex(this.getFieldName()));								
								
								String value = null;
								// A NullPointerException here is printed and swallowed, and a null
								// column string likewise leaves value null, so the setter receives
								// null.
								try{
								   value = cursor.getString(this.getIndex());
								}catch(NullPointerException ex){
								   ex.printStackTrace();
								}
								
								this.getWriteMethod().invoke(entity, value != null ? (new SimpleDateFormat("Z yyyy-MM-dd HH:mm:ss.SSS", Locale.US)).parse(value) : null);
							}

							@Override
							public void loadValueIndexed(Entity entity,
									Cursor cursor) throws Exception {
								String value = null;
								try{
								   value = cursor.getString(this.getIndex());
								}catch(NullPointerException ex){
									ex.printStackTrace();
								}
								
								this.getWriteMethod().invoke(entity, value != null ? (new SimpleDateFormat("Z yyyy-MM-dd HH:mm:ss.SSS", Locale.US)).parse(value) : null);
							}
							
						};
						fr.setValues(field, prop.getReadMethod(), prop.getWriteMethod());
						this.listReflectMethods.add(fr);						
					}else if (type.toString().equals(Boolean.class.toString())){
						FieldReflect fr = new FieldReflect(){

							@Override
							public void putValue(Entity entity, ContentValues values) throws Exception {
								Object value = this.getReadMethod().invoke(entity);
								values.put(this.getFieldName(), value != null ? value.toString() : default_null);
							}

							@Override
							public void loadValueIndexed(Entity entity,
									Cursor cursor) throws Exception {
								// Unlike the other indexed loaders, this one looks the column up
								// by name on every call. new Boolean(String) yields true only for
								// true in any letter case, so a stored 1, a null or any other text
								// gives false.
								Boolean value = new Boolean(cursor.getString(cursor.getColumnIndex(this.getFieldName())));
								this.getWriteMethod().invoke(entity, value);
							}

							@Override
							public void loadValue(Entity entity,
									Cursor cursor) throws Exception {
								this.setIndex(cursor.getColumnIndex(this.getFieldName()));
								Boolean value = new Boolean(cursor.getString(this.getIndex()));
								this.getWriteMethod().invoke(entity, value);										
							}
						};
						fr.setValues(field, prop.getReadMethod(), prop.getWriteMethod());
						this.listReflectMethods.add(fr);	
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}			
	}
	
	/**
	 * Returns true when any of the field's runtime annotations is a Key; the length check only
	 * skips the loop for fields without annotations.
	 */
	private static boolean Key(Field field){
		boolean result = false;
		
		Annotation[] annotations = field.getAnnotations();
		if (annotations.length > 0){
			for (Annotation atr : annotations)
				if (atr instanceof Key)
					return true;
		}
		
		return result;
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * Renaming here does not change the key under which MapperEntityBuilder stored this map.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public boolean isIndexed() {
		return indexed;
	}

	/**
	 * The only way to clear the flag that Long loading sets.
	 */
	public void setIndexed(boolean indexed) {
		this.indexed = indexed;
	}

	/**
	 * Returns the live list, so changes made by callers affect this mapping.
	 */
	public List<FieldReflect> getListReflectMethods() {
		return listReflectMethods;
	}

	public void setListReflectMethods(List<FieldReflect> listReflectMethods) {
		this.listReflectMethods = listReflectMethods;
	}

	public Entity getEntity() {
		return entity;
	}

	/**
	 * Swapping the entity does not rebuild the mappers; they remain those built from the
	 * constructor's entity class.
	 */
	public void setEntity(Entity entity) {
		this.entity = entity;
	}
	
}
