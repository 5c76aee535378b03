package com.eldabex.catalog.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageManager {

    /** Lee la imagen reducida por potencias de 2 mientras siga cubriendo el tamaño pedido. */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight)
            inSampleSize *= 2;
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap redimensionarImagen(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap toBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Guarda una copia reducida (hacia 640x480, JPEG calidad 80) de la imagen en la carpeta dada.
     *
     * @return el archivo guardado, o null si no se pudo guardar
     */
    public static File saveImageOnDirectory(File image, File directory) {
        File file = new File(directory, new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss_SSS").format(new Date()) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = decodeSampledBitmapFromFile(image.getAbsolutePath(), 640, 480);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            bitmap.recycle();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
    }
}
