package com.eldabex.catalog.pagosnet.parametros;

/**
 * Envelope of every payment call: the service's user and password with the call's payload as
 * datos.
 */
public class ParametroGeneral {

    protected String user;
    protected String password;
    protected Object datos;

    public ParametroGeneral(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public void setDatos(Object datos) {
        this.datos = datos;
    }
}
