package com.google.firebase.storage;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase Storage's UploadTask (see FirebaseStorage): copies the file on its own
 * thread, reports each copied block to the progress listeners on the main thread, and ends as a
 * Play services Task (whose listeners also run on the main thread).
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    UploadTask(final StorageReference reference, final Uri uri) {
        new Thread(new Runnable() {
            public void run() {
                File target = reference.file;
                target.getParentFile().mkdirs();
                try (InputStream in = reference.storage.app.getApplicationContext().getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, read);
                        mainHandler.post(new Runnable() {
                            public void run() {
                                for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                                    listener.onProgress(new TaskSnapshot(null));
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    target.delete();
                    source.setException(e);
                    return;
                }
                source.setResult(new TaskSnapshot(Uri.fromFile(target)));
            }
        }).start();
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    public boolean isComplete() {
        return source.getTask().isComplete();
    }

    public boolean isSuccessful() {
        return source.getTask().isSuccessful();
    }

    /**
     * Always false: this stub offers no way to cancel an upload, unlike Firebase Storage, where
     * isCanceled gives true once an upload is cancelled.
     */
    public boolean isCanceled() {
        return false;
    }

    public TaskSnapshot getResult() {
        return source.getTask().getResult();
    }

    public <X extends Throwable> TaskSnapshot getResult(Class<X> exceptionType) throws X {
        return source.getTask().getResult(exceptionType);
    }

    public Exception getException() {
        return source.getTask().getException();
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        source.getTask().addOnSuccessListener(listener);
        return this;
    }

    public UploadTask addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) {
        source.getTask().addOnSuccessListener(executor, listener);
        return this;
    }

    public UploadTask addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
        source.getTask().addOnSuccessListener(activity, listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener);
        return this;
    }

    public UploadTask addOnFailureListener(Executor executor, OnFailureListener listener) {
        source.getTask().addOnFailureListener(executor, listener);
        return this;
    }

    public UploadTask addOnFailureListener(Activity activity, OnFailureListener listener) {
        source.getTask().addOnFailureListener(activity, listener);
        return this;
    }

    /** State of an upload: the download URL once it has ended, else null. */
    public static class TaskSnapshot {
        /**
         * This snapshot holds only a URL, null while copying, unlike Firebase's TaskSnapshot,
         * which also gives bytes transferred and the total byte count.
         */
        private final Uri downloadUrl;

        TaskSnapshot(Uri downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public Uri getDownloadUrl() {
            return downloadUrl;
        }
    }
}
