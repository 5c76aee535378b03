package com.eldabex.standin;

// Stand-in for the PagosNet payment gateway (a billing service; the app's pagosnet_url,
// url_pagosnet_iframe and url_pagosnet_payment_points point here). It registers the plans, items
// and card holders it is sent and answers unpaid: nothing is ever charged, the card page only
// offers to go back unpaid, and the payment points page lists the offices.

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.eldabex.standin.Store.*;

public class PagosNetRoutes {

    static void register() {
        StandIn.route("POST", "/pagosnet/registroPlan", PagosNetRoutes::plan);
        StandIn.route("POST", "/pagosnet/registroItem", r -> attach(r, "items"));
        StandIn.route("POST", "/pagosnet/registroTarjetaHabiente", r -> attach(r, "tarjetaHabiente"));
        StandIn.route("GET", "/pagosnet/payment/", r -> Req.html("<h3>Pago con tarjeta</h3><p>Pasarela sustituta: no se cobra ningun pago.</p>"
                + "<a id='volver' href=''>Volver sin pagar</a><script>document.getElementById('volver').href="
                + "(location.hash.split('&red=')[1] || '') + 'false';</script>"));
        StandIn.route("GET", "/pagosnet/puntos-de-pago", r -> points());
    }

    /** A plan with an amount to pay gets a transaction (unpaid); else the error. */
    static Object plan(Req r) {
        JsonObject datos = r.json().getAsJsonObject("datos");
        JsonArray planillas = datos.getAsJsonArray("planillas");
        JsonObject reply = new JsonObject();
        if (planillas == null || planillas.size() == 0 || dec(planillas.get(0).getAsJsonObject(), "montoPago") <= 0) {
            reply.addProperty("descripcionError", "El plan no tiene monto a pagar.");
            return reply;
        }
        datos.addProperty("pagado", false);
        reply.addProperty("idTransaccion", String.valueOf(num(insert("pagosnet_plans", datos), "id")));
        return reply;
    }

    /** Keeps the items or the card holder with their transaction. */
    static Object attach(Req r, String key) {
        JsonObject datos = r.json().getAsJsonObject("datos");
        JsonObject plan = byId("pagosnet_plans", num(datos, "idTransaccion"));
        JsonObject reply = new JsonObject();
        reply.addProperty("codigoError", plan == null ? 1 : 0);
        if (plan == null) reply.addProperty("descripcionError", "Transaccion desconocida.");
        else plan.add(key, datos);
        return reply;
    }

    static Object points() {
        StringBuilder list = new StringBuilder("<h3>Puntos de pago</h3><ul>");
        for (JsonObject o : table("offices")) list.append("<li>").append(str(o, "name")).append(": ").append(str(o, "address")).append("</li>");
        return Req.html(list.append("</ul>").toString());
    }
}
