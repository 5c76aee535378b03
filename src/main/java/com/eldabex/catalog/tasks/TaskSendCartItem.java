/*
 * Sends one cart item to the web service on a background thread, first stamping it with the client
 * id kept in app preferences. The result is the server's response string, or "ERROR" when the
 * device is offline or the call throws, and onPostExecute only logs that result with the item's
 * entity id.
 */
package com.eldabex.catalog.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.entity.sales.CartItem;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.ResponseDumark;
import com.eldabex.catalog.webservice.Services;

public class TaskSendCartItem extends AsyncTask<String, String, String> {

    private Context context;
    private CartItem cartItem;

    public TaskSendCartItem(Context context, CartItem cartItem) {
        this.context = context;
        this.cartItem = cartItem;
    }

    @Override
    protected String doInBackground(String... strings) {
        // An offline device makes no request and falls through to "ERROR".
        if (Functions.isOnline(context)) {
            try {
                Services services = new Services(context);
                services.setTimeOutSeconds(5,10);
                // The client id is written into the caller's CartItem object itself just before it
                // is sent.
                cartItem.setClient_id(new AppPreferences(context).APP_DATA.getClientId());
                ResponseDumark responseDumark = services.sendCartItem(cartItem);
                return responseDumark.response;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "ERROR";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.i("com.eldabex.catalog","TaskSendCartItem: "+s+" entity:"+cartItem.getEntity_id());
    }
}
