package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

/** Stand-in for Firebase Storage's StorageReference (see FirebaseStorage): the place of one stored file. */
public class StorageReference {
    final FirebaseStorage storage;
    final File file;

    StorageReference(FirebaseStorage storage, File file) {
        this.storage = storage;
        this.file = file;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, new File(file, pathString));
    }

    /** Copies the file (file:// or content://) to this place, off the main thread. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(this, uri);
    }
}
