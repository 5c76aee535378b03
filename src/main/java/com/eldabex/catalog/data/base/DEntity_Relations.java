/*
 * Reads base_entity_relations rows for one entity_id, or one row from the unfiltered query, and
 * saves a row after setting its Action. Unlike its sibling classes, it attaches no related
 * records.
 */
package com.eldabex.catalog.data.base;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.base.Entity_Relations;

import java.util.List;

public class DEntity_Relations extends Wrapper {

    public DEntity_Relations(Context context) {
        super(context);
    }

    public List<Entity_Relations> list(Long entity_id) {
        return super.list("select * from base_entity_relations where entity_id = "+entity_id, new Entity_Relations());
    }

    public Entity_Relations get() {
        return (Entity_Relations) this.get("select * from base_entity_relations", new Entity_Relations());
    }

    public void update(Entity_Relations data, Action action) {
        data.setAction(action);
        this.save(data);
    }
}
