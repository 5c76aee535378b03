package com.eldabex.standin;

// Stand-in for the catalog web service: home lists, search, entity groups and detail, related
// entities, search suggestions, the server-side cart, the available coupons and the publications
// clients send.

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.eldabex.standin.Store.*;

public class BrowseRoutes {

    static final int HOME_SIZE = 6;

    /** The sort orders the app sends, matched as text: none of them is ever run as SQL. */
    static final Map<String, Comparator<JsonObject>> ORDERS = new HashMap<>();

    static {
        Comparator<JsonObject> byOrder = Comparator.comparingLong(e -> num(e, "order_"));
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(BrowseRoutes::basePrice);
        ORDERS.put("", byOrder.thenComparingLong(e -> num(e, "id")));
        ORDERS.put("ORDER BY id DESC", Comparator.comparingLong((JsonObject e) -> num(e, "id")).reversed());
        ORDERS.put("ORDER BY name ASC", Comparator.comparing(e -> str(e, "name").toLowerCase()));
        ORDERS.put("ORDER BY price ASC", byPrice);
        ORDERS.put("ORDER BY price DESC", byPrice.reversed());
    }

    static void register() {
        StandIn.route("GET", "/GetEntitiesHome", BrowseRoutes::home);
        StandIn.route("POST", "/EntitiesSearch", BrowseRoutes::search);
        StandIn.route("POST", "/EntitiesGroup", BrowseRoutes::group);
        StandIn.route("GET", "/Entity", r -> entity(r.num("id"), r.param("code_price_list")));
        StandIn.route("GET", "/GetEntitySimilar", r -> related(r, "SIMILAR"));
        StandIn.route("GET", "/GetEntityComplementary", r -> related(r, "COMPLEMENTARIO"));
        StandIn.route("GET", "/GetTextSearchSugered", BrowseRoutes::suggestions);
        StandIn.route("POST", "/Client/UpdateSaleItemCart", BrowseRoutes::cart);
        StandIn.route("GET", "/Client/ListCouponAvailabe", r -> array(availableCoupons()));
        StandIn.route("POST", "/Entity/SaveEntityMultiparts", BrowseRoutes::publish);
    }

    /** An entity with its price for the list (the default list when it has none there), its
     * price history, images, attributes, brand, category and payment plans; null when unknown. */
    public static JsonObject entity(long id, String priceList) {
        JsonObject row = byId("entities", id);
        if (row == null) return null;
        JsonObject e = copy(row);
        List<JsonObject> prices = prices(id, priceList);
        e.addProperty("price", prices.isEmpty() ? 0.0 : dec(prices.get(0), "price"));
        if (!prices.isEmpty()) {
            e.add("currency_id", prices.get(0).get("currency_id"));
            e.add("code_price_list", prices.get(0).get("code_price_list"));
        }
        e.add("price_entities", array(prices));
        e.add("images", array(where("images", "entity_id", id)));
        JsonArray attributes = new JsonArray();
        for (JsonObject a : where("entity_attributes", "entity_id", id)) {
            JsonObject attribute = copy(a);
            attribute.add("attributes", byId("attributes", num(a, "attribute_id")));
            attributes.add(attribute);
        }
        e.add("attributes", attributes);
        e.add("mark", byId("brands", num(row, "mark_id")));
        e.add("category", byId("categories", num(row, "category_id")));
        JsonObject company = byId("offices", num(row, "company_id")); // the office that sells it
        if (company != null) e.add("company", company);
        JsonArray plans = new JsonArray();
        for (JsonObject p : where("entity_payment_plans", "entity_id", id)) {
            JsonObject plan = copy(p);
            plan.add("paymenPlan", byId("payment_plans", num(p, "payment_plan_id")));
            plans.add(plan);
        }
        e.add("list_payment_plan", plans);
        return e;
    }

    /** The entity's prices in the list, newest first; those of the default list when it has none. */
    static List<JsonObject> prices(long entityId, String priceList) {
        List<JsonObject> list = new ArrayList<>();
        for (String code : new String[]{priceList, StartRoutes.defaultPriceList()}) {
            for (JsonObject p : where("prices", "entity_id", entityId))
                if (str(p, "code_price_list").equals(code)) list.add(p);
            if (!list.isEmpty()) break;
        }
        list.sort(Comparator.comparingLong((JsonObject p) -> num(p, "date")).reversed());
        return list;
    }

