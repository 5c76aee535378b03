package com.eldabex.catalog.commerce.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.eldabex.catalog.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * CLASE SINGLETON
 * MANDA LOS REGISTROS DE QUE DEPENDENCIA VA VISITANDO EL USUARIO
 * Y QUE ACCIONES EFECTUA DENTRO DEL COMERCIO.
 */
public class TrackingSender
{
    /**
     * Gson applies this layout only to java.util.Date fields. The action timestamp is set from
     * getTime() as epoch milliseconds, so it goes out as a number, not in this layout.
     */
    public static final String DATE_FORMAT_DEFAULT = "yyyy-MM-dd HH:mm:ss.SSS";//formato de fecha para enviar los datos

    /**
     * Created eagerly. Every getTrackingSender call returns this same object and overwrites its
     * context, base URL and cached user state.
     */
    private static TrackingSender instance = new TrackingSender();

    /**
     * Static but assigned through the instance in getTrackingSender. It stays null until the first
     * call, and each POST appends its path to it, e.g. base + "/Visit/SaveUser".
     */
    private static String URL_SERVICE = null;
    private static Gson gson;//gson para enviar todos los objetos

    private Context context;//contexto para obtener informacion del telefono
    /**
     * Duplicate window in milliseconds: 3 * 1000 = 3000 ms.
     */
    private static final int TIME_MIN_TRACK = 3 * 1000;

    /**
     * Both timeouts are in seconds and are multiplied by 1000 when applied, so 5 becomes 5000 ms.
     */
    private static final Integer TIMEOUT_CONNECTION = 5;//EN SEGUNDOS TIEMPO DE ESPERA DE LA CONEXION
    private static final Integer TIMEOUT_RESPONSE = 5;//_______ TIEMPO DE ESPERA DE LA RESPUESTA

    /**
     * Copied into every Action and into new users. setPrefsUser stores only a user whose uid
     * equals this value.
     */
    private String USER_UUID;
    /**
     * False means the server lacks the current user data, so the worker posts the user before the
     * next queued entry.
     */
    private boolean user_updated = false;

    private TaskBackroundTrackingSender backroundTrackingSender;//hilo para enviar los datos
    /**
     * FIFO queue shared by callers and the worker thread. A null entry carries no action and only
     * makes the worker run, so the user gets sent.
     */
    private List<Action> lstActionsToSend = new ArrayList<Action>();//lista de objetos action a enviar

    private TrackingSender()
    {
    }

    /**
     * Singleton
     */
    public static TrackingSender getTrackingSender(Context context, String URL_SERVICE)
    {
        // Every preferences and connectivity call goes through this context, so this method must
        // run before any other.
        instance.context = context;
        instance.URL_SERVICE = URL_SERVICE;
        // On the very first run this generates a random UUID and persists it.
        instance.USER_UUID = instance.getPrefsUUID();
        instance.user_updated = instance.getPrefsUserUpdated();

        // Rebuilt on every call. It must exist before getPrefsUser parses the stored USER JSON.
        GsonBuilder myGB = new GsonBuilder();//creo el gson
        myGB.setDateFormat(DATE_FORMAT_DEFAULT);
        gson = myGB.create();

        return instance;
    }

    /**
     * AÑADE ACCION DE LA CUAL SE HARA EL SEGUIMIENTO
     *
     * @param uri
     * @param action
     */
    public void sendAction(@NonNull String uri, @NonNull String action)
    {
        Action actionToTrack = getActionToSend(action, uri,null,null);
        addBackroundTrackingAction(actionToTrack);
    }

    public void sendAction(@NonNull String uri, @NonNull String action, Long id_ref)
    {
        Action actionToTrack = getActionToSend(action, uri, id_ref, null);
        addBackroundTrackingAction(actionToTrack);
    }

    public void sendAction(@NonNull String uri, @NonNull String action, Long id_ref, String parameters)
    {
        Action actionToTrack = getActionToSend(action, uri, id_ref, parameters);
        addBackroundTrackingAction(actionToTrack);
    }

