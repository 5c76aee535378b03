/*
 * Reads base_price_entity rows: all of them, one from the unfiltered query, or those a
 * caller-supplied query selects. A row is saved after it is tagged with an Action.
 * DEntity.loadEntityPrices uses the same-named class from the app package instead.
 */
package com.eldabex.catalog.data.base;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.base.Price_Entity;

import java.util.List;

public class DPrice_Entity extends Wrapper {

    public DPrice_Entity(Context context) {
        super(context);
    }

    public List<Price_Entity> list() {
        return super.list("select * from base_price_entity", new Price_Entity());
    }

    public List<Price_Entity> list(String query) {
        return super.list(query, new Price_Entity());
    }

    public Price_Entity get() {
        return (Price_Entity) this.get("select * from base_price_entity", new Price_Entity());
    }

    public void update(Price_Entity data, Action action) {
        data.setAction(action);
        this.save(data);
    }
}
