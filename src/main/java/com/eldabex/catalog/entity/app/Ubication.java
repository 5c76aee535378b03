package com.eldabex.catalog.entity.app;

import com.eldabex.base.BaseEntity;

/**
 * A point of a sponsor on the map; type names the image of its marker.
 */
public class Ubication extends BaseEntity {

    private String name;
    private String address;
    private String phone;
    private String type;
    private Double latitude;
    private Double longitude;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
