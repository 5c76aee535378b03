package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

/**
 * Stand-in for Firebase Storage (a server that can't be had here). Stored files are kept on this
 * machine, in firebase-storage/ under the app's files dir, at their reference's path; a download
 * URL is the file:// Uri of the stored copy.
 */
public class FirebaseStorage {
    private static FirebaseStorage instance;
    final FirebaseApp app;
    final File root;

    private FirebaseStorage(FirebaseApp app) {
        this.app = app;
        this.root = new File(app.getApplicationContext().getFilesDir(), "firebase-storage");
    }

    public static synchronized FirebaseStorage getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseStorage(app);
        }
        return instance;
    }

    public StorageReference getReference(String location) {
        return new StorageReference(this, new File(root, location));
    }
}
