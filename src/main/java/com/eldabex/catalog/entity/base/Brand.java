/*
 * Persistent brand record with a name and a boxed status, each with a getter and a setter. Both
 * are null until set, so check status for null before unboxing it.
 */
package com.eldabex.catalog.entity.base;

import com.eldabex.catalog.entity.Entity;

/**
 * A brand (the mark of an Entity_).
 */
public class Brand extends Entity {

    private String name;
    private Integer status;

    public Brand() {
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
}
