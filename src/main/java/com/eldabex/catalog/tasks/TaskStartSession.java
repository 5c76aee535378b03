/*
 * Logs a client in against the web service behind a non-cancelable loading dialog, and on success
 * stores the returned client in preferences and relaunches the app. doInBackground does not let
 * exceptions out: no connection, a timeout and any other failure each become a ResponseDumark
 * built by Services, so onPostExecute gets a response object to inspect. An "OK" response also
 * settles the coupon login flags, and any other response is shown in a confirmation dialog with
 * its code and description.
 */
package com.eldabex.catalog.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.DialogLoading;
import com.eldabex.catalog.webservice.ResponseDumark;
import com.eldabex.catalog.webservice.Services;

import java.net.SocketTimeoutException;

public class TaskStartSession extends AsyncTask<String, String, ResponseDumark>
{
    private DialogLoading dialog;
    private Context context;
    private Client client;
    private String user;
    private String password;
    private AppPreferences prefs;

    public TaskStartSession(Context context, Client client, String user, String password) {
        this.context = context;
        this.client = client;
        this.user = user;
        this.password = password;
        this.prefs = new AppPreferences(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new DialogLoading(context, context.getString(R.string.msg_session_starting), context.getString(R.string.msg_session_validating));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected ResponseDumark doInBackground(String... strings) {

        ResponseDumark response = null;

        Services services = new Services(context);
        if (!services.isConnected()) {
            // With no connection the login service is not called at all.
            response = services.getNoInternetResponse();
        } else {
            try {

                // The place and push token from preferences are attached so the server receives
                // them together with the credentials.
                client.setPlace_id(prefs.APP_DATA.getPlaceId());
                client.setApn_fcm(prefs.APP_DATA.getRegistration_FCM_Id());
                response = services.loginUser(client, user, password);

                // After a successful login the client is saved again with status 0; the reply of
                // that save is not checked.
                if (response.response.equals("OK"))
                {
                    client.setStatus(0);
                    services.saveClient(client);
                }

            } catch (SocketTimeoutException e) {
                // Timeouts get their own response, separate from the generic error built from any
                // other exception.
                response = services.getTimeOutResponse();
            } catch (Exception e) {
                response = services.getErrorResponse(e);
            }
        }

        return response;

    }

    @Override
    protected void onPostExecute(ResponseDumark responseDumark) {
        super.onPostExecute(responseDumark);
        dialog.cancel();

        if (responseDumark.response.equals("OK"))
        {
            // The stored client is the one in the login response value, not the object that was
            // sent.
            prefs.APP_DATA.setClient((Client)responseDumark.value);

            // A pending login-for-coupon request turns into a confirmed login, and the request
            // flag below is cleared whether or not it was set.
            if (prefs.COUPON.isEnabledLoginForCoupon())
            {
                prefs.COUPON.setLoggedConfirmed(true);
            }
            prefs.COUPON.setLoginForCoupon(false);
            Toast.makeText(context, R.string.msg_correct_login, Toast.LENGTH_SHORT).show();

            //REINICIAR LA APLICACION
            Intent mStartActivity = ((Activity)context).getBaseContext().getPackageManager().getLaunchIntentForPackage(((Activity)context).getBaseContext().getPackageName());
            // The context is cast to Activity to reach this package's launch intent, which is
            // started again with FLAG_ACTIVITY_CLEAR_TASK added.
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(mStartActivity);
        } else {
            // Every non-OK code, including the offline and timeout responses, ends here with the
            // service's code and description.
            new DialogConfirmation(context, 2, responseDumark.response, responseDumark.description).show();
        }
    }
}
