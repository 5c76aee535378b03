/*
 * Replaces the local reference data (places, attributes, classification types and classifications,
 * categories, filter attributes, messages, brands, currencies and pages) with a fresh download
 * from the web service, and picks the cart currency kept in preferences. The listener's
 * onPreUpdate runs first and a blocking loading dialog is shown. doInBackground returns a status
 * string that onPostExecute turns into a toast and either onUpdatedSuccesfull or onUpdatedError.
 * Every table is cleaned before any insert starts, and cancellation also reports onUpdatedError.
 */
package com.eldabex.catalog.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.data.base.DAttributes;
import com.eldabex.catalog.data.base.DBrand;
import com.eldabex.catalog.data.base.DCategory;
import com.eldabex.catalog.data.base.DCurrency;
import com.eldabex.catalog.data.base.DFilter_Attribute;
import com.eldabex.catalog.data.base.DMessage;
import com.eldabex.catalog.data.base.DPlace;
import com.eldabex.catalog.data.config.DClassification;
import com.eldabex.catalog.data.config.DType_Classification;
import com.eldabex.catalog.data.page.DPage;
import com.eldabex.catalog.entity.Action;
import com.eldabex.catalog.entity.auxiliar.UpdateData;
import com.eldabex.catalog.entity.base.Attributes;
import com.eldabex.catalog.entity.base.Brand;
import com.eldabex.catalog.entity.base.Category;
import com.eldabex.catalog.entity.base.Currency;
import com.eldabex.catalog.entity.base.Filter_Attribute;
import com.eldabex.catalog.entity.base.Message;
import com.eldabex.catalog.entity.base.Place;
import com.eldabex.catalog.entity.config.Classification;
import com.eldabex.catalog.entity.config.Type_Classification;
import com.eldabex.catalog.entity.page.Page;
import com.eldabex.catalog.util.DialogLoading;
import com.eldabex.catalog.webservice.Services;

public class TaskUpdateData extends AsyncTask<String, Void, String> {

    private Activity activity;
    /**
     * Must be non-null: onPreExecute, onPostExecute and onCancelled all call it without a check.
     */
    private OnUpdateDataApplication onUpdateData;
    /**
     * Stays null until onPreExecute creates it; onPostExecute cancels it.
     */
    private DialogLoading dialog;

