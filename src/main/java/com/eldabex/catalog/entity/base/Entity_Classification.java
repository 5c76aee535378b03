/*
 * Joins an entity id to a classification id and carries a Classification object alongside them.
 * The ids and the object are set on their own: setIdc_classification leaves classification
 * unchanged, and setClassification leaves the id unchanged.
 */
package com.eldabex.catalog.entity.base;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.reflectionpersistence.Ignore;
import com.eldabex.catalog.entity.config.Classification;

public class Entity_Classification extends Entity {


    private Long entity_id;
    private Long idc_classification;

    /**
     * Starts as a new empty Classification, so the getter returns non-null until it is replaced.
     */
    @Ignore
    private Classification classification=new Classification();

    public Long getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(Long entity_id) {
        this.entity_id=entity_id;
    }

	public Long getIdc_classification() {
		return idc_classification;
	}

	public void setIdc_classification(Long idc_classification) {
		this.idc_classification = idc_classification;
	}

    @Override
    public String toString() {
        return "EntityClassification [entity_id=" + entity_id + ", idc_classification=" + idc_classification + "]";
    }

    public Classification getClassification() {
        return classification;
    }

    public void setClassification(Classification classification) {
        this.classification = classification;
    }
}
