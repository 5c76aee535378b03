/*
 * Reads rows of base_price_entity: all rows, one row by id, or whatever a caller-supplied query
 * selects. A row is saved after it is tagged with an Action.
 */
package com.eldabex.catalog.data.app;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.base.Price_Entity;

import java.util.List;

/**
 * Price rows from base_price_entity; com.eldabex.catalog.data.base has a class with the same name that
 * reads base_price_entity.
 */
public class DPrice_Entity extends Wrapper {

    public DPrice_Entity(Context context) {
        super(context);
    }

    public List<Price_Entity> list() {
        return super.list("select * from base_price_entity", new Price_Entity());
    }

    /**
     * The query runs as given and its rows are returned as Price_Entity objects.
     * DEntity.loadEntityPrices passes a query filtered by entity_id here.
     */
    public List<Price_Entity> list(String query) {
        return super.list(query, new Price_Entity());
    }

    public Price_Entity get() {
        return (Price_Entity) this.get("select * from base_price_entity", new Price_Entity());
    }

    public Price_Entity get(Long id) {
        return (Price_Entity) this.get("select * from base_price_entity where id=" + id, new Price_Entity());
    }

    public void update(Price_Entity data, Action action) {
        data.setAction(action);
        this.save(data);
    }
}
