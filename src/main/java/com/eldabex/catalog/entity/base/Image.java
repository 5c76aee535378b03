/*
 * Persistent image record of an entity. It has three constructors: one with no arguments, one
 * without an id, and one with an id that delegates to the second and then sets the id.
 */
package com.eldabex.catalog.entity.base;

import com.eldabex.catalog.entity.Entity;

/**
 * An image of an entity; status -5 marks the main image.
 */
public class Image extends Entity {

    private Long entity_id;
    private String name;
    private String image;
    /**
     * Boxed Integer; to test for the main-image value, use
     * Integer.valueOf(-5).equals(getStatus()), which avoids unboxing a null status.
     */
    private Integer status;

    public Image() {
        super();
    }

    /**
     * Leaves id unassigned, so it keeps the value the base constructor gives it.
     */
    public Image(Long entity_id, String name, String image, Integer status) {
        super();
        this.entity_id = entity_id;
        this.name = name;
        this.image = image;
        this.status = status;
    }

    public Image(Long id, Long entity_id, String name, String image, Integer status) {
        // The delegating this(...) call must be the first statement, so id is assigned after the
        // other four fields.
        this(entity_id, name, image, status);
        this.id = id;
    }

    public Long getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(Long entity_id) {
        this.entity_id = entity_id;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
