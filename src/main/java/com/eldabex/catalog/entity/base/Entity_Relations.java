/*
 * Stores a parent id and an entity id as one relation, together with an Entity_ object created
 * empty; toString prints only the two ids.
 */
package com.eldabex.catalog.entity.base;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.reflectionpersistence.Ignore;

public class Entity_Relations extends Entity {

	public Entity_Relations() {
		super();
	}

	private Long parent_id;
	private Long entity_id;

	@Ignore
	private Entity_ entity=new Entity_();


	public Long getParent_id() {
		return parent_id;
	}

	public void setParent_id(Long parent_id) {
		this.parent_id = parent_id;
	}

	public Long getEntity_id() {
		return entity_id;
	}

	public void setEntity_id(Long entity_id) {
		this.entity_id = entity_id;
	}

	@Override
	public String toString() {
		return "EntityRelations [parent_id=" + parent_id + ", entity_id=" + entity_id + "]";
	}

}
