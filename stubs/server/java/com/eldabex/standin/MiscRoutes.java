package com.eldabex.standin;

// Stand-in for the catalog web service: comments, offices, help topics, sponsors, the update
// checks (last version code, date of the reference data), the dynamic pages, and the IP location
// lookup of the tracking visitor.

import com.google.gson.JsonObject;

import static com.eldabex.standin.Store.*;

public class MiscRoutes {

    static void register() {
        StandIn.route("POST", "/Comment/Save", MiscRoutes::saveComment);
        StandIn.route("GET", "/Offices", r -> array(table("offices")));
        StandIn.route("GET", "/HelpTopics", r -> array(table("help_topics")));
        StandIn.route("GET", "/Sponsors", r -> array(table("sponsors")));
        StandIn.route("GET", "/GetLastVersionCodes", MiscRoutes::lastVersionCode);
        // The UPDATE_DATE classification (id 201) that /UpdateData also carries.
        StandIn.route("GET", "/GetDateUpdate", r -> Long.valueOf(str(byId("classifications", 201), "value")));
        StandIn.route("GET", "/pagina/{nombre}", MiscRoutes::page);
        StandIn.route("GET", "/json", MiscRoutes::ipLocation);
    }

    /** Stores the comment sent as JSON in the "comment" field and returns it; no comment gives an empty reply. */
    static Object saveComment(Req r) {
        JsonObject comment = r.json("comment");
        return comment == null ? null : insert("comments", comment);
    }

    /** The highest version code published. */
    static Object lastVersionCode(Req r) {
        long last = 0;
        for (JsonObject v : table("app_versions")) last = Math.max(last, num(v, "version_code"));
        return Req.ok(last);
    }

    /** The page whose name matches, ignoring case (the app sends it upper-cased), as HTML. */
    static Object page(Req r) {
        String html = "<h1>Pagina no encontrada</h1>";
        for (JsonObject p : table("pages"))
            if (str(p, "name").equalsIgnoreCase(r.path("nombre")))
                html = "<h1>" + str(p, "name") + "</h1><p>" + str(p, "content") + "</p>";
        return Req.html(html);
    }

    /** Where the caller's address is, from the address ranges known; others fail as a reserved range. */
    static Object ipLocation(Req r) {
        JsonObject o = new JsonObject();
        for (JsonObject range : table("ip_locations")) {
            if (r.remote.startsWith(str(range, "prefix"))) {
                o = copy(range);
                o.remove("prefix");
                o.addProperty("status", "success");
            }
        }
        if (o.size() == 0) {
            o.addProperty("status", "fail");
            o.addProperty("message", "reserved range");
        }
        o.addProperty("query", r.remote);
        return o;
    }
}
