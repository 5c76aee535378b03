package com.eldabex.catalog;

import android.os.Environment;

import com.eldabex.print.classes.PrintConstant;

import java.io.File;

/**
 * Valores de toda la aplicacion. El reloj y su zona horaria (TIME_ZONE, getCurrentTime,
 * getCurrentDate) son los de PrintConstant; las carpetas de fotos son propias del catalogo.
 */
public class App extends PrintConstant {

    public static final String NAME = "Catalog";

    /**
     * Direccion base de las imagenes del catalogo (url_image), asignada por ThisApplication.
     */
    public static String CATALOG_IMAGEN;

    /**
     * Direccion base para compartir un articulo (url_entity), asignada por ThisApplication.
     */
    public static String URL_ENTITY;

    public static File getPhotoDir() {
        File res = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), NAME);
        res.mkdirs();
        return res;
    }

    public static File getPhotoCache() {
        File res = new File(getPhotoDir(), "cache");
        res.mkdirs();
        return res;
    }
}
