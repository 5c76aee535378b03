/*
 * Registers this device as a new client with the web service behind a loading dialog that cannot
 * be cancelled, then saves the client the server returns in the app preferences. doInBackground
 * always produces a ResponseDumark: for failures it returns the service's own no-internet, timeout
 * or error response. This lets onPostExecute branch on the response field alone. On "OK" the
 * callback gets true; otherwise the response and description are shown in a dialog and the
 * callback gets false.
 */
package com.eldabex.catalog.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.DialogLoading;
import com.eldabex.catalog.webservice.ResponseDumark;
import com.eldabex.catalog.webservice.Services;

import java.net.SocketTimeoutException;

public class TaskNewClient extends AsyncTask<String, String, ResponseDumark> {

    private Activity activity;
    private OnInitializeComplete onCompleteInitializeClient;
    private AppPreferences prefs;
    private DialogLoading dialog;

    public TaskNewClient(Activity activity, OnInitializeComplete onCompleteInitialize) {
        this.activity = activity;
        this.onCompleteInitializeClient = onCompleteInitialize;
        this.prefs = new AppPreferences(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new DialogLoading(activity, "Inicializando aplicación", "Se estan inicializando los datos del teléfono, esto podria demorar unos minutos...");
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected ResponseDumark doInBackground(String... params) {
        ResponseDumark result;
        Services services = new Services(activity);
        if (!services.isConnected())
            result = services.getNoInternetResponse();
        else {

            try {
                Client client = new Client();
                // The code is sent empty and the company and price list are sent as null. Only the
                // place ID from preferences, the OS name, the device model and the current time
                // carry values.
                client.setCode("");
                client.setPlace_id(prefs.APP_DATA.getPlaceId());
                client.setSo("android");
                client.setDevice(Build.MODEL);
                client.setDate(App.getCurrentTime());
                client.setBase_company_id(null);
                client.setCode_price_list(null);
                result = services.saveClient(client);
            } catch (SocketTimeoutException e) {
                result = services.getTimeOutResponse();
            } catch (Exception e) {
                result = services.getErrorResponse(e);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResponseDumark resp) {
        super.onPostExecute(resp);
        dialog.cancel();
        if (resp.response.equals("OK")) {
            // The cast expects an "OK" response to carry a Client in value. TaskOpenEntity reads
            // this stored client to get its price list code.
            prefs.APP_DATA.setClient((Client) resp.value);
            onCompleteInitializeClient.onInitializeCompleted(true);
        } else {
            DialogConfirmation dc = new DialogConfirmation(activity, 2, resp.response, resp.description);
            dc.show();
            onCompleteInitializeClient.onInitializeCompleted(false);
        }
    }

    public interface OnInitializeComplete {
        public void onInitializeCompleted(boolean completed);
    }
}
