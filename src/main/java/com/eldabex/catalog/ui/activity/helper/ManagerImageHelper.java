package com.eldabex.catalog.ui.activity.helper;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.eldabex.catalog.App;
import com.eldabex.catalog.ui.activity.ActivityNewPublication;
import com.eldabex.catalog.util.FilterImage;
import com.eldabex.catalog.util.ImageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Archivos de las fotos de una publicación: el archivo temporal para la cámara, la ruta de una
 * imagen de la galería y la copia que se publica (reducida hacia 640x480, JPEG calidad 80, girada
 * 90 grados cuando la foto se tomó vertical) en la carpeta de fotos de la aplicación.
 */
public class ManagerImageHelper {

    private ActivityNewPublication activity;

    public ManagerImageHelper(ActivityNewPublication activity) {
        this.activity = activity;
    }

    public File createImageFile() throws IOException {
        return File.createTempFile(new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss_SSS").format(new Date()), ".jpg", App.getPhotoCache());
    }

    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = activity.getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }
    }

    /**
     * exifOrientation es la etiqueta TAG_ORIENTATION de la imagen ("6", "3" y "8": girada 90, 180 o 270 grados).
     */
    public File saveImageOnDirectory(File fileImage, String exifOrientation) throws IOException {
        return save(fileImage, "6".equals(exifOrientation) ? 90 : "3".equals(exifOrientation) ? 180 : "8".equals(exifOrientation) ? 270 : 0);
    }

    /**
     * orientation es la de DialogCamera: 1 vertical, 2 horizontal.
     */
    public File saveImageOnDirectory2(File fileImage, int orientation) throws IOException {
        return save(fileImage, orientation == 1 ? 90 : 0);
    }

    private File save(File fileImage, float degrees) throws IOException {
        File file = new File(App.getPhotoDir(), new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss_SSS").format(new Date()) + ".jpg");
        Bitmap bitmap = ImageManager.decodeSampledBitmapFromFile(fileImage.getAbsolutePath(), 640, 480);
        if (degrees != 0)
            bitmap = FilterImage.rotate(bitmap, degrees);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            file.delete();
            throw e;
        }
        bitmap.recycle();
        return file;
    }
}
