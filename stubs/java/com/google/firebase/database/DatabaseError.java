package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database's DatabaseError (see FirebaseDatabase). The local tree
 * has no access rules and no network, so no read is ever cancelled and nothing makes one.
 */
public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
