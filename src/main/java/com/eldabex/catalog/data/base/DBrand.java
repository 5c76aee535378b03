/*
 * Looks up base_brand rows by id, by a list of ids or by name, and saves a row after tagging it
 * with an Action.
 */
package com.eldabex.catalog.data.base;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.base.Brand;

import java.util.List;

public class DBrand extends Wrapper {

    public DBrand(Context context) {
        super(context);
    }

    public List<Brand> list() {
        return super.list("select * from base_brand order by id asc", new Brand());
    }

    /**
     * The IN list comes from concatKeysLong(lstId), and limit caps the row count. With ids [3, 8,
     * 9] and limit 2, at most two brands come back, and with no order by clause the database picks
     * which two.
     */
    public List<Brand> listById(List<Long> lstId, int limit) {
        return super.list("select * from base_brand where id IN " + concatKeysLong(lstId) + " limit "+limit, new Brand());
    }

    public Brand get(Long id) {
        return (Brand) this.get("select * from base_brand where id=" + id, new Brand());
    }

    public Brand get(String name) {
        // single quotes are doubled so the name stays inside the SQL literal
        return (Brand) this.get("select * from base_brand where name='" + String.valueOf(name).replace("'", "''") + "'", new Brand());
    }

    public void update(Brand data, Action action) {
        data.setAction(action);
        this.save(data);
    }
}
