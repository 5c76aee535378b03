/*
 * Holds an entity id and a list of classifications. The list carries the reflectionpersistence
 * Ignore annotation and starts as an empty ArrayList. It has a getter but no setter, so callers
 * fill it by adding to the list that getClassifications returns.
 */
package com.eldabex.catalog.entity.config;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.reflectionpersistence.Ignore;
import java.util.ArrayList;
import java.util.List;

/**
 * A type of classification and, from the server, its classifications.
 */
public class Type_Classification extends Entity {

    private Long entity_id;
    @Ignore
    private List<Classification> classifications = new ArrayList<>();

    public Type_Classification() {
        super();
    }

    public Long getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(Long entity_id) {
        this.entity_id = entity_id;
    }

    public List<Classification> getClassifications() {
        return classifications;
    }
}
