/*
 * Persistent category record: its column fields have getters and setters. filter_attributes is
 * marked @Ignore, so it is kept out of persistence, and it starts as an empty list.
 */
package com.eldabex.catalog.entity.base;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.reflectionpersistence.Ignore;
import java.util.ArrayList;
import java.util.List;

/**
 * A category of the catalog: level 1 has parent_id 0, level 2 hangs from one of level 1.
 */
public class Category extends Entity {

    private String name;
    private String image;
    private Integer level;
    private Long parent_id;
    private Integer status;
    /**
     * Boxed Integer, null until setOrder_ is called, so sorting on it needs a null check.
     */
    private Integer order_;
    /**
     * Starts as an empty ArrayList, so a new category returns an empty list, not null.
     * setFilter_attributes replaces the whole list and also accepts null.
     */
    @Ignore
    private List<Filter_Attribute> filter_attributes = new ArrayList<>();

    public Category() {
        super();
    }

    /**
     * Assigns the inherited id field directly and leaves image, level, parent_id, status and
     * order_ null. Example: new Category(5L, "X").getLevel() returns null.
     */
    public Category(Long id, String name) {
        super();
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Long getParent_id() {
        return parent_id;
    }

    public void setParent_id(Long parent_id) {
        this.parent_id = parent_id;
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

    public List<Filter_Attribute> getFilter_attributes() {
        return filter_attributes;
    }

    public void setFilter_attributes(List<Filter_Attribute> filter_attributes) {
        this.filter_attributes = filter_attributes;
    }
}
