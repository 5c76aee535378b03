/*
 * A plain data holder for a coupon: name, description, web and mobile image paths, redirect and
 * terms URLs, three Long timestamps, a status and a characters string. It has no logic, and each
 * field is read and written through a matching getter and setter.
 */
package com.eldabex.catalog.entity.app;

import com.eldabex.catalog.entity.Entity;

/**
 * No constructor is declared, so only the implicit no-argument one exists and every field starts
 * null.
 */
public class Coupon  extends Entity{
    
    private String name;
    private String image_web;
    private String image_movil;
    private String image_redirect;
    private String description;
    private String url_redirect;
    private String url_terminos;
    /**
     * Timestamps are Long here, while Coupon_Code stores its dates as java.util.Date, so moving
     * values between the two needs a conversion.
     */
    private Long created_at;
    private Long start_date;
    private Long end_date;
    /**
     * An Integer wrapper, so an unset status is null rather than 0, and unboxing it without a
     * check throws NullPointerException.
     */
    private Integer status;
    private String characters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_redirect() {
        return image_redirect;
    }

    public void setImage_redirect(String image_redirect) {
        this.image_redirect = image_redirect;
    }

    public String getUrl_redirect() {
        return url_redirect;
    }

    public void setUrl_redirect(String url_redirect) {
        this.url_redirect = url_redirect;
    }

    public String getUrl_terminos() {
        return url_terminos;
    }

    public void setUrl_terminos(String url_terminos) {
        this.url_terminos = url_terminos;
    }

    public Long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Long created_at) {
        this.created_at = created_at;
    }

    public Long getStart_date() {
        return start_date;
    }

    public void setStart_date(Long start_date) {
        this.start_date = start_date;
    }

    public Long getEnd_date() {
        return end_date;
    }

    public void setEnd_date(Long end_date) {
        this.end_date = end_date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage_web() {
        return image_web;
    }

    public void setImage_web(String image_web) {
        this.image_web = image_web;
    }

    public String getImage_movil() {
        return image_movil;
    }

    public void setImage_movil(String image_movil) {
        this.image_movil = image_movil;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCharacters() {
        return characters;
    }

    public void setCharacters(String characters) {
        this.characters = characters;
    }
}
