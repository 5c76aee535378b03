/*
 * A data holder for an ad in a package: package and category ids, a current_ads count, a status,
 * an image, a register date and an external URL. Its constructors take the image and URL alone,
 * those plus a category, nothing at all, or just an id.
 */
package com.eldabex.catalog.entity.app;

import com.eldabex.catalog.entity.Entity;

public class Package_Ads extends Entity {

    private Long package_id;
    /**
     * An Integer wrapper, so an unset count is null rather than 0.
     */
    private Integer current_ads;
    private Integer status;
    private String image;
    private Long category_id;
    private Long register_date;
    private String external_url;

    /**
     * With this constructor, category_id, package_id and the other unset fields stay null.
     */
    public Package_Ads(String image, String external_url) {
        this.image = image;
        this.external_url = external_url;
    }    

    public Package_Ads(Long category_id, String image, String external_url) {
        this.category_id = category_id;
        this.image = image;
        this.external_url = external_url;
    }

    public Long getRegister_date() {
        return register_date;
    }

    public void setRegister_date(Long register_date) {
        this.register_date = register_date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(Long category_id) {
        this.category_id = category_id;
    }

    public Long getPackage_id() {
        return package_id;
    }

    public void setPackage_id(Long package_id) {
        this.package_id = package_id;
    }

    public Integer getCurrent_ads() {
        return current_ads;
    }

    public void setCurrent_ads(Integer current_ads) {
        this.current_ads = current_ads;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Package_Ads() {
    }

    /**
     * Sets the id field inherited from Entity, the same field that the getId and setId overrides
     * read and write directly.
     */
    public Package_Ads(Long id) {
        this.id = id;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getExternal_url() {
        return external_url;
    }

    public void setExternal_url(String external_url) {
        this.external_url = external_url;
    }
    
}
