package com.google.firebase.auth;

/** Stand-in for Firebase Authentication's sign-in error of that name (see FirebaseAuth). */
public class FirebaseAuthUserCollisionException extends Exception {
    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
