package com.eldabex.catalog.pagosnet.repuestas;

/**
 * Reply of registroItem: an error code above 0 with its description when the items were refused.
 */
public class CmeRespItem {

    protected Integer codigoError;
    protected String descripcionError;

    public Integer getCodigoError() {
        return codigoError;
    }

    public String getDescripcionError() {
        return descripcionError;
    }
}
