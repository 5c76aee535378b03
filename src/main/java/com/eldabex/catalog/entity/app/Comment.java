/*
 * Holds the fields of a comment with setters only and no getters, so its values are not read back
 * through this class. Every field is boxed or a String, so any field left unset stays null.
 */
package com.eldabex.catalog.entity.app;

/**
 * A comment a client sends to the server; idc_type is the classification of its kind.
 */
public class Comment {

    private Long client_id;
    /**
     * Takes a Long id, the same type as the COMMENT_COMMENT, COMMENT_SUGGESTION and COMMENT_BUGS
     * values in Constantes.Values.
     */
    private Long idc_type;
    private String name;
    private String email;
    private String phone;
    private String comment_;
    /**
     * Boxed Long, null until setRegister_date is called.
     */
    private Long register_date;
    private Integer status;

    public void setClient_id(Long client_id) {
        this.client_id = client_id;
    }

    public void setIdc_type(Long idc_type) {
        this.idc_type = idc_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setComment_(String comment_) {
        this.comment_ = comment_;
    }

    public void setRegister_date(Long register_date) {
        this.register_date = register_date;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
