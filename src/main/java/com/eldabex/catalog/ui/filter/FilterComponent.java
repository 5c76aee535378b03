/*
 * Abstract base for one filter control: each subclass builds `layout` from the activity and the
 * filter attribute, turns the user's choice into an SQL condition through getQuery, and saves or
 * reloads that choice as text or a number.
 */
package com.eldabex.catalog.ui.filter;

import android.app.Activity;
import android.view.View;

import com.eldabex.catalog.entity.base.Filter_Attribute;

/**
 * FilterComponent base class for any component in filter
 */
public abstract class FilterComponent {

    public Filter_Attribute filter_attribute;
    public Activity activity;
    public View layout;

    public FilterComponent(Activity activity, Filter_Attribute filter_attribute) {
        this.activity = activity;
        this.filter_attribute = filter_attribute;
    }

    abstract public String getQuery();

    abstract public String getStringValue();

    abstract public Long getLongValue();

    abstract public void restoreValues(String values);

    public abstract void restoreViews();
}
