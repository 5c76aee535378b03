/*
 * Shows the signed-in client's quotations as a paged list, loading each page from the web service
 * on a background task and falling back to the cached list when offline or when the download
 * fails. onCreate binds the adapter to listQuotations and calls loadNextPage, which starts a
 * TaskLoadNextPage. The task gathers new items in its own pending list, and onPostExecute appends
 * them to the shared list on the UI thread and refreshes the adapter. The showButtonMore flag, set
 * by the task, decides whether the last row offers a button that loads the next page. Tapping a
 * row opens the quotation detail screen with that Quotation.
 */
package com.eldabex.catalog.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.sales.Quotation;
import com.eldabex.catalog.entity.sales.Quotation_Detail;
import com.eldabex.catalog.util.CurrencyConverter;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.Services;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * getView looks up each child view on every call instead of keeping a view holder, so the matching
 * lint warning is silenced.
 */
@SuppressLint("ViewHolder")
public class ActivityListQuotations extends AppCompatActivity {

    /**
     * The adapter holds this same instance. It is only appended to, in onPostExecute, and the id
     * of its last element serves as the paging cursor.
     */
    private List<Quotation> listQuotations = new ArrayList<Quotation>();

    private ListView lvQuotations;
    private AdapterQuotations adapter;

    private Client client;

    private TextView tvLoadingList;

    private ProgressDialog progressDialog;
    private AppPreferences prefs;
    private CurrencyConverter currencyConverter;