    /**
     * INICIALIZA EL UUID Y LOS DATOS DE USUARIO
     */
    public void restartUser()
    {
        // Clearing the UUID first makes getPrefsUUID generate and persist a fresh one. This order
        // matters because getNewUser copies USER_UUID, and setPrefsUser drops a user whose uid
        // does not match it.
        setPrefsUUID(null);//le quito el valor al UUID
        USER_UUID = getPrefsUUID();//le pongo un valor nuevo al uuid
        setPrefsUser(getNewUser());//le genero el nuevo usuario
        // setPrefsUser has just set the flag to true. Resetting it here is what makes the worker
        // resend the new user.
        setPrefsUserUpdated(false);//marco el dato como tracking de usuario no actualizado

        // A null entry skips the duplicate check. Like any entry, it is discarded when the phone
        // is offline.
        addBackroundTrackingAction(null);//AÑADO UN TRACKING NULL,para que inmediatamente ejecute PARA ACTUALIZAR AL USUARIO
    }

    /**
     * ACTUALIZA EL ID DEL CLIENTE AL CUAL ESTA ASOCIADO EL USUARIO
     *
     * @param client_id
     */
    public void updateUserData(long client_id, Double latitude, Double longitude)
    {
        User user = getPrefsUser();//obtengo al usuario referente
        // A zero or negative id unlinks the user from any client.
        if (client_id > 0)//si si trae id de cliente
        {
            user.setId_cliente(client_id);//actualizo el id de cliente
        }
        else
        {
            user.setId_cliente(null);//LO DEJO SIN VALOR
        }

        // Null coordinates overwrite the stored ones. The worker then fills them from the IP
        // lookup, but only while latitude is null or 0.
        user.setLatitude(latitude);//AÑADO LAS COORDENADAS SI VINIERON
        user.setLongitude(longitude);

        setPrefsUser(user);//actualizo al usuario
        // This must come after setPrefsUser, which sets the flag to true.
        setPrefsUserUpdated(false);//guardo el dato como desactualizado para que se actualice la base de datos con el valor que se acaba de poner
        user_updated = false; //el dato de usuario en el servidor no se ha actualizado aun(se pondra en true en la proxima ejecucion cuando el dato se actualice)
        addBackroundTrackingAction(null);//AÑADO UN TRACKING NULL,para que inmediatamente ejecute PARA ACTUALIZAR AL USUARIO
    }

    /**
     * Regresa un nuevo usuario com todos los datos basicos
     */
    private User getNewUser()
    {
        // The uid is whatever USER_UUID holds at call time, and country comes from the device
        // locale. The result is not persisted here.
        User newUser = new User();//obtengo al nuevo usuario

        newUser.setId(null);
        newUser.setCountry(getCountry());
        newUser.setUid(USER_UUID);
        newUser.setId_cliente(null);
        newUser.setType("android");

        return newUser;
    }

    /**
     * Regresa una accion a enviar al servidor
     *
     * @param action
     */
    private Action getActionToSend(@NonNull String action, @NonNull String uri,Long idRef, String parameters)
    {
        Action actionToSend = new Action();
        actionToSend.setId(null);
        actionToSend.setAction_(action);
        actionToSend.setUri(uri);
        // Creation time in epoch milliseconds. The duplicate window compares these values.
        actionToSend.setDate_time(new Date().getTime());
        actionToSend.setParameters(parameters);
        actionToSend.setId_ref(idRef);
        actionToSend.setUid(USER_UUID);

        return actionToSend;
    }

    private String getPrefsUUID()
    {
        SharedPreferences prefs = getPrefsCommerce();
        String defautUUID = prefs.getString("UUID", null);
        if (defautUUID == null)
        {
            defautUUID = UUID.randomUUID().toString();
            // Written back at once so later calls and restarts return the same id.
            setPrefsUUID(defautUUID);
        }

        return defautUUID;
    }

    private void setPrefsUUID(String UUID)
    {
        SharedPreferences prefs = getPrefsCommerce();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("UUID", UUID);
        // commit() writes synchronously. Passing a null value removes the "UUID" key.
        editor.commit();
    }

    private User getPrefsUser()
    {
        SharedPreferences prefs = getPrefsCommerce();
        // With nothing stored, a fresh unsaved user is returned, so the changes in updateUserData
        // start from defaults.
        String defaultUser = prefs.getString("USER", null);

        User user = null;
        if (defaultUser != null)
        {
            user = gson.fromJson(defaultUser, User.class);
        }
        else
        {
            user = getNewUser();
        }
        return user;
    }

