/*
 * Reads base_entity_attribute rows. In list(String), each row also gets its base_attributes
 * record, looked up by attribute_id. update tags a row with an Action and saves it.
 */
package com.eldabex.catalog.data.base;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.base.Entity_Attribute;

import java.util.List;

public class DEntity_Attribute extends Wrapper {

    public DEntity_Attribute(Context context) {
        super(context);
    }

    public List<Entity_Attribute> list() {
        return super.list("select * from base_entity_attribute", new Entity_Attribute());
    }

    /**
     * A new DAttributes is built for every row, and each row adds one lookup query. A result of 20
     * rows therefore runs 21 queries in total.
     */
    public List<Entity_Attribute> list(String query) {
        List<Entity_Attribute> result = super.list(query, new Entity_Attribute());
        for(Entity_Attribute ea : result) {
            DAttributes dataAttributes = new DAttributes(context);
            ea.setAttributes(dataAttributes.get(ea.getAttribute_id()));
        }
        return result;
    }

    public Entity_Attribute get() {
        return (Entity_Attribute) this.get("select * from base_entity_attribute", new Entity_Attribute());
    }

    public void update(Entity_Attribute data, Action action) {
        data.setAction(action);
        this.save(data);
    }
}
