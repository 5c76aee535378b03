package com.eldabex.standin;

// Stand-in for the catalog web service: its data. Tables of JSON records whose keys are the app
// entities' field names, loaded from stubs/server/data/seed.json (or the file given to keep the
// data in); what clients send is added in memory and, when that file is given, saved to it.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS").create();

    /** The data folder holding seed.json; -Dstandin.data overrides it. */
    public static final File DIR = new File(System.getProperty("standin.data", "stubs/server/data"));

    static final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** Files clients uploaded (photos), by the name served under /images/. */
    public static final Map<String, byte[]> files = new HashMap<>();
    static File saveFile;

    static void load(String keepIn) throws Exception {
        saveFile = keepIn == null ? null : new File(keepIn);
        File from = saveFile != null && saveFile.exists() ? saveFile : new File(DIR, "seed.json");
        JsonObject all = new JsonParser().parse(new String(Files.readAllBytes(from.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            List<JsonObject> rows = table(e.getKey());
            for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
        }
    }

    static void saveIfAsked() throws Exception {
        if (saveFile != null) Files.write(saveFile.toPath(), gson.toJson(tables).getBytes(StandardCharsets.UTF_8));
    }

    /** The rows of a table (an empty table is made on first use). */
    public static List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public static JsonObject byId(String table, long id) {
        for (JsonObject o : table(table)) if (num(o, "id") == id) return o;
        return null;
    }

    /** Rows whose field equals the value. */
    public static List<JsonObject> where(String table, String field, long value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : table(table)) if (num(o, field) == value) list.add(o);
        return list;
    }

    /** Adds a row, giving it the next id when it has none (null or 0). */
    public static JsonObject insert(String table, JsonObject row) {
        if (num(row, "id") == 0) {
            long max = 0;
            for (JsonObject o : table(table)) max = Math.max(max, num(o, "id"));
            row.addProperty("id", max + 1);
        }
        table(table).add(row);
        return row;
    }

    /** Copies the sent fields onto the stored row, keeping its id. */
    public static JsonObject update(JsonObject row, JsonObject sent) {
        for (String key : sent.keySet()) if (!key.equals("id")) row.add(key, sent.get(key));
        return row;
    }

    /** A number field, 0 when absent or null. */
    public static long num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    public static double dec(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** A text field, "" when absent or null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }
}
