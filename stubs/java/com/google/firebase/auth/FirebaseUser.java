/*
 * A concrete holder of the values handed to it, where Firebase's FirebaseUser is abstract.
 */
package com.google.firebase.auth;

import android.net.Uri;

/** Stand-in for Firebase Authentication's signed-in user (see FirebaseAuth). */
public class FirebaseUser {
    private final String uid, email, displayName;
    private final Uri photoUrl;

    FirebaseUser(String uid, String email, String displayName, Uri photoUrl) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
