package com.eldabex.standin;

// Stand-in for the catalog web service: notifications (each client's links to them) and polls
// (the poll tree, the clients' answers, and the notification a rule grants).

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import static com.eldabex.standin.Store.*;

public class NotifRoutes {

    static void register() {
        StandIn.route("GET", "/Notifications/Top/{client}/{last}", NotifRoutes::top);
        StandIn.route("POST", "/Notifications/Update/{id}/{delete}/{view}", NotifRoutes::update);
        StandIn.route("GET", "/Poll/{id}", r -> {
            JsonObject poll = byId("polls", r.num("id"));
            return poll == null ? Req.dumark(Req.NO_EXISTE, "La encuesta no existe.", null) : Req.ok(poll);
        });
        StandIn.route("POST", "/Poll/Save", NotifRoutes::savePoll);
        StandIn.route("POST", "/Poll/PostResultRule", NotifRoutes::resultRule);
    }

    /** Links the notification to the client (a new link row, unseen) and returns the link. */
    public static JsonObject link(long clientId, long notificationId) {
        JsonObject link = new JsonObject();
        link.addProperty("notification_id", notificationId);
        link.addProperty("client_id", clientId);
        link.addProperty("downloaded", 0);
        link.addProperty("view", 0);
        link.addProperty("delete_", 0);
        return insert("notification_clients", link);
    }

    /**
     * The client's links newer than the last one it holds, each with its notification. Active
     * notifications sent to everyone (broadcast 1) are linked to the client first, once.
     */
    static Object top(Req r) {
        long client = r.num("client");
        Set<Long> linked = new HashSet<>();
        for (JsonObject l : where("notification_clients", "client_id", client)) linked.add(num(l, "notification_id"));
        for (JsonObject n : table("notifications"))
            if (!linked.contains(num(n, "id")) && num(n, "broadcast") == 1 && num(n, "status") == 1) link(client, num(n, "id"));
        JsonArray list = new JsonArray();
        for (JsonObject l : where("notification_clients", "client_id", client)) {
            if (num(l, "id") <= r.num("last")) continue;
            l.addProperty("downloaded", 1);
            JsonObject out = copy(l);
            out.add("notification", byId("notifications", num(l, "notification_id")));
            list.add(out);
        }
        return list;
    }

    /** Sets the link's view and delete flags, dating each one that turns 1. */
    static Object update(Req r) {
        JsonObject link = byId("notification_clients", r.num("id"));
        if (link == null) return null;
        for (String flag : new String[]{"delete", "view"}) {
            String field = flag.equals("delete") ? "delete_" : "view";
            if (r.num(flag) == 1 && num(link, field) != 1) link.addProperty(field + "_date", System.currentTimeMillis());
            link.addProperty(field, r.num(flag));
        }
        return link;
    }

    /** Keeps the client's answers to a poll, giving the record and each answer an id. */
    static Object savePoll(Req r) {
        JsonObject sent = r.json("poll");
        if (sent == null || byId("polls", num(sent, "poll_id")) == null) return null;
        JsonObject saved = insert("poll_clients", sent);
        JsonArray answers = saved.has("answers") ? saved.getAsJsonArray("answers") : new JsonArray();
        for (JsonElement a : answers) {
            a.getAsJsonObject().addProperty("poll_client_id", num(saved, "id"));
            insert("poll_answers", a.getAsJsonObject());
        }
        return saved;
    }

    /**
     * Grants the rule's notification to the client when the rule belongs to a poll and the client
     * has answered that poll with a punctuation inside the rule's range.
     */
    static Object resultRule(Req r) {
        JsonObject sent = r.json("rule");
        long client = r.num("clientId");
        JsonObject poll = sent == null ? null : byId("polls", num(sent, "poll_id"));
        if (poll == null) return null;
        for (JsonElement e : poll.getAsJsonArray("listRules")) {
            JsonObject rule = e.getAsJsonObject();
            if (num(rule, "id") != num(sent, "id")) continue;
            JsonObject answered = null; // the client's last answers to the poll
            for (JsonObject pc : where("poll_clients", "client_id", client)) if (num(pc, "poll_id") == num(poll, "id")) answered = pc;
            if (answered == null) return null;
            long points = num(answered, "punctuation");
            if (points < num(rule, "minValue") || points > num(rule, "maxValue_")) return null;
            link(client, num(rule, "notification_result"));
            return byId("notifications", num(rule, "notification_result"));
        }
        return null;
    }
}
