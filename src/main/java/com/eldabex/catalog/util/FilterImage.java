package com.eldabex.catalog.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class FilterImage {

    /** La imagen girada en sentido horario los grados dados. */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
