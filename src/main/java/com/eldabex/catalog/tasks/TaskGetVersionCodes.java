/*
 * Compares the latest version code published by the web service with the installed app's version.
 * When the server's code is higher, it shows a confirmation dialog whose positive button opens the
 * app's store page. doInBackground treats being offline, a response other than "OK" and any
 * exception alike as "ERROR", and returns "UPDATE" or "NO UPDATE" otherwise. onPostExecute only
 * logs the last two outcomes.
 */
package com.eldabex.catalog.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.eldabex.catalog.BuildConfig;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.ResponseDumark;
import com.eldabex.catalog.webservice.Services;

public class TaskGetVersionCodes extends AsyncTask<String, String, String> {

    private Activity activity;

    public TaskGetVersionCodes(Activity act)
    {
        activity = act;
    }

    @Override
    protected String doInBackground(String... strings) {
        String result;
        if (Functions.isOnline(activity)) {
            try {
                Log.i("com.eldabex.catalog", "Obteniendo la última version de código.");
                Services services = new Services(activity);
                ResponseDumark rp = services.getLastVersionCodes();
                if (rp.response.equals("OK")) {
                    // The cast expects the response value to be an Integer; any other type throws
                    // ClassCastException, which the catch turns into "ERROR". For example, server
                    // 12 against installed 11 gives "UPDATE", while 11 against 11 gives "NO
                    // UPDATE".
                    int newVersionCode = (Integer) rp.value;
                    if (newVersionCode > Functions.getAppVersion(activity))
                        result = "UPDATE";
                    else {
                        result = "NO UPDATE";
                    }
                } else {
                    result = "ERROR";
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "ERROR";
            }
        } else
            result = "ERROR";
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result.equals("UPDATE")) {
            try {
                Log.i("com.eldabex.catalog", "Hay un nueva actualización de la aplicación.");
                // Creating and showing the dialog sits inside a try, so a failure here is logged
                // with its message instead of being thrown on the main thread.
                final DialogConfirmation dc = new DialogConfirmation(activity, 5,
                        "Nueva Versión", "Hay una nueva actualización de la aplicacion, ve al PlayStore y actualiza para tener las ultimas mejoras y funcionalidades..");
                dc.setButtonsText("Ir al PlayStore", "Mas tarde");
                dc.setOnClickPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The store page address is built from BuildConfig.APPLICATION_ID, and the
                        // dialog is dismissed once the page has been requested.
                        Functions.open_url(activity, "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID);
                        dc.dismiss();
                    }
                });
                dc.show();
            }catch (Exception e)
            {
                Log.e("com.eldabex.catalog", "Error al levantar el dialogo de nueva version de Catalogo" + e.getMessage());
            }
        } else {
            if (result.equals("NO UPDATE"))
                Log.i("com.eldabex.catalog", "No hay nueva versión de la aplicación.");
            else
                Log.i("com.eldabex.catalog", "Ocurrio un error al obtener la versión de código de la aplicación.");
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
