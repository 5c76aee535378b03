/*
 * Copies an image into the app's photo directory on a background thread and reports the result to
 * a NotifyToController. compressAndSaveImage resolves the Uri to a file path through
 * getRealPathFromURI and passes that file to ImageManager.saveImageOnDirectory. It then notifies
 * on the main thread with the returned object, or with null when no path was found. The context
 * must be an Activity, since the path lookup casts it.
 */
package com.eldabex.catalog.ui.activity.delegation;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.eldabex.catalog.App;
import com.eldabex.catalog.util.ImageManager;

import java.io.File;

public class DelegateChatImagen {
    private final Context context;
    private final NotifyToController notifyToController;

    public DelegateChatImagen(Context context, NotifyToController notifyToController) {
        this.context = context;
        this.notifyToController = notifyToController;
    }

    public void compressAndSaveImage(final Uri uriImage) {
        new AsyncTask() {
            protected Object doInBackground(Object[] objects) {
                String filePath = DelegateChatImagen.this.getRealPathFromURI(uriImage);
                // A Uri with no readable path skips the save and ends as a null notification.
                if (filePath == null) {
                    return null;
                }
                return ImageManager.saveImageOnDirectory(new File(filePath), App.getPhotoDir());
            }

            protected void onPostExecute(Object object) {
                if (object != null) {
                    DelegateChatImagen.this.notifyToController.notify(object);
                } else {
                    DelegateChatImagen.this.notifyToController.notify(null);
                }
            }
        }.execute(new Object[0]);
    }

    public String getRealPathFromURI(Uri uri) {
        // Reads the media "_data" column, which holds a file path; a missing cursor or an empty
        // result gives null, and the cursor is left for the Activity to manage.
        Cursor cursor = ((Activity) this.context).managedQuery(uri, new String[]{"_data"}, null, null, null);
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }
        int columnIndex = cursor.getColumnIndexOrThrow("_data");
        return cursor.getString(columnIndex);
    }
}
