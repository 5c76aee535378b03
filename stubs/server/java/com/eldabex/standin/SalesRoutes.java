package com.eldabex.standin;

// Stand-in for the catalog web service: sales (stored whole, each line with its product and the
// sale with its currency, as the server holds them), quotations, and the coupon codes clients
// register. Lists come newest first in pages of 20 below the last id shown.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.eldabex.standin.Store.*;

public class SalesRoutes {

    static final int PAGE = 20;

    static void register() {
        StandIn.route("POST", "/Sales/Save", SalesRoutes::saveSale);
        StandIn.route("GET", "/Sales/GetLastSale", r -> last("sales", r.num("clientId")));
        StandIn.route("GET", "/Sales/ListSalesByClient", r -> page("sales", r.num("clientId"), r.num("lastPageSaleId")));
        StandIn.route("POST", "/Sales/Quotation/Save", SalesRoutes::saveQuotation);
        StandIn.route("GET", "/Sales/GetLastQuotation", r -> last("quotations", r.num("clientId")));
        StandIn.route("GET", "/Sales/Quotation/ListQuotationByClient", r -> page("quotations", r.num("clientId"), r.num("lastPageQuotationId")));
        StandIn.route("GET", "/Client/CouponsByClientId/{client}/{coupon}", r -> codes(r.num("client"), r.num("coupon")));
        StandIn.route("POST", "/Client/saveCoupon", SalesRoutes::saveCoupon);
    }

    /** Inserts the sale when its id is null or not above 0, else replaces the stored one. Each line
     * gets its product and the sale its currency from the server's data. */
    static Object saveSale(Req r) {
        JsonObject sale = r.json("sale");
        if (sale == null) return Req.dumark(Req.DATOS_INCORRECTOS, "Faltan los datos del pedido.", null);
        JsonObject currency = byId("currencies", num(sale, "payment_currency_id"));
        JsonArray lines = sale.getAsJsonArray("listDetail");
        if (currency == null || lines == null || lines.size() == 0)
            return Req.dumark(Req.DATOS_INCORRECTOS, "El pedido no tiene moneda o articulos.", null);
        sale.add("currency", currency);
        for (JsonElement l : lines) {
            JsonObject line = l.getAsJsonObject();
            JsonObject product = BrowseRoutes.entity(num(line, "product_id"), str(line, "code_price_list"));
            if (product == null) return Req.dumark(Req.NO_EXISTE, "El articulo " + num(line, "product_id") + " no existe.", null);
            line.add("product", product);
        }
        if (num(sale, "id") <= 0) {
            sale.remove("id");
            return Req.ok(insert("sales", sale));
        }
        JsonObject stored = byId("sales", num(sale, "id"));
        if (stored == null) return Req.dumark(Req.NO_EXISTE, "El pedido no existe.", null);
        table("sales").set(table("sales").indexOf(stored), sale);
        return Req.ok(sale);
    }

    /** Stores the quotation with its currency and each detail's entity; null (failure) without them. */
    static Object saveQuotation(Req r) {
        JsonObject quotation = r.json();
        JsonObject currency = byId("currencies", num(quotation, "currency_id"));
        JsonArray details = quotation.getAsJsonArray("detalles");
        if (currency == null || details == null || details.size() == 0) return null;
        quotation.add("currency", currency);
        for (JsonElement d : details) {
            JsonObject detail = d.getAsJsonObject();
            JsonObject entity = BrowseRoutes.entity(num(detail, "entity_id"), str(detail, "code_price_list"));
            if (entity == null) return null;
            detail.add("entity", entity);
        }
        quotation.remove("id");
        insert("quotations", quotation);
        for (JsonElement d : details) d.getAsJsonObject().addProperty("quotation_id", num(quotation, "id"));
        return quotation;
    }

    /** The client's rows, newest first. */
    static List<JsonObject> ofClient(String table, long client) {
        List<JsonObject> rows = new ArrayList<>(where(table, "client_id", client));
        rows.sort(Comparator.comparingLong((JsonObject o) -> num(o, "id")).reversed());
        return rows;
    }

    static Object last(String table, long client) {
        List<JsonObject> rows = ofClient(table, client);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The next page: rows below the last id shown (0: from the newest). */
    static Object page(String table, long client, long lastId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : ofClient(table, client))
            if ((lastId == 0 || num(o, "id") < lastId) && rows.size() < PAGE) rows.add(o);
        return array(rows);
    }

    static Object codes(long client, long coupon) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : where("coupon_codes", "coupon_id", coupon)) if (num(c, "client_id") == client) rows.add(c);
        return array(rows);
    }

    /** Registers an issued code of an available coupon to the client: it must have the coupon's
     * length and not be registered yet. */
    static Object saveCoupon(Req r) {
        long couponId = r.num("couponId");
        String code = r.param("codeCoupon").trim();
        JsonObject coupon = null;
        for (JsonObject c : BrowseRoutes.availableCoupons()) if (num(c, "id") == couponId) coupon = c;
        if (coupon == null) return Req.dumark(Req.NO_EXISTE, "El cupon ya no esta disponible.", null);
        if (code.length() != num(coupon, "characters"))
            return Req.dumark(Req.DATOS_INCORRECTOS, "El codigo debe tener " + num(coupon, "characters") + " caracteres.", null);
        JsonObject issued = null;
        for (JsonObject c : where("coupon_codes", "coupon_id", couponId)) if (str(c, "code").equalsIgnoreCase(code)) issued = c;
        if (issued == null) return Req.dumark(Req.NO_EXISTE, "El codigo no es valido.", null);
        if (num(issued, "client_id") != 0) return Req.dumark(Req.EXISTE, "El codigo ya fue registrado.", null);
        issued.addProperty("client_id", r.num("clientId"));
        issued.addProperty("date_register", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
        return Req.ok(byId("clients", r.num("clientId")));
    }
}
