package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's FirebaseApp (the Firebase servers can't be had here). It keeps the
 * application context under whose files dir the database and storage stand-ins keep their data.
 */
public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** Returns the app already made for this application, or makes it. */
    public static FirebaseApp initializeApp(Context context) {
        if (instance == null || instance.applicationContext != context.getApplicationContext()) {
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }

    public static FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized. Call FirebaseApp.initializeApp(Context) first.");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