    private void setPrefsUser(User user)
    {
        // A user whose uid differs from the current UUID is silently ignored, and the flag keeps
        // its previous value.
        if (user != null && user.getUid().equals(USER_UUID))//SOLO AGREGO EL USUARIO VALIDO
        {
            SharedPreferences prefs = getPrefsCommerce();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("USER", gson.toJson(user));
            editor.commit();

            // Storing any user marks it as up to date. Callers that need a server resend reset the
            // flag afterwards.
            user_updated = true;//se actualizaron los datos de usuario entonces pongo esta bandera en true
            setPrefsUserUpdated(user_updated);
        }
    }

    private void setPrefsUserUpdated(boolean updated)
    {
        SharedPreferences prefs = getPrefsCommerce();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("USER_UPDATED", updated);
        editor.commit();

        //actualizo este boolean para que siempre que lo consulte mientras este en ejecucion traiga
        //el valor que se puso la ultima vez.
        user_updated = updated;
    }

    private boolean getPrefsUserUpdated()
    {
        SharedPreferences prefs = getPrefsCommerce();
        // Defaults to false, so a fresh install sends the user along with its first queued entry.
        boolean value = prefs.getBoolean("USER_UPDATED", false);
        return value;
    }

    private SharedPreferences getPrefsCommerce()
    {
        // One private file holds the UUID, USER and USER_UPDATED keys.
        return context.getSharedPreferences("COMMERCE", Context.MODE_PRIVATE);
    }

    private String getCountry()
    {
        // Three-letter region code of the current locale, e.g. "MEX" for es_MX.
        String iso = context.getResources().getConfiguration().locale.getISO3Country();
        return iso;
    }

    /**
     * AÑADE UNA NUEVA ACCION A SEGUIR POR EL HILO
     *
     * @param actionToTrack
     */
    private synchronized void addBackroundTrackingAction(Action actionToTrack)
    {
        // When offline, the entry is discarded, not kept for later.
        if (isOnline())//verifico que el telefono este conectado
        {
            // Only entries still waiting in the list are compared. Once an action has been sent
            // and removed, the same one can be queued again right away.
            if (actionToTrack != null)//SOLO SI FUE UN DATO CORRECTO
            {
                //////////////VERIFICACION DE DUPLICIDAD PARA NO HACER TRACKINGS CONTINUOS DE LA MISMA COSA////
                for (Action action : lstActionsToSend)
                {
                    if (action != null)
                    {
                        /**
                         * SI LA ACTION ES DE TIPO REPETIDA Y ACABA DE MANDARSE EN UN LAPSO TIEMPO(TIME_MIN_TRACK)
                         * ES UN INTENTO DE TRACK ILEGAL
                         */
                        if (action.getUri().equalsIgnoreCase(actionToTrack.getUri()) && String.valueOf(action.getAction_()).equals(actionToTrack.getAction_()))//action y uri iguales
                        {
                            // Example: a queued entry from t=10000 and a new one at t=12500 give
                            // 13000 > 12500, so the new one is dropped. A new one at t=13000 is
                            // kept.
                            if ((action.getDate_time() + TIME_MIN_TRACK) > actionToTrack.getDate_time())//si la accion anterior esta dentro del rango de tiempo entonces se evita grabar dos veces el mismo tracking
                            {
                                return;//EVITO AÑADIR UNA ACCION REPETIDA
                            }
                        }
                    }
                }
                ////////////FIN DE VERIFICACION VERIFICACION DE DUPLICIDAD////////////
            }

            // Null entries are appended too.
            lstActionsToSend.add(actionToTrack);//AÑADO LA ACCION NUEVA A LA LISTA
            startBackgroundExecutor();//inicia el hilo para empezar con la ejecucion de casillas
        }
    }

    /**
     * Verifica que el hilo este funcionando
     * inicia el hilo en caso de que no este funcionando.
     */
    private void startBackgroundExecutor()
    {
        // && binds tighter than ||, so a new task starts when there is none or the last one has
        // finished. A running task reaches later entries through its recursion.
        if (backroundTrackingSender != null && backroundTrackingSender.getStatus() == AsyncTask.Status.FINISHED || backroundTrackingSender == null)
        {
            backroundTrackingSender = new TaskBackroundTrackingSender();
            // An AsyncTask instance can execute only once, hence a new instance each time.
            backroundTrackingSender.execute();
        }
    }

