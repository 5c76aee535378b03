/*
 * Persistent user record: each column field has a getter and a setter, stored through the catalog
 * Entity base. company is marked @Ignore, so it is kept out of the persisted columns, and it has
 * only a getter. No field has an initial value, so every one of them is null until it is set.
 * civil_status has two setters, one taking Long and one taking long.
 */
package com.eldabex.catalog.entity.app;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.catalog.entity.base.Company;
import com.eldabex.reflectionpersistence.Ignore;

/**
 * The app user. A user_id of 0 or null means nobody has logged in; birth_date and date are epoch milliseconds.
 */
public class Client extends Entity {

    private String username;
    private String client_name;
    private String client_last_name;
    private String email;
    private String phone;
    private String secondary_phone;
    private String gender;
    private String photo;
    private String device;
    private String so;
    private String code;
    private String code_price_list;
    private String apn_fcm;
    /**
     * document_number is public, unlike the other fields, so it can be read or written directly as
     * well as through its accessors.
     */
    public String document_number;
    private Long birth_date;
    /**
     * Can be set through either setter: setCivil_status(Long) accepts null, while
     * setCivil_status(long) always stores a value.
     */
    private Long civil_status;
    private Long place_id;
    private Long base_company_id;
    private Long user_id;
    private Long date;
    /**
     * Boxed Integer, so compare it with equals or check for null first; unboxing a null status
     * throws NullPointerException.
     */
    private Integer status;
    @Ignore
    private Company company;

    public Client() {
        super();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getClient_last_name() {
        return client_last_name;
    }

    public void setClient_last_name(String client_last_name) {
        this.client_last_name = client_last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSecondary_phone() {
        return secondary_phone;
    }

    public void setSecondary_phone(String secondary_phone) {
        this.secondary_phone = secondary_phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getSo() {
        return so;
    }

    public void setSo(String so) {
        this.so = so;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode_price_list() {
        return code_price_list;
    }

    public void setCode_price_list(String code_price_list) {
        this.code_price_list = code_price_list;
    }

    public String getApn_fcm() {
        return apn_fcm;
    }

    public void setApn_fcm(String apn_fcm) {
        this.apn_fcm = apn_fcm;
    }

    public String getDocument_number() {
        return document_number;
    }

    public void setDocument_number(String document_number) {
        this.document_number = document_number;
    }

    public Long getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(Long birth_date) {
        this.birth_date = birth_date;
    }

    public Long getCivil_status() {
        return civil_status;
    }

    public void setCivil_status(Long civil_status) {
        this.civil_status = civil_status;
    }

    public Long getPlace_id() {
        return place_id;
    }

    public void setPlace_id(Long place_id) {
        this.place_id = place_id;
    }

    public Long getBase_company_id() {
        return base_company_id;
    }

    public void setBase_company_id(Long base_company_id) {
        this.base_company_id = base_company_id;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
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

    public Company getCompany() {
        return company;
    }

    /**
     * Overload of the Long setter. A primitive argument can't be null and is boxed into the Long
     * field. Overload choice example: setCivil_status(3) takes this version by widening int to
     * long, while passing a Long variable takes the Long version.
     */
    public void setCivil_status(long civil_status) {
        this.civil_status = civil_status;
    }
}
