package com.eldabex.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.eldabex.webservice.WebConstant.EncodingFormats;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Esta clase tiene la responsabilidad de implementar la parte de negocio para consumo de
 * servicios web, envio de post, multiparts, etc
 */
public abstract class Web {

    /**
     * Implements the gson main attribute to build JSON and reflect the mapping to java classes
     */
    public Gson gson;

    /**
     * String para indicar la URL del servidor al que se requiere conexión.
     */
    public String WEB_SERVER = "http://172.16.10.44:8680/NombreWS/Services";

    /**
     * String para mostrat la primera parte del gestor de bitacora y constancia de cada uno de
     * la comunicación hacia el servidor
     */
    private static String TAG = "SampleUtils Services";

    /**
     * Usuario si el servicio lo necesita
     */
    private String USER = "";

    /**
     * Password si el servicio lo necesita
     */
    private String PASSWORD = "";

    /**
     * Llave de seguridad para el servicio
     */
    public String KEY_SESSION = "";

    /**
     * Espera de conexión en segundos
     */
    public Integer TIMEOUT_CONNECTION = 10;

    /**
     * Espera de respuesta en segundos.
     */
    public Integer TIMEOUT_RESPONSE = 10;

    /**
     * Para elegir el tipo  de encabezado que se desea en la comunicación: text, json, etc.
     */
    public String contentType = null;

    /**
     * Formato declarado para codificar y decodificar la fecha en el objeto
     */
    private String dateFormat = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Para conocer el contexto del programa
     */
    private Context context;

    /**
     * Metodo constructor de la clase asigna el contexto y crea el objeto de gson
     *
     * @param context Contexto de la aplicación
     */
    public Web(Context context) {
        this.context = context;
        // gson uses the default dateFormat until setDateFormat rebuilds it.
        initGson();
    }

    /**
     * Metodo constructor de la clase asigna el contexto y crea el objeto de gson
     * y define la URL server
     *
     * @param context    Contexto de la aplicación
     * @param web_server String de la URL web server
     */
    public Web(Context context, String web_server) {
        this.context = context;
        this.WEB_SERVER = web_server;
        initGson();
    }


    /**
     * Obtiene el contexto de la aplicación
     *
     * @return Devuelve un valor tipo Context
     */
    public Context getContext() {
        return this.context;
    }


