/*
 * Persistent currency record with a getter and a setter for each field. equals compares only the
 * ids.
 */
package com.eldabex.catalog.entity.base;

import com.eldabex.catalog.entity.Entity;

/**
 * A currency; oficial_exchange converts its amounts to the default currency (default_ 1).
 */
public class Currency extends Entity {

    private String name;
    private String abbreviation;
    private Double oficial_exchange;
    /**
     * Boxed Integer, so compare it with equals or check for null, for example
     * Integer.valueOf(1).equals(getDefault_()).
     */
    private Integer default_;
    private Integer status;

    public Currency() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public Double getOficial_exchange() {
        return oficial_exchange;
    }

    public void setOficial_exchange(Double oficial_exchange) {
        this.oficial_exchange = oficial_exchange;
    }

    public Integer getDefault_() {
        return default_;
    }

    public void setDefault_(Integer default_) {
        this.default_ = default_;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Equal when the ids are equal.
     */
    @Override
    public boolean equals(Object obj) {
        // Trace: two Currency objects with id 2 are equal even when their names differ. A currency
        // whose id is null equals nothing, not even itself, and a null argument fails the
        // instanceof test and gives false.
        return obj instanceof Currency && getId() != null && getId().equals(((Currency) obj).getId());
    }
}
