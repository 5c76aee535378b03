package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Realtime Database (a server that can't be had here). One tree of values is
 * kept on this machine: in memory, and saved after each write to firebase-database.json in the
 * app's files dir. Nodes are maps ordered by key, leaves are String, Long, Double or Boolean, and
 * objects are stored by their field names. Listeners are called on the main thread, after each
 * change at, above or below their path.
 */
public class FirebaseDatabase {
    static final Gson GSON = new Gson();
    private static FirebaseDatabase instance;
    private static long lastPushId;
    private final FirebaseApp app;
    private final File file;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object[]> listeners = new ArrayList<>();
    private Map<String, Object> root = new TreeMap<>();

    @SuppressWarnings("unchecked")
    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
        this.file = new File(app.getApplicationContext().getFilesDir(), "firebase-database.json");
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                Object saved = toTree(new JsonParser().parse(reader));
                if (saved instanceof Map) root = (Map<String, Object>) saved;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    static String normalize(String path) {
        return path.replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    /** Keys that sort in the order they were made. */
    static synchronized String nextPushKey() {
        // Keys here are a dash and 17 digits of microseconds, raised by one on a clash, unlike
        // Firebase's 20-character push IDs made of a timestamp and random characters.
        lastPushId = Math.max(System.currentTimeMillis() * 1000, lastPushId + 1);
        return String.format("-%017d", lastPushId);
    }

    synchronized Object get(String path) {
        return copy(walk(path));
    }

    @SuppressWarnings("unchecked")
    private Object walk(String path) {
        Object node = root;
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void setValue(String path, Object value) {
        Object tree = value == null ? null : toTree(GSON.toJsonTree(value));
        if (path.isEmpty()) {
            root = tree instanceof Map ? (Map<String, Object>) tree : new TreeMap<String, Object>();
        } else {
            String[] keys = path.split("/");
            List<Map<String, Object>> parents = new ArrayList<>();
            Map<String, Object> node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                parents.add(node);
                Object next = node.get(keys[i]);
                if (!(next instanceof Map)) {
                    next = new TreeMap<String, Object>();
                    node.put(keys[i], next);
                }
                node = (Map<String, Object>) next;
            }
            if (tree == null) node.remove(keys[keys.length - 1]);
            else node.put(keys[keys.length - 1], tree);
            // Empty nodes don't exist.
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(keys[i]);
                node = parents.get(i);
            }
        }
        try (Writer writer = new FileWriter(file)) {
            GSON.toJson(root, writer);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        for (Object[] listener : new ArrayList<>(listeners)) {
            String other = ((Query) listener[0]).path;
            if (path.isEmpty() || other.isEmpty() || path.equals(other) || path.startsWith(other + "/") || other.startsWith(path + "/")) {
                post(listener, true);
            }
        }
    }

    synchronized void addListener(Query query, ValueEventListener listener, boolean keep) {
        Object[] entry = {query, listener};
        if (keep) listeners.add(entry);
        post(entry, keep);
    }

    synchronized void removeListener(ValueEventListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i)[1] == listener) listeners.remove(i);
        }
    }

    private void post(final Object[] entry, final boolean kept) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (!kept || listeners.contains(entry)) {
                    ((ValueEventListener) entry[1]).onDataChange(((Query) entry[0]).snapshot());
                }
            }
        });
    }

    /** JSON to the tree: objects become ordered maps (arrays too, keyed by index), whole numbers Long. */
    static Object toTree(JsonElement element) {
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) return primitive.getAsBoolean();
            if (primitive.isString()) return primitive.getAsString();
            BigDecimal number = primitive.getAsBigDecimal();
            try {
                return number.longValueExact();
            } catch (ArithmeticException e) {
                return number.doubleValue();
            }
        }
        Map<String, Object> map = new TreeMap<>();
        // An array stays a map keyed "0", "1" and so on when read back here, where Firebase's
        // getValue gives a List for such index-keyed nodes.
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                Object child = toTree(array.get(i));
                if (child != null) map.put(String.valueOf(i), child);
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                Object child = toTree(entry.getValue());
                if (child != null) map.put(entry.getKey(), child);
            }
        }
        return map.isEmpty() ? null : map;
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            map.put(entry.getKey(), copy(entry.getValue()));
        }
        return map;
    }
}
