/*
 * Carries a search result as three lists of Long ids (categories, brands and entity ids) plus two
 * int counters. The lists start empty, matchs starts at 0, and size, an int field, also starts at
 * 0.
 */
package com.eldabex.catalog.entity.auxiliar;

import java.util.ArrayList;
import java.util.List;

public class RespuestaBusqueda {
    private List<Long> lstCategory= new ArrayList<>();
    private List<Long> lstBrand= new ArrayList<>();
    private List<Long> lstIdEntity= new ArrayList<>();
    private int matchs = 0;
    private int size;

    public int getMatchs() {
        return matchs;
    }

    public void setMatchs(int matchs) {
        this.matchs = matchs;
    }

    /**
     * Each list getter returns the stored list itself, so adding to it changes this object, and a
     * setter can replace it with any list, including null.
     */
    public List<Long> getLstCategory() {
        return lstCategory;
    }

    public void setLstCategory(List<Long> lstCategory) {
        this.lstCategory = lstCategory;
    }

    public List<Long> getLstBrand() {
        return lstBrand;
    }

    public void setLstBrand(List<Long> lstBrand) {
        this.lstBrand = lstBrand;
    }

    public List<Long> getLstIdEntity() {
        return lstIdEntity;
    }

    public void setLstIdEntity(List<Long> lstIdEntity) {
        this.lstIdEntity = lstIdEntity;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
