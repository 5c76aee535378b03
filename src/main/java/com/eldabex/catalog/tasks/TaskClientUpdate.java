/*
 * Saves edited client data to the service off the UI thread under a loading dialog titled by the
 * caller, then reports "OK" or "ERROR" to the OnSaveComplete callback.
 */
package com.eldabex.catalog.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.util.DialogLoading;
import com.eldabex.catalog.webservice.ResponseDumark;
import com.eldabex.catalog.webservice.Services;

public class TaskClientUpdate extends AsyncTask<String, String, String> {

    private Activity activity;
    private OnSaveComplete onSaveComplete;
    private Client client;
    private AppPreferences prefs;
    private String title;
    private DialogLoading dialog;

    public TaskClientUpdate(Activity activity, Client client, String title, OnSaveComplete onSaveComplete) {
        this.activity = activity;
        this.onSaveComplete = onSaveComplete;
        this.client = client;
        this.title = title;
        prefs = new AppPreferences(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialog = new DialogLoading(activity, title, "Actualizando datos de usuario, esto podria demorar unos segundos...");
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {

        // "ERROR" covers offline, a non-OK response and any exception alike, so the caller cannot
        // tell them apart. Only an OK response writes the returned client to preferences, and it
        // does so on the background thread.
        try {
            Services services = new Services(activity);
            if (services.isConnected()) {
                client.setPlace_id(prefs.APP_DATA.getPlace().getId());
                ResponseDumark response = services.saveClient(client);
                if(response.response.equals("OK")){
                    prefs.APP_DATA.setClient((Client)response.value);
                    return "OK";
                }
            }
        } catch (Exception e) {
            Log.e("com.eldabex.catalog","Ocurrio un error al actualizar el cliente.");
            e.printStackTrace();
        }
        return "ERROR";
    }

    @Override
    protected void onPostExecute(String mResponse) {
        super.onPostExecute(mResponse);
        // The callback runs while the dialog is still showing; the dialog is closed only after it
        // returns.
        onSaveComplete.onSaveCompleted(mResponse);
        dialog.cancel();
    }

    public interface OnSaveComplete {
        void onSaveCompleted(String result);
    }
}
