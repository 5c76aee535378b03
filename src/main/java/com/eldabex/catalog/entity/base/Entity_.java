/*
 * Represents one catalog item as a flat record. It has scalar fields such as name, contact data,
 * coordinates, price and stock, generic text and numeric slots, and Long fields named for a place,
 * client, company, category, brand and currency. Fields marked @Ignore carry related objects and
 * lists: attributes, classifications, prices, payment plans, images, category, brand, client and
 * company. Each starts non-null until a setter replaces it. getAttribute searches the attribute
 * list by attribute id, and equals compares only the inherited id. The id fields and the matching
 * objects are stored separately, and setting one never updates the other.
 */
package com.eldabex.catalog.entity.base;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.reflectionpersistence.Ignore;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.sales.Entity_Payment_Plan;

import java.util.ArrayList;
import java.util.List;

public class Entity_
        extends Entity {


    /**
     * No constructor assigns these Long ids, so each stays null until its setter is called.
     */
    private Long place_id;
    private Long client_id;
    private Long company_id;
    private String name;
    private String phone;
    private String phone_sec;
    private String address;
    private String email;
    private String website;
    private String image;
    /**
     * Double wrappers, so both coordinates may be null, and a caller must check before doing
     * arithmetic on them.
     */
    private Double latitude;
    private Double longitude;
    private Long date;
    private Long date_expiration;
    private Long date_begin;
    /**
     * Shared by getOrder and getOrder_; both return int and so unbox this field.
     */
    private Integer order_;
    private Integer status;
    private Integer pending;
    private String gson_entity;
    private String code;
    private Double stock;
    private String summary;
    /**
     * Six generic text slots and, below, six Long slots, each reached only through its own getter
     * and setter pair; nothing here gives them a meaning.
     */
    private String t_attrib1;
    private String t_attrib2;
    private String t_attrib3;
    private String t_attrib4;
    private String t_attrib5;
    private String t_attrib6;
    private Long n_attrib1;
    private Long n_attrib2;
    private Long n_attrib3;
    private Long n_attrib4;
    private Long n_attrib5;
    private Long n_attrib6;
    /**
     * Held apart from the category object below, so changing category_id or category_id2 leaves
     * getCategory unchanged.
     */
    private Long category_id;
    private Long category_id2;
    private Long idc_modalidade;
    private String whatsapp;
    private String offer;
    /**
     * Independent of the mark object; setMark_id does not touch getMark, and setMark does not
     * touch this id.
     */
    private Long mark_id;
    private Long currency_id;
    private String code_price_list;
    /**
     * A single price held apart from price_entities; nothing here keeps the two consistent.
     */
    private Double price;
    private Long code_unit_measure;

    /**
     * Sets the inherited id, which is the only value equals reads, so this constructor is enough
     * to build a lookup key.
     */
    public Entity_(Long id) {
        super();
        this.id = id;
    }

    public Entity_() {
        super();
    }

    /**
     * Scans attributes in list order and returns the first entry whose attribute_id equals
     * idAttribute, or null if none does. For example, with entries holding attribute ids 3 and 7,
     * getAttribute(7L) returns the second entry and getAttribute(5L) returns null.
     */
    public Entity_Attribute getAttribute(Long idAttribute) {
        // Calls equals on each element's attribute_id, so an element with a null attribute_id
        // throws NullPointerException once the scan reaches it. A null idAttribute matches nothing
        // and ends with null.
        for (Entity_Attribute attribute : attributes) {
            if (attribute.getAttribute_id().equals(idAttribute))
                return attribute;
        }
        return null;
    }

    /**
     * Uses instanceof, so an instance of a subclass with the same id also compares equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj==null)
            return false;
        if (!(obj instanceof Entity_))
            return false;
        // Returns false when either id is null.
        // Two entities with the same id are equal even if every other field differs.
        Long otherId = ((Entity_) obj).getId();
        return otherId != null && otherId.equals(this.getId());
    }
    /**
     * Stored separately from code_unit_measure; setting one does not fill in the other.
     */
    private String name_unit_measure;

    /**
     * Starts empty, so getList_payment_plan returns a list rather than null until a caller sets
     * null.
     */
    @Ignore
    private List<Entity_Payment_Plan> list_payment_plan = new ArrayList<>();

    /**
     * The list getAttribute searches. It starts empty, so a fresh object answers null for any
     * attribute id without throwing.
     */
    @Ignore
    private List<Entity_Attribute> attributes = new ArrayList<>();
    /**
     * Public as well as wrapped by getCategory and setCategory, so code can replace it directly.
     * It starts as an empty Category rather than null.
     */
    @Ignore
    public Category category = new Category();


    /**
     * Starts as an empty Brand, so getMark is non-null until a caller sets null.
     */
    @Ignore
    private Brand mark = new Brand();

    /**
     * Starts empty; getClassifications returns this same list, not a copy.
     */
    @Ignore
    private List<Entity_Classification> classifications = new ArrayList<>();


    /**
     * Starts empty and is returned as is by getPrice_entities.
     */
    @Ignore
    private List<Price_Entity> price_entities = new ArrayList<>();
    public String getCode_price_list() {
        return code_price_list;
    }

    public void setCode_price_list(String code_price_list) {
        this.code_price_list = code_price_list;
    }

    public Long getCode_unit_measure() {
        return code_unit_measure;
    }

    public void setCode_unit_measure(Long code_unit_measure) {
        this.code_unit_measure = code_unit_measure;
    }
    public String getName_unit_measure() {
        return name_unit_measure;
    }

    public void setName_unit_measure(String name_unit_measure) {
        this.name_unit_measure = name_unit_measure;
    }
    public Double getStock() {
        return stock;
    }

    public void setStock(Double stock) {
        this.stock = stock;
    }
    /**
     * Throws NullPointerException while order_ is null, which is the case after either constructor
     * until an order is set.
     */
    public int getOrder_() {
        return order_;
    }

    /**
     * Overloaded with setOrder_(Integer) below. An int argument picks this one, while a literal
     * null can only go to the Integer version, which is how order_ can be cleared.
     */
    public void setOrder_(int order_) {
        this.order_ = order_;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Long getPlace_id() {
        return place_id;
    }

    public void setPlace_id(Long place_id) {
        this.place_id = place_id;
    }

    public Long getClient_id() {
        return client_id;
    }

    public void setClient_id(Long client_id) {
        this.client_id = client_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns the same field as getOrder_ and unboxes it in the same way.
     */
    public int getOrder() {
        return order_;
    }

    public void setOrder(int order_) {
        this.order_ = order_;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Long getDate_expiration() {
        return date_expiration;
    }

    /**
     * Returns the live list, so adding a price here changes this entity.
     */
    public List<Price_Entity> getPrice_entities() {
        return price_entities;
    }

    public void setPrice_entities(List<Price_Entity> price_entities) {
        this.price_entities = price_entities;
    }

    /**
     * Accepts null, unlike setOrder and setOrder_(int); after that, getOrder and getOrder_ both
     * throw until a number is set again.
     */
    public void setOrder_(Integer order_) {
        this.order_ = order_;
    }

    public void setDate_expiration(Long date_expiration) {
        this.date_expiration = date_expiration;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Long getCompany_id() {
        return company_id;
    }

    public void setCompany_id(Long company_id) {
        this.company_id = company_id;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Includes only part of the fields; ids other than place_id, and all lists and linked objects,
     * are left out.
     */
    @Override
    public String toString() {
        return "Entity_ [place_id=" + place_id + ", name=" + name + ", phone=" + phone + ", address=" + address
                + ", image=" + image + ", order_=" + order_ + ", latitude=" + latitude + ", longitude=" + longitude
                + ", date=" + date + ", status=" + status + ", summary=" + summary + "]";
    }

    /**
     * The fully qualified name refers to the same Company type as the company field.
     */
    public com.eldabex.catalog.entity.base.Company getCompany() {
        return company;
    }

    public void setCompany(com.eldabex.catalog.entity.base.Company company) {
        this.company = company;
    }


    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGson_entity() {
        return gson_entity;
    }

    public void setGson_entity(String gson_entity) {
        this.gson_entity = gson_entity;
    }

    public Long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(Long category_id) {
        this.category_id = category_id;
    }

    public Long getIdc_modalidade() {
        return idc_modalidade;
    }

    public void setIdc_modalidade(Long idc_modalidade) {
        this.idc_modalidade = idc_modalidade;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone_sec() {
        return phone_sec;
    }

    public void setPhone_sec(String phone_sec) {
        this.phone_sec = phone_sec;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public Long getDate_begin() {
        return date_begin;
    }

    public void setDate_begin(Long date_begin) {
        this.date_begin = date_begin;
    }

    public Long getN_attrib1() {
        return n_attrib1;
    }

    public void setN_attrib1(Long n_attrib1) {
        this.n_attrib1 = n_attrib1;
    }

    public Long getN_attrib2() {
        return n_attrib2;
    }

    public void setN_attrib2(Long n_attrib2) {
        this.n_attrib2 = n_attrib2;
    }

    public Long getN_attrib3() {
        return n_attrib3;
    }

    public void setN_attrib3(Long n_attrib3) {
        this.n_attrib3 = n_attrib3;
    }

    public Long getN_attrib4() {
        return n_attrib4;
    }

    public void setN_attrib4(Long n_attrib4) {
        this.n_attrib4 = n_attrib4;
    }

    public Long getN_attrib5() {
        return n_attrib5;
    }

    public void setN_attrib5(Long n_attrib5) {
        this.n_attrib5 = n_attrib5;
    }

    public Long getN_attrib6() {
        return n_attrib6;
    }

    public void setN_attrib6(Long n_attrib6) {
        this.n_attrib6 = n_attrib6;
    }

    public String getT_attrib1() {
        return t_attrib1;
    }

    public void setT_attrib1(String t_attrib1) {
        this.t_attrib1 = t_attrib1;
    }

    public String getT_attrib2() {
        return t_attrib2;
    }

    public void setT_attrib2(String t_attrib2) {
        this.t_attrib2 = t_attrib2;
    }

    public String getT_attrib3() {
        return t_attrib3;
    }

    public void setT_attrib3(String t_attrib3) {
        this.t_attrib3 = t_attrib3;
    }

    public String getT_attrib4() {
        return t_attrib4;
    }

    public void setT_attrib4(String t_attrib4) {
        this.t_attrib4 = t_attrib4;
    }

    public List<Entity_Classification> getClassifications() {
        return classifications;
    }

    public void setClassifications(List<Entity_Classification> classifications) {
        this.classifications = classifications;
    }

    /**
     * Returns the same list getAttribute searches, so changes made through it show up in later
     * lookups.
     */
    public List<Entity_Attribute> getAttributes() {
        return attributes;
    }

    /**
     * Replaces the list getAttribute searches; passing null makes the next getAttribute call throw
     * NullPointerException.
     */
    public void setAttributes(List<Entity_Attribute> attributes) {
        this.attributes = attributes;
    }

    public String getT_attrib5() {
        return t_attrib5;
    }

    public void setT_attrib5(String t_attrib5) {
        this.t_attrib5 = t_attrib5;
    }

    public String getT_attrib6() {
        return t_attrib6;
    }

    public void setT_attrib6(String t_attrib6) {
        this.t_attrib6 = t_attrib6;
    }

    /**
     * Returns the public category field, which callers can also reach without this method.
     */
    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    public Integer getPending() {
        return pending;
    }

    public void setPending(Integer pending) {
        this.pending = pending;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    /**
     * Starts as an empty Client, independent of client_id.
     */
    @Ignore
    private Client client = new Client();
    /**
     * Starts empty; getImages returns this list itself.
     */
    @Ignore
    private List<Image> images = new ArrayList<>();
    /**
     * Starts as an empty Company, independent of company_id.
     */
    @Ignore
    private Company company = new Company();
    public Brand getMark() {
        return mark;
    }

    public void setMark(Brand mark) {
        this.mark = mark;
    }

    public Long getMark_id() {
        return mark_id;
    }

    public void setMark_id(Long mark_id) {
        this.mark_id = mark_id;
    }

    /**
     * Returns the single price field, not anything from price_entities.
     */
    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Long getCurrency_id() {
        return currency_id;
    }

    public void setCurrency_id(Long currency_id) {
        this.currency_id = currency_id;
    }

    public Long getCategory_id2() {
        return category_id2;
    }

    public void setCategory_id2(Long category_id2) {
        this.category_id2 = category_id2;
    }

    /**
     * Returns the live list, so adding a plan here changes this entity.
     */
    public List<Entity_Payment_Plan> getList_payment_plan() {
        return list_payment_plan;
    }

    public void setList_payment_plan(List<Entity_Payment_Plan> list_payment_plan) {
        this.list_payment_plan = list_payment_plan;
    }
}
