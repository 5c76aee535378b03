/*
 * Collects one MapEntity per entity class, keyed by a lowercase table name made from the last
 * package segment and the class name.
 */
package com.eldabex.reflectionpersistence;

import android.annotation.SuppressLint;

import java.util.HashMap;

public class MapperEntityBuilder {

	
	private HashMap<String, MapEntity> hmMapEntity = new HashMap<String, MapEntity>();
	
	public void setEntity(Entity entity){
		String tablename = getTableName(entity);	
		
		// A later entity with the same table name replaces the earlier mapping.
		hmMapEntity.put(tablename, new MapEntity(tablename, entity));
	}
	
	public HashMap<String,MapEntity> build(){
		return hmMapEntity;
	}
	
	@SuppressLint("DefaultLocale") 
	private String getTableName(Entity entity){		
		// Example: a.b.model.Person gives model_person.
		String[] buf = entity.getClass().getName().split("\\.");
		return (new StringBuilder()).append(buf[buf.length - 2]).append("_").append(buf[buf.length - 1]).toString().toLowerCase();
	}
	
}
