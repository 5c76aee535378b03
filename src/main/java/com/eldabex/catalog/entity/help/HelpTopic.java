/*
 * Read-only help topic: an id, a name, an image and the list of its details. There are no setters
 * or initializers, so each getter returns null until the fields are filled from outside.
 */
package com.eldabex.catalog.entity.help;

import com.eldabex.base.BaseEntity;
import java.util.List;

/**
 * A help topic and its details.
 */
public class HelpTopic extends BaseEntity {

    private Long id;
    private String name;
    private String image;
    private List<HelpDetailTopic> lstDetailTopic;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public List<HelpDetailTopic> getLstDetailTopic() {
        return lstDetailTopic;
    }
}
