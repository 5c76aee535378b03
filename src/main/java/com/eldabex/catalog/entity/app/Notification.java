/*
 * Persistent notification record with a getter and a setter for each field. ubication is marked
 * @Ignore, so it is kept out of the entity's persisted columns and changes only through
 * setUbication. status and visto are boxed Integers with no initial value.
 */
package com.eldabex.catalog.entity.app;

import com.eldabex.catalog.entity.Entity;
import com.eldabex.reflectionpersistence.Ignore;

/**
 * A notification sent to the clients. status 1 is active, 0 deleted; visto 0 means not seen yet. The ubication stays null when it has no place.
 */
public class Notification extends Entity {

    private Long date;
    private String message;
    private String image;
    private String video_url;
    private String external_url;
    private Long survey_id;
    /**
     * Unboxing a null status or visto throws: getVisto() == 0 throws NullPointerException while
     * visto is null, so check for null first or compare with
     * Integer.valueOf(0).equals(getVisto()).
     */
    private Integer status;
    private Integer visto;
    @Ignore
    private Notification_Ubication ubication;

    public Notification() {
        super();
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getExternal_url() {
        return external_url;
    }

    public void setExternal_url(String external_url) {
        this.external_url = external_url;
    }

    public Long getSurvey_id() {
        return survey_id;
    }

    public void setSurvey_id(Long survey_id) {
        this.survey_id = survey_id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getVisto() {
        return visto;
    }

    public void setVisto(Integer visto) {
        this.visto = visto;
    }

    public Notification_Ubication getUbication() {
        return ubication;
    }

    public void setUbication(Notification_Ubication ubication) {
        this.ubication = ubication;
    }
}