    private Services services;
    /**
     * Cleared once a page comes back empty or shorter than 20 items. Nothing here sets it back to
     * true, so the button stays hidden for the rest of the activity's life.
     */
    private boolean showButtonMore = true;
    private View.OnClickListener onBackHomeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    private View.OnClickListener onClickLoadNextPage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadNextPage();
        }
    };
    private View.OnClickListener onClickQuotation = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getView sets the tag on each row, so the clicked row carries its own Quotation.
            Quotation quotation = (Quotation) v.getTag();
            Intent intent = new Intent(ActivityListQuotations.this, ActivityQuotationDetail.class);
            // This putExtra overload compiles only if Quotation is Serializable or Parcelable, so
            // the detail screen receives a copy rather than this instance.
            intent.putExtra("quotation", quotation);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list_quotations);

        prefs = new AppPreferences(getApplicationContext());
        currencyConverter = new CurrencyConverter(this);

        client = prefs.APP_DATA.getClient();

        tvLoadingList = (TextView) findViewById(R.id.tvLoadingList);

        //Configurando Lista de Cotizaciones
        lvQuotations = (ListView) findViewById(R.id.lvQuotations);
        // Because the adapter shares listQuotations, appending to the list and calling
        // notifyDataSetChanged is enough to show new rows.
        adapter = new AdapterQuotations(listQuotations);
        lvQuotations.setAdapter(adapter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        toolbar.setNavigationOnClickListener(onBackHomeClickListener);

        services = new Services(this);

        // The first page loads at once, with a cursor of 0 because the list is still empty.
        loadNextPage();
    }

    private void loadNextPage() {
        // A new task is created on each call because an AsyncTask instance can be executed only
        // once.
        new TaskLoadNextPage().execute();
    }

    class TaskLoadNextPage extends AsyncTask<String, String, String> {
        /**
         * Results are held here and merged only in onPostExecute, so the adapter's list is never
         * changed off the UI thread.
         */
        private final List<Quotation> pending = new ArrayList<Quotation>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each page gets a new dialog that cannot be dismissed by the user. onPostExecute
            // cancels it.
            progressDialog = new ProgressDialog(ActivityListQuotations.this);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Cargando Cotizaciones");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String status = "";
            if (Functions.isOnline(getApplicationContext())) {
                try {
                    // The cursor is the id of the last loaded quotation, or 0 before any quotation
                    // is loaded.
                    List<Quotation> listResult = services.listQuotationsByClientId(client.getId(), listQuotations.isEmpty() ? 0 : listQuotations.get(listQuotations.size() - 1).getId());
                    // There are three outcomes. If nothing was ever loaded and nothing came back,
                    // the status is EMPTY. If nothing new came back after earlier pages, the
                    // status is OK and the button is hidden. If new items came back, they are
                    // queued for display.
                    if (listQuotations.isEmpty() && listResult.isEmpty()) {
                        showButtonMore = false;
                        status = "EMPTY";
                    } else if (listResult.isEmpty()) {
                        showButtonMore = false;
                        status = "OK";
                    } else {
                        pending.addAll(listResult);
                        List<Quotation> all = new ArrayList<Quotation>(listQuotations);
                        all.addAll(listResult);
                        // The cache stores every page loaded so far, old and new together. A later
                        // offline start can then show the whole list, not just the last page.
                        prefs.CACHE.setQuotations(all);

                        // Una pagina incompleta indica que no hay mas cotizaciones
                        if (listResult.size() < 20) {
                            // For example, a page of 20 keeps the button, while a page of 13 hides
                            // it.
                            showButtonMore = false;
                        }
                        status = "OK";
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // The cache is used only when nothing is shown yet, so cached items are never
                    // appended after pages already on screen.
                    if (listQuotations.isEmpty()) {
                        // The adapter keeps this list instance, so cached items are added to it on the UI thread
                        List<Quotation> cached = prefs.CACHE.getQuotations();
                        if (cached != null)
                            pending.addAll(cached);
                    }
                    // The failure message is shown even when cached items filled the list.
                    status = "DOWNLOAD";
                }
            } else {
                if (listQuotations.isEmpty()) {
                    List<Quotation> cached = prefs.CACHE.getQuotations();
                    if (cached != null)
                        pending.addAll(cached);
                }

                // As with a failed download, any cached items appear together with the failure
                // message.
                status = "NETWORK";
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // This runs on the UI thread, which is where the adapter's list may change.
                listQuotations.addAll(pending);
                adapter.notifyDataSetChanged();
                progressDialog.cancel();

                // DOWNLOAD and NETWORK both fall to the last branch and show the same failure
                // text.
                if (result.equals("OK")) {
                    tvLoadingList.setVisibility(View.GONE);
                } else if (result.equals("EMPTY")) {
                    tvLoadingList.setVisibility(View.VISIBLE);
                    tvLoadingList.setText("No se encontraron cotizaciones.");
                } else {
                    tvLoadingList.setVisibility(View.VISIBLE);
                    tvLoadingList.setText("No se logro descargar las cotizaciones.");
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Renders the rows from the shared list. Rows are recycled, so getView resets every piece of
     * row state on each call.
     */
    class AdapterQuotations extends BaseAdapter {
        List<Quotation> quotations;

        public AdapterQuotations(List<Quotation> quotations) {
            this.quotations = quotations;
        }

        @Override
        public int getCount() {
            return quotations.size();
        }

        @Override
        public Object getItem(int position) {
            return quotations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Quotation quotation = quotations.get(position);
            View view = null;

            // A recycled row still holds the previous quotation's photos and button state. The
            // code below overwrites both.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.item_list_quotations, null);
            } else {
                view = convertView;
            }

            LinearLayout lyQuotationPhotos = (LinearLayout) view.findViewById(R.id.lyQuotationPhotos);

            TextView tvQuotationNro = (TextView) view.findViewById(R.id.tvQuotationNro);
            TextView tvQuotationDate = (TextView) view.findViewById(R.id.tvQuotationDate);
            TextView tvQuotationDescription = (TextView) view.findViewById(R.id.tvQuotationDescription);
            TextView tvQuotationQuantityProducts = (TextView) view.findViewById(R.id.tvQuotationQuantityProducts);
            TextView tvQuotationTotal = (TextView) view.findViewById(R.id.tvQuotationTotal);

            CharSequence valueNro;
            // The code is shown unless it is invalid or "0". For example, a code of "0" with id 57
            // displays "57".
            if (Functions.isValidString(quotation.getCode()) && !quotation.getCode().equals("0"))
                valueNro = quotation.getCode();
            else
                valueNro = String.valueOf(quotation.getId());

            tvQuotationNro.setText(valueNro);
            // The Date(long) constructor reads the registry value as milliseconds since the epoch.
            tvQuotationDate.setText(getStringDate(new Date(quotation.getDate_registry())));
            tvQuotationDescription.setText(quotation.getDescription() + " " + quotation.getName() + " " + quotation.getPlatform());
            tvQuotationQuantityProducts.setText(quotation.getDetalles().size() + " Prod.");
            // The number of decimals comes from the CurrencyConverter, and the currency
            // abbreviation follows the number.
            tvQuotationTotal.setText(Functions.formatDouble(quotation.getTotal(), currencyConverter.quantityDecimals) + " " + quotation.getCurrency().getAbbreviation());

            List<String> listImages = listProductImages(quotation);
            // Clearing first stops a recycled row from stacking new thumbnails on top of old ones.
            lyQuotationPhotos.removeAllViews();
            for (String image : listImages) {
                View viewPhoto = getLayoutInflater().inflate(R.layout.item_thumbnail_image, null, true);
                // Each URL is App.CATALOG_IMAGEN, then "min1_", then the image name. Glide shows
                // the default drawable when the model is null.
                Glide.with(ActivityListQuotations.this).load(App.CATALOG_IMAGEN + "min1_" + image).fallback(R.drawable.image_default).into((ImageView) viewPhoto.findViewById(R.id.ivThumbnail));
                lyQuotationPhotos.addView(viewPhoto);
            }

            view.setTag(quotation);
            view.setOnClickListener(onClickQuotation);

            View lyButtonMore = view.findViewById(R.id.lyButtonMore);
            // The button is hidden first because a recycled row may have had it visible. It is
            // shown only on the last row while more pages may exist.
            lyButtonMore.setVisibility(View.GONE);
            if (position == quotations.size() - 1 && showButtonMore) {
                lyButtonMore.setVisibility(View.VISIBLE);
                lyButtonMore.setOnClickListener(onClickLoadNextPage);
            }

            return view;
        }

        /**
         * With more than two details, only each product's main image is taken. With one or two
         * details, up to two extra images per product are added. For example, two details with
         * three extra images each give 6 images, while three details give 3.
         */
        private List<String> listProductImages(Quotation quotation) {
            List<String> listImages = new ArrayList<String>();
            if (quotation.getDetalles().size() > 2) {
                for (Quotation_Detail detail : quotation.getDetalles())
                    listImages.add(detail.getEntity().getImage());
            } else {
                for (Quotation_Detail detail : quotation.getDetalles()) {
                    listImages.add(detail.getEntity().getImage());
                    if (detail.getEntity().getImages().size() > 0)
                        listImages.add(detail.getEntity().getImages().get(0).getImage());
                    if (detail.getEntity().getImages().size() > 1)
                        listImages.add(detail.getEntity().getImages().get(1).getImage());
                }
            }
            return listImages;
        }

        private String getStringDate(Date date) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // The result is the day without padding, the month text from Functions and the
            // four-digit year, separated by spaces.
            return cal.get(Calendar.DATE) + " " + Functions.getMonthOfTheYear(date) + " " + new SimpleDateFormat("yyyy").format(date);
        }
    }
}
