package com.eldabex.catalog.pagosnet.parametros;

import java.io.Serializable;

/**
 * One entry of CmeDatosItem.items: a sold product with its order number, quantity and unit price.
 */
public class CmeDetalleItem implements Serializable {

    protected String descripcion;
    protected Integer numeroItem;
    protected Integer cantidad;
    protected Double precioUnitario;

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setNumeroItem(Integer numeroItem) {
        this.numeroItem = numeroItem;
    }

    public void setCantidad(Integer cantidad) {
        this.cantidad = cantidad;
    }

    public void setPrecioUnitario(Double precioUnitario) {
        this.precioUnitario = precioUnitario;
    }
}
