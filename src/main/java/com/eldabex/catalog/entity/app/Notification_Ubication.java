/*
 * Persistent place record with a getter and a setter for each field. notification_id is a plain
 * Long column that refers to a notification by its id rather than holding the object. latitude and
 * longitude are boxed Doubles, so a missing coordinate is null, and unboxing it into a double
 * without a check throws NullPointerException.
 */
package com.eldabex.catalog.entity.app;

import com.eldabex.catalog.entity.Entity;

/**
 * The place that a notification points to.
 */
public class Notification_Ubication extends Entity {

    private Long notification_id;
    private Double latitude;
    private Double longitude;
    private String description;
    /**
     * Boxed Integer, null until setStatus is called.
     */
    private Integer status;

    public Notification_Ubication() {
        super();
    }

    public Long getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(Long notification_id) {
        this.notification_id = notification_id;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
