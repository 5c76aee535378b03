/*
 * Asks the web service to send a password recovery message for one email address on a background
 * thread, while a loading dialog that cannot be cancelled covers the screen. onPreExecute shows
 * the dialog, and doInBackground makes the request only when Services reports a connection.
 * onPostExecute passes the Recovery result to the caller's callback and then closes the dialog.
 */
package com.eldabex.catalog.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.eldabex.catalog.entity.security.Recovery;
import com.eldabex.catalog.util.DialogLoading;
import com.eldabex.catalog.webservice.Services;

public class TaskForgotPassword extends AsyncTask<String, String, Recovery> {

    private Activity activity;
    private final String email;
    private final OnResponseForgotPassword onResponseForgotPassword;
    private DialogLoading dialog;

    public TaskForgotPassword(Activity activity, String email, OnResponseForgotPassword onResponseForgotPassword) {
        this.activity = activity;
        this.email = email;
        this.onResponseForgotPassword = onResponseForgotPassword;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new DialogLoading(activity, "Validando datos", "Se está solicitando la recuperación de su contraseña...");
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Recovery doInBackground(String... strings) {
        // Stays null when there is no connection or the request throws, so the callback gets null
        // in both cases and has to check for it.
        Recovery result = null;
        try {
            Services services = new Services(activity);
            if (services.isConnected()) {
                result = services.postPasswordToEmail(email);
            }
        } catch (Exception e) {
            Log.e("com.eldabex.catalog", "Ocurrio un error al enviar solicitud para recuperar contraseña");
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Recovery result) {
        super.onPostExecute(result);
        onResponseForgotPassword.onResponseRequest(result);
        dialog.cancel();
    }

    public interface OnResponseForgotPassword {
        public void onResponseRequest(Recovery result);
    }
}
