/*
 * Holds one cart line: the entity id and its loaded Entity_, a quantity, the owning client id, a
 * date, and a type_action string that can be set but has no getter. equals and hashCode depend
 * only on entity_id, so two lines for the same entity count as one in a HashSet or as map keys.
 */
package com.eldabex.catalog.entity.sales;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.catalog.entity.base.Entity_;
import java.util.Date;

/**
 * An entity in the cart of a client.
 */
public class CartItem extends Entity {

    private Long entity_id;
    private Double quantity;
    private Long client_id;
    private Date date;
    private String type_action;
    private Entity_ entity;

    public CartItem() {
        super();
    }

    public Long getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(Long entity_id) {
        this.entity_id = entity_id;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Long getClient_id() {
        return client_id;
    }

    public void setClient_id(Long client_id) {
        this.client_id = client_id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setType_action(String type_action) {
        this.type_action = type_action;
    }

    public Entity_ getEntity() {
        return entity;
    }

    public void setEntity(Entity_ entity) {
        this.entity = entity;
    }

    /**
     * Equal when they hold the same entity.
     */
    @Override
    public boolean equals(Object obj) {
        // Compares entity_id alone, so lines for entity 7 with different quantities, clients or
        // dates are equal.
        return obj instanceof CartItem && entity_id != null && entity_id.equals(((CartItem) obj).entity_id);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: equal items share entity_id and therefore share this hash, and
        // a null id hashes to 0.
        return entity_id != null ? entity_id.hashCode() : 0;
    }
}
