package com.eldabex.catalog.entity.app;

import com.eldabex.base.BaseEntity;
import java.util.List;

/**
 * A sponsor, by its name, and its ubications on the map.
 */
public class Sponsor extends BaseEntity {

    private String name;
    private List<Ubication> lstUbications;

    public String getName() {
        return name;
    }

    public List<Ubication> getLstUbications() {
        return lstUbications;
    }
}
