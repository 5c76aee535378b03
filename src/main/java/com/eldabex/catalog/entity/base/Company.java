/*
 * Company data that extends BaseEntity, unlike the catalog Entity subclasses, and has only
 * getters. No method in this class assigns its fields, so each getter returns null unless the
 * field is filled from outside this class.
 */
package com.eldabex.catalog.entity.base;

import com.eldabex.base.BaseEntity;

/**
 * A company (office) that publishes entities.
 */
public class Company extends BaseEntity {

    private String name;
    private String address;
    private String email;
    private String phone;
    private String website;
    private String image;
    private String image2;
    /**
     * latitude and longitude are boxed Doubles, so they are null when no value was filled in, and
     * unboxing them then throws.
     */
    private Double latitude;
    private Double longitude;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getWebsite() {
        return website;
    }

    public String getImage() {
        return image;
    }

    public String getImage2() {
        return image2;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
