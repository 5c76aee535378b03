/*
 * Describes one filter tied to a category id, with name_filter, name_field_entity, a filter type
 * id, a values_filter string, a primary flag and an order. It has only plain accessors. Every
 * field is a wrapper type or a String, so each getter returns null until its setter has been
 * called.
 */
package com.eldabex.catalog.entity.base;

import com.eldabex.catalog.entity.Entity;

public class Filter_Attribute
        extends Entity {


    private Long category_id;
    private String name_filter;
    private String name_field_entity;
    private Long id_type_filter;
    private String values_filter;
    /**
     * Integer rather than boolean, so any int can be stored here; this class gives the values no
     * meaning.
     */
    private Integer primary_filter;
    private Integer order_;


    public Long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(Long category_id) {
        this.category_id = category_id;
    }

    public String getName_filter() {
        return name_filter;
    }

    public void setName_filter(String name_filter) {
        this.name_filter = name_filter;
    }

    public String getName_field_entity() {
        return name_field_entity;
    }

    public void setName_field_entity(String name_field_entity) {
        this.name_field_entity = name_field_entity;
    }

    public Long getId_type_filter() {
        return id_type_filter;
    }

    public void setId_type_filter(Long id_type_filter) {
        this.id_type_filter = id_type_filter;
    }

    public String getValues_filter() {
        return values_filter;
    }

    public void setValues_filter(String values_filter) {
        this.values_filter = values_filter;
    }

    public Integer getPrimary_filter() {
        return primary_filter;
    }

    public void setPrimary_filter(Integer primary_filter) {
        this.primary_filter = primary_filter;
    }

    /**
     * Returns the Integer without unboxing, so unlike Entity_.getOrder_ it yields null rather than
     * throwing when the order is unset.
     */
    public Integer getOrder_() {
        return order_;
    }

    public void setOrder_(Integer order_) {
        this.order_ = order_;
    }
}
