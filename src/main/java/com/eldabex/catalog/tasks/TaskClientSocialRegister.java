/*
 * Signs in or registers a client from a social account. doInBackground first tries a login with
 * the client's username and password. On "NO EXISTE" it downloads the profile photo, sets the
 * place id and registers the client; other non-OK answers are rewritten into an error code and
 * message. onPostExecute closes the dialog; on "OK" it stores the client, re-sends each cart item
 * and restarts the launch activity, and any other result, "EXISTE" included, goes to a
 * confirmation dialog.
 */
package com.eldabex.catalog.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.sales.CartItem;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.DialogLoading;
import com.eldabex.catalog.util.DownloadUtils;
import com.eldabex.catalog.webservice.ResponseDumark;
import com.eldabex.catalog.webservice.Services;

import java.io.File;
import java.net.SocketTimeoutException;

public class TaskClientSocialRegister extends AsyncTask<String, String, ResponseDumark> {

	private Activity activity;
    private Client client;
    private AppPreferences prefs;
    private String password;
    private DialogLoading dialog;
	
	public TaskClientSocialRegister(Activity activity, Client client, String password) {
		this.activity = activity;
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
            ResponseDumark response = services.loginUser(client, client.getUsername(),password);

            // Example: "NO AUTORIZADO" becomes "EXISTE" with an address-in-use message, and any
            // unlisted code becomes "FALLO". A registration response is returned unchanged.
            switch (response.response){
                case "OK" :
                    break;
                case "NO EXISTE":
                    // Runs on the background thread because it downloads, and must finish before
                    // registerClient sends the client with its photo field.
                    downloadPhotoClient(client);
                    client.setPlace_id(prefs.APP_DATA.getPlace().getId());
                    response = services.registerClient(client,password);
                    break;
                case "NO AUTORIZADO":
                    response.response = "EXISTE";
                    response.description = "La direccion de correo ya esta en uso.";
                    break;
                default:
                    response.response = "FALLO";
                    response.description = "No se logro iniciar sesión.";
            }
            return response;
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
            Toast.makeText(activity,"Registrado correctamente",Toast.LENGTH_SHORT).show();

            prefs.APP_DATA.setClient((Client) mResponse.value);

            // Each stored cart item is marked as added and sent by its own task; SERIAL_EXECUTOR
            // runs them one after another in loop order.
            for( CartItem cartItem: prefs.CART.getCartItems()){
                cartItem.setType_action("AGREGADO");
                new TaskSendCartItem(activity, cartItem).executeOnExecutor(SERIAL_EXECUTOR, new String[0]);
            }

            Intent i = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage( activity.getBaseContext().getPackageName() );
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(i);
        }else{
            new DialogConfirmation(activity, 2, mResponse.response, mResponse.description).show();
        }
	}


    /**
     * Saves the photo URL's file to internal storage as the email plus ".jpg" and replaces the
     * photo field with its absolute path. If the download returns null or throws, the photo is set
     * to null, so the client never keeps the remote URL.
     */
    private void downloadPhotoClient(Client clietn) {
        try {
            File file = DownloadUtils.downloadFileInternalStorageWithName(clietn.getPhoto(), clietn.getEmail() + ".jpg");
            if (file != null) {
                clietn.setPhoto(file.getAbsolutePath());
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        clietn.setPhoto(null);
    }

}
