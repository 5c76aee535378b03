/*
 * Holds a page's name, an Integer status and an Integer order_ value, all boxed, so each reads
 * null until set. The getters and setters store and return values as given, with no range checks.
 */
package com.eldabex.catalog.entity.page;

import com.eldabex.catalog.entity.Entity;

/**
 * A page of the side menu.
 */
public class Page extends Entity {

    private String name;
    private Integer status;
    private Integer order_;

    public Page() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getOrder_() {
        return order_;
    }

    public void setOrder_(Integer order_) {
        this.order_ = order_;
    }
}
