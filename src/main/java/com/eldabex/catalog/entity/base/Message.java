/*
 * Plain data holder for an app message: a name, a title, the body text, optional image, video and
 * web link values, and an optional poll id. Each field has a getter and setter pair that stores or
 * returns the value without checks. Every field stays null until it is set, so a reader must
 * handle a message with only some parts filled in.
 */
package com.eldabex.catalog.entity.base;

import com.eldabex.catalog.entity.Entity;

/**
 * A message of the app, found by its name; id_poll links a poll.
 */
public class Message extends Entity {

    private String name;
    private String title;
    private String message;
    private String image;
    private String video;
    private String web_link;
    /**
     * Boxed Long, so a message without a poll holds null here.
     */
    private Long id_poll;

    public Message() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getWeb_link() {
        return web_link;
    }

    public void setWeb_link(String web_link) {
        this.web_link = web_link;
    }

    public Long getId_poll() {
        return id_poll;
    }

    public void setId_poll(Long id_poll) {
        this.id_poll = id_poll;
    }
}
