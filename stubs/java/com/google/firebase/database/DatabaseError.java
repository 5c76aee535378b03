package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database's DatabaseError (see FirebaseDatabase). The local tree
 * has no access rules and no network, so no read is ever cancelled and nothing makes one.
 */
public class DatabaseError {
    private DatabaseError() {
    }
}
