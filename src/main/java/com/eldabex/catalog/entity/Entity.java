package com.eldabex.catalog.entity;

/**
 * Base of the catalog entities: id and action come from the persistence library's Entity.
 */
public class Entity extends com.eldabex.reflectionpersistence.Entity implements Cloneable {

    public Entity() {
        super();
    }

    /**
     * The catalog's name for the same action.
     */
    public void setAction(Action action) {
        setAction(com.eldabex.reflectionpersistence.Action.valueOf(action.name()));
    }

    /**
     * A shallow copy of the entity.
     */
    public Object getClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
