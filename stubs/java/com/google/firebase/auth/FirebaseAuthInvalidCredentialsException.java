package com.google.firebase.auth;

/** Stand-in for Firebase Authentication's sign-in error of that name (see FirebaseAuth). */
public class FirebaseAuthInvalidCredentialsException extends Exception {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