    /**
     * Envia el objeto especificado al followwing status del comercio
     *
     * @param object
     * @return Respuesta del envio del objeto, o null si hubo error
     */
    private String methodServiceSendObject(Object object, String method)
    {
        String result;
        HttpURLConnection urlConnection = null;
        try
        {
            URL url = new URL(URL_SERVICE + method);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(TIMEOUT_CONNECTION * 1000);
            urlConnection.setReadTimeout(TIMEOUT_RESPONSE * 1000);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-type", "application/json");

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");

            DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            String jsonUserToInspect = gson.toJson(object);

            try
            {
                writer.write(jsonUserToInspect);
                writer.flush();
            }
            finally
            {
                writer.close();
            }

            os.close();

            StringBuffer sb = new StringBuffer();
            BufferedReader reader = null;
            try
            {
                // Read errors are swallowed, so the body may be empty or partial. The status code
                // checked next decides the result.
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                String inputLine;
                while ((inputLine = reader.readLine()) != null)
                {
                    sb.append(inputLine);
                }
            }
            catch (Exception ex)
            {
            }
            finally
            {
                if (reader != null)
                    reader.close();
            }


            // Any status other than 200, including other 2xx codes, ends in the catch below.
            int HttpResult = urlConnection.getResponseCode();
            if (HttpResult == HttpURLConnection.HTTP_OK)
            {

            }
            else
            {
                throw new Exception("Error POST : " + HttpResult);
            }

            result = sb.toString();

        }
        catch (Exception ex)
        {
            // Every failure, including a null base URL or a non-200 status, yields null, so the
            // caller can tell a failed send from an empty reply.
            result = null;
            Log.e("SEND OBJECT COMMERCE", "ERROR SEND OBJECT COMMERCE EXAMPLECORP");
        }
        finally
        {
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        return result;
    }

    /**
     * Obtiene el resultado del servicio web indicado.
     *
     * @return Response del servicio
     */
    private String methodGet(String url)
    {
        String result;//resultado de la respuesta del servicio
        try
        {
            URL urlObject = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) urlObject.openConnection();
            urlConnection.setConnectTimeout(TIMEOUT_CONNECTION * 1000);
            urlConnection.setReadTimeout(TIMEOUT_RESPONSE * 1000);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("GET");

            StringBuffer sb = new StringBuffer();
            BufferedReader reader = null;
            try
            {
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String inputLine;
                while ((inputLine = reader.readLine()) != null)
                {
                    sb.append(inputLine);
                }
            }
            catch (Exception ex)
            {
            }
            finally
            {
                if (reader != null)
                    reader.close();
            }

            // As in the POST above, only 200 counts as success.
            int HttpResult = urlConnection.getResponseCode();
            if (HttpResult == HttpURLConnection.HTTP_OK)
            {

            }
            else
            {
                throw new Exception("Error GET : " + HttpResult);
            }

            result = sb.toString();
        }
        catch (Exception ex)
        {
            // Callers treat "" as "no data" through their length checks.
            result = "";
            Log.e("GET COMMERCE", ex.getMessage());
        }
        return result;
    }

    private synchronized boolean hasActionsToSend()
    {
        if (lstActionsToSend.isEmpty())
        {
            // Lets the next added entry start a new task even before this one reports finished.
            backroundTrackingSender = null;
            return false;
        }
        return true;
    }

