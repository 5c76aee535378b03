/*
 * Changes the client's place by copying the new place id, push token and device model into the
 * client kept in preferences and saving it through the web service. Only on an "OK" reply are the
 * place and the returned client stored in preferences. A loading dialog built in the constructor
 * is shown while this runs and closed on completion or cancellation. Success shows a toast and
 * calls the OnSelectPlace listener with the place id, while failure only shows a toast.
 */
package com.eldabex.catalog.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.base.Place;
import com.eldabex.catalog.ui.dialog.DialogSelectPlace;
import com.eldabex.catalog.util.DialogLoading;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.ResponseDumark;
import com.eldabex.catalog.webservice.Services;

public class TaskUpdatePlace extends AsyncTask<String, String, String> {

    private Activity activity;
    private Place place;
    private DialogSelectPlace.OnSelectPlace onSelectPlace;
    private AppPreferences prefs;

    /**
     * Built in the constructor, so it exists before onPreExecute shows it and before onCancelled
     * or onPostExecute closes it.
     */
    DialogLoading dialog;

    public TaskUpdatePlace(Activity activity, Place place, DialogSelectPlace.OnSelectPlace onSelectPlace) {
        this.activity = activity;
        this.place = place;
        this.onSelectPlace = onSelectPlace;
        this.prefs = new AppPreferences(activity);

        dialog = new DialogLoading(activity,  "Cambio de lugar", "Se esta cambiando el lugar a " + place.getName() + ", esto podria demorar unos segundos.");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }

    @Override
    protected String doInBackground(String... strings)
    {
        // Being offline, an exception or a non-OK reply each end in "ERROR", and neither the place
        // nor the client is written to preferences.
        if (Functions.isOnline(activity)) {
            try {
                Client client = prefs.APP_DATA.getClient();
                client.setPlace_id(place.getId());
                client.setApn_fcm(prefs.APP_DATA.getRegistration_FCM_Id());
                client.setDevice(Build.MODEL);

                Services services = new Services(activity);
                ResponseDumark responseDumark = services.saveClient(client);
                if (responseDumark.response.equals("OK")) {
                    // The place is stored only after the server accepts the change, together with
                    // the client the server returned.
                    prefs.APP_DATA.setPlace(place);
                    prefs.APP_DATA.setClient((Client)responseDumark.value);
                    return "OK";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "ERROR";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        dialog.cancel();
        if (s.equals("OK")) {
            Toast.makeText(activity, "Se cambio el lugar a " + place.getName() + " correctamente.", Toast.LENGTH_SHORT).show();
            // The listener is called without a null check, so the caller must supply one.
            onSelectPlace.onPlaceSelected(place.getId());
        } else {
            Toast.makeText(activity, "No se logro cambiar el lugar a " + place.getName() + ", revise su conexi\u00f3n y vuelva a intentar.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCancelled() {
        dialog.cancel();
        super.onCancelled();
    }
}