    /** The default list's price in the default currency, so that prices in any currency compare. */
    static double basePrice(JsonObject row) {
        List<JsonObject> prices = prices(num(row, "id"), "");
        if (prices.isEmpty()) return 0;
        JsonObject currency = byId("currencies", num(prices.get(0), "currency_id"));
        return dec(prices.get(0), "price") * (currency == null ? 1 : dec(currency, "oficial_exchange"));
    }

    /** Enabled entities; a pending publication waits for approval outside the lists. */
    static List<JsonObject> active() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : table("entities")) if (num(e, "status") != 0 && num(e, "pending") != 1) list.add(e);
        return list;
    }

    /**
     * A publication: the entity with the fields sent (attributes, place, coordinates, pending flag),
     * inserted with a new id when it has none, else updating that entity; its price in the default
     * list; and its images, each file part named by an image kept under /images/.
     */
    static Object publish(Req r) {
        JsonObject sent = r.json("entity");
        if (sent == null) return Req.dumark(Req.DATOS_INCORRECTOS, "Faltan los datos de la publicación.", null);
        JsonArray images = sent.has("images") ? sent.remove("images").getAsJsonArray() : new JsonArray();
        JsonArray prices = sent.has("price_entities") ? sent.remove("price_entities").getAsJsonArray() : new JsonArray();
        for (String nested : new String[]{"client", "category", "mark", "company", "attributes", "classifications", "list_payment_plan"})
            sent.remove(nested);
        JsonObject entity;
        if (num(sent, "id") == 0) {
            entity = insert("entities", sent);
        } else {
            entity = byId("entities", num(sent, "id"));
            if (entity == null) return Req.dumark(Req.NO_EXISTE, "La publicación no existe.", null);
            update(entity, sent);
        }
        long id = num(entity, "id");
        table("images").removeIf(i -> num(i, "entity_id") == id);
        for (int i = 0; i < images.size(); i++) {
            JsonObject image = images.get(i).getAsJsonObject();
            byte[] file = r.files.get(str(image, "image"));
            if (file != null) {
                String name = "entity_" + id + "_" + System.currentTimeMillis() + "_" + i + ".jpg";
                files.put(name, file);
                if (str(entity, "image").equals(str(image, "image"))) entity.addProperty("image", name);
                image.addProperty("image", name);
            }
            image.remove("id");
            image.addProperty("entity_id", id);
            insert("images", image);
        }
        if (prices.size() > 0) {
            JsonObject price = new JsonObject();
            price.addProperty("entity_id", id);
            price.addProperty("code_price_list", StartRoutes.defaultPriceList());
            price.add("currency_id", prices.get(0).getAsJsonObject().get("currency_id"));
            price.addProperty("price", dec(entity, "price"));
            price.addProperty("date", System.currentTimeMillis());
            insert("prices", price);
        }
        return Req.ok(entity(id, ""));
    }

    static JsonArray entities(Iterable<Long> ids, String priceList) {
        JsonArray a = new JsonArray();
        for (Long id : ids) {
            JsonObject e = entity(id, priceList);
            if (e != null) a.add(e);
        }
        return a;
    }

    static List<Long> ids(List<JsonObject> rows, int max) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject o : rows) if (ids.size() < max) ids.add(num(o, "id"));
        return ids;
    }

    /** Home lists: offers, news, suggestions and the viewed lists, from the stored visits. */
    static Object home(Req r) {
        long client = r.num("client");
        String priceList = r.param("codePriceList");
        List<JsonObject> all = active();
        all.sort(ORDERS.get(""));
        List<JsonObject> offers = new ArrayList<>();
        for (JsonObject e : all) if (!str(e, "offer").isEmpty()) offers.add(e);
        List<JsonObject> news = new ArrayList<>(all);
        news.sort(Comparator.comparingLong((JsonObject e) -> num(e, "date")).reversed());

        // Most viewed: views by every visitor, counted per entity.
        Map<Long, Integer> counts = new HashMap<>();
        for (long id : views(0)) counts.merge(id, 1, Integer::sum);
        List<Long> mostViewed = new ArrayList<>(counts.keySet());
        mostViewed.sort((a, b) -> counts.get(b) - counts.get(a));
        Set<Long> lastViewed = new LinkedHashSet<>(views(client));

        // Suggested: unseen entities of the sub-categories the client viewed; without views, the first ones.
        Set<Long> viewedCategories = new LinkedHashSet<>();
        for (long id : lastViewed) {
            JsonObject e = byId("entities", id);
            if (e != null) viewedCategories.add(num(e, "category_id2"));
        }
        List<JsonObject> suggested = new ArrayList<>();
        for (JsonObject e : all)
            if (viewedCategories.isEmpty() || viewedCategories.contains(num(e, "category_id2")) && !lastViewed.contains(num(e, "id")))
                suggested.add(e);

        JsonObject o = new JsonObject();
        o.add("lstBanner", array(StartRoutes.activeBanners()));
        o.add("lstProductOffer", entities(ids(offers, HOME_SIZE), priceList));
        o.add("lstProductNews", entities(ids(news, HOME_SIZE), priceList));
        o.add("lstProductSugered", entities(ids(suggested, HOME_SIZE), priceList));
        o.add("lstProductMostViewed", entities(mostViewed.subList(0, Math.min(HOME_SIZE, mostViewed.size())), priceList));
        o.add("lstProductLastView", entities(new ArrayList<>(lastViewed).subList(0, Math.min(HOME_SIZE, lastViewed.size())), priceList));
        return Req.ok(o);
    }

    /** Entity ids of the "VER ARTICULO" actions, newest first: of every visitor (client 0) or of
     * the visitors linked to the client. */
    static List<Long> views(long client) {
        Set<String> uids = new LinkedHashSet<>();
        for (JsonObject u : table("visit_users")) if (num(u, "id_cliente") == client) uids.add(str(u, "uid"));
        List<JsonObject> actions = new ArrayList<>();
        for (JsonObject a : table("visit_actions"))
            if (str(a, "action_").equals("VER ARTICULO") && (client == 0 || uids.contains(str(a, "uid")))) actions.add(a);
        actions.sort(Comparator.comparingLong((JsonObject a) -> num(a, "date_time")).reversed());
        List<Long> ids = new ArrayList<>();
        for (JsonObject a : actions) {
            String uri = str(a, "uri");
            long id = num(a, "id_ref") > 0 ? num(a, "id_ref") : Long.parseLong("0" + uri.substring(uri.lastIndexOf('/') + 1).replaceAll("\\D", ""));
            if (id > 0) ids.add(id);
        }
        return ids;
    }

    /** Filters by place, category (either level), sub-category, brand (0 = any) and the words of
     * the text; gives the ordered ids, the hits' categories and brands, and notes the text searched. */
    static Object search(Req r) {
        long place = r.num("place_id"), category = r.num("category_id"), category2 = r.num("category_id2"), brand = r.num("brand_id");
        String text = plain(r.param("text_to_search"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject e : active()) {
            if (place != 0 && num(e, "place_id") != 0 && num(e, "place_id") != place) continue;
            if (category != 0 && num(e, "category_id") != category && num(e, "category_id2") != category) continue;
            if (category2 != 0 && num(e, "category_id2") != category2) continue;
            if (brand != 0 && num(e, "mark_id") != brand) continue;
            if (matches(e, text)) hits.add(e);
        }
        hits.sort(ORDERS.getOrDefault(r.param("query_order"), ORDERS.get("")));
        Set<Long> categories = new LinkedHashSet<>(), brands = new LinkedHashSet<>();
        for (JsonObject e : hits) {
            categories.add(num(e, "category_id"));
            if (num(e, "category_id2") != 0) categories.add(num(e, "category_id2"));
            brands.add(num(e, "mark_id"));
        }
        if (!text.isEmpty()) noteSearch(text, hits.size());
        JsonObject o = new JsonObject();
        o.add("lstIdEntity", gson.toJsonTree(ids(hits, Integer.MAX_VALUE)));
        o.add("lstCategory", gson.toJsonTree(categories));
        o.add("lstBrand", gson.toJsonTree(brands));
        o.addProperty("matchs", hits.size());
        o.addProperty("size", hits.size());
        return o;
    }

    /** Lower case without accents or extra spaces. */
    static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().trim().replaceAll("\\s+", " ");
    }

    /** Every word of the text is in the entity's name, summary, code, model, brand or categories. */
    static boolean matches(JsonObject e, String text) {
        if (text.isEmpty()) return true;
        StringBuilder about = new StringBuilder();
        for (String f : new String[]{"name", "summary", "code", "address", "t_attrib1"}) about.append(str(e, f)).append(' ');
        for (JsonObject o : new JsonObject[]{byId("brands", num(e, "mark_id")), byId("categories", num(e, "category_id")), byId("categories", num(e, "category_id2"))})
            if (o != null) about.append(str(o, "name")).append(' ');
        String haystack = plain(about.toString());
        for (String word : text.split(" ")) if (!haystack.contains(word)) return false;
        return true;
    }

    static void noteSearch(String text, int results) {
        for (JsonObject h : table("search_history")) {
            if (str(h, "text_search").equals(text)) {
                h.addProperty("quantity_searchs", num(h, "quantity_searchs") + 1);
                h.addProperty("quantity_results", results);
                return;
            }
        }
        JsonObject h = new JsonObject();
        h.addProperty("text_search", text);
        h.addProperty("quantity_results", results);
        h.addProperty("quantity_searchs", 1);
        insert("search_history", h);
    }

    /** Texts searched before that contain the typed text and found something, most searched first. */
    static Object suggestions(Req r) {
        String text = plain(r.param("texto"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject h : table("search_history"))
            if (str(h, "text_search").contains(text) && num(h, "quantity_results") > 0) list.add(h);
        list.sort(Comparator.comparingLong((JsonObject h) -> num(h, "quantity_searchs")).reversed());
        return array(list.subList(0, Math.min(10, list.size())));
    }

    /** The entities of entities_keys "(7,9,12)" in that order (the order of the search that gave
     * them), priced for the list. */
    static Object group(Req r) {
        List<Long> ids = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(r.param("entities_keys"));
        while (m.find()) ids.add(Long.parseLong(m.group()));
        return entities(ids, r.param("code_price_list"));
    }

    /** Entities related to idEntity by a relation of that kind, in either direction. */
    static Object related(Req r, String kind) {
        long id = r.num("idEntity");
        Set<Long> ids = new LinkedHashSet<>();
        for (JsonObject rel : table("entity_relations")) {
            if (!str(rel, "kind").equals(kind)) continue;
            if (num(rel, "parent_id") == id) ids.add(num(rel, "entity_id"));
            if (num(rel, "entity_id") == id) ids.add(num(rel, "parent_id"));
        }
        ids.removeIf(i -> byId("entities", i) == null || num(byId("entities", i), "status") == 0);
        return entities(ids, r.param("codePriceList"));
    }

    /** The client's cart on the server: AGREGADO adds the entity or updates its line, ELIMINADO removes it. */
    static Object cart(Req r) {
        JsonObject item = r.json();
        long client = num(item, "client_id"), entity = num(item, "entity_id");
        if (byId("entities", entity) == null) return Req.dumark(Req.NO_EXISTE, "El articulo no existe.", null);
        JsonObject line = null;
        for (JsonObject c : table("cart_items")) if (num(c, "client_id") == client && num(c, "entity_id") == entity) line = c;
        switch (str(item, "type_action")) {
            case "AGREGADO":
                if (line == null) {
                    item.remove("id");
                    return Req.ok(insert("cart_items", item));
                }
                return Req.ok(update(line, item));
            case "ELIMINADO":
                if (line == null) return Req.dumark(Req.NO_EXISTE, "El articulo no esta en el carrito.", null);
                table("cart_items").remove(line);
                return Req.ok(line);
            default:
                return Req.dumark(Req.DATOS_INCORRECTOS, "Accion de carrito desconocida.", null);
        }
    }

    /** Coupon campaigns with status 1 whose dates hold now. */
    public static List<JsonObject> availableCoupons() {
        long now = System.currentTimeMillis();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : table("coupons"))
            if (num(c, "status") == 1 && num(c, "start_date") <= now && now <= num(c, "end_date")) list.add(c);
        return list;
    }
}