    public TaskUpdateData(Activity context, OnUpdateDataApplication onUpdateData) {
        this.activity = context;
        this.onUpdateData = onUpdateData;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The listener hears about the update before the dialog is built, even if building it then
        // fails.
        onUpdateData.onPreUpdate();

        try {

            if (dialog == null) {
                dialog = new DialogLoading(activity, activity.getString(R.string.dialog_initial_data_title), activity.getString(R.string.dialog_initial_data_description));
                dialog.setCancelable(false);
                dialog.show();
            }

            Log.i("com.eldabex.catalog", activity.getString(R.string.dialog_initial_data_description));

        } catch (Exception e) {
            e.printStackTrace();
            // If the dialog cannot be built or shown, the task cancels itself, so onCancelled runs
            // in place of onPostExecute and reports onUpdatedError.
            this.cancel(true);
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        // Set on every path below before it is returned: "OK", one of two fixed failure texts, or
        // "ERROR " followed by the exception message.
        String msg = null;

        try {

            Services services = new Services(activity);

            if (services.isConnected()) {
                UpdateData data = services.getUpdateData();

                if (data != null) {

                    // All data-access objects are built before the currency scan and the cleaning,
                    // so a failure building any of them throws before a table is touched.
                    DPlace datosPlace = new DPlace(activity);
                    DAttributes dAttributes = new DAttributes(activity);
                    DClassification dClassifications = new DClassification(activity);
                    DType_Classification dType_Classifications = new DType_Classification(activity);
                    DCategory dCategories = new DCategory(activity);
                    DFilter_Attribute dFilter_Attributes = new DFilter_Attribute(activity);
                    DMessage dMessages = new DMessage(activity);
                    DBrand dBrands = new DBrand(activity);
                    DCurrency dCurrencies = new DCurrency(activity);
                    DPage dPages = new DPage(activity);

                    // Zero stays the cart currency id when no classification carries one, and then
                    // it only matches a currency whose id is 0.
                    Long id_currency_selected = 0L;

                    // The classification with this description, ignoring case, holds the
                    // cart currency id. If several match, the last one wins. A value that
                    // does not parse as a long throws before any table is cleared, and the
                    // update ends with an "ERROR" message.
                    for (Type_Classification type_classifications : data.type_Classifications) {
                        for (Classification classifications : type_classifications.getClassifications()) {
                            if (classifications.getDescription().equalsIgnoreCase("Moneda para el Carrito"))
                                id_currency_selected = Long.valueOf(classifications.getValue());
                        }
                    }

                    // Cleaning starts only once the whole download and the currency id are in
                    // hand; from here an exception stops the update where it stands, and the
                    // result is an "ERROR ..." message.
                    datosPlace.clean(new Place());
                    dAttributes.clean(new Attributes());
                    dType_Classifications.clean(new Type_Classification());
                    dClassifications.clean(new Classification());
                    dCategories.clean(new Category());
                    dFilter_Attributes.clean(new Filter_Attribute());
                    dMessages.clean(new Message());
                    dBrands.clean(new Brand());
                    dCurrencies.clean(new Currency());
                    dPages.clean(new Page());

                    // Apart from pages, each list in the download is iterated without a null
                    // check, so a missing section throws and ends in an "ERROR ..." message.
                    for (Place place : data.places)
                        datosPlace.update(place, Action.Insert);

                    for (Attributes attributes : data.attributes)
                        dAttributes.update(attributes, Action.Insert);

                    for (Type_Classification type_classifications : data.type_Classifications) {
                        dType_Classifications.update(type_classifications, Action.Insert);

                        // Each type row is inserted before its own classifications, which come
                        // from the list nested in that type.
                        for (Classification classifications : type_classifications.getClassifications()) {
                            dClassifications.update(classifications, Action.Insert);
                        }
                    }

                    for (Category categories : data.categories)
                        dCategories.update(categories, Action.Insert);

                    for (Filter_Attribute filter_Attributes : data.filter_Attributes)
                        dFilter_Attributes.update(filter_Attributes, Action.Insert);

                    for (Message message : data.messages)
                        dMessages.update(message, Action.Insert);

                    for (Brand brand : data.brands)
                        dBrands.update(brand, Action.Insert);

                    // Pages are the one optional section: without them the page table is simply
                    // left empty after cleaning.
                    if (data.pages != null) {
                        for (Page page : data.pages)
                            dPages.update(page, Action.Insert);
                    }

                    //Recorrer la lista de Monedas obtenida del servicio, guardar en base de datos y seleccionar la moneda (Se carga en AppPreferences)
                    AppPreferences app_preferences = new AppPreferences(activity);

                    Currency default_currency = null;
                    Currency currency_selected = null;

                    // Currencies are inserted and scanned in one pass, and when several match, the
                    // last match wins. Example: with id_currency_selected 3 and currencies [id 1
                    // default, id 3], currency 3 is chosen; with id 9 nothing matches and the
                    // default, currency 1, is chosen.
                    for (Currency currency : data.currencies) {
                        dCurrencies.update(currency, Action.Insert);

                        if (currency.getDefault_().equals(1))
                            default_currency = currency;
                        if (currency.getId().equals(id_currency_selected))
                            currency_selected = currency;
                    }

                    // The choice falls back from the configured currency to the default one and
                    // then to the first one downloaded; with no currencies the stored selection is
                    // left unchanged.
                    if (currency_selected != null)
                        app_preferences.APP_DATA.setCurrencySelected(currency_selected);
                    else if (default_currency != null)
                        app_preferences.APP_DATA.setCurrencySelected(default_currency);
                    else if (!data.currencies.isEmpty())
                        app_preferences.APP_DATA.setCurrencySelected(data.currencies.get(0));

                    msg = "OK";
                } else {
                    msg = "ERROR CON LOS DATOS DESCARGADOS DESDE EL SERVICIO";
                }

            } else {
                msg = "SIN CONEXION";
            }
        } catch (Exception e) {
            // A null exception message gives the text "ERROR null"; either way it takes the
            // generic error branch in onPostExecute.
            msg =  "ERROR " + e.getMessage();
            e.printStackTrace();

        }

        return msg;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        System.out.println(s);
        dialog.cancel();

        // Only "OK" counts as success; "SIN CONEXION" gets the retry-with-internet toast, and
        // every other text gets the generic error toast with a long duration.
        if (s.equals("OK")) {
            Toast.makeText(activity, activity.getString(R.string.msg_update_succes), Toast.LENGTH_SHORT).show();
            onUpdateData.onUpdatedSuccesfull();
        } else if (s.equals("SIN CONEXION")) {
            Toast.makeText(activity, activity.getString(R.string.msg_without_internet_retry), Toast.LENGTH_SHORT).show();
            onUpdateData.onUpdatedError();
        } else {
            Toast.makeText(activity, activity.getString(R.string.msg_update_error), Toast.LENGTH_LONG).show();
            onUpdateData.onUpdatedError();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Cancellation, from the failed dialog in onPreExecute or from outside, reaches the
        // listener as an update error.
        onUpdateData.onUpdatedError();
    }

    /**
     * The caller implements these: onPreUpdate before the download, then one of the other two for
     * the outcome.
     */
    public interface OnUpdateDataApplication {
        void onPreUpdate();
        void onUpdatedSuccesfull();
        void onUpdatedError();
    }
}
