/*
 * Reads base_entity_ rows newest first. The load methods then fill each entity in place with its
 * attributes, classifications, category, images and prices, each read by its own data class. Every
 * load method runs one query per entity, driven by the ids and category ids already held in the
 * list. update tags an entity with an Action before saving it.
 */
package com.eldabex.catalog.data.base;

import android.content.Context;

import com.eldabex.catalog.data.Wrapper;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.base.Entity_;

import java.util.ArrayList;
import java.util.List;

public class DEntity extends Wrapper {

    public DEntity(Context context) {
        super(context);
    }

    public List<Entity_> list() {
        return super.list("select * from base_entity_ order by id desc", new Entity_());
    }

    public Entity_ get() {
        return (Entity_) this.get("select * from base_entity_", new Entity_());
    }

    public void update(Entity_ data, Action action) {
        data.setAction(action);
        this.save(data);
    }

    /**
     * Uses DEntity_Attribute.list(String), which also attaches the matching base_attributes row to
     * each result.
     */
    public void loadEntityAttributes(ArrayList<Entity_> entities) {
        DEntity_Attribute dataEntity_Attribute = new DEntity_Attribute(context);
        for(Entity_ entity : entities) {
            entity.setAttributes(dataEntity_Attribute.list("select * from base_entity_attribute where entity_id=" + entity.getId()));
        }
    }

    /**
     * DEntity_Classification.list(String) also attaches each row's classification record from the
     * config package.
     */
    public void loadEntityClassifications(ArrayList<Entity_> entities) {
        DEntity_Classification dataEntity_Classification = new DEntity_Classification(context);
        for (Entity_ entity : entities) {
            entity.setClassifications(dataEntity_Classification.list("select * from base_entity_classification where entity_id=" + entity.getId()));
        }
    }

    /**
     * Each entity's category_id is looked up with DCategory.get(Long), which does not check the
     * status column, so inactive categories are attached too.
     */
    public void loadEntityCategory(ArrayList<Entity_> entities) {
        DCategory dataCategory = new DCategory(context);
        for (Entity_ entity : entities) {
            entity.setCategory(dataCategory.get(entity.getCategory_id()));
        }
    }

    public void loadEntityImages(ArrayList<Entity_> entities) {
        DImage dataImage = new DImage(context);
        for(Entity_ entity : entities) {
            entity.setImages(dataImage.list("select * from base_image where entity_id=" + entity.getId()));
        }
    }

    public void loadEntityPrices(ArrayList<Entity_> entities) {
        // The name is fully qualified because this package has its own DPrice_Entity; this one
        // reads base_price_entity too.
        com.eldabex.catalog.data.app.DPrice_Entity dataPriceEntity = new com.eldabex.catalog.data.app.DPrice_Entity(context);
        for(Entity_ entity : entities) {
            entity.setPrice_entities(dataPriceEntity.list("select * from base_price_entity where entity_id=" + entity.getId()));
        }
    }
}
