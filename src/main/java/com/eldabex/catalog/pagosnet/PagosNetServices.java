/*
 * Registers plans, items and cardholders with a remote payment endpoint whose base URL comes from
 * a string resource. Each public method wraps its payload in a new ParametroGeneral that carries
 * the user and password. It posts that object through the inherited postWithSingleParam under an
 * operation name and casts the result to the matching response class. The constructor must run
 * first, because it replaces the field values with the resource strings and sets the timeouts.
 */
package com.eldabex.catalog.pagosnet;

import android.content.Context;

import com.eldabex.catalog.R;
import com.eldabex.catalog.pagosnet.parametros.CmeDatosItem;
import com.eldabex.catalog.pagosnet.parametros.CmeDatosPlan;
import com.eldabex.catalog.pagosnet.parametros.CmeDatosTarjetaHabiente;
import com.eldabex.catalog.pagosnet.parametros.ParametroGeneral;
import com.eldabex.catalog.pagosnet.repuestas.CmeRespItem;
import com.eldabex.catalog.pagosnet.repuestas.CmeRespPlan;
import com.eldabex.catalog.pagosnet.repuestas.CmeRespTarjetaHabiente;
import com.eldabex.webservice.Web;

public class PagosNetServices extends Web {

    /**
     * These are passed to setTimeOutSeconds as seconds: 20 for connecting and 40 for waiting on
     * the response.
     */
    private static final Integer TIMEOUT_CONNECTION = 20;
    private static final Integer TIMEOUT_RESPONSE = 40;

    private String PASSWORD = "password";
    private String USER = "user";

    public PagosNetServices(Context context) {
        super(context, context.getString(R.string.pagosnet_url));
        USER = context.getString(R.string.pagosnet_user);
        PASSWORD = context.getString(R.string.pagosnet_password);
        setTimeOutSeconds(TIMEOUT_CONNECTION, TIMEOUT_RESPONSE);
    }

    public CmeRespPlan registrarPlan(CmeDatosPlan datosPlan) throws Exception {

        ParametroGeneral parametro = new ParametroGeneral(USER, PASSWORD);
        parametro.setDatos(datosPlan);
        // Any failure from the post propagates as the declared Exception. The cast holds only if
        // the call returns an instance of the class passed with it.
        return (CmeRespPlan) super.postWithSingleParam("registroPlan",
                CmeRespPlan.class, parametro);
    }

    public CmeRespItem registrarItems(CmeDatosItem datosItem) throws Exception {

        ParametroGeneral parametro = new ParametroGeneral(USER, PASSWORD);
        parametro.setDatos(datosItem);
        return (CmeRespItem) super.postWithSingleParam("registroItem",
                CmeRespItem.class, parametro);
    }

    public CmeRespTarjetaHabiente registrarTarjetaHabiente(CmeDatosTarjetaHabiente datosTarjetaHabiente) throws Exception {

        ParametroGeneral parametro = new ParametroGeneral(USER, PASSWORD);
        parametro.setDatos(datosTarjetaHabiente);
        return (CmeRespTarjetaHabiente) super.postWithSingleParam("registroTarjetaHabiente",
                CmeRespTarjetaHabiente.class, parametro);
    }
}
