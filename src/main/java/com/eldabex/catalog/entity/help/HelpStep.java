package com.eldabex.catalog.entity.help;

import com.eldabex.base.BaseEntity;

/**
 * One step of a help detail.
 */
public class HelpStep extends BaseEntity {

    private String text;
    private String image;

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }
}
