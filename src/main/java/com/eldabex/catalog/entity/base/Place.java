/*
 * Holds a named place with its coordinates behind unchecked getters and setters. Latitude and
 * longitude are boxed Doubles, so either may be null when no position was given, and callers must
 * check before doing arithmetic.
 */
package com.eldabex.catalog.entity.base;

import com.eldabex.catalog.entity.Entity;

/**
 * A place (city) the client can choose.
 */
public class Place extends Entity {

    private String name;
    private Double latitude;
    private Double longitude;

    public Place() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
