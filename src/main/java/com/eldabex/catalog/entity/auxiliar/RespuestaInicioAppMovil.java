/*
 * Groups one Banner list and five Entity_ lists into one object with public fields, all starting
 * null, and no methods.
 */
package com.eldabex.catalog.entity.auxiliar;

import com.eldabex.catalog.entity.app.Banner;
import com.eldabex.catalog.entity.base.Entity_;

import java.util.List;

public class RespuestaInicioAppMovil {

    public List<Banner> lstBanner;
    public List<Entity_> lstProductOffer;
    public List<Entity_> lstProductNews;
    public List<Entity_> lstProductSugered;
    public List<Entity_> lstProductMostViewed;
    public List<Entity_> lstProductLastView;

}
