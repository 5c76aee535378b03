/*
 * Reads base_entity_classification rows. list(Long) returns one entity's rows as they are, while
 * list(String) runs any query and attaches to each row the DClassification record found by its
 * idc_classification. update tags a row with an Action and saves it.
 */
package com.eldabex.catalog.data.base;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.data.config.DClassification;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.base.Entity_Classification;

import java.util.List;

public class DEntity_Classification extends Wrapper {

    public DEntity_Classification(Context context) {
        super(context);
    }

    /**
     * Does not attach the classification record, so callers that need it use list(String) with an
     * entity_id filter.
     */
    public List<Entity_Classification> list(Long entity_id) {
        return super.list("select * from base_entity_classification where entity_id = "+entity_id, new Entity_Classification());
    }

    public Entity_Classification get() {
        return (Entity_Classification) this.get("select * from base_entity_classification", new Entity_Classification());
    }

    public List<Entity_Classification> list(String query) {
        List<Entity_Classification> result = super.list(query, new Entity_Classification());
        for(Entity_Classification ec : result) {
            DClassification dataClassification = new DClassification(context);
            ec.setClassification(dataClassification.get(ec.getIdc_classification()));
        }
        return result;
    }

    public void update(Entity_Classification data, Action action) {
        data.setAction(action);
        this.save(data);
    }
}
