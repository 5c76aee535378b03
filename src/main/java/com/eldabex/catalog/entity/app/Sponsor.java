package com.eldabex.catalog.entity.app;

import com.eldabex.base.BaseEntity;
import java.util.List;

/**
 * A sponsor and its ubications on the map.
 */
public class Sponsor extends BaseEntity {

    private List<Ubication> lstUbications;

    public List<Ubication> getLstUbications() {
        return lstUbications;
    }
}
