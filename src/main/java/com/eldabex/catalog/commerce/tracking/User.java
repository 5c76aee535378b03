/*
 * Holds a visitor's data as plain fields filled through setters. Only uid and latitude have
 * getters, so they are the only values that can be read back through this class.
 */
package com.eldabex.catalog.commerce.tracking;

/**
 * Visitante que se envia a /Visit/SaveUser.
 */
public class User {

    private Long id;
    private String uid;
    /**
     * Boxed Long, null until setId_cliente is called.
     */
    private Long id_cliente;
    private String type;
    private String country;
    private String city;
    private String ip;
    /**
     * latitude and longitude are boxed Doubles, so an unset position stays null rather than 0.0;
     * unboxing getLatitude() into a double while it is null throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setId_cliente(Long id_cliente) {
        this.id_cliente = id_cliente;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
