/*
 * Serializable payload for the item registration call, holding a transaction id, a list of item
 * details, a payment number and a transaction value, each with a plain getter and setter.
 */
package com.eldabex.catalog.pagosnet.parametros;

import java.io.Serializable;
import java.util.List;

public class CmeDatosItem implements Serializable {

    protected String idTransaccion;
    protected List<CmeDetalleItem> items;
    protected Integer numeroPago;
    protected String transaccion;

    public String getIdTransaccion() {
        return idTransaccion;
    }

    public void setIdTransaccion(String idTransaccion) {
        this.idTransaccion = idTransaccion;
    }

    public List<CmeDetalleItem> getItems() {
        return items;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this payload.
     */
    public void setItems(List<CmeDetalleItem> items) {
        this.items = items;
    }

    public Integer getNumeroPago() {
        return numeroPago;
    }

    public void setNumeroPago(Integer numeroPago) {
        this.numeroPago = numeroPago;
    }

    public String getTransaccion() {
        return transaccion;
    }

    public void setTransaccion(String transaccion) {
        this.transaccion = transaccion;
    }

}
