/*
 * Compile-time boolean switches for optional features; of the seven, only SHOW_BEST_QUOTATION is
 * true.
 */
package com.eldabex.catalog;

public class VersionConstants {
    public static final boolean SELECT_SUBCATEGORY_AFTER_CATEGORY = false;
    public static final boolean SHOW_BRAND_PRODUCT = false;
    public static final boolean SHOW_SALES = false;
    public static final boolean SEND_SMS_AFTER_SALE_SAVED = false;
    public static final boolean SHOW_BEST_QUOTATION = true;
    public static final boolean SAVE_SALE_WITHOUT_PAYMENT_SINTESIS = false;
    public static final boolean SHOW_STOCK_AVAILABLE = false;
}
