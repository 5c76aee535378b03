package com.eldabex.catalog.pagosnet.repuestas;

/**
 * Reply of registroPlan: the transaction id when the plan was accepted, else the error.
 */
public class CmeRespPlan {

    protected String idTransaccion;
    protected String descripcionError;

    public String getIdTransaccion() {
        return idTransaccion;
    }

    public String getDescripcionError() {
        return descripcionError;
    }
}
