/*
 * Reads base_currency rows: the active ones sorted by name, the row flagged default_ = 1, or one
 * row by id. A row is saved after it is tagged with an Action.
 */
package com.eldabex.catalog.data.base;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.base.Currency;

import java.util.List;

public class DCurrency extends Wrapper {

    public DCurrency(Context context) {
        super(context);
    }

    public List<Currency> listAll() {
        return super.list("select * from base_currency where status=1 order by name asc", new Currency());
    }

    /**
     * If several rows have default_ = 1, which one comes back depends on Wrapper.get.
     */
    public Currency getDefault() {
        return (Currency) this.get("select * from base_currency where default_=1", new Currency());
    }

    public Currency get(Long id) {
        return (Currency) this.get("select * from base_currency where id=" + id, new Currency());
    }

    public void update(Currency data, Action action) {
        data.setAction(action);
        this.save(data);
    }

}
