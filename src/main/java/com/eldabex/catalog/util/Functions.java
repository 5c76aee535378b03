package com.eldabex.catalog.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldabex.catalog.App;
import com.eldabex.catalog.BuildConfig;
import com.eldabex.webservice.Web;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Funciones de uso general: validaciones, formatos, conexion, fuentes y fechas.
 */
public class Functions {

    private static final String[] DIAS = {"Domingo", "Lunes", "Martes", "Miércoles", "Jueves", "Viernes", "Sábado"};
    private static final String[] MESES = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio",
            "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
    private static final Pattern YOUTUBE_ID = Pattern.compile("(?:youtu\\.be/|v=|/embed/|/v/)([\\w-]{11})");
    public static final int REQUEST_PERMISSIONS = 700;

    /** Texto no nulo y con algun caracter que no sea espacio. */
    public static boolean isValidString(String text) {
        return text != null && text.trim().length() > 0;
    }

    /** Nombre de personas: solo letras (con acentos) y espacios. */
    public static boolean isValidName(String name) {
        return name != null && name.matches("[\\p{L} ]+");
    }

    public static boolean validateEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Quita los espacios de los extremos y deja uno solo entre palabras. */
    public static String trim(String text) {
        return text.trim().replaceAll("\\s+", " ");
    }

    public static boolean isConnected(Context context) {
        return new Web(context) {
        }.checkConnected();
    }

    public static boolean isOnline(Context context) {
        return isConnected(context);
    }

    public static double Round(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** El valor con exactamente la cantidad de decimales dada: 12.5 con 2 da "12.50". */
    public static String formatDouble(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    /** Separador de miles y hasta 2 decimales: 120000.5 da "120,000.5". */
    public static String formatMilSeparator(Double value) {
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /** Hasta la cantidad de decimales dada, sin ceros al final: 25.0 da "25", 12.50 da "12.5". */
    public static String formatearDoubleSinCeroDecimal(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String getDayOfTheWeek(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return DIAS[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getMonthOfTheYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return MESES[cal.get(Calendar.MONTH)];
    }

    /** Miniatura del video de YouTube, o null si el enlace no es de un video de YouTube. */
    public static String getUrlThumbnailYoutube(String url) {
        if (url == null)
            return null;
        Matcher m = YOUTUBE_ID.matcher(url);
        return m.find() ? "https://img.youtube.com/vi/" + m.group(1) + "/0.jpg" : null;
    }

    public static void open_url(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void applyTypeFace(Activity activity, String font) {
        applyTypeFaceViewGroup(activity, (ViewGroup) activity.findViewById(android.R.id.content), font);
    }

    public static void applyTypeFace(Dialog dialog, String font) {
        applyTypeFaceViewGroup(dialog.getContext(), (ViewGroup) dialog.findViewById(android.R.id.content), font);
    }

    public static void applyTypeFace(Activity activity, String font, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), font));
    }

    /** Aplica la fuente de assets a cada TextView (botones y campos incluidos) dentro del grupo. */
    public static void applyTypeFaceViewGroup(Context context, ViewGroup viewGroup, String font) {
        CustomTypeface.setTypeFace(Typeface.createFromAsset(context.getAssets(), font), viewGroup);
    }

    public static float convertResourceDimensionDPToPixels(Context context, int dimenId) {
        return context.getResources().getDimension(dimenId);
    }

    public static int getWidthScreenPixels(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /** Indice del punto de la lista mas cercano a la posicion dada (-1 con la lista vacia). */
    public static int getNearPosition(List<LatLng> points, LatLng position) {
        int near = -1;
        float nearDistance = Float.MAX_VALUE;
        float[] distance = new float[1];
        for (int i = 0; i < points.size(); i++) {
            Location.distanceBetween(position.latitude, position.longitude, points.get(i).latitude, points.get(i).longitude, distance);
            if (distance[0] < nearDistance) {
                nearDistance = distance[0];
                near = i;
            }
        }
        return near;
    }

    public static int getAppVersion(Context context) {
        return BuildConfig.VERSION_CODE;
    }

    public static String getAppStringVersion(Context context) {
        return BuildConfig.VERSION_NAME;
    }

    /** Pide los permisos de almacenamiento; el usuario repite la accion una vez concedidos. */
    public static void verifyPremissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
    }

    /** Copia las bases de datos de la aplicacion a la carpeta "backup" del almacenamiento externo. */
    public static void backup(Activity activity) {
        File[] databases = activity.getDatabasePath("x").getParentFile().listFiles();
        File dir = new File(Environment.getExternalStorageDirectory(), App.NAME + File.separator + "backup");
        dir.mkdirs();
        if (databases == null)
            return;
        for (File db : databases) {
            try (InputStream in = new FileInputStream(db); OutputStream out = new FileOutputStream(new File(dir, db.getName()))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0)
                    out.write(buffer, 0, n);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
