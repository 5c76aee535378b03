/*
 * Client for the catalog's web services, built on the Web base class. The constructor hands Web
 * the base URL from the url_web_services resource and sets DATE_FORMAT_DEFAULT as the date
 * pattern. The request methods then build a path, query string, form fields or multipart parts,
 * and call the inherited get, post, postWithSingleParam or postMultiparts with the class or type
 * to deserialize. Calls that answer with a ResponseDumark pass it through parseValueResponse,
 * which turns its generic value field into the concrete class the caller expects. Lists are read
 * through TypeToken subclasses, so the base class is given the element type along with the list.
 */
package com.eldabex.catalog.webservice;

import android.content.Context;

import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.app.Banner;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.app.Comment;
import com.eldabex.catalog.entity.app.Coupon;
import com.eldabex.catalog.entity.app.Coupon_Code;
import com.eldabex.catalog.entity.app.Notification;
import com.eldabex.catalog.entity.app.Notification_Client;
import com.eldabex.catalog.entity.app.Search_History;
import com.eldabex.catalog.entity.app.Sponsor;
import com.eldabex.catalog.entity.auxiliar.RespuestaBusqueda;
import com.eldabex.catalog.entity.auxiliar.RespuestaInicioAppMovil;
import com.eldabex.catalog.entity.auxiliar.UpdateData;
import com.eldabex.catalog.entity.base.Company;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.base.Image;
import com.eldabex.catalog.entity.help.HelpTopic;
import com.eldabex.catalog.entity.poll.Poll;
import com.eldabex.catalog.entity.poll.Poll_Client;
import com.eldabex.catalog.entity.poll.Poll_Rule;
import com.eldabex.catalog.entity.sales.CartItem;
import com.eldabex.catalog.entity.sales.Quotation;
import com.eldabex.catalog.entity.sales.Sale;
import com.eldabex.catalog.entity.security.Recovery;
import com.eldabex.catalog.util.Functions;
import com.eldabex.webservice.Web;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Services extends Web {

    /**
     * Pattern passed to the base class in the constructor. It includes milliseconds (SSS), so a
     * date written with it keeps three fraction digits, as in 12:30:05.123.
     */
    public static final String DATE_FORMAT_DEFAULT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Kept only so isConnected can pass it to Functions.isConnected; Web receives the same context
     * through super.
     */
    private Context context;

    public Services(Context context) {
        super(context, context.getString(R.string.url_web_services));
        this.context = context;

        // Set in the constructor, so the pattern is already in place before any request method of
        // this instance can run.
        setDateFormat(DATE_FORMAT_DEFAULT);

    }

    /**
     * Validar si hay conexion con el servidor
     *
     * @return true si se logro conectar.
     */
    public boolean isConnected() {

        // Delegates entirely to Functions.isConnected with the stored context; this method sends
        // no request of its own.
        return Functions.isConnected(context);
    }

    /**
     * Because value is declared as Object, Gson reads a JSON object in it as a generic map.
     * Writing that map back to JSON and reading it with the given class yields the typed object; a
     * Client in value, for example, comes out as a Client instead of a map. A null value is left
     * as it is. The response itself must not be null, since its value field is read first.
     */
    private ResponseDumark parseValueResponse(ResponseDumark response, Class clase) {
        if (response.value != null) {
            response.value = gson.fromJson(gson.toJson(response.value), clase);
        }
        return response;
    }

    /**
     * Builds a TIMEOUT result locally with a message for the user; nothing is sent.
     */
    public ResponseDumark getTimeOutResponse() {
        ResponseDumark rpta = new ResponseDumark();
        rpta.response = ResponseDumark.RESPONSE_TIMEOUT;
        rpta.description = "La conexon esta demorando demasiado, revise su internet.";
        return rpta;
    }


    /**
     * Builds a DESCONECTADO result locally, in the same shape as getTimeOutResponse.
     */
    public ResponseDumark getNoInternetResponse() {
        ResponseDumark rpta = new ResponseDumark();
        rpta.response = ResponseDumark.RESPONSE_NO_CONNECTED;
        rpta.description = "No hay conexion a internet, verifique su proveedor y la cobertura.";
        return rpta;
    }

    /**
     * Prints the stack trace, then reports RESPONSE_ERROR with the exception's canonical class
     * name appended to the message, so a message might end in java.net.SocketTimeoutException.
     */
    public ResponseDumark getErrorResponse(Exception e) {
        e.printStackTrace();
        ResponseDumark rpta = new ResponseDumark();
        rpta.response = ResponseDumark.RESPONSE_ERROR;
        rpta.description = "Ocurrio un error inesperado. " + e.getClass().getCanonicalName();
        return rpta;
    }

    //listado de cosas importantes para mostrar como novedadez en la aplicacion
    public ResponseDumark getHomeData(long client, String code_price_list) throws Exception {

        String url = "/GetEntitiesHome?client=" + client + "&codePriceList=" + code_price_list;

        ResponseDumark obj = (ResponseDumark) super.get(url, ResponseDumark.class);
        // The home data arrives in value as a generic map and is converted here to
        // RespuestaInicioAppMovil.
        obj = parseValueResponse(obj, RespuestaInicioAppMovil.class);
        return obj;
    }


    public List<Search_History> getTextSearchSugered(String texto) throws Exception {

        // The search text is URL-encoded as UTF-8 so that spaces and symbols survive in the query
        // string; URLEncoder turns "red shoe" into red+shoe.
        String url = "/GetTextSearchSugered?texto=" + URLEncoder.encode(texto, "UTF-8");

        ArrayList<Search_History> respuesta = (ArrayList<Search_History>) super.get(url, new TypeListSearchHistory().getType());
        return respuesta;
    }

    //Obtener los items similares al especificado. Ej: al iphone se relaciona con samsung
    public List<Entity_> getEntitySimilar(Long entity, String code_price_list) throws Exception {

        String url = "/GetEntitySimilar?idEntity=" + entity + "&codePriceList=" + code_price_list;

        List<Entity_> respuesta = (ArrayList<Entity_>) super.get(url, new TypeListEntity().getType());
        return respuesta;
    }

    //Obtener los items complementarios al especificado. Ej: al iphone se relaciona con funda
    public List<Entity_> getEntityComplementary(Long entity, String code_price_list) throws Exception {

        String url = "/GetEntityComplementary?idEntity=" + entity + "&codePriceList=" + code_price_list;

        List<Entity_> respuesta = (ArrayList<Entity_>) super.get(url, new TypeListEntity().getType());
        return respuesta;
    }

    public List<HelpTopic> getHelpTopics() throws Exception {

        String url = "/HelpTopics";

        ArrayList<HelpTopic> respuesta = (ArrayList<HelpTopic>) super.get(url, new TypeListHelpTopic().getType());
        return respuesta;
    }

    public List<Banner> getListBanners() throws Exception {

        String url = "/ListBanners";

        ArrayList<Banner> respuesta = (ArrayList<Banner>) super.get(url, new TypeListBanner().getType());
        return respuesta;
    }

    public ResponseDumark registerClient(Client obj, String password) throws Exception {

        String url = "/Client/RegisterClientMultiparts";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // The client goes as a JSON string inside one form field, written with the inherited gson.
        // The password goes as a separate plain field, not inside that JSON.
        hmParams.put("client", gson.toJson(obj));
        hmParams.put("password", password);

        HashMap<String, File> hmFileParams = new HashMap<>();
        // A photo is attached only when the value is a non-empty path containing the file
        // separator. For example, "/storage/x.jpg" becomes a file part, while "x.jpg" travels only
        // inside the client JSON.
        if (obj.getPhoto() != null && !obj.getPhoto().isEmpty() && obj.getPhoto().contains(File.separator)) {
            hmFileParams.put("photo", new File(obj.getPhoto()));
        }

        ResponseDumark response = (ResponseDumark) super.postMultiparts(url, ResponseDumark.class, hmParams, hmFileParams);
        response = parseValueResponse(response, Client.class);
        return response;
    }

    public ResponseDumark saveClient(Client obj) throws Exception {

        String url = "/Client/SaveClientMultiparts";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("client", gson.toJson(obj));

        HashMap<String, File> hmFileParams = new HashMap<>();
        // Same photo rule as in registerClient.
        if (obj.getPhoto() != null && !obj.getPhoto().isEmpty() && obj.getPhoto().contains(File.separator)) {
            hmFileParams.put("photo", new File(obj.getPhoto()));
        }

        ResponseDumark response = (ResponseDumark) super.postMultiparts(url, ResponseDumark.class, hmParams, hmFileParams);
        response = parseValueResponse(response, Client.class);
        return response;
    }

    /**
     * Sends a publication (NewEntityManager's entity) with its image files; value comes back as the
     * stored Entity_, with its id.
     */
    public ResponseDumark saveEntity(Entity_ obj) throws Exception {

        String url = "/Entity/SaveEntityMultiparts";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("entity", gson.toJson(obj));

        // The entity must carry a non-null image list, because the loop below reads it directly.
        HashMap<String, File> hmFileParams = new HashMap<>();
        // Each image file on the device goes as a part named by its path, which the entity's
        // images name; images already on the server travel only inside the entity JSON.
        for (Image image : obj.getImages()) {
            // isFile() is false for a path that no longer exists, so a missing file is left out of
            // the parts instead of being opened.
            if (image.getImage() != null && new File(image.getImage()).isFile()) {
                hmFileParams.put(image.getImage(), new File(image.getImage()));
            }
        }

        ResponseDumark response = (ResponseDumark) super.postMultiparts(url, ResponseDumark.class, hmParams, hmFileParams);
        response = parseValueResponse(response, Entity_.class);
        return response;
    }

    public ResponseDumark loginUser(Client client, String user, String password) throws Exception {

        String url = "/Client/LoginUserClient";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // The caller's Client goes as JSON together with user and password, and value is read back
        // as a Client.
        hmParams.put("client", gson.toJson(client));
        hmParams.put("user", user);
        hmParams.put("password", password);

        ResponseDumark response = (ResponseDumark) super.post(url, ResponseDumark.class, hmParams);
        response = parseValueResponse(response, Client.class);

        return response;
    }

    public UpdateData getUpdateData() throws Exception {

        String url = "/UpdateData";

        // The body is deserialized directly as UpdateData; this endpoint uses no ResponseDumark
        // wrapper.
        UpdateData upd = (UpdateData) super.get(url, UpdateData.class);

        return upd;
    }

    public List<Company> getOffices() throws Exception {

        String url = "/Offices";

        ArrayList<Company> list = (ArrayList<Company>) super.get(url, new TypeListCompany().getType());
        return list;
    }

    public List<Sponsor> getSponsors() {

        List<Sponsor> lista = new ArrayList<>();
        try {
            String url = "/Sponsors";

            // Any failure is printed, and the empty list created above is returned instead of an
            // exception.
            lista = (ArrayList<Sponsor>) super.get(url, new TypeListSponsor().getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lista;
    }

    public List<Long> getFavoritesByClient(long client) throws Exception {
        // The client id is a path segment here, not a query parameter.
        String url = "/Client/FavoritesByClientId/" + client;

        return (ArrayList<Long>) super.get(url, new TypeListLong().getType());
    }

    /**
     * These empty TypeToken subclasses exist to capture a generic list type at runtime. getType()
     * on them returns, for example, ArrayList<Long>, which erasure would otherwise lose, and the
     * list calls pass that type to get.
     */
    class TypeListLong extends TypeToken<ArrayList<Long>> {
    }

    class TypeListSponsor extends TypeToken<ArrayList<Sponsor>> {
    }

    class TypeListCompany extends TypeToken<ArrayList<Company>> {
    }

    class TypeListBanner extends TypeToken<ArrayList<Banner>> {
    }

    class TypeListHelpTopic extends TypeToken<ArrayList<HelpTopic>> {
    }

    class TypeListEntity extends TypeToken<ArrayList<Entity_>> {
    }

    class TypeListSearchHistory extends TypeToken<ArrayList<Search_History>> {
    }

    public List<CartItem> getCartItemsByClient(long client) throws Exception {
        String url = "/Client/CartItemsByClientId/" + client;

        return (ArrayList<CartItem>) super.get(url, new TypeListCartItem().getType());

    }

    class TypeListCartItem extends TypeToken<ArrayList<CartItem>> {
    }


    public Entity_ getEntity(Long idEntity, String code_price_list) throws Exception {

        // This endpoint takes the price list as code_price_list, while getHomeData and the similar
        // and complementary calls send codePriceList.
        String url = "/Entity?id=" + idEntity + "&code_price_list=" + code_price_list;

        Entity_ obj = (Entity_) super.get(url, Entity_.class);

        return obj;
    }


    /**
     * Obtener todo tipo de items segun los parametros indicados
     */
    public RespuestaBusqueda getEntitiesSearch(Long place_id, Long category_id, Long category_id2, Long brand_id, String text_to_search, String query_filter, String query_order) throws Exception {

        String url = "/EntitiesSearch";

        // Each filter becomes a form field. When the caller passes null for a filter, the map
        // holds null for it, and post decides how that field is sent.
        HashMap<String, Object> hmParams = new HashMap<String, Object>();

        hmParams.put("place_id", place_id);
        hmParams.put("category_id", category_id);
        hmParams.put("category_id2", category_id2);
        hmParams.put("brand_id", brand_id);
        hmParams.put("text_to_search", text_to_search);
        hmParams.put("query_filter", query_filter);
        hmParams.put("query_order", query_order);

        RespuestaBusqueda respuesta = (RespuestaBusqueda) super.post(url, RespuestaBusqueda.class, hmParams);
        return respuesta;
    }

    /**
     * Obtener la lista de objetos especificados por llaves
     */
    public List<Entity_> getEntitiesGroup(String entities_keys, String query_order, String code_price_list) throws Exception {

        String url = "/EntitiesGroup";

        // An anonymous TypeToken has the same effect as the named subclasses below.
        Type listType = new TypeToken<ArrayList<Entity_>>() {
        }.getType();

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("entities_keys", entities_keys);
        hmParams.put("query_order", query_order);
        hmParams.put("code_price_list", code_price_list);

        ArrayList<Entity_> respuesta = (ArrayList<Entity_>) super.post(url, listType, hmParams);
        return respuesta;
    }

    public Quotation sendQuotation(Quotation obj) throws Exception {

        String url = "/Sales/Quotation/Save";


        // The whole Quotation is sent as the single parameter, unlike the form-field posts, and
        // the answer is read as a Quotation.
        return (Quotation) super.postWithSingleParam(url, Quotation.class, obj);
    }

    public Quotation sendQuotationToERP(long quotationID) throws Exception {

        String url = "/Sales/Quotation/SendToErpDualbiz";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // Only the quotation id travels, as a form field holding a long.
        hmParams.put("quotationId", quotationID);

        return (Quotation) super.post(url, Quotation.class, hmParams);
    }

    public ResponseDumark sendCartItem(CartItem cartItem) throws Exception {
        String url = "/Client/UpdateSaleItemCart";

        ResponseDumark rpta = (ResponseDumark) super.postWithSingleParam(url, ResponseDumark.class, cartItem);

        // The updated cart item comes back in value and is converted to CartItem.
        rpta = parseValueResponse(rpta, CartItem.class);

        return rpta;
    }

    public List<Notification_Client> getNotificationTop(Long client_id, Long notification_id) {
        List<Notification_Client> respuesta;

        try {
            // Both ids are path segments. String concatenation turns a null Long into the text
            // "null", so a null notification_id still yields a four-segment path.
            String url = "/Notifications/Top/" + client_id + "/" + notification_id;

            Type tipo = new TypeToken<ArrayList<Notification_Client>>() {
            }.getType();

            respuesta = (ArrayList<Notification_Client>) super.get(url, tipo);

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the caller gets an empty list rather than an exception.
            respuesta = new ArrayList<>();
        }

        return respuesta;
    }

    /**
     * Enviar informacion acerca del estado de la notificacion.
     */
    public Notification_Client sendNotificationUpdate(Notification_Client obj) throws Exception {

        // The id, delete flag and view flag are sent twice: once as path segments and once as
        // string form fields below.
        String url = "/Notifications/Update/" + obj.getId() + "/" + obj.getDelete_() + "/" + obj.getView();

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("notificationId", String.valueOf(obj.getId()));
        hmParams.put("deleteNotifications", String.valueOf(obj.getDelete_()));
        hmParams.put("view", String.valueOf(obj.getView()));

        return (Notification_Client) super.post(url, Notification_Client.class, hmParams);
    }

    public ResponseDumark getPoll(Long id) throws Exception {

        String url = "/Poll/" + id;

        ResponseDumark rpta = (ResponseDumark) super.get(url, ResponseDumark.class);

        // The poll comes back inside value and is converted to Poll.
        rpta = parseValueResponse(rpta, Poll.class);

        return rpta;
    }

    public Poll_Client savePoll_Client(Poll_Client item) throws Exception {

        String url = "/Poll/Save";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // The answered poll goes as JSON in the poll field, and the reply is read as a
        // Poll_Client.
        hmParams.put("poll", gson.toJson(item));

        return (Poll_Client) super.post(url, Poll_Client.class, hmParams);
    }

    public Notification sendResultRule(Poll_Rule rule, Long clientId) throws Exception {

        String url = "/Poll/PostResultRule";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("rule", gson.toJson(rule));
        // The rule goes as JSON, while the client id is sent as text; a null clientId becomes the
        // string "null".
        hmParams.put("clientId", String.valueOf(clientId));

        return (Notification) super.post(url, Notification.class, hmParams);
    }


    public Comment sendComment(Comment item) throws Exception {

        String url = "/Comment/Save";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("comment", gson.toJson(item));

        return (Comment) super.post(url, Comment.class, hmParams);
    }

    public Long getDateUpdate() throws Exception {

        String url = "/GetDateUpdate";

        // The body is a bare number, read directly as Long.
        Long rpta = (Long) super.get(url, Long.class);

        return rpta;
    }

    public ResponseDumark getLastVersionCodes() throws Exception {

        String url = "/GetLastVersionCodes";

        ResponseDumark rpta = (ResponseDumark) super.get(url, ResponseDumark.class);

        // Converting with Integer.class matters here. By default Gson reads a bare number in an
        // Object field as a Double, so 12 in value would otherwise come out as 12.0.
        rpta = parseValueResponse(rpta, Integer.class);

        return rpta;
    }


    /**
     * Enviar correo para recuperar la clave
     */
    public Recovery postPasswordToEmail(String email) throws Exception {

        String url = "/Client/SendEmailForgetPassword";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        // The email is sent under the form field name username.
        hmParams.put("username", email);

        Recovery objResponse = (Recovery) super.post(url, Recovery.class, hmParams);

        return objResponse;
    }

    public ResponseDumark sendSale(Sale obj) throws Exception {
        String url = "/Sales/Save";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("sale", gson.toJson(obj));

        ResponseDumark rpta = (ResponseDumark) super.post(url, ResponseDumark.class, hmParams);
        // The stored sale comes back in value and is converted to Sale.
        rpta = parseValueResponse(rpta, Sale.class);
        return rpta;
    }

    public Sale getLastSale(long clientId) throws Exception {

        String url = "/Sales/GetLastSale?clientId=" + clientId;

        Sale obj = (Sale) super.get(url, Sale.class);
        return obj;
    }

    public List<Sale> listSalesByClientId(Long client_id, Long lastPageSaleID) throws Exception {

        // The list is paged by the last sale id already held. That id is sent as given, so a null
        // becomes the text null in the query.
        String url = "/Sales/ListSalesByClient?clientId=" + client_id + "&lastPageSaleId=" + lastPageSaleID;

        List<Sale> listado = (ArrayList<Sale>) super.get(url, new TypeToken<ArrayList<Sale>>() {
        }.getType());

        return listado;
    }

    public Quotation getLastQuotation(long clientId) throws Exception {

        String url = "/Sales/GetLastQuotation?clientId=" + clientId;

        Quotation obj = (Quotation) super.get(url, Quotation.class);
        return obj;
    }

    public List<Quotation> listQuotationsByClientId(Long client_id, Long lastPageQuotationId) throws Exception {

        // Same paging scheme as listSalesByClientId, keyed on the last quotation id.
        String url = "/Sales/Quotation/ListQuotationByClient?clientId=" + client_id + "&lastPageQuotationId=" + lastPageQuotationId;

        List<Quotation> listado = (ArrayList<Quotation>) super.get(url, new TypeToken<ArrayList<Quotation>>() {
        }.getType());

        return listado;
    }

    public Boolean confirmPayedTransaction(String transactionId) throws Exception {

        String url = "/Sales/ConfirmPaymentCreditCard?transactionId=" + transactionId;

        // The answer is a bare JSON boolean.
        return (Boolean) super.get(url, Boolean.class);
    }

    public List<Coupon> listCouponAvailable() throws Exception {

        String url = "/Client/ListCouponAvailabe";

        return (ArrayList<Coupon>) super.get(url, new TypeToken<ArrayList<Coupon>>() {
        }.getType());
    }

    public List<Coupon_Code> listCouponsByClientId(long client_id, long coupon_id) throws Exception {

        // Both ids are path segments, in the order client and then coupon.
        String url = "/Client/CouponsByClientId/" + client_id + "/" + coupon_id;

        return (ArrayList<Coupon_Code>) super.get(url, new TypeToken<ArrayList<Coupon_Code>>() {
        }.getType());
    }

    public ResponseDumark saveCoupon(long clientId, long couponId, String codeCoupon) throws Exception {

        String url = "/Client/saveCoupon";

        HashMap<String, Object> hmParams = new HashMap<String, Object>();
        hmParams.put("codeCoupon", codeCoupon);
        hmParams.put("clientId", clientId);
        hmParams.put("couponId", couponId);

        ResponseDumark rpta = (ResponseDumark) super.post(url, ResponseDumark.class, hmParams);

        // value is read as a Client, not as a Coupon or Coupon_Code.
        rpta = parseValueResponse(rpta, Client.class);
        return rpta;
    }

    /**
     * Sends a text message through an external SMS HTTP API with basic authentication. Any
     * exception is caught and ignored, and the method returns nothing, so the caller cannot tell
     * whether the send worked.
     */
    public void enviarPost(String number, String message) {
        try {

            WEB_SERVER = "";
            ObjetoMensaje mensaje = new ObjetoMensaje();
            mensaje.from = "CATALOGO";
            // The recipient is the given number with "591" placed in front; for example, 70000000
            // becomes 59170000000.
            mensaje.to = "591" + number;
            mensaje.text = message;

            setBasicAuthentication("YOUR_SMS_USERNAME", "YOUR_SMS_PASSWORD");

            String url = "https://api.infobip.com/sms/1/text/single";

            // The message object is sent as the single parameter, and the reply is read as a plain
            // Object and discarded.
            postWithSingleParam(url, Object.class, mensaje);

        } catch (Exception e) {
        }
    }

    //Modelo para poder enviar los sms por infobip
    class ObjetoMensaje implements Serializable {
        /**
         * Public fields, so their names from, to and text can serve as keys when the message is
         * serialized.
         */
        public String from,
                to,
                text;
    }

}
