/*
 * Downloads one entity by ID, using the price list code of the client stored in preferences, and
 * opens ActivityEntityDetail with it as the "entity" extra, all behind a loading dialog. The
 * result string matters only on failure: "CONEXION" when offline, "ERROR" otherwise. It then
 * becomes the title of the error dialog.
 */
package com.eldabex.catalog.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.ui.activity.ActivityEntityDetail;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.DialogLoading;
import com.eldabex.catalog.webservice.Services;

public class TaskOpenEntity extends AsyncTask<String, String, String> {

    private Context context;
    private long idEntity;
    private Entity_ entity;
    private DialogLoading dialog;

    public TaskOpenEntity(Context context, long idEntity) {
        this.context = context;
        this.idEntity = idEntity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new DialogLoading(context, context.getString(R.string.msg_product_loading), context.getString(R.string.msg_product_loading_description));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        String result;
        Services services = new Services(context);
        if (!services.isConnected())
            result = "CONEXION";
        else
        {
            try {
                AppPreferences prefs = new AppPreferences(context);
                // Any exception in this block, including one from reading the stored client, is
                // reported as "ERROR".
                String code_price_list = prefs.APP_DATA.getClient().getCode_price_list();
                entity = services.getEntity(idEntity, code_price_list );
                result = entity != null ? "OK" : "ERROR";
            } catch (Exception e) {
                e.printStackTrace();
                result = "ERROR";
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        dialog.cancel();
        // Branches on the entity field rather than on the result string; the field is written on
        // the background thread and read here after AsyncTask returns to the main thread.
        if (entity != null)
        {
            Intent intent = new Intent(context, ActivityEntityDetail.class);
            // Passing the object as an extra requires Entity_ to be Serializable or Parcelable.
            intent.putExtra("entity", entity);
            context.startActivity(intent);
        }
        else{
            DialogConfirmation dc = new DialogConfirmation(context, 2, s, "No se logro descargar el articulo.");
            dc.show();
        }
    }
}
