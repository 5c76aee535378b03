/*
 * A plain record that links a code string to a client id and a coupon id, with a register date and
 * a use date.
 */
package com.eldabex.catalog.entity.app;

import com.eldabex.catalog.entity.Entity;

import java.util.Date;

public class Coupon_Code  extends Entity{
    
    private String code;
    private Long client_id;
    /**
     * The getters return the stored Date objects themselves, so changing a returned Date also
     * changes this entity.
     */
    private Date date_register;
    private Date date_use;
    private Long coupon_id;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getClient_id() {
        return client_id;
    }

    public void setClient_id(Long client_id) {
        this.client_id = client_id;
    }

    public Date getDate_register() {
        return date_register;
    }

    public void setDate_register(Date date_register) {
        this.date_register = date_register;
    }

    public Date getDate_use() {
        return date_use;
    }

    public void setDate_use(Date date_use) {
        this.date_use = date_use;
    }

    public Long getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(Long coupon_id) {
        this.coupon_id = coupon_id;
    }
}
