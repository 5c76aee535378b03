package com.eldabex.catalog.entity.app;

/**
 * An advertising banner: its image, its wide image and the page it opens.
 */
public class Banner {

    private String description;
    private String external_url;
    private String image;
    private String image_w;

    public String getDescription() {
        return description;
    }

    public String getExternal_url() {
        return external_url;
    }

    public String getImage() {
        return image;
    }

    public String getImage_w() {
        return image_w;
    }
}
