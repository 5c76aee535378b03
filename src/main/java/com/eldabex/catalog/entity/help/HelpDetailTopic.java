/*
 * Read-only help detail: a title, a description, an optional image and video, and a list of steps
 * kept in list order. There are no setters, so the values come from whatever builds the object,
 * and any of them, lstSteps included, may be null.
 */
package com.eldabex.catalog.entity.help;

import com.eldabex.base.BaseEntity;
import java.util.List;

/**
 * A detail of a help topic, shown step by step.
 */
public class HelpDetailTopic extends BaseEntity {

    private String title;
    private String description;
    private String image;
    private String video;
    private List<HelpStep> lstSteps;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public List<HelpStep> getLstSteps() {
        return lstSteps;
    }
}
