/*
 * Checks whether the server's data update timestamp is newer than the one stored locally and, if
 * it is, runs TaskUpdateData; when that update succeeds, the app is relaunched from its launch
 * intent. doInBackground reduces the outcome to one of three strings, "UPDATE", "NO UPDATE" or
 * "ERROR". onPostExecute acts only on the first and just logs the other two.
 */
package com.eldabex.catalog.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.eldabex.catalog.Constantes;
import com.eldabex.catalog.data.config.DClassification;
import com.eldabex.catalog.entity.config.Classification;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.Services;

public class TaskGetDateUpdate extends AsyncTask<String, String, String> {

    private Activity activity;
    private DClassification dClassification;

    /**
     * Callback handed to TaskUpdateData; only the success case has a body.
     */
    private TaskUpdateData.OnUpdateDataApplication onUpate = new TaskUpdateData.OnUpdateDataApplication() {
        @Override
        public void onPreUpdate() {
        }

        @Override
        public void onUpdatedSuccesfull() {
            try {
                // Starts the package's launch intent with FLAG_ACTIVITY_CLEAR_TASK added, so the
                // app opens again on the updated data; any exception here is only printed.
                Intent i = activity.getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(i);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onUpdatedError() {
        }
    };

    public TaskGetDateUpdate(Activity activity) {
        this.activity = activity;
        this.dClassification = new DClassification(activity);
    }

    @Override
    protected String doInBackground(String... strings) {
        String result;
        if (Functions.isOnline(activity)) {
            try {
                Log.i("com.eldabex.catalog", "Obteniendo fecha de actualización de datos.");
                Long date_update = new Services(activity).getDateUpdate();
                Classification cDate = dClassification.get(Constantes.Update_Parameters.UPDATE_DATE);
                // A missing stored date counts as 0, so any positive server date means an update.
                // For example, server 1700 against stored 1650 gives "UPDATE", and equal values
                // give "NO UPDATE". A null server date fails on unboxing and reaches the catch as
                // "ERROR".
                long curDateUpdate = cDate != null ? Long.valueOf(cDate.getValue()) : 0;
                result = date_update > curDateUpdate ? "UPDATE" : "NO UPDATE";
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
        if (result.equals("UPDATE"))
        {
            // The update task runs only when an activity was supplied, since both TaskUpdateData
            // and the relaunch need it.
            if (activity != null)
            new TaskUpdateData(activity, onUpate).execute();
        }
        else {
            if (result.equals("NO UPDATE"))
                Log.i("com.eldabex.catalog", "No es necesaria actualización de datos.");
            else
                Log.i("com.eldabex.catalog", "Ocurrio un error al obtener fecha de actualización de datos.");
        }
    }
}
