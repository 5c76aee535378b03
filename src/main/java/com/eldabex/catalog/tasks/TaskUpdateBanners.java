/*
 * Downloads the banner list from the web service and, when it holds at least one banner, stores it
 * in the preferences cache and then notifies an optional listener. The background step returns
 * "OK" only after the cache is written; no connection, a null or empty list, or any exception give
 * "ERROR" and leave the cached banners as they were. The nested OnBannersUpdate interface is the
 * callback the caller supplies, and it may be null.
 */
package com.eldabex.catalog.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.entity.app.Banner;
import com.eldabex.catalog.webservice.Services;

import java.util.List;

public class TaskUpdateBanners extends AsyncTask<String, String, String>
{
    private OnBannersUpdate onBannersUpdate;
    private Activity activity;
    private AppPreferences app_preferences;

    public TaskUpdateBanners(Activity activity, OnBannersUpdate onBannersUpdate) {
        Log.i("com.eldabex.catalog", "Iniciando la actualizacion de los Banners...");
        this.activity = activity;
        this.onBannersUpdate = onBannersUpdate;
        this.app_preferences = new AppPreferences(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            Services services = new Services(activity);
            if (services.isConnected()) {

                List<Banner>result=services.getListBanners();
                // An empty list is treated like a failure, so such a reply does not overwrite the
                // cached banners.
                if (result!=null&&result.size()>0){

                    app_preferences.CACHE.setBanners(result);
                    return  "OK";
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "ERROR";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if (s.equals("OK"))
        {
            // A null listener only skips the callback; the outcome is still logged.
            if (onBannersUpdate != null) {
                onBannersUpdate.onBannersUpdated();
            }
            Log.i("com.eldabex.catalog", "Se actualizaron los Banners correctamente");
        } else {
            Log.i("com.eldabex.catalog", "Ocurrio un problema al actualizar los Banners");
        }
    }

    public interface OnBannersUpdate {
        void onBannersUpdated();
    }

}
