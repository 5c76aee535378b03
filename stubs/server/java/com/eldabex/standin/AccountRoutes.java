package com.eldabex.standin;

// Stand-in for the catalog web service: the accounts' calls (register, log in, forgotten
// password). An account is a row of "users" (username, the password as the app sends it, its
// client); registering turns the sent client into that account's client.

import com.google.gson.JsonObject;

import static com.eldabex.standin.Store.*;

public class AccountRoutes {

    static void register() {
        StandIn.route("POST", "/Client/RegisterClientMultiparts", AccountRoutes::registerClient);
        StandIn.route("POST", "/Client/LoginUserClient", AccountRoutes::login);
        StandIn.route("POST", "/Client/SendEmailForgetPassword", AccountRoutes::forgotPassword);
    }

    static JsonObject user(String username) {
        for (JsonObject u : table("users")) if (str(u, "username").equalsIgnoreCase(username)) return u;
        return null;
    }

    /** A user name in use gives EXISTE; else the client is saved as in SaveClientMultiparts and gets its account. */
    static Object registerClient(Req r) throws Exception {
        JsonObject sent = r.json("client");
        if (sent != null && user(str(sent, "username")) != null)
            return Req.dumark(Req.EXISTE, "El nombre de usuario ya esta en uso.", null);
        JsonObject reply = (JsonObject) StartRoutes.saveClient(r);
        if (!Req.OK.equals(str(reply, "response"))) return reply;
        JsonObject client = reply.getAsJsonObject("value");
        JsonObject user = new JsonObject();
        user.addProperty("username", str(client, "username"));
        user.addProperty("password", r.param("password"));
        user.addProperty("client_id", num(client, "id"));
        client.addProperty("user_id", num(insert("users", user), "id"));
        return reply;
    }

    /** Unknown user name: NO EXISTE; another password: NO AUTORIZADO; else the account's client. */
    static Object login(Req r) {
        JsonObject user = user(r.param("user"));
        if (user == null) return Req.dumark(Req.NO_EXISTE, "El usuario no existe.", null);
        if (!str(user, "password").equals(r.param("password")))
            return Req.dumark(Req.NO_AUTORIZADO, "La contraseña es incorrecta.", null);
        return Req.ok(byId("clients", num(user, "client_id")));
    }

    /** A known user name gets a recovery (the mail it would send); an unknown one an empty reply. */
    static Object forgotPassword(Req r) {
        JsonObject user = user(r.param("username"));
        if (user == null) return null;
        JsonObject recovery = new JsonObject();
        recovery.addProperty("user_id", num(user, "id"));
        recovery.addProperty("email", str(user, "username"));
        recovery.addProperty("date", System.currentTimeMillis());
        return insert("recoveries", recovery);
    }
}
