/*
 * Uploads each locally stored client notification not yet sent, and marks a notification as sent
 * in the local database once the service returns it. The public static sending flag is raised in
 * onPreExecute and lowered on completion or cancellation, so other code can see whether an upload
 * is running.
 */
package com.eldabex.catalog.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.eldabex.catalog.data.app.DNotification_Client;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.app.Notification_Client;
import com.eldabex.catalog.webservice.Services;

import java.util.List;

public class TaskSendNotifications extends AsyncTask<String, Integer, String> {
    private Context context;
    public static boolean sending = false;

    public TaskSendNotifications(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        System.out.println("Enviando Notificaciones...");
        TaskSendNotifications.sending = true;
    }

    @Override
    protected String doInBackground(String... strings) {

        Services services = new Services(context);

        try {

            DNotification_Client dNotification_Client = new DNotification_Client(context);
            List<Notification_Client> lstNotificationClient = dNotification_Client.listAllNotSendMessage();

            for (Notification_Client notification_client : lstNotificationClient) {
                Notification_Client notification_client_response = services.sendNotificationUpdate(notification_client);
                // A null reply leaves that notification unsent, so the next run picks it up again.
                if (notification_client_response != null) {
                    // The server's returned copy, not the local one, is flagged and written back
                    // with Action.Update.
                    notification_client_response.setSend(1L);
                    dNotification_Client.update(notification_client_response, Action.Update);
                }
            }

            // Any exception stops the loop; notifications already updated stay marked as sent.
            dNotification_Client.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        System.out.println("Termino el envio de Notificaciones...");
        TaskSendNotifications.sending = false;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        TaskSendNotifications.sending = false;
    }
}
