package com.eldabex.catalog.entity.sales;

import com.eldabex.base.BaseEntity;

/**
 * A payment plan offered for an entity.
 */
public class Entity_Payment_Plan extends BaseEntity {

    private Payment_Plan paymenPlan;

    public Payment_Plan getPaymenPlan() {
        return paymenPlan;
    }
}
