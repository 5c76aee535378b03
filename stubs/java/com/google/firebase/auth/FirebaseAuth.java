package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

/**
 * Stand-in for Firebase Authentication (a sign-in service that can't be had here). It signs in the
 * account it is handed: the Google ID token's claims (sub, email, name, picture), read without
 * checking the token's signature. A token that isn't a JWT fails with
 * FirebaseAuthInvalidCredentialsException.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String payload = credential.idToken.split("\\.")[1];
            JSONObject claims = new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), "UTF-8"));
            currentUser = new FirebaseUser(claims.getString("sub"), claims.optString("email", null),
                    claims.optString("name", null), claims.has("picture") ? Uri.parse(claims.getString("picture")) : null);
            return Tasks.<AuthResult>forResult(new AuthResult() {
            });
        } catch (Exception e) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The supplied auth credential is malformed."));
        }
    }
}
