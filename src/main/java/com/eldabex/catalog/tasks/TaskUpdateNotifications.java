/*
 * Fetches notifications for the logged-in client that are newer than the latest one stored
 * locally, and saves each one with its notification and, if present, its location. The data-access
 * objects are created in onPreExecute on the UI thread, used in doInBackground, and the client and
 * notification ones are closed in onPostExecute, which then pings each notification receiver that
 * is registered. The public static refrehing flag is true from onPreExecute until completion or
 * cancellation.
 */
package com.eldabex.catalog.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.data.app.DNotification;
import com.eldabex.catalog.data.app.DNotification_Client;
import com.eldabex.catalog.data.app.DNotification_Ubication;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.app.Notification;
import com.eldabex.catalog.entity.app.Notification_Client;
import com.eldabex.catalog.ui.activity.ActivityNotifications;
import com.eldabex.catalog.ui.activity.MainActivity;
import com.eldabex.catalog.webservice.Services;

import java.util.ArrayList;
import java.util.List;

public class TaskUpdateNotifications  extends AsyncTask<String, Integer, String> {

    private Context context;
    private DNotification dNotification;
    private DNotification_Client dNotification_Client;
    private DNotification_Ubication dNotification_ubication;
    private Notification new_notification;

    public static boolean refrehing=false;

    public TaskUpdateNotifications(Notification new_notification, Context context) {
        this.context = context;
        this.new_notification = new_notification;
    }

    @Override
    protected void onPreExecute() {
        System.out.println("Descargando notificaciones desde GCMService...");

        dNotification_Client = new DNotification_Client(context);
        dNotification = new DNotification(context);
        dNotification_ubication = new DNotification_Ubication(context);

        refrehing=true;
    }

    @Override
    protected String doInBackground(String... strings) {

        AppPreferences app_pref = new AppPreferences(context);
        // If no client is stored, reading its id throws inside the try below, and nothing is
        // fetched.
        Client client = app_pref.APP_DATA.getClient();

        // Starts empty, so a fetch that throws leaves nothing to save.
        List<Notification_Client> lstNotification_Client = new ArrayList<Notification_Client>();

        try {

            Services services = new Services(context);

            List<Notification_Client> lstNotification_Client_For_Database = dNotification_Client.getLastNotificationClient();

            // The first entry returned by getLastNotificationClient supplies the id sent to the
            // service; 0 is sent when no local entry exists.
            if (lstNotification_Client_For_Database != null && !lstNotification_Client_For_Database.isEmpty()) {
                lstNotification_Client = services.getNotificationTop(client.getId(), lstNotification_Client_For_Database.get(0).getId());
            } else {
                lstNotification_Client = services.getNotificationTop(client.getId(), 0L);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null reply is skipped; the saving below runs outside the try above, so its exceptions
        // are not caught here.
        if (lstNotification_Client != null) {
            for (Notification_Client notification_client : lstNotification_Client) {

                // Fetched rows are stored already flagged as sent (1).
                notification_client.setSend(1L);
                dNotification_Client.update(notification_client, Action.Insert);

                dNotification.update(notification_client.getNotification(), Action.Insert);

                // Only notifications that carry a location get a row in the location table.
                if (notification_client.getNotification().getUbication() != null) {
                    dNotification_ubication.update(notification_client.getNotification().getUbication(), Action.Insert);
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {

        // The flag is cleared first, so it is reset even if closing or a callback throws; such an
        // error is only logged.
        try {

            refrehing=false;

            dNotification_Client.close();
            dNotification.close();

            // Each static receiver is called only when it is non-null.
            if (ActivityNotifications.onNotificationReceiver != null) {
                ActivityNotifications.onNotificationReceiver.onNotificationReceived();
            }
            if (MainActivity.onNotificationReceiver != null) {
                MainActivity.onNotificationReceiver.onNotificationReceived();
            }
            Log.i("com.eldabex.catalog", "Termino la dercarga de notificaciones desde GCMService...");
        } catch (Exception e) {
            Log.e("com.eldabex.catalog", e.getMessage());
        }

        super.onPostExecute(s);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        refrehing=false;
    }

    /**
     * Interfaz de implementacion de la devolucion de datos desde el Activity o Fragment
     */
    public interface OnNotificationReceiver {
        void onNotificationReceived();
    }
}
