/*
 * Records a price in a currency for an entity id, with a Long date, and holds an Entity_ object
 * that starts empty. entity_id and entity are independent: setEntity does not copy the entity's id
 * into entity_id.
 */
package com.eldabex.catalog.entity.base;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.reflectionpersistence.Ignore;

public class Price_Entity extends Entity {

    private Long entity_id;
    private Long currency_id;
    private Double price;
    private Long date;

    /**
     * Non-null by default, so getEntity returns an object until a caller passes null to setEntity.
     */
    @Ignore
    private Entity_ entity=new Entity_();

    public Long getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(Long entity_id) {
        this.entity_id = entity_id;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Long getCurrency_id() {
        return currency_id;
    }

    public void setCurrency_id(Long currency_id) {
        this.currency_id = currency_id;
    }

    public Entity_ getEntity() {
        return entity;
    }

    public void setEntity(Entity_ entity) {
        this.entity = entity;
    }
}
