package com.google.firebase.auth;

/** Stand-in for Firebase Authentication's sign-in error of that name (see FirebaseAuth). */
public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {
    public FirebaseAuthWeakPasswordException(String message) {
        super(message);
    }
}
