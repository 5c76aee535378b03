/*
 * Reads base_attributes rows: all of them, one from the unfiltered query, or one by id. A row is
 * saved after its Action is set. DEntity_Attribute.list calls get(Long) to attach an attribute to
 * each entity attribute row.
 */
package com.eldabex.catalog.data.base;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.base.Attributes;

import java.util.List;

public class DAttributes extends Wrapper {

    public DAttributes(Context context) {
        super(context);
    }

    public List<Attributes> list() {
        return super.list("select * from base_attributes", new Attributes());
    }

    public Attributes get() {
        return (Attributes) this.get("select * from base_attributes", new Attributes());
    }

    public Attributes get(Long id) {
        return (Attributes) this.get("select * from base_attributes where id=" + id, new Attributes());
    }

    public void update(Attributes data, Action action) {
        data.setAction(action);
        this.save(data);
    }
}
