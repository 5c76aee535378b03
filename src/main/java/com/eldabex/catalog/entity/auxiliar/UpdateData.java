/*
 * Bundles nine lists into one object with public fields: messages, categories, filter attributes,
 * attributes, currencies, brands, places, pages and classification types. Every list starts null
 * and nothing here fills it, so a reader has to check each one before iterating. There are no
 * methods or invariants.
 */
package com.eldabex.catalog.entity.auxiliar;

import com.eldabex.catalog.entity.base.Attributes;
import com.eldabex.catalog.entity.base.Brand;
import com.eldabex.catalog.entity.base.Category;
import com.eldabex.catalog.entity.base.Currency;
import com.eldabex.catalog.entity.base.Filter_Attribute;
import com.eldabex.catalog.entity.base.Message;
import com.eldabex.catalog.entity.base.Place;
import com.eldabex.catalog.entity.config.Type_Classification;
import com.eldabex.catalog.entity.page.Page;

import java.util.List;

public class UpdateData  {

    public List<Message> messages;
    public List<Category> categories;
    public List<Filter_Attribute> filter_Attributes;
    public List<Attributes> attributes;
    public List<Currency> currencies;
    public List<Brand> brands;
    public List<Place> places;
    public List<Page> pages;
    public List<Type_Classification> type_Classifications;

}
