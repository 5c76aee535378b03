/*
 * Registers a new client account off the UI thread while a non-cancelable loading dialog is shown.
 * doInBackground sets the place id from preferences and calls the registration service.
 * onPostExecute closes the dialog. On "OK" it stores the returned client, updates coupon flags and
 * restarts the launch activity; on "EXISTE" it only notifies the caller; any other result is shown
 * in a dialog.
 */
package com.eldabex.catalog.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.DialogLoading;
import com.eldabex.catalog.webservice.ResponseDumark;
import com.eldabex.catalog.webservice.Services;

import java.net.SocketTimeoutException;

public class TaskClientRegister extends AsyncTask<String, String, ResponseDumark> {

	private Activity activity;
	private OnRegisterComplete onRegisterComplete;
    private Client client;
    private AppPreferences prefs;
    private String password;
    private DialogLoading dialog;
	
	public TaskClientRegister(Activity activity, Client client, String password, OnRegisterComplete onCompleteInitialize) {
		this.activity = activity;
		this.onRegisterComplete = onCompleteInitialize;
        this.client = client;
        this.password = password;
        prefs = new AppPreferences(activity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

        dialog = new DialogLoading(activity,"Registrando datos", "Se esta registrando sus datos de usuario, esto podria demorar unos segundos...");
        dialog.setCancelable(false);
        dialog.show();
	}
	
	@Override
	protected ResponseDumark doInBackground(String... params){
		Services services = new Services(activity);

		if(!services.isConnected()){
			return services.getNoInternetResponse();
		}

		try {
            client.setPlace_id(prefs.APP_DATA.getPlace().getId());
            return services.registerClient(client, password);
		}catch(SocketTimeoutException e){
			return services.getTimeOutResponse();
		} catch (Exception e) {
			return services.getErrorResponse(e);
		}

	}
	
	@Override
	protected void onPostExecute(ResponseDumark mResponse) {
		super.onPostExecute(mResponse);

        dialog.cancel();

        if(mResponse.response.equals("OK")){

            onRegisterComplete.onRegisterCompleted("OK");

            prefs.APP_DATA.setClient((Client) mResponse.value);
            // Checked before the flag is cleared below; in the other order LoggedConfirmed could
            // never be set.
            if(prefs.COUPON.isEnabledLoginForCoupon()){
                prefs.COUPON.setLoggedConfirmed(true);
            }
            prefs.COUPON.setLoginForCoupon(false);

            Intent i = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage( activity.getBaseContext().getPackageName() );
            // Clears the current task so the app starts over from its launch activity, with a
            // registro extra for that activity.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra("registro", true);

            activity.startActivity(i);
        }else if(mResponse.response.equals("EXISTE")){
            onRegisterComplete.onRegisterCompleted("EXISTE");
        }else{
            new DialogConfirmation(activity, 2, mResponse.response,mResponse.description).show();
        }
	}
	
	public interface OnRegisterComplete {
		void onRegisterCompleted(String result);
	}
}
