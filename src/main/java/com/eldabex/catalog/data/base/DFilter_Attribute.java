/*
 * Reads base_filter_attribute rows: all of them sorted by order_, one by id, or whatever a
 * caller-supplied query selects. A row is saved after it is tagged with an Action.
 */
package com.eldabex.catalog.data.base;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.base.Filter_Attribute;

import java.util.List;

public class DFilter_Attribute extends Wrapper {

    public DFilter_Attribute(Context context) {
        super(context);
    }

    public List<Filter_Attribute> list() {
        return super.list("select * from base_filter_attribute order by order_", new Filter_Attribute());
    }

    public Filter_Attribute get() {
        return (Filter_Attribute) this.get("select * from base_filter_attribute", new Filter_Attribute());
    }

    public Filter_Attribute get(Long id) {
        return (Filter_Attribute) this.get("select * from base_filter_attribute where id=" + id, new Filter_Attribute());
    }

    /**
     * Returns the rows as mapped, with no related records attached. DCategory.loadFilterAttribute
     * calls this with a query filtered by category_id and sorted by order_.
     */
    public List<Filter_Attribute> list(String query) {
        List<Filter_Attribute> result = super.list(query, new Filter_Attribute());
        return result;
    }

    public void update(Filter_Attribute data, Action action) {
        data.setAction(action);
        this.save(data);
    }
}
