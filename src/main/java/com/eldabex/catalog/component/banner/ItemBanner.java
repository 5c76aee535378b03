/*
 * Holds one banner's name, its image path (appended to the catalog image base) and the link opened
 * on tap.
 */
package com.eldabex.catalog.component.banner;

public class ItemBanner {

    public String name;
    public String urlImage;
    public String urlLink;

    public ItemBanner(String name, String urlImage, String urlLink) {
        this.name = name;
        this.urlImage = urlImage;
        this.urlLink = urlLink;
    }
}
