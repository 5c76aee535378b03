package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database's DatabaseReference (see FirebaseDatabase): one path of the tree. */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.normalize(path + "/" + pathString));
    }

    /** A child under a new key; nothing is written until setValue. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.nextPushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Replaces the value at this path (null removes it). */
    public void setValue(Object value) {
        database.setValue(path, value);
    }
}
