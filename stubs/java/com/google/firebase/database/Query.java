package com.google.firebase.database;

import java.util.Iterator;
import java.util.Map;

/** Stand-in for Firebase Realtime Database's Query (see FirebaseDatabase): a path, optionally limited to its first children. */
public class Query {
    final FirebaseDatabase database;
    final String path;
    private final int limitFirst;

    Query(FirebaseDatabase database, String path, int limitFirst) {
        this.database = database;
        this.path = path;
        this.limitFirst = limitFirst;
    }

    public Query limitToFirst(int limit) {
        return new Query(database, path, limit);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(this, listener, false);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener, true);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }

    DataSnapshot snapshot() {
        Object value = database.get(path);
        if (limitFirst > 0 && value instanceof Map) {
            Iterator<?> children = ((Map<?, ?>) value).entrySet().iterator();
            for (int i = 0; children.hasNext(); i++) {
                children.next();
                if (i >= limitFirst) children.remove();
            }
        }
        return new DataSnapshot(path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1), value);
    }
}
