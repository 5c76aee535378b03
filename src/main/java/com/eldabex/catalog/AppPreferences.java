/*
 * Persists the app's local state in Android SharedPreferences, with one inner group object per
 * concern: coupon flags, search history, help topics, favorites, cart, entity cache, session data
 * and notification timing. Each group writes to its own preference file. Objects and lists are
 * stored as JSON strings through the one Gson instance built in the constructor. Favorite and Cart
 * keep only entity ids and share the Cache group, which holds the full entity JSON; a cached
 * entity is dropped only when neither list still references it, and cart changes also queue a
 * TaskSendCartItem.
 */
package com.eldabex.catalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.eldabex.catalog.entity.app.Banner;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.auxiliar.RespuestaInicioAppMovil;
import com.eldabex.catalog.entity.base.Company;
import com.eldabex.catalog.entity.base.Currency;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.base.Place;
import com.eldabex.catalog.entity.help.HelpTopic;
import com.eldabex.catalog.entity.sales.CartItem;
import com.eldabex.catalog.entity.sales.Quotation;
import com.eldabex.catalog.entity.sales.Sale;
import com.eldabex.catalog.tasks.TaskSendCartItem;
import com.eldabex.catalog.ui.activity.helper.TextSuggestion;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppPreferences {
    private Context context;
    /**
     * Shared by every group; its date pattern applies to each Date field written or read, so
     * stored JSON must be read back with the same pattern.
     */
    private Gson builder;

    /**
     * The groups are inner classes, so each reaches this object's context and builder and the
     * other groups through these fields; context is only used once a group method is called.
     */
    public AppData APP_DATA = new AppData();
    public Cache CACHE = new Cache();
    public Cart CART = new Cart();
    public Favorite FAVORITE = new Favorite();
    public Help HELP = new Help();
    public Notif NOTIFICATION = new Notif();
    public Search SEARCH = new Search();
    public Coupon COUPON = new Coupon();

    /**
     * Two independent flags in the COUPON file; both read as false until first set.
     */
    public class Coupon {
        private static final String NAME = "COUPON";
        private static final String _LOGIN_FOR_COUPON = "LOGIN_FOR_COUPON";
        private static final String _LOGGED_CONFIRMED = "LOGGED_CONFIRMED";

        public boolean isEnabledLoginForCoupon() {
            SharedPreferences preferences = getPreference(Coupon.NAME);
            return preferences.getBoolean(Coupon._LOGIN_FOR_COUPON, false);
        }

        public void setLoginForCoupon(boolean enable) {
            SharedPreferences preferences = getPreference(Coupon.NAME);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(Coupon._LOGIN_FOR_COUPON, enable);
            // commit writes synchronously on the calling thread, so the value is persisted once
            // this returns; the same holds for every commit in this class.
            editor.commit();
        }

        public boolean isLoggedConfirmed() {
            SharedPreferences preferences = getPreference(Coupon.NAME);
            return preferences.getBoolean(Coupon._LOGGED_CONFIRMED, false);
        }

        public void setLoggedConfirmed(boolean enable) {
            SharedPreferences preferences = getPreference(Coupon.NAME);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(Coupon._LOGGED_CONFIRMED, enable);
            editor.commit();
        }
    }

    public class Search {
        /**
         * Cap on stored history; addSearchHistory trims the list to this many newest entries.
         */
        public static final int MAX_QUANTITY_HISTORY_SEARCH = 6;
        private static final String NAME = "SEARCH_PREFERENCE";
        private static final String _LIST_SEARCH_HISTORY = "_SEARCH_HISTORY";

        /**
         * Moves or inserts the text at the front and rewrites the whole list. Duplicate detection
         * relies on TextSuggestion equality; on a match the older entry is removed first so the
         * text appears once. Example: with 6 entries stored, a new text makes 7, and subList keeps
         * indexes 0 to 5, dropping the oldest.
         */
        public void addSearchHistory(String text_search) {
            List<TextSuggestion> history = this.getSearchHistory();

            TextSuggestion item_search = new TextSuggestion(text_search);
            item_search.setIsHistory(true);

            if (history.contains(item_search))
                history.remove(item_search);

            history.add(0, item_search);

            if (history.size() > Search.MAX_QUANTITY_HISTORY_SEARCH)
                history = history.subList(0, Search.MAX_QUANTITY_HISTORY_SEARCH);


            SharedPreferences.Editor editor = getPreferenceEditor(Search.NAME);
            editor.putString(Search._LIST_SEARCH_HISTORY, builder.toJson(history));
            editor.commit();
        }
        /**
         * Returns an empty list when nothing is stored, or when reading or parsing throws; the
         * exception is only printed.
         */
        public List<TextSuggestion> getSearchHistory() {
            List<TextSuggestion> history = new ArrayList<>();

            try {
                SharedPreferences preferences = getPreference(Search.NAME);

                Type type_list_history = new TypeTextSuggestion().getType();

                if (!preferences.getString(Search._LIST_SEARCH_HISTORY, "").isEmpty())
                    history = builder.fromJson(preferences.getString(Search._LIST_SEARCH_HISTORY, ""), type_list_history);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return history;
        }

        /**
         * The subclass captures the generic ArrayList<TextSuggestion> type so Gson can rebuild the
         * elements; the other Type classes below serve the same role.
         */
        class TypeTextSuggestion extends TypeToken<ArrayList<TextSuggestion>> {
        }
    }

    public class Help {
        private static final String NAME = "HELP";
        private static final String _HELP_TOPICS_LIST = "help_topics_list";

        /**
         * Empty list when nothing is stored, otherwise the list last saved by setHelpTopicsList;
         * parse errors are not caught here.
         */
        public List<HelpTopic> getHelpTopicsList() {
            List<HelpTopic> result = new ArrayList<>();
            String propertyValue = getStringValue(Help.NAME, Help._HELP_TOPICS_LIST, "");
            if (!propertyValue.isEmpty())
                result = builder.fromJson(propertyValue, new TypeHelpTopic().getType());

            return result;
        }

        /**
         * Replaces the whole stored list in one write.
         */
        public void setHelpTopicsList(List<HelpTopic> value) {
            SharedPreferences.Editor editor = getPreferenceEditor(Help.NAME);
            editor.putString(Help._HELP_TOPICS_LIST, builder.toJson(value));
            editor.commit();
        }

        class TypeHelpTopic extends TypeToken<ArrayList<HelpTopic>> {
        }
    }

    public class Favorite {
        private static final String NAME = "FAVORITE";
        private static final String _LIST_ID_FAVORITE = "LIST_ID_FAVORITES";

        /**
         * Ids are ordered newest first, since addFavoriteEntity inserts at index 0; an empty list
         * is returned when nothing is stored. Each call parses a new list, so changes to it are
         * kept only if passed to setFavorites.
         */
        public ArrayList<Long> getFavorites() {
            ArrayList<Long> lstFavorites = new ArrayList<>();
            String propertyValue = getStringValue(Favorite.NAME, Favorite._LIST_ID_FAVORITE, "");
            if (!propertyValue.isEmpty()){
                Type type = new TypeListLong().getType();
                lstFavorites = builder.fromJson(propertyValue, type);
            }

            return lstFavorites;
        }

        /**
         * A null list is ignored and leaves the stored ids untouched.
         */
        private void setFavorites(ArrayList<Long> lstFavorites) {
            if (lstFavorites == null)
                return;

            SharedPreferences preferences = getPreference(Favorite.NAME);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(Favorite._LIST_ID_FAVORITE, builder.toJson(lstFavorites));
            editor.commit();
        }

        /**
         * Adds the id at the front only if absent, but always rewrites the entity's cached JSON,
         * so favoriting an existing favorite refreshes its cached copy without reordering.
         */
        public void addFavoriteEntity(Entity_ entity) {
            if (entity == null)
                return;

            ArrayList<Long> lstFavorite = this.getFavorites();

            if (!lstFavorite.contains(entity.getId())) {
                lstFavorite.add(0, entity.getId());
                this.setFavorites(lstFavorite);
            }
            CACHE.addCachedEntity(entity);
        }

        public void removeFavoriteEntity(Long idEntity) {
            if (idEntity == null)
                return;

            ArrayList<Long> lstFavorite = this.getFavorites();
            if (lstFavorite.contains(idEntity)) {
                // Passing the boxed Long selects List.remove(Object), removing the matching value
                // rather than treating it as an index.
                lstFavorite.remove(idEntity);
                this.setFavorites(lstFavorite);

                // The cached entity is kept while the cart still holds it;
                // Cart.removeCartItemEntity makes the same check against favorites, so a cache
                // entry lives until both lists drop the id.
                if (!CART.isEntityInCart(idEntity))
                    CACHE.removeCachedEntity(idEntity);
            }
        }


        class TypeListLong extends TypeToken<ArrayList<Long>> {
        }
    }

    /**
     * The cart is a JSON list of CartItem in the CART file; each item's entity details come from
     * Cache by entity id.
     */
    public class Cart {
        private static final String NAME = "CART";
        private static final String _LIST_CART = "LIST_CART";

        /**
         * Newest item first; an empty list when nothing is stored.
         */
        public ArrayList<CartItem> getCartItems() {
            ArrayList<CartItem> lstCartItems = new ArrayList<>();
            String cart_items_string_format = getStringValue(NAME, _LIST_CART, "");
            if (!cart_items_string_format.isEmpty())
                lstCartItems = builder.fromJson(cart_items_string_format, new TypeListCartItem().getType());

            return lstCartItems;
        }

        public void setCartItems(List<CartItem> lstFavorites) {
            if (lstFavorites == null)
                return;

            SharedPreferences.Editor editor = getPreference(Cart.NAME).edit();
            editor.putString(Cart._LIST_CART, builder.toJson(lstFavorites));
            editor.commit();
        }

        /**
         * Builds a new item with id 0, quantity 1, the current time and the stored client id (0
         * when no client is set). The entity is cached before the duplicate check, so its cached
         * JSON is refreshed even when it is already in the cart. Whether an item counts as present
         * depends on CartItem equality.
         */
        public void addCartEntity(Entity_ entity) {
            if (entity == null)
                return;

            ArrayList<CartItem> lstCartItems = this.getCartItems();

            CartItem item = new CartItem();
            item.setId(0L);
            item.setEntity_id(entity.getId());
            item.setQuantity(1D);
            item.setDate(new Date());
            item.setClient_id(APP_DATA.getClientId());

            CACHE.addCachedEntity(entity);

            if (!lstCartItems.contains(item)) {
                lstCartItems.add(0, item);
                this.setCartItems(lstCartItems);

                // Set after setCartItems has serialized the list, so the stored copy lacks this
                // action; only the object handed to the task carries it.
                item.setType_action("AGREGADO");

                // SERIAL_EXECUTOR runs queued tasks one at a time in submission order, so an add
                // and a later remove for the same entity are sent in that order. The application
                // context is passed so the task does not hold the caller's context.
                new TaskSendCartItem(context.getApplicationContext(), item).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        }

        /**
         * Finds the stored item through a probe with id 0 and the entity id; the match depends on
         * CartItem equality. When nothing matches, nothing is changed or sent.
         */
        public void removeCartItemEntity(Long idEntity) {
            if (idEntity == null)
                return;

            ArrayList<CartItem> lstCartItems = this.getCartItems();

            CartItem item = new CartItem();
            item.setId(0L);
            item.setEntity_id(idEntity);

            int indexCartItem = lstCartItems.indexOf(item);
            if (indexCartItem >= 0) {
                // The stored item itself is sent, so the task gets its original quantity and
                // client along with the removal action and time.
                CartItem cartItem = lstCartItems.get(indexCartItem);
                cartItem.setType_action("ELIMINADO");
                cartItem.setDate(new Date());

                lstCartItems.remove(indexCartItem);
                this.setCartItems(lstCartItems);


                // Favorites are read fresh from storage; the cache entry stays while the entity is
                // still a favorite.
                if (!FAVORITE.getFavorites().contains(idEntity))
                    CACHE.removeCachedEntity(idEntity);

                new TaskSendCartItem(context.getApplicationContext(), cartItem).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        }

        /**
         * The probe has only the entity id set, so the result depends on CartItem equality; the
         * full list is read from storage on every call.
         */
        public boolean isEntityInCart(long idEntity) {
            CartItem item = new CartItem();
            item.setEntity_id(idEntity);

            return this.getCartItems().contains(item);
        }

        /**
         * Returns null when the id is not positive or nothing is cached for it.
         */
        public Entity_ getCartItemEntity(long idEntity) {
            return CACHE.getCachedEntity(idEntity);
        }

        class TypeListCartItem extends TypeToken<ArrayList<CartItem>> {
        }
    }

    /**
     * The CACHE_ENTITY file holds an index of cached ids plus one key per entity, named by its id
     * in decimal, whose value is the entity JSON. The same file stores the last home response and
     * the banner, office, sale and quotation lists under fixed keys.
     */
    public class Cache {
        private static final String NAME = "CACHE_ENTITY";
        private static final String _LIST_ID_CACHED = "LIST_ID_CACHED";


        private static final String _PROPERTY_BANNER = "last_banner";
        private static final String _PROPERTY_SALES = "last_sales";
        private static final String _PROPERTY_QUOTATIONS = "last_quotations";
        private static final String _PROPERTY_OFFICES = "last_offices";
        private static final String _LAST_HOME_CACHED = "HOME_CACHED";

        /**
         * Ids newest first; an empty list when nothing is stored.
         */
        public ArrayList<Long> getListIdEntityCached() {
            ArrayList<Long> lstEntity = new ArrayList<>();
            String propertyValue = getStringValue(Cache.NAME, Cache._LIST_ID_CACHED, "");
            if (!propertyValue.isEmpty()) {
                Type type = new TypeListLong().getType();
                lstEntity = builder.fromJson(propertyValue, type);
            }
            return lstEntity;
        }

        private void setListIdEntityCached(List<Long> listIdEntity) {
            if (listIdEntity == null)
                return;

            SharedPreferences.Editor editor = getPreferenceEditor(Cache.NAME);
            editor.putString(Cache._LIST_ID_CACHED, builder.toJson(listIdEntity));
            editor.commit();
        }

        /**
         * Reads the per-id key directly without consulting the index; null, zero or negative ids
         * give null, as does the empty value left by removeCachedEntity.
         */
        public Entity_ getCachedEntity(Long idEntity) {
            Entity_ entity = null;
            if (idEntity != null && idEntity > 0) {
                String string_entity = getStringValue(Cache.NAME, String.valueOf(idEntity), "");
                if (!string_entity.isEmpty())
                    entity = builder.fromJson(string_entity, Entity_.class);
            }
            return entity;
        }

        /**
         * The id is added to the index only once, but the entity JSON is overwritten on every
         * call; the index and the entity are written in two separate commits.
         */
        public void addCachedEntity(Entity_ entity) {
            if (entity == null)
                return;

            List<Long> listIdCachedEntity = this.getListIdEntityCached();
            if (!listIdCachedEntity.contains(entity.getId())) {
                listIdCachedEntity.add(0, entity.getId());
                this.setListIdEntityCached(listIdCachedEntity);
            }

            SharedPreferences.Editor editor = getPreferenceEditor(Cache.NAME);
            editor.putString(String.valueOf(entity.getId()), builder.toJson(entity));
            editor.commit();
        }

        /**
         * Returns early for null or negative ids, while zero passes. Only ids present in the index
         * are cleared, and the entity key is set to an empty string rather than deleted, which
         * getCachedEntity reads as absent.
         */
        public void removeCachedEntity(Long idEntity) {
            if (idEntity == null || idEntity < 0)
                return;

            List<Long> listIdCachedEntity = this.getListIdEntityCached();
            if (listIdCachedEntity.contains(idEntity)) {
                // The boxed Long again selects removal by value.
                listIdCachedEntity.remove(idEntity);
                this.setListIdEntityCached(listIdCachedEntity);

                SharedPreferences.Editor editor = getPreferenceEditor(Cache.NAME);
                editor.putString(String.valueOf(idEntity), "");
                editor.commit();
            }
        }

        /**
         * A null response is ignored, so the previous home stays stored.
         */
        public void setCachedHome(RespuestaInicioAppMovil respuestaInicioAppMovil) {
            if (respuestaInicioAppMovil == null)
                return;

            SharedPreferences.Editor editor = getPreferenceEditor(Cache.NAME);
            editor.putString(Cache._LAST_HOME_CACHED, builder.toJson(respuestaInicioAppMovil));
            editor.commit();
        }

        /**
         * Returns null when nothing is stored or when parsing fails; the exception is only
         * printed.
         */
        public RespuestaInicioAppMovil getCachedHome() {
            RespuestaInicioAppMovil object = null;
            try {
                String data = getStringValue(Cache.NAME, Cache._LAST_HOME_CACHED, "");
                if (!data.isEmpty())
                    object = builder.fromJson(data, RespuestaInicioAppMovil.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return object;
        }

        /**
         * Empty list when unset. Unlike getCachedHome, parse errors are not caught; getOffices,
         * getSales and getQuotations follow the same pattern.
         */
        public List<Banner> getBanners() {
            String propertyValue = getStringValue(Cache.NAME, Cache._PROPERTY_BANNER, "");
            if (!propertyValue.isEmpty())
                return builder.fromJson(propertyValue, new TypeListBanner().getType());

            return new ArrayList<>();
        }

        /**
         * A null list is stored as the JSON text null, which reads back as null instead of an
         * empty list; the other list setters in this group behave the same.
         */
        public void setBanners(List<Banner> lstBanners) {
            SharedPreferences.Editor editor = getPreferenceEditor(Cache.NAME);
            editor.putString(Cache._PROPERTY_BANNER, builder.toJson(lstBanners));
            editor.commit();
        }

        public List<Company> getOffices() {
            String propertyValue = getStringValue(Cache.NAME, Cache._PROPERTY_OFFICES, "");
            if (!propertyValue.isEmpty())
                return builder.fromJson(propertyValue, new TypeListCompany().getType());

            return new ArrayList<>();
        }

        public void setOffices(List<Company> listOffices) {
            SharedPreferences.Editor editor = getPreferenceEditor(Cache.NAME);
            editor.putString(Cache._PROPERTY_OFFICES, builder.toJson(listOffices));
            editor.commit();
        }

        public List<Sale> getSales() {
            String propertyValue = getStringValue(Cache.NAME, Cache._PROPERTY_SALES, "");
            if (!propertyValue.isEmpty())
                return builder.fromJson(propertyValue, new TypeListSale().getType());

            return new ArrayList<>();
        }

        public void setSales(List<Sale> lstSales) {
            SharedPreferences.Editor editor = getPreferenceEditor(Cache.NAME);
            editor.putString(Cache._PROPERTY_SALES, builder.toJson(lstSales));
            editor.commit();
        }

        public List<Quotation> getQuotations() {
            String propertyValue = getStringValue(Cache.NAME, Cache._PROPERTY_QUOTATIONS, "");
            if (!propertyValue.isEmpty())
                return builder.fromJson(propertyValue, new TypeListQuotation().getType());

            return new ArrayList<>();
        }

        public void setQuotations(List<Quotation> lstSales) {
            SharedPreferences.Editor editor = getPreferenceEditor(Cache.NAME);
            editor.putString(Cache._PROPERTY_QUOTATIONS, builder.toJson(lstSales));
            editor.commit();
        }

        class TypeListQuotation extends TypeToken<ArrayList<Quotation>> {
        }

        class TypeListSale extends TypeToken<ArrayList<Sale>> {
        }

        class TypeListCompany extends TypeToken<ArrayList<Company>> {
        }

        class TypeListBanner extends TypeToken<ArrayList<Banner>> {
        }

        class TypeListLong extends TypeToken<ArrayList<Long>> {
        }
    }

    /**
     * Session values in APP_PREFERENCES: the FCM registration id, the selected client, place and
     * currency, and the first-open and terms flags. Client and place are kept both as JSON and as
     * a separate long id, so the ids can be read without parsing.
     */
    public class AppData {
        private static final String NAME = "APP_PREFERENCES";
        private static final String _PROPERTY_FCM_ID = "registration_id";
        private static final String _PROPERTY_CLIENT = "client";
        private static final String _PROPERTY_PLACE = "place";

        private static final String _PROPERTY_CLIENT_ID = "clientId";
        private static final String _PROPERTY_PLACE_ID = "place_id";

        private static final String _PROPERTY_CURRENCY_SELECTED = "currency_selected";

        private static final String _PROPERTY_FIRST_OPEN = "first_open";
        private static final String _PROPERTY_TERMS_ACCEPTED = "terms_accepted";

        private static final String _PROPERTY_CART = "cart";

        /**
         * false until setFirstOpen stores a value.
         */
        public boolean getFirstOpen() {
            SharedPreferences preferences = getPreference(AppData.NAME);
            return preferences.getBoolean(AppData._PROPERTY_FIRST_OPEN, false);
        }

        public void setFirstOpen(boolean fisrtOpen) {
            SharedPreferences preferences = getPreference(AppData.NAME);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(AppData._PROPERTY_FIRST_OPEN, fisrtOpen);
            editor.commit();
        }

        public boolean getTermsAccepted() {
            SharedPreferences preferences = getPreference(AppData.NAME);
            return preferences.getBoolean(AppData._PROPERTY_TERMS_ACCEPTED, false);
        }

        public void setTermsAccepted(boolean accepted) {
            SharedPreferences preferences = getPreference(AppData.NAME);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(AppData._PROPERTY_TERMS_ACCEPTED, accepted);
            editor.commit();
        }

        /**
         * Logs and returns an empty string when no id is stored.
         */
        public String getRegistration_FCM_Id() {
            String registrationId = getStringValue(NAME, _PROPERTY_FCM_ID, "");
            if (registrationId.isEmpty()) {
                Log.i("com.eldabex.catalog", "No se encontro ningun registro.");
                return "";
            }

            return registrationId;
        }

        public void setRegistration_FCM_Id(Context context, String id) {
            SharedPreferences preferences = getPreference(NAME);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(_PROPERTY_FCM_ID, id);
            editor.commit();
        }

        public Client getClient() {
            String propertyClient = getStringValue(AppData.NAME, AppData._PROPERTY_CLIENT, "");
            if (propertyClient.isEmpty())
                return null;

            return builder.fromJson(propertyClient, Client.class);
        }

        /**
         * Null clears the client: the JSON becomes an empty string, which getClient reads as null,
         * and the stored id becomes 0.
         */
        public void setClient(Client client) {
            SharedPreferences preferences = getPreference(NAME);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(_PROPERTY_CLIENT, client != null ? builder.toJson(client) : "");
            editor.putLong(_PROPERTY_CLIENT_ID, client != null ? client.getId() : 0);
            editor.commit();
        }

        /**
         * 0 when no client was set or after setClient(null); the boxed value is never null.
         */
        public Long getClientId() {
            SharedPreferences preferences = getPreference(AppData.NAME);
            return preferences.getLong(AppData._PROPERTY_CLIENT_ID, 0);
        }

        public Currency getCurrencySelected() {
            String some_currency_selected = getStringValue(AppData.NAME, AppData._PROPERTY_CURRENCY_SELECTED, "");
            if (some_currency_selected.isEmpty())
                return null;

            return builder.fromJson(some_currency_selected, Currency.class);
        }

        /**
         * Null clears the selection, after which getCurrencySelected returns null.
         */
        public void setCurrencySelected(Currency some_currency_selected) {
            SharedPreferences.Editor editor = getPreferenceEditor(AppData.NAME);
            editor.putString(AppData._PROPERTY_CURRENCY_SELECTED, some_currency_selected != null ? builder.toJson(some_currency_selected) : "");
            editor.commit();
        }

        public Place getPlace() {
            String propertyPlace = getStringValue(AppData.NAME, AppData._PROPERTY_PLACE, "");
            if (propertyPlace.isEmpty())
                return null;

            return builder.fromJson(propertyPlace, Place.class);
        }

        /**
         * Null clears the place the same way setClient clears the client: empty JSON and id 0.
         */
        public void setPlace(Place place) {
            SharedPreferences preferences = getPreference(NAME);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(_PROPERTY_PLACE, place != null ? builder.toJson(place) : "");
            editor.putLong(_PROPERTY_PLACE_ID, place != null ? place.getId() : 0);
            editor.commit();
        }

        /**
         * 0 when no place is stored.
         */
        public Long getPlaceId() {
            SharedPreferences preferences = getPreference(AppData.NAME);
            return preferences.getLong(AppData._PROPERTY_PLACE_ID, 0);
        }
    }

    /**
     * Keeps one long in the notifications file; reads return 0 until it is first set.
     */
    public class Notif {
        private static final String NAME = "NOTIFICATIONS_PREFERENCE";
        private static final String _TIME_LAST_SOUND_NOTIFICATION = "time_last_sound_notification";

        public void setTimeLastSoundNotification(long current_time) {
            SharedPreferences.Editor editor = getPreferenceEditor(NAME);
            editor.putLong(_TIME_LAST_SOUND_NOTIFICATION, current_time);
            editor.commit();
        }

        public long getTimeLastSoundNotification() {
            SharedPreferences preferences = getPreference(NAME);
            return preferences.getLong(_TIME_LAST_SOUND_NOTIFICATION, 0);
        }
    }

    /**
     * The context is kept for every preference access and for starting cart tasks. The date
     * pattern governs Date fields such as a CartItem's date in all stored JSON.
     */
    public AppPreferences(Context current_context) {
        this.context = current_context;
        builder = new GsonBuilder().setDateFormat("MMM dd,yyyy HH:mm:ss").create();
    }

    /**
     * Each group name maps to its own private preference file for this app.
     */
    private SharedPreferences getPreference(String preference_name) {
        return context.getSharedPreferences(
                preference_name, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getPreferenceEditor(String preference_name) {
        return getPreference(preference_name).edit();
    }

    /**
     * Reads a string with a fallback; callers pass an empty string and treat it as nothing stored.
     */
    private String getStringValue(String preferenceName, String propertyName, String defaultValue) {
        return getPreference(preferenceName).getString(propertyName, defaultValue);
    }
}
