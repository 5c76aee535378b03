package com.eldabex.standin;

// Stand-in for the catalog web service: the tracking calls of TrackingSender (visitors and their
// actions), kept for the home's most-viewed and last-viewed lists.

import com.google.gson.JsonObject;

import static com.eldabex.standin.Store.*;

public class VisitRoutes {

    static void register() {
        StandIn.route("POST", "/Visit/SaveUser", VisitRoutes::saveUser);
        StandIn.route("POST", "/Visit/SaveUserAction", r -> Req.ok(insert("visit_actions", r.json())));
    }

    /** Upserts the visitor by its uid, linking it to the client id it carries. */
    static Object saveUser(Req r) {
        JsonObject sent = r.json();
        for (JsonObject user : table("visit_users")) {
            if (str(user, "uid").equals(str(sent, "uid"))) return Req.ok(update(user, sent));
        }
        sent.remove("id");
        return Req.ok(insert("visit_users", sent));
    }
}
