package com.eldabex.standin;

// Stand-in for the catalog web service: the calls of the app's start (banners, reference data,
// the device client).

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.eldabex.standin.Store.*;

public class StartRoutes {

    static void register() {
        StandIn.route("GET", "/ListBanners", r -> array(activeBanners()));
        StandIn.route("GET", "/UpdateData", r -> updateData());
        StandIn.route("POST", "/Client/SaveClientMultiparts", StartRoutes::saveClient);
    }

    public static List<JsonObject> activeBanners() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : table("banners")) if (num(b, "status") == 1) list.add(b);
        return list;
    }

    /** Every reference table TaskUpdateData stores; each classification type holds its classifications. */
    static JsonObject updateData() {
        JsonObject o = new JsonObject();
        o.add("messages", array(table("messages")));
        o.add("categories", array(table("categories")));
        o.add("filter_Attributes", array(table("filter_attributes")));
        o.add("attributes", array(table("attributes")));
        o.add("currencies", array(table("currencies")));
        o.add("brands", array(table("brands")));
        o.add("places", array(table("places")));
        o.add("pages", array(table("pages")));
        JsonArray types = new JsonArray();
        for (JsonObject t : table("type_classifications")) {
            JsonObject type = copy(t);
            type.add("classifications", array(where("classifications", "id_type_classification", num(t, "id"))));
            types.add(type);
        }
        o.add("type_Classifications", types);
        return o;
    }

    /** The price list a new client gets: the one marked default_ 1. */
    public static String defaultPriceList() {
        for (JsonObject p : table("price_lists")) if (num(p, "default_") == 1) return str(p, "code");
        return "";
    }

    /** Inserts the client when it has no id, else updates the stored one with the fields sent. */
    static Object saveClient(Req r) throws Exception {
        JsonObject sent = r.json("client");
        if (sent == null) return Req.dumark(Req.DATOS_INCORRECTOS, "Faltan los datos del cliente.", null);
        JsonObject client;
        if (num(sent, "id") == 0) {
            client = insert("clients", sent);
            if (str(client, "code_price_list").isEmpty()) client.addProperty("code_price_list", defaultPriceList());
        } else {
            client = byId("clients", num(sent, "id"));
            if (client == null) return Req.dumark(Req.NO_EXISTE, "El cliente no existe.", null);
            update(client, sent);
        }
        savePhoto(r, client);
        return Req.ok(client);
    }

    /** Keeps an uploaded "photo" part as an image served under /images/ and names it in the client. */
    public static void savePhoto(Req r, JsonObject client) {
        byte[] photo = r.files.get("photo");
        if (photo == null) return;
        String name = "client_" + num(client, "id") + "_" + System.currentTimeMillis() + ".jpg";
        files.put(name, photo);
        client.addProperty("photo", name);
    }
}