    /**
     * Asigna el contexto de la aplicación
     *
     * @param context Contexto de la activity en la que se hace el llamado
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Crea un objeto GSON con el formato default yyyy-MM-dd HH:mm:ss.SSS para conversión de Fechas
     * Esto se realiza para poder mapear los JSON recibidos y postear información
     * con los mismos nombres de atributos a las clases java.
     */
    private void initGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat(dateFormat);
        this.gson = gsonBuilder.create();
    }

    /**
     * Modifica el formato de las fechas para adaptar el formato con el servidor upstream
     *
     * @param dateFormat Patrón de fecha dependiendo de las características del servidor
     */
    public void setDateFormat(String dateFormat) {
        // A built Gson keeps its date format, so a new instance replaces the old one. Requests
        // made before this call used the previous format.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat(dateFormat);
        this.dateFormat = dateFormat;
        this.gson = gsonBuilder.create();
    }

    /**
     * Obtiene el formato del objeto gson que construye los objetos json y
     * parsea JSON a objetos java
     *
     * @return String con el formato de las fechas del gson de la clase
     */
    public String getDateFormat() {
        return dateFormat;
    }

    /**
     * Para capturar el header del encabezado en caso de que se desee
     * dos casos más frecuentes.
     * setContentType(WebConstant.ContentType.APPLICATION_JSON);
     * setContentType(WebConstant.ContentType.TEXT);
     *
     * @param contentType String con el Content type adecuado para el llamado.
     *                    para este fin se implementa una clase interna con las constantes
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Limpia el tipo de contenido para conexiones tipo POST
     */
    public void clearContentType() {
        this.contentType = null;
    }

    /**
     * Para establecer el tipo de autenticación basica: usuario y password
     *
     * @param userName Nombre de usuario para la llamada básica de autenticación
     * @param password Clave del usuario para la llamada básica de autenticación
     */
    public void setBasicAuthentication(String userName, String password) {
        this.USER = userName;
        this.PASSWORD = password;
    }

    /**
     * Para establecer los tiempos maximos de espera tanto de conexi{on como de respuesta por parte
     * del servidor
     *
     * @param timeoutConnection Tiempo de espera de conexión al servidor
     * @param timeoutResponse   Tiempo de espera de respuesta por parte del servidor
     */
    public void setTimeOutSeconds(Integer timeoutConnection, Integer timeoutResponse) {
        this.TIMEOUT_CONNECTION = timeoutConnection;
        this.TIMEOUT_RESPONSE = timeoutResponse;
    }

    /**
     * Modifica la llave de sesión, por la llave nueva
     *
     * @param keySession Llave de la sesión para el cliente
     */
    public void setKeySession(String keySession) {
        this.KEY_SESSION = keySession;
    }

    /**
     * Limpia la llave de sesión dando un String vacio
     */
    public void clearKeySession() {
        this.KEY_SESSION = "";
    }

    /**
     * Verifica si hay conexión de red disponible
     *
     * @return verdadero si hay wifi o la red movil esta disponible y falso si
     * no hay red o Exception ocurre
     */
    public boolean checkConnected() {

        // Only wifi and mobile networks are checked. Any other network type reports false.
        return checkWifi() || checkMobile();
    }

    /**
     * Check wifi connection from adapters
     */
    public boolean checkWifi() {
        boolean result = false;
        try {
            // Any exception, for example from a null context, is logged and reported as not
            // connected.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                // Check wifi connection
                NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null)
                    result = networkInfo.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Check mobile connection
     */
    private boolean checkMobile() {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                // Check mobile connection
                NetworkInfo networkMobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (networkMobileInfo != null)
                    result = networkMobileInfo.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Se utiliza para hacer una preparación previa de la conexión con los parámetros
     * almacenados en la clase.
     *
     * @param connection Conexión iniciada a la que se aplican los parámetros globales del WS
     * @return retorna la conexión modificada con los parametros del WS
     */
    private HttpURLConnection prepareConnection(HttpURLConnection connection) {
        // Timeouts are held in seconds, but HttpURLConnection takes milliseconds, so 10 becomes
        // 10000 ms. A value of 0 means wait without limit.
        connection.setConnectTimeout(TIMEOUT_CONNECTION * 1000);
        connection.setReadTimeout(TIMEOUT_RESPONSE * 1000);
        connection.setUseCaches(false);
        connection.setRequestProperty("Cache-Control", "no-cache");
        // The sKey header is sent only while a session key is set. clearKeySession stops it.
        if (KEY_SESSION != null && !KEY_SESSION.isEmpty()) {
            connection.setRequestProperty("sKey", KEY_SESSION);
        }

        // Basic authentication is added only when both user and password are non-empty.
        if (!USER.isEmpty() && !PASSWORD.isEmpty()) {
            connection = applySecurity(connection);
        }

        return connection;
    }

    /**
     * Se llena el cuerpo del mensaje con los campos de entrada para el WS agregando los valores
     *
     * @param connection Conexión en la que se escribe el cuerpo
     * @param params     HashMap<String ,   Object   >   con los valores para el WS
     * @throws Exception
     */
    private void chargeFormParams(HttpURLConnection connection, HashMap<String, Object> params) throws Exception {

        Uri.Builder builder = new Uri.Builder();

        // Each value goes through String.valueOf, so a null value is sent as the text "null".
        // Uri.Builder percent-encodes keys and values, e.g. name "a b" becomes name=a%20b.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }

        // The encoded query has no leading '?' and is used directly as the form body.
        String query = builder.build().getEncodedQuery();

        // Opening the output stream starts the request, so the method and all headers must already
        // be set.
        OutputStream os = connection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, EncodingFormats.UTF8));
        writer.write(query == null ? "" : query);
        writer.flush();
        writer.close();
        os.close();

    }

    /**
     * Se toma EL LLAMADO DEL WS  UN HASH MAp con parametrod y se le adiciona adivanzado la direccion del WS
     *
     * @param url               La dirección del WEB SERVICE PARA EJEMPLO
     *                          http://localhost/getSubcategories
     * @param hmQueryParameters HashMap<String  ,   String   >   con los valores para el WS que van en el url para el llamado
     * @return LA URL CORRECTA PARA SU LLAMADO AL WS CON LOS PARAMETROS
     */
    private String getUrlWithQueryParams(String url, HashMap<String, String> hmQueryParameters) {

        Uri.Builder builder = new Uri.Builder();

        for (Map.Entry<String, String> entry : hmQueryParameters.entrySet()) {
            // Null values are dropped from the URL entirely, unlike form parameters, where null
            // becomes "null".
            if (entry.getValue() != null)
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }

        String queryParams = builder.build().getEncodedQuery();

        // The '?' is added only when at least one parameter survives, e.g. "/getCategly" with id=1
        // becomes "/getCategly?id=1". The url is assumed to carry no query yet.
        url = queryParams == null || queryParams.isEmpty() ? url : url + "?" + queryParams;

        return url;
    }

    /**
     * Se utiliza para aplicar seguridad básica en la conexión
     *
     * @param request conexión base
     * @return conexión sin agregar cuerpo o parametros.
     */
    private HttpURLConnection applySecurity(HttpURLConnection request) {
        // NO_WRAP keeps the Base64 text on one line, because a line break would split the header
        // value.
        request.setRequestProperty("Authorization", "Basic "
                + Base64.encodeToString((USER + ":" + PASSWORD).getBytes(), Base64.NO_WRAP));

        return request;
    }

    /**
     * Lee la respuesta y se la entrega al objeto que así lo necesite.
     *
     * @param connection Rnvia la conexión que ya se usó en el WS para que se lea la respuesta
     * @return una instancia que encapsula la respuesta del servidor.
     * @throws Exception
     */
    private Response response(HttpURLConnection connection) throws Exception {
        StringBuffer responseStringBuilder = new StringBuffer();
        BufferedReader streamReader = null;

        // Read errors are passed on to the caller.
        try {
            // Asking for the response code sends the request if it has not been sent. Status 200
            // and 202 are read from the input stream; every other status is read from the error
            // stream.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK
                    || connection.getResponseCode() == HttpURLConnection.HTTP_ACCEPTED) {
                streamReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            } else {
                InputStream errorStream = connection.getErrorStream();
                if (errorStream != null)
                    streamReader = new BufferedReader(
                            new InputStreamReader(errorStream));
            }

            String inputStr;
            // readLine strips line terminators, so a multi-line body is joined into one line. JSON
            // still parses this way.
            while (streamReader != null && (inputStr = streamReader.readLine()) != null) {
                responseStringBuilder.append(inputStr);
            }
        } finally {
            if (streamReader != null)
                streamReader.close();
        }

        Response response = new Response();
        // The response code was already fetched above, so this returns the same status without
        // another request.
        response.setCode(connection.getResponseCode());
        response.setUrl(connection.getURL().toString());
        response.setMethod(connection.getRequestMethod());
        response.setMessage(responseStringBuilder.toString());
        // The whole response, body included, is written to the log.
        Log.i(TAG, response.toString());
        return response;
    }

    /**
     * Método para hacer una consulta web GET
     *
     * @param wsMethod   Dirección y  método del WS.
     * @param returnType Tipo de objeto al que se desea obtener la
     *                   respuesta del servidor  ej. TypeToken<List<Car>>(){}.getType()
     * @return Un objeto o lista dependiendo el método
     * @throws Exception
     */
    public Object get(String wsMethod, Type returnType) throws Exception {

        URL url = new URL(WEB_SERVER + wsMethod);
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // prepareConnection changes the connection in place, so its return value is not
            // needed.
            prepareConnection(connection);
            connection.setDoInput(true);
            connection.setRequestMethod("GET");

            Response response = response(connection);

            // Only 200 is parsed. A 202 body is read in full but still ends in the exception
            // below.
            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                // Gson returns null for an empty body, so callers can get null on success.
                Object objReturn = gson.fromJson(response.getMessage(), returnType);
                return objReturn;
            } else {
                // The message holds the server body followed by the status code, so callers see
                // the server's error text.
                throw new Exception(String.valueOf(response.getMessage()) + " Error GET : " + response.getCode());
            }

        } catch (Exception e) {
            // Every failure, including a non-200 status, is logged and then rethrown unchanged.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Método para hacer una consulta web GET
     *
     * @param wsMethod          Dirección y  método del WS.
     * @param returnType        Tipo de objeto al que se desea obtener la
     *                          respuesta del servidor  ej. TypeToken<List<Car>>(){}.getType()
     * @param hmQueryParameters HashMap<String  ,   String   >   con los valores para el WS
     *                          La dirección del webservices
     *                          http://192.168.1.64/%method
     *                          http://192.168.1.64/getCategories
     *                          http://192.168.1.64/getCategly/1
     *                          pero sin incluir el nombre del metodo
     * @return Un objeto o lista dependiendo el método
     * @throws Exception
     */
    public Object getWithQueryParams(String wsMethod, Type returnType, HashMap<String, String> hmQueryParameters) throws Exception {

        // The query string is built onto wsMethod, and get then prefixes WEB_SERVER.
        return get(getUrlWithQueryParams(wsMethod, hmQueryParameters), returnType);
    }

    /**
     * Método para hacer una consulta web POST
     *
     * @param wsMethod   Dirección y  método del WS, por eje.
     *                   La dirección del webservices
     *                   http://192.168.1.64/%method
     *                   http://192.168.1.64/getCategories
     *                   http://192.168.1.64/getCategly/1
     *                   pero sin incluir el nombre del metodo
     * @param returnType Tipo de objeto al que se desea obtener la
     *                   respuesta del servidor  ej. TypeToken<List<Car>>(){}.getType()
     * @param params     Un hashMap con los campos que se envian al
     *                   WebServices en un HashMap<String, Object> los campos tipo a usar
     *                   deberán ser String, Integer, etc, los objetos complejos  podrá ser
     *                   reconstruidos en el WS
     * @return Un objeto o lista dependiendo del método que se este configurando
     * @throws Exception
     */
    public Object post(String wsMethod, Type returnType, HashMap<String, Object> params) throws Exception {

        URL url = new URL(WEB_SERVER + wsMethod);
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            prepareConnection(connection);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // contentType changes only the header. The body is always written form-urlencoded by
            // chargeFormParams.
            if (contentType != null && !contentType.isEmpty()) {
                connection.addRequestProperty("Content-Type", contentType);
            } else {
                connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            }
            // The method and headers must be set before chargeFormParams opens the output stream.
            connection.setRequestMethod("POST");
            // params must be non-null, because its entries are iterated directly.
            chargeFormParams(connection, params);

            Response response = response(connection);
            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                Object objReturn = gson.fromJson(response.getMessage(), returnType);
                return objReturn;
            } else {
                throw new Exception(String.valueOf(response.getMessage()) + " Error POST : " + response.getCode());
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Se utiliza para llamar al WS con un post con un parametro del objeto GSON del tipo String
     * UTF8 encoding default
     *
     * @param wsMethod   Dirección y  método del WS.
     * @param returnType Tipo de objeto al que se desea obtener la
     *                   respuesta del servidor  ej. TypeToken<List<Car>>(){}.getType()
     * @param obj       Objeto generico para pasar como JSON
     * @return Un objeto o lista dependiendo del método que se este configurando
     * @throws Exception
     */
    public Object postWithSingleParam(String wsMethod, Type returnType, Object obj) throws Exception {
        URL url = new URL(WEB_SERVER + wsMethod);
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            prepareConnection(connection);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            if (contentType != null && !contentType.isEmpty()) {
                connection.setRequestProperty("Content-type", contentType);
            } else {
                // JSON is the default here, unlike post, which defaults to form encoding.
                connection.setRequestProperty("Content-type", "application/json; charset=UTF-8");
            }

            String postData = gson.toJson(obj);
            DataOutputStream osw = new DataOutputStream(connection.getOutputStream());
            // getBytes uses the platform default charset, which is UTF-8 on Android and matches
            // the declared charset.
            osw.write(postData.getBytes());

            osw.flush();

            // The stream is flushed but not closed. Reading the response completes the request.
            Response response = response(connection);

            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                Object objReturn = gson.fromJson(response.getMessage(), returnType);
                return objReturn;
            } else {
                throw new Exception(String.valueOf(response.getMessage()) + " Error POST : " + response.getCode());
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Se utiliza para llamar al WS con un put con un parametro del objeto GSON del tipo String
     * UTF8 encoding default
     *
     * @param wsMethod   Dirección y  método del WS.
     * @param returnType Tipo de objeto al que se desea obtener la
     *                   respuesta del servidor  ej. TypeToken<List<Car>>(){}.getType()
     * @param obj        objeto para mandar como parametro
     * @return Un objeto o lista dependiendo del método que se este configurando
     * @throws Exception
     */
    public Object put(String wsMethod, Type returnType, Object obj) throws Exception {
        URL url = new URL(WEB_SERVER + wsMethod);
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            prepareConnection(connection);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("PUT");
            if (contentType != null && !contentType.isEmpty()) {
                connection.setRequestProperty("Content-type", contentType);
            } else {
                // put follows the same JSON body rules as postWithSingleParam; only the method
                // differs.
                connection.setRequestProperty("Content-type", "application/json; charset=UTF-8");
            }

            String postData = gson.toJson(obj);
            DataOutputStream osw = new DataOutputStream(connection.getOutputStream());
            osw.write(postData.getBytes());

            osw.flush();

            Response response = response(connection);

            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                Object objReturn = gson.fromJson(response.getMessage(), returnType);
                return objReturn;
            } else {
                throw new Exception(String.valueOf(response.getMessage()) + " Error PUT : " + response.getCode());
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Método para enviar formas y archivos como multiparts
     *
     * @param wsMethod   Dirección y  método del WS.
     * @param type       Tipo de objeto al que se desea obtener la
     *                   respuesta del servidor  ej. object.class
     * @param formParams Los parámetros de la pagina o WS que se
     *                   envian dentro del POST del WS.
     * @param fileParams Los archivos  que se envian dentro del POST del WS.
     * @return Un objeto o lista dependiendo del método que se este configurando
     * @throws Exception
     */
    public Object postMultiparts(String wsMethod, Type type, HashMap<String, Object> formParams, HashMap<String, File> fileParams) throws Exception {
        try {
            MultipartUtility multipart;

            // MultipartUtility opens its own connection, so prepareConnection does not run.
            // Timeouts, cache settings and contentType are not applied, and only sKey and Basic
            // authentication are copied below.
            multipart = new MultipartUtility(WEB_SERVER + wsMethod, EncodingFormats.UTF8);
            if (KEY_SESSION != null && !KEY_SESSION.isEmpty()) {
                // Headers must be added before any part is written, because writing starts the
                // request.
                multipart.getHttpConn().setRequestProperty("sKey", KEY_SESSION);
            }

            if (!USER.isEmpty() && !PASSWORD.isEmpty()) {
                multipart.getHttpConn().setRequestProperty("Authorization", "Basic "
                        + Base64.encodeToString((USER + ":" + PASSWORD).getBytes(), Base64.NO_WRAP));
            }

            if (formParams != null) {
                for (Map.Entry<String, Object> entryFormParam : formParams.entrySet()) {
                    // Form values go through String.valueOf, so null is sent as the text "null".
                    // Both maps may be null and are then skipped.
                    multipart.addFormField(entryFormParam.getKey(), String.valueOf(entryFormParam.getValue()));
                }
            }

            if (fileParams != null) {
                for (Map.Entry<String, File> entryFileParam : fileParams.entrySet()) {
                    multipart.addFilePart(entryFileParam.getKey(), entryFileParam.getValue());
                }
            }

            // This must come after every field and file has been added and before the response is
            // read.
            multipart.prepareToSend();

            Response response = response(multipart.getHttpConn());
            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                Object objReturn = gson.fromJson(response.getMessage(), type);
                return objReturn;
            } else {
                throw new Exception(String.valueOf(response.getMessage()) + " Error POST MULTIPART: " + response.getCode());
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

}
