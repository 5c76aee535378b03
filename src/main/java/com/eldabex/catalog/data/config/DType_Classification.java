/*
 * Data access for config_type_classification: lists the rows for one entity_id, fetches a row from
 * the unfiltered table, and saves an entity after recording the requested Action on it.
 */
package com.eldabex.catalog.data.config;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.config.Type_Classification;

import java.util.List;

public class DType_Classification extends Wrapper {
    
    public DType_Classification(Context context){
        super(context);
    }
    
    public List<Type_Classification> list(Long entity_id){
        return super.list("select * from config_type_classification where entity_id = " + entity_id, new Type_Classification());
    }
    
    public Type_Classification get(){
        return (Type_Classification) get("select * from config_type_classification", new Type_Classification());
    }
    
    /**
     * The action is set first because save receives only the entity.
     */
    public void update(Type_Classification entity, Action action){
        entity.setAction(action);
        save(entity);
    }
}
