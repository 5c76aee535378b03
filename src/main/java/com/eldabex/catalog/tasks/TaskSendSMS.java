/*
 * Posts the same message once for each phone number in the list through the web service, on a
 * background thread. An exception skips the remaining numbers and is only printed, and the task
 * always returns null.
 */
package com.eldabex.catalog.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.eldabex.catalog.webservice.Services;

import java.util.List;

public class TaskSendSMS extends AsyncTask<String, String, String>
{
    private Context context;
    private List<String> listNumbers;
    private String message;

    public TaskSendSMS(Context context, String message, List<String> listNumbers) {
        this.listNumbers = listNumbers;
        this.message = message;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            Services services = new Services(context);
            // Numbers are sent in list order, so a failure partway leaves earlier numbers sent and
            // later ones skipped.
            for (String numberPhone : listNumbers) {
                services.enviarPost(numberPhone, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
