package com.eldabex.catalog.pagosnet.repuestas;

/**
 * Reply of registroTarjetaHabiente: an error code above 0 with its description when the card
 * holder was refused (0 when absent).
 */
public class CmeRespTarjetaHabiente {

    protected int codigoError;
    protected String descripcionError;

    public int getCodigoError() {
        return codigoError;
    }

    public String getDescripcionError() {
        return descripcionError;
    }
}
