/*
 * Holds one sale line. It carries the item number, the product as an Entity_ and as an id and a
 * code, the quantity, the unit and total price, the discount, and the price list, unit of measure
 * and currency codes. The prices and the discount are primitive doubles that read 0.0 unless set.
 * total_price is stored as given and is not derived here from quantity, unit_price or discount.
 * product_code, code_price_list, code_unit_measure and code_currency have setters only.
 */
package com.eldabex.catalog.entity.sales;

import com.eldabex.base.BaseEntity;
import com.eldabex.catalog.entity.base.Entity_;

/**
 * A line of a sale.
 */
public class Sale_Detail extends BaseEntity {

    private int item;
    private Entity_ product;
    private Long product_id;
    private String product_code;
    /**
     * Boxed Double, unlike the prices, so an unset quantity is null and unboxing it in arithmetic
     * throws NullPointerException.
     */
    private Double quantity;
    private double unit_price;
    private double total_price;
    private double discount;
    private String code_price_list;
    private Long code_unit_measure;
    private Long code_currency;

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public Entity_ getProduct() {
        return product;
    }

    public void setProduct(Entity_ product) {
        this.product = product;
    }

    public Long getProduct_id() {
        return product_id;
    }

    public void setProduct_id(Long product_id) {
        this.product_id = product_id;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public double getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(double unit_price) {
        this.unit_price = unit_price;
    }

    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setCode_price_list(String code_price_list) {
        this.code_price_list = code_price_list;
    }

    public void setCode_unit_measure(Long code_unit_measure) {
        this.code_unit_measure = code_unit_measure;
    }

    public void setCode_currency(Long code_currency) {
        this.code_currency = code_currency;
    }
}
