package com.eldabex.catalog.util;

import android.net.Uri;

import com.eldabex.catalog.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Descarga archivos a la carpeta de cache de fotos (App.getPhotoCache), con el ultimo segmento
 * de la url como nombre.
 */
public class DownloadUtils {

    /** El archivo ya descargado de esa url, o null si aun no esta. */
    public static File getFileByUrl(String url) {
        File file = new File(App.getPhotoCache(), Uri.parse(url).getLastPathSegment());
        return file.exists() ? file : null;
    }

    public static File downloadFileInternalStorage(String url) {
        return downloadFileInternalStorageWithName(url, Uri.parse(url).getLastPathSegment());
    }

    /** Descarga la url con el nombre dado; null si la descarga falla. */
    public static File downloadFileInternalStorageWithName(String url, String fileName) {
        File file = new File(App.getPhotoCache(), fileName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1)
                    out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
