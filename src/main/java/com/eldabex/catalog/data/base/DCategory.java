/*
 * Reads active categories (status 1) from base_category as a tree: first-level rows have parent_id
 * 0, and listByParent returns the children of one node. loadFilterAttribute then fills in each
 * category's filter attributes from base_filter_attribute, running one query per category.
 */
package com.eldabex.catalog.data.base;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.base.Category;

import java.util.List;

public class DCategory extends Wrapper {

    public DCategory(Context context) {
        super(context);
    }

    /**
     * order_ is cast to integer here so values sort numerically, for example 2 before 10. listAll
     * and listByParent sort order_ without the cast, so their order follows the column's stored
     * type.
     */
    public List<Category> listFirstLevel() {
        return super.list("select * from base_category where status=1 and parent_id=0 order by cast(order_ as integer) asc", new Category());
    }

    public List<Category> listAll() {
        return super.list("select * from base_category where status=1 order by order_ asc", new Category());
    }

    public List<Category> listById(List<Long> lstId, int limit) {
        return super.list("select * from base_category where status=1 and id IN " + concatKeysLong(lstId) + " limit "+limit, new Category());
    }

    public List<Category> listByParent(long parent_id) {
        return super.list("select * from base_category where status=1 and parent_id=" + parent_id + " order by order_ asc", new Category());
    }

    public Category get() {
        return (Category) this.get("select * from base_category", new Category());
    }

    public Category get(Long id) {
        return (Category) this.get("select * from base_category where id=" + id, new Category());
    }

    public void update(Category data, Action action) {
        data.setAction(action);
        this.save(data);
    }

    /**
     * Changes the given categories in place and returns nothing. Each category receives its filter
     * attributes sorted by order_.
     */
    public void loadFilterAttribute(List<Category> categories) {
        DFilter_Attribute data = new DFilter_Attribute(context);
        for (Category category : categories) {
            category.setFilter_attributes(data.list("select * from base_filter_attribute where category_id="+category.getId()+" order by order_ asc"));
        }
    }
}
