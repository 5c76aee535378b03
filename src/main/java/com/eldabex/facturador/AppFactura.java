/*
 * Holds app-wide constants (two payment-type codes, a log tag and an app name) and static helpers
 * that read the current time or return a folder named after NAME under the shared public Pictures
 * directory.
 */
package com.eldabex.facturador;

import android.os.Environment;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class AppFactura {

    public static final Integer TIPO_PAGO_EFECTIVO = 1;
    public static final Integer TIPO_PAGO_TARJETA = 2;
    public static final String TAG = "com.eldabex.facturador";
    public static final String NAME = "Facturador";

    public static File getPhotoDir() {
        File direcctorio = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                + File.separator
                + NAME
                + File.separator);
        // Creates the folder and any missing parents; a folder that already exists is left as it
        // is.
        direcctorio.mkdirs();
        return direcctorio;
    }

    public static Long getCurrentTime() {
        return Calendar.getInstance().getTimeInMillis();
    }

    public static Date getCurrentDate() {
        return Calendar.getInstance().getTime();
    }
}
