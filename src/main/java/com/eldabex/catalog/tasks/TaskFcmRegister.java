/*
 * Updates the client record with the device's stored FCM registration id when the record holds a
 * different one. onPreExecute checks Google Play Services. doInBackground then checks
 * connectivity, that result and the stored id before calling saveClientGcm. onPostExecute only
 * logs the resulting message.
 */
package com.eldabex.catalog.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.ResponseDumark;
import com.eldabex.catalog.webservice.Services;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class TaskFcmRegister extends AsyncTask<String, String, String> {

    private AppPreferences prefs;
    private String fcmRegID;
    private Activity activity;
    private boolean playServices;

    public TaskFcmRegister(Activity activity) {
        this.activity = activity;
        prefs = new AppPreferences(activity);
    }

    /**
     * Play Services is checked on the UI thread, where its recovery dialog can be shown.
     */
    @Override
    protected void onPreExecute() {
        playServices = checkPlayServices();
    }

    @Override
    protected String doInBackground(String... params) {

        // Offline returns "ERROR" without any other check. Any exception inside, such as a null
        // stored client reaching getApn_fcm, is caught and also ends in "ERROR".
        if(Functions.isOnline(activity)){
            try{
                if(!playServices){
                    return "La version de Google Play Services no es valida.";
                }

                fcmRegID = prefs.APP_DATA.getRegistration_FCM_Id();

                if(!Functions.isValidString(fcmRegID)){
                    return "El FCM_ID obtenido es invalido.";
                }

                Log.i("com.eldabex.catalog", "FCM_ID: " + fcmRegID);
                Client client = prefs.APP_DATA.getClient();
                // Saving only when the ids differ skips the service call on repeat runs; an equal
                // id returns the already-registered message.
                if(!fcmRegID.equals(client.getApn_fcm())){
                    return saveClientGcm(client);
                }

                return "El Fcm ya esta registrado";

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return "ERROR";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.i("com.eldabex.catalog", "TaskFcmRegister: " + result);
    }


    /**
     * Sets the FCM id, place id and device model on the client, then saves it. An exception and a
     * non-OK response give the same failure message; only success replaces the stored client with
     * the returned one.
     */
    private String saveClientGcm(Client client) {
        Services services = new Services(activity);

        client.setApn_fcm(fcmRegID);
        client.setPlace_id(prefs.APP_DATA.getPlaceId());
        client.setDevice(Build.MODEL);
        ResponseDumark response = null;
        try {
            response = services.saveClient(client);
        }catch (Exception e){
            e.printStackTrace();
            return "Problemas al registrar el nuevo cliente";
        }

        if (!response.response.equals("OK")) {
            return "Problemas al registrar el nuevo cliente";
        } else {
            prefs.APP_DATA.setClient((Client) response.value);
            return "Registro FCM Finalizado correctamente.";
        }
    }


    /**
     * Returns true only for SUCCESS. Otherwise it shows the recovery dialog for a user-recoverable
     * error or logs the problem, and returns false so doInBackground stops early.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9000).show();
            } else {
                Log.i("com.eldabex.catalog", "Este Dispositivo tiene una version de Google Play Services que no es soportada.");

            }
            return false;
        }
        return true;
    }

}
