/*
 * Holds one map point of a zone: latitude, longitude, the id of its zone in idZona, a name and an
 * Integer primaria value. Points that belong to the same zone share one idZona, and this class
 * keeps no ordering among them. Every field is boxed and unchecked, so any of them may be null.
 */
package com.eldabex.catalog.entity.page;

import com.eldabex.catalog.entity.Entity;

/**
 * A point of a zone drawn on the map.
 */
public class PuntosZonas extends Entity {

    private Double latitud;
    private Double longitud;
    private Long idZona;
    private String nombre;
    private Integer primaria;

    public PuntosZonas() {
        super();
    }

    public Double getLatitud() {
        return latitud;
    }

    public void setLatitud(Double latitud) {
        this.latitud = latitud;
    }

    public Double getLongitud() {
        return longitud;
    }

    public void setLongitud(Double longitud) {
        this.longitud = longitud;
    }

    public Long getIdZona() {
        return idZona;
    }

    public void setIdZona(Long idZona) {
        this.idZona = idZona;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public Integer getPrimaria() {
        return primaria;
    }

    public void setPrimaria(Integer primaria) {
        this.primaria = primaria;
    }
}
