/*
 * Tracks one notification for one client. It holds the two ids, a send value, and downloaded, view
 * and delete_ values that are each paired with a date. It also holds a Notification object, which
 * the reflectionpersistence Ignore marker excludes. The class has no logic beyond its getters and
 * setters.
 */
package com.eldabex.catalog.entity.app;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.reflectionpersistence.Ignore;

public class Notification_Client  extends Entity{
    
    private Long notification_id;
    private Long client_id;
    /**
     * Each value and its _date field are set separately, and nothing here updates one when the
     * other changes, so callers must keep them in step.
     */
    private Long downloaded;
    private Long downloaded_date;
    private Long view;
    private Long view_date;
    private Long delete_;
    private Long delete_date;
    private Long send;
    /**
     * This field has no access modifier, so classes in this package can reach it without the
     * accessor. It starts as an empty Notification and stays non-null until it is replaced.
     */
    @Ignore
    Notification notification = new Notification();
    

    public Long getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(Long notification_id) {
        this.notification_id = notification_id;
    }

    public Long getClient_id() {
        return client_id;
    }

    public void setClient_id(Long client_id) {
        this.client_id = client_id;
    }

    public Long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(Long downloaded) {
        this.downloaded = downloaded;
    }

    public Long getDownloaded_date() {
        return downloaded_date;
    }

    public void setDownloaded_date(Long downloaded_date) {
        this.downloaded_date = downloaded_date;
    }

    public Long getView() {
        return view;
    }

    public void setView(Long view) {
        this.view = view;
    }

    public Long getView_date() {
        return view_date;
    }

    public void setView_date(Long view_date) {
        this.view_date = view_date;
    }

    public Long getDelete_() {
        return delete_;
    }

    public void setDelete_(Long delete_) {
        this.delete_ = delete_;
    }

    public Long getDelete_date() {
        return delete_date;
    }

    public void setDelete_date(Long delete_date) {
        this.delete_date = delete_date;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public Long getSend() {
        return send;
    }

    public void setSend(Long send) {
        this.send = send;
    }
}
