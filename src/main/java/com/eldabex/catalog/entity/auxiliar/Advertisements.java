/*
 * Holds a public list of Banner objects and has no methods.
 */
package com.eldabex.catalog.entity.auxiliar;

import com.eldabex.catalog.entity.app.Banner;

import java.util.List;

public class Advertisements {

    public List<Banner> banners;
}