    /**
     * Ejecuta el envio del siguiente objeto a
     * seguir de tracking
     */
    private void executeNextBackgroundTracking()
    {
        // Runs on the worker thread. Each call sends the head entry and recurses, so the recursion
        // depth grows with the queue length.
        if (hasActionsToSend())//si hay acciones por enviar
        {
            // The user is sent before the head entry, at most once per reset of the flag.
            if (!user_updated)//si el usuario no se ha actualizado aun
            {
                User user = getPrefsUser();

                /**
                 * PROCESO PARA OBTENER INFORMACION ADICIONAL DEL USUARIO(LATITUD,LONGITUD,PAIS,CIUDAD E IP)
                 */
                HashMap<String, Object> hmValues = getDataToUserIpAPI();//proceso que obtiene los datos necesarios del usuario
                // If the lookup fails, the user keeps its stored coordinates, country and city.
                if (hmValues != null)
                {
                    // Device coordinates from updateUserData take priority. IP coordinates only
                    // fill a null or zero latitude.
                    if (user.getLatitude() == null || user.getLatitude() == 0)
                    {
                        user.setLatitude((Double) hmValues.get("latitude"));
                        user.setLongitude((Double) hmValues.get("longitude"));
                    }

                    // Country, city and ip are always overwritten by the lookup, replacing the
                    // locale country.
                    user.setCountry((String) hmValues.get("country"));
                    user.setCity((String) hmValues.get("city"));
                    user.setIp((String) hmValues.get("ip"));
                }

                // The enriched user is only sent, not saved to preferences.
                String response = methodServiceSendObject(user, "/Visit/SaveUser");//mando al servidor el usuario
                if (response != null)//SI EL USUARIO SE GUARDO CORRECTAMENTE EN EL SERVIDOR
                {
                    user_updated = true;//Entonces guardo el indicador para que ya no se vuelva a mandar el objeto
                    setPrefsUserUpdated(user_updated);//AÑADO LA BANDERA DE QUE EL USUARIO SE ACTUALIZO
                }
            }

            // The head entry is removed in finally whether its send succeeded or not. Failed
            // actions are never retried.
            Action actionToSend;
            synchronized (this)
            {
                actionToSend = lstActionsToSend.get(0);//mando el primer objeto
            }
            try
            {
                // A null entry only served to trigger the user update above.
                if (actionToSend != null)//si la accion no es nula(accion normal)
                {
                    methodServiceSendObject(actionToSend, "/Visit/SaveUserAction");//mando a grabar la accion en el servidor
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.e(actionToSend.getUri(), String.valueOf(actionToSend));
            }
            finally
            {
                synchronized (this)
                {
                    lstActionsToSend.remove(0);//elimino el elemento a enviar de la lista
                }
                executeNextBackgroundTracking();//vuelvo a comprobar si hay accion para enviar
            }
        }
    }

    /**
     * Regresa el ip,latitud y longitud de la ip a la
     * que se conecta el telefono
     */
    private HashMap<String, Object> getDataToUserWipMania()
    {
        HashMap<String, Object> hmDatosUser = null;//HASHMAP DONDE SE ALMACENAN LOS DATOS REFERENTES ENCONTRADOS
        try
        {
            hmDatosUser = new HashMap<String, Object>();//inicializo el hash map

            String strRespuestaIPService = methodGet("http://api.wipmania.com/jsonp?callback=?");
            String strRespuestaIPActual = methodGet("http://jsonip.com/");

            if (strRespuestaIPService != null && strRespuestaIPService.length() > 5)
            {
                JSONObject objRespuesta = new JSONObject(strRespuestaIPService.substring(2, strRespuestaIPService.length() - 1)); //subtring para eliminar los caracteres al inicio y al final del jsonp

                hmDatosUser.put("latitude", Double.valueOf(objRespuesta.getString("latitude")));//obtengo los datos referentes a la latitud y longitud de la ip
                hmDatosUser.put("longitude", Double.valueOf(objRespuesta.getString("longitude")));
                hmDatosUser.put("country", objRespuesta.getJSONObject("address").getString("country"));//JSON ANIDADO
                hmDatosUser.put("city", "NA");

                if (strRespuestaIPActual != null && strRespuestaIPActual.length() > 15)
                {
                    JSONObject objRespuestaIPActual = new JSONObject(strRespuestaIPActual);//obtengo la respuesta de la ip actual

                    hmDatosUser.put("ip", objRespuestaIPActual.getString("ip"));
                }
                else
                {
                    hmDatosUser.put("ip", AddressUtils.getIPAddress(true));//en caso de que no encuentre la ip actual se la manda como la red.
                }
                return hmDatosUser;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Regresa el ip,latitud y longitud de la ip a la
     * que se conecta el telefono
     */
    private HashMap<String, Object> getDataToUserGeoPlugin()
    {
        HashMap<String, Object> hmDatosUser = null;//HASHMAP DONDE SE ALMACENAN LOS DATOS REFERENTES ENCONTRADOS
        try
        {
            hmDatosUser = new HashMap<String, Object>();//inicializo el hash map

            String strRespuestaIPService = methodGet("http://www.geoplugin.net/json.gp?");

            if (strRespuestaIPService != null && strRespuestaIPService.length() > 50)
            {
                JSONObject objRespuesta = new JSONObject(strRespuestaIPService);

                hmDatosUser.put("ip", objRespuesta.getString("geoplugin_request"));
                hmDatosUser.put("latitude", Double.valueOf(objRespuesta.getString("geoplugin_latitude")));//obtengo los datos referentes a la latitud y longitud de la ip
                hmDatosUser.put("longitude", Double.valueOf(objRespuesta.getString("geoplugin_longitude")));
                hmDatosUser.put("country", objRespuesta.getString("geoplugin_countryName"));
                hmDatosUser.put("city", objRespuesta.getString("geoplugin_city"));
            }
            else
            {
                return null;
            }

            return hmDatosUser;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Regresa el ip,latitud y longitud de la ip a la
     * que se conecta el telefono
     */
    private HashMap<String, Object> getDataToUserGeoBytes()
    {
        HashMap<String, Object> hmDatosUser = null;//HASHMAP DONDE SE ALMACENAN LOS DATOS REFERENTES ENCONTRADOS
        try
        {
            hmDatosUser = new HashMap<String, Object>();//inicializo el hash map

            String strRespuestaIPService = methodGet("http://getcitydetails.geobytes.com/GetCityDetails?fqcn?");

            if (strRespuestaIPService != null && strRespuestaIPService.length() > 50)
            {
                JSONObject objRespuesta = new JSONObject(strRespuestaIPService);

                hmDatosUser.put("ip", objRespuesta.getString("geobytesremoteip"));
                hmDatosUser.put("latitude", Double.valueOf(objRespuesta.getString("geobyteslatitude")));//obtengo los datos referentes a la latitud y longitud de la ip
                hmDatosUser.put("longitude", Double.valueOf(objRespuesta.getString("geobyteslongitude")));
                hmDatosUser.put("country", objRespuesta.getString("geobytescountry"));
                hmDatosUser.put("city", objRespuesta.getString("geobytescity"));
            }
            else
            {
                return null;
            }

            return hmDatosUser;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Regresa el ip,latitud y longitud de la ip a la
     * que se conecta el telefono
     */
    private HashMap<String, Object> getDataToUserIpAPI()
    {
        HashMap<String, Object> hmDatosUser = null;//HASHMAP DONDE SE ALMACENAN LOS DATOS REFERENTES ENCONTRADOS
        try
        {
            hmDatosUser = new HashMap<String, Object>();//inicializo el hash map

            // The reply must be longer than 50 characters to be parsed. Anything else returns
            // null.
            String strRespuestaIPService = methodGet(context.getString(R.string.url_ip_api));

            if (strRespuestaIPService != null && strRespuestaIPService.length() > 50)
            {
                JSONObject objRespuesta = new JSONObject(strRespuestaIPService);

                hmDatosUser.put("ip", objRespuesta.getString("query"));
                // getDouble accepts a number or a numeric string. A missing key throws, so the
                // whole lookup returns null.
                hmDatosUser.put("latitude", objRespuesta.getDouble("lat"));//obtengo los datos referentes a la latitud y longitud de la ip
                hmDatosUser.put("longitude", objRespuesta.getDouble("lon"));
                hmDatosUser.put("country", objRespuesta.getString("country"));
                hmDatosUser.put("city", objRespuesta.getString("city"));
            }
            else
            {
                return null;
            }

            return hmDatosUser;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Any parse error ends here, and the caller keeps the stored user values.
        return null;
    }

    /**
     * Valida que el telefono este conectado a una red WiFi
     */
    private boolean isConnectedToWifi()
    {
        // Only the Wi-Fi and mobile types are checked, so other transports report offline.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = null;
        if (connManager != null)
        {
            mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }

        // A missing manager or missing Wi-Fi info counts as not connected.
        return mWifi == null ? false : mWifi.isConnected();
    }

    /**
     * Valida que el telefono este conectado a una red de celular
     */
    private boolean isConnectedToMobile()
    {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mMobile = null;
        if (connManager != null)
        {
            mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }

        return mMobile == null ? false : mMobile.isConnected();
    }

    /**
     * Regresa si hay red disponible
     */
    private boolean isOnline()
    {
        if (isConnectedToWifi())//si hay conexion WIFI
        {
            return true;
        }
        else if (isConnectedToMobile())//si hay conexion movil habilitada
        {
            return true;
        }

        return false;//si no detecto nada regreso un false
    }

    /**
     * CLASE INTERNA AL OBJETO SINGLETON
     * PARA ENVIAR ACTION CON FORMATO JSON AL SERVIDOR
     */
    private class TaskBackroundTrackingSender extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... arg0)
        {
            // A single run drains the whole queue, including entries appended while it runs.
            executeNextBackgroundTracking();//START NEXT TACK REQUEST
            return null;
        }
    }

}
