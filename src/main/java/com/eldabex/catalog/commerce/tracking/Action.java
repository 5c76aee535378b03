/*
 * Holds one visitor action as plain fields with no logic. Only setters exist for id, uid, id_ref
 * and parameters, while uri, action_ and date_time also have getters, so only those three can be
 * read back through this class.
 */
package com.eldabex.catalog.commerce.tracking;

/**
 * Accion del visitante que se envia a /Visit/SaveUserAction.
 */
public class Action {

    private Long id;
    private String uid;
    private String uri;
    private String action_;
    /**
     * Boxed Long with no initial value, so it stays null until setDate_time is called.
     */
    private Long date_time;
    private Long id_ref;
    private String parameters;

    public void setId(Long id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getAction_() {
        return action_;
    }

    public void setAction_(String action_) {
        this.action_ = action_;
    }

    public Long getDate_time() {
        return date_time;
    }

    public void setDate_time(Long date_time) {
        this.date_time = date_time;
    }

    public void setId_ref(Long id_ref) {
        this.id_ref = id_ref;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }
}
