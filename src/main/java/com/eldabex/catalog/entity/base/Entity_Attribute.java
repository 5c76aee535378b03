/*
 * Links an attribute id and its value to an entity id, and also holds an Attributes object and an
 * Entity_ object, both created empty by default. The three-argument constructor fills
 * attribute_id, value and attributes but leaves entity_id null. Entity_.getAttribute matches
 * entries by attribute_id, so that field must be set before such a search.
 */
package com.eldabex.catalog.entity.base;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.reflectionpersistence.Ignore;

public class Entity_Attribute extends Entity {


    public Entity_Attribute(Long attribute_id, String value, Attributes attributes) {
        super();
        this.attribute_id = attribute_id;
        this.value = value;
        this.attributes = attributes;
    }

    public Entity_Attribute() {
        super();
    }

    private Long entity_id;
    @Ignore
    private Entity_ entity = new Entity_();
    private Long attribute_id;
    private String value;

    public Long getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(Long entity_id) {
        this.entity_id = entity_id;
    }

    public Long getAttribute_id() {
        return attribute_id;
    }

    public void setAttribute_id(Long attribute_id) {
        this.attribute_id = attribute_id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "EntityAttribute [entity_id=" + entity_id + ", attribute_id=" + attribute_id + ", value=" + value + "]";
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    /**
     * Starts as a new empty Attributes, so getAttributes returns non-null until a caller sets
     * null.
     */
    @Ignore
    private Attributes attributes = new Attributes();

}
