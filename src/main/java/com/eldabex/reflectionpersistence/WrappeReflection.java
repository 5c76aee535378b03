package com.eldabex.reflectionpersistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldabex.normalpersistence.WrapperNormal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * SQLite access for mapped entities: each entity class goes to its table (see
 * MapperEntityBuilder), each mapped field to the column of its name. Subclasses give the database
 * schema through createScripts.
 */
public abstract class WrappeReflection extends WrapperNormal<Entity> {

	private MapperEntityBuilder mapper = new MapperEntityBuilder();
	/**
	 * The entity whose class the running query loads.
	 */
	private Entity prototype;

	public WrappeReflection(Context context) {
		super(context);
	}

	public WrappeReflection(Context context, String nameDataBase, int versionDataBase) {
		super(context, nameDataBase, versionDataBase);
	}

	/**
	 * Static fields and fields marked @Ignore are not columns.
	 */
	public static boolean Ignore(Field field) {
		return Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Ignore.class);
	}

	/**
	 * The map of the entity's class, built on first use.
	 */
	public MapEntity getMapEntity(Entity entity) {
		for (MapEntity map : mapper.build().values())
			if (map.getEntity().getClass() == entity.getClass())
				return map;
		mapper.setEntity(entity);
		return getMapEntity(entity);
	}

	/**
	 * A new entity of the prototype's class, filled from the cursor's row.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends com.eldabex.normalpersistence.Entity> T load(Cursor cursor) throws Exception {
		MapEntity map = getMapEntity(prototype);
		boolean indexed = map.isIndexed();
		Entity entity = prototype.getClass().newInstance();
		for (FieldReflect field : map.getListReflectMethods()) {
			if (indexed)
				field.loadValueIndexed(entity, cursor);
			else
				field.loadValue(entity, cursor);
		}
		return (T) entity;
	}

	/**
	 * One entity of the prototype's class per row of the query; empty when it fails.
	 */
	public <T extends Entity> List<T> list(String query, T prototype) {
		this.prototype = prototype;
		getMapEntity(prototype).setIndexed(false);
		return List(query);
	}

	/**
	 * The first row of the query as an entity of the prototype's class; null when there is none.
	 */
	public <T extends Entity> T get(String query, T prototype) {
		this.prototype = prototype;
		getMapEntity(prototype).setIndexed(false);
		return Get(query);
	}

	/**
	 * Inserts, updates or deletes the entity's row as its action says; an insert sets the new id
	 * on the entity. Returns false when nothing was done.
	 */
	public boolean save(Entity entity) {
		MapEntity map = getMapEntity(entity);
		String[] id = {String.valueOf(entity.getId())};
		SQLiteDatabase db = getWritableDatabase();
		try {
			if (entity.getAction() == Action.Delete)
				return db.delete(map.getTableName(), "id = ?", id) > 0;

			ContentValues values = new ContentValues();
			for (FieldReflect field : map.getListReflectMethods())
				field.putValue(entity, values);

			if (entity.getAction() == Action.Update)
				return db.update(map.getTableName(), values, "id = ?", id) > 0;
			if (entity.getAction() == Action.Insert) {
				long rowId = db.insert(map.getTableName(), null, values);
				if (rowId != -1)
					entity.setId(rowId);
				return rowId != -1;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
		}
		return false;
	}

	/**
	 * Deletes every row of the entity's table.
	 */
	public boolean clean(Entity entity) {
		tableName = getMapEntity(entity).getTableName();
		return clean();
	}
}
