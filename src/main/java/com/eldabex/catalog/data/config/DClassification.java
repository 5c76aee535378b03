/*
 * Reads and writes config_classification rows through the inherited Wrapper query and save
 * helpers, building each query as a SQL string with the argument placed inline. The lookups by id
 * and by description turn a result whose id is null into null. getURLEntity uses getByDescription
 * to build an entity link and falls back to App.URL_ENTITY when no matching row is found.
 */
package com.eldabex.catalog.data.config;

import android.content.Context;

import com.eldabex.catalog.App;
import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.config.Classification;

import java.util.List;

public class DClassification extends Wrapper {
    
    public DClassification(Context context){
        super(context);
    }
    
    public List<Classification> list(Long id_type_classification){
        return super.list("select * from config_classification where id_type_classification = " + id_type_classification, new Classification());
    }
    
    public Classification get(){
        return (Classification) get("select * from config_classification", new Classification());
    }
    
    public Classification get(Long id){
        Classification c = (Classification) get("select * from config_classification where id="+id, new Classification());
        // A returned Classification whose id is null is treated as no match, so callers need only
        // a null check.
        if ( c != null  && c.getId() == null){
            c=null;
        }
        return c;
    }
     public Classification getByDescription(String description){
        // single quotes are doubled so the value stays inside the SQL literal
        String safeDescription = description == null ? null : description.replace("'", "''");
        Classification c = (Classification) get("select * from config_classification where description='"+safeDescription+"'", new Classification());
        if ( c != null  && c.getId() == null){
            c=null;
        }
        return c;
    }
    
    public void update(Classification entity, Action action){
        entity.setAction(action);
        save(entity);
    }

    public String getURLEntity(long entityId) {
        Classification clasiURL = getByDescription("URL ARTICULO EN PORTAL");
        
        // The id is appended as text: a value of "a/" with id 42 gives "a/42". When no row
        // matches, App.URL_ENTITY is used as the prefix in the same way.
        String urlFinal = (clasiURL!=null) ? clasiURL.getValue() + entityId : App.URL_ENTITY + entityId;
        return  urlFinal;
    }
}
