/*
 * Lists the logged-in client's purchases, loading them in pages of up to 20 and falling back to a
 * local cache. onCreate queues a page load and then a TaskLoadList run, and both ask Services for
 * the client's sales. TaskLoadPageList passes the id of the last sale it holds, appends the new
 * page to a copy of listSales, and swaps that copy in on the UI thread. It falls back to the cache
 * when offline or when the call fails. AdapterSales renders straight from listSales and shows a
 * "more" button under the last row while showButtonMore is set. Tapping a row opens
 * ActivitySaleDetail with that Sale.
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
import com.eldabex.catalog.entity.sales.Sale;
import com.eldabex.catalog.entity.sales.Sale_Detail;
import com.eldabex.catalog.util.CurrencyConverter;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.Services;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("ViewHolder")
public class ActivityListBuys extends AppCompatActivity {

    /**
     * Gives access to the stored client and to the sales cache that both tasks write.
     */
    private AppPreferences prefs;
    /**
     * Supplies the number of decimals used for sale totals.
     */
    private CurrencyConverter currencyConverter;
    private Services services;
    /**
     * A new dialog is created in each page task's onPreExecute and cancelled in its onPostExecute.
     */
    private ProgressDialog progressDialog;

    private AdapterSales adapter;

    private Client client;

    private ListView lvBuys;
    private TextView tvLoadingList;

    /**
     * Shared by both background tasks and the adapter. TaskLoadList replaces it, and
     * TaskLoadPageList swaps in a copy with the new page or the cache.
     */
    private List<Sale> listSales = new ArrayList<>();
    /**
     * Cleared by TaskLoadPageList when a page comes back empty or short; nothing in this class
     * sets it back to true.
     */
    private boolean showButtonMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list_buys);

        prefs = new AppPreferences(getApplicationContext());
        currencyConverter = new CurrencyConverter(this);

        // Read once; its id filters every sales request made by both tasks.
        client = prefs.APP_DATA.getClient();

        tvLoadingList = (TextView) findViewById(R.id.tvLoadingList);
        lvBuys = (ListView) findViewById(R.id.lvBuys);


        adapter = new AdapterSales();
        lvBuys.setAdapter(adapter);
        // Hidden until a page load reports EMPTY or a failure.
        tvLoadingList.setVisibility(View.GONE);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(onBackHomeClickListener);


        services = new Services(this);


        //Cargar todas las compras...
        loadNextPage();
        // TaskLoadList has no onPostExecute, so it only replaces listSales and the cache; the list
        // shows its result when the adapter next refreshes.
        TaskLoadList taskLoadList = new TaskLoadList();
        taskLoadList.execute();


    }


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

    /**
     * A fresh task is built per call because an AsyncTask instance can be executed only once.
     */
    private void loadNextPage(){
        TaskLoadPageList taskLoadPageList = new TaskLoadPageList();
        taskLoadPageList.execute();
    }


    class TaskLoadList extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {

            // When offline this returns "ERROR" and leaves listSales untouched.
            if (Functions.isOnline(getApplicationContext())) {
                try {
                    // 0L is the same value the page task sends when it holds no sales.
                    listSales = services.listSalesByClientId(client.getId(),0L);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The cache is written only for a non-empty list; if the call threw, the list held
                // before is written instead.
                if (!listSales.isEmpty() && prefs != null) {
                    prefs.CACHE.setSales(listSales);
                    return "OK";
                }
            }

            return "ERROR";
        }
    }

    class AdapterSales extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the field on each call, so replacing listSales changes the rows after
            // notifyDataSetChanged.
            return listSales.size();
        }

        @Override
        public Object getItem(int i) {
            return listSales.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            Sale sale = listSales.get(i);

            // Rows are recycled, so every field below is set again for the current sale.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_list_buys, null);
            }


            LinearLayout lyBuyPhotos = (LinearLayout) view.findViewById(R.id.lyBuyPhotos);
            TextView tvBuyDate = (TextView) view.findViewById(R.id.tvBuyDate);
            TextView tvBuyDescription = (TextView) view.findViewById(R.id.tvBuyDescription);
            TextView tvBuyQuantityProducts = (TextView) view.findViewById(R.id.tvBuyQuantityProducts);
            TextView tvBuyTotal = (TextView) view.findViewById(R.id.tvBuyTotal);
            TextView tvBuyPaymentType = (TextView) view.findViewById(R.id.tvBuyPaymentType);
            TextView tvBuyNro = (TextView) view.findViewById(R.id.tvBuyNro);
            TextView tvBuyPaymentStatus = (TextView) view.findViewById(R.id.tvBuyPaymentStatus);


            ImageView ivBuyPaymentType = (ImageView) view.findViewById(R.id.ivBuyPaymentType);
            ImageView ivBuyPaymentStatus = (ImageView) view.findViewById(R.id.ivBuyPaymentStatus);

            tvBuyNro.setText(String.valueOf(sale.getPayment_collection_code()));
            tvBuyDate.setText(getStringDate(sale.getSale_time()));

            tvBuyDescription.setText(sale.getPayment_description());

            // Counts detail lines, not units; a sale with three lines shows "3 Prod.".
            tvBuyQuantityProducts.setText(sale.getListDetail().size()+" Prod.");
            // The total uses the converter's decimal count followed by the sale currency's
            // abbreviation.
            tvBuyTotal.setText(Functions.formatDouble(sale.getPayment_total_final() , currencyConverter.quantityDecimals) + " " + sale.getCurrency().getAbbreviation());

            // Only types 1 and 2 are handled; any other value leaves the icon and text as the row
            // had them.
            if (sale.getPayment_type().equals(1L)) {
                ivBuyPaymentType.setImageResource(R.drawable.icon_payment_credit_card);
                tvBuyPaymentType.setText("Pago con Tarjeta");
            } else if (sale.getPayment_type().equals(2L)) {
                ivBuyPaymentType.setImageResource(R.drawable.icon_payment_cash);
                tvBuyPaymentType.setText("Pago en Efectivo");
            }

            // Statuses 1 and 3 share the approved icon; values outside 0 to 3 change neither text
            // nor icon.
            switch (sale.getPayment_status()) {
                case 0:
                    tvBuyPaymentStatus.setText("Pendiente");
                    ivBuyPaymentStatus.setImageResource(R.drawable.icon_pending);
                    break;
                case 1:
                    tvBuyPaymentStatus.setText("Confirmado");
                    ivBuyPaymentStatus.setImageResource(R.drawable.icon_aprobed);
                    break;
                case 2:
                    tvBuyPaymentStatus.setText("Fallido");
                    ivBuyPaymentStatus.setImageResource(R.drawable.icon_fail);
                    break;
                case 3:
                    tvBuyPaymentStatus.setText("Procesado");
                    ivBuyPaymentStatus.setImageResource(R.drawable.icon_aprobed);
                    break;
            }



            List<String> listImages = listProductImages(sale);
            // Clears thumbnails a recycled row may still hold from another sale.
            lyBuyPhotos.removeAllViews();
            for(String image : listImages){
                View viewPhoto = getLayoutInflater().inflate(R.layout.item_thumbnail_image, null, true);
                Glide.with(ActivityListBuys.this)
                        .load(App.CATALOG_IMAGEN + "min1_"+image)
                        .fallback(R.drawable.image_default)
                        .into((ImageView) viewPhoto.findViewById(R.id.ivThumbnail));

                lyBuyPhotos.addView(viewPhoto);
            }


            // onClickSale reads the Sale back from this tag.
            view.setTag(sale);
            view.setOnClickListener(onClickSale);

            View lyButtonMore = view.findViewById(R.id.lyButtonMore);
            // Reset first because a recycled row may have been the last row before.
            lyButtonMore.setVisibility(View.GONE);
            // With 20 sales loaded, only position 19 shows the button, and only while more pages
            // may exist.
            if(i == listSales.size()-1 && showButtonMore){
                lyButtonMore.setVisibility(View.VISIBLE);
                lyButtonMore.setOnClickListener(onClickLoadNextPage);
            }

            return view;
        }

        /**
         * With more than two detail lines each product adds its main image only; with two or fewer
         * each adds its main image plus up to two extra images. Two lines whose products each have
         * three extra images yield 6 thumbnails, while three lines yield 3.
         */
        private List<String> listProductImages(Sale sale){
            List<String> listImages = new ArrayList<>();

            if(sale.getListDetail().size() > 2){
                for(Sale_Detail detail : sale.getListDetail()){
                    listImages.add(detail.getProduct().getImage());
                }
            } else {
                for(Sale_Detail detail : sale.getListDetail()){
                    listImages.add(detail.getProduct().getImage());
                    if(detail.getProduct().getImages().size()>0)
                        listImages.add(detail.getProduct().getImages().get(0).getImage());
                    if(detail.getProduct().getImages().size()>1)
                        listImages.add(detail.getProduct().getImages().get(1).getImage());
                }
            }

            return listImages;
        }

    }

    /**
     * Builds day, month name and four-digit year, for example day 5 becomes "5 <month> 2023" style
     * text; both parts use the default time zone.
     */
    private String getStringDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_MONTH) + " " + Functions.getMonthOfTheYear(date) + " " + new SimpleDateFormat("yyyy").format(date);
    }

    private View.OnClickListener onClickSale = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ActivityListBuys.this, ActivitySaleDetail.class);
            // The Sale comes from the tag that getView set on the clicked row.
            intent.putExtra("sale", (Sale) view.getTag());
            startActivity(intent);
        }
    };

    class TaskLoadPageList extends AsyncTask<String, String, String> {

        /**
         * Stays null unless a new page arrived; onPostExecute swaps it into listSales.
         */
        private List<Sale> listLoaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityListBuys.this);
            // Not cancelable, so the user cannot dismiss it while the request runs.
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Cargando Pedidos");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {


            if (Functions.isOnline(getApplicationContext())) {
                try {
                    // Sends the id of the last sale held, or 0 when nothing is loaded yet.
                    List<Sale> listResult = services.listSalesByClientId(client.getId(),listSales.isEmpty() ? 0 : listSales.get(listSales.size()-1).getId());

                    // "EMPTY" means nothing is held and nothing came back, which shows the
                    // no-orders message.
                    if(listSales.isEmpty() && listResult.isEmpty()){
                        showButtonMore = false;
                        return "EMPTY";
                    }
                    // An empty later page just hides the button; the list already shown stays.
                    if(listResult.isEmpty()){
                        showButtonMore = false;
                        return "OK";
                    }

                    // A copy with the new page replaces listSales on the UI thread in onPostExecute.
                    listLoaded = new ArrayList<>(listSales);
                    listLoaded.addAll(listResult);

                    // The cache always receives the whole accumulated list, not only the new page.
                    prefs.CACHE.setSales(listLoaded);

                    // For example 13 results hide the button, while exactly 20 keep it and the
                    // next click may return an empty page that hides it.
                    if(listResult.size()<20){ //Se obtuvieron menos de 20 no hay mas resultados...
                        showButtonMore = false;
                    }
                    return "OK";

                } catch (Exception e) {
                    e.printStackTrace();
                    // The cache is used only when nothing is shown yet, so a failed "more" click
                    // keeps the current list.
                    if(listSales.isEmpty()){
                        listSales = prefs.CACHE.getSales();
                    }
                    return "DOWNLOAD";
                }
            } else {
                if(listSales.isEmpty()){
                    listSales = prefs.CACHE.getSales();
                }
                return "NETWORK";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                if (listLoaded != null) {
                    // The swap happens on the UI thread, just before the adapter is told to
                    // refresh.
                    listSales = listLoaded;
                }
                adapter.notifyDataSetChanged();
                progressDialog.cancel();

                // "DOWNLOAD" and "NETWORK" both show the failure text, even when the cache filled
                // the list.
                if (s.equals("OK")) {
                    tvLoadingList.setVisibility(View.GONE);
                } else if (s.equals("EMPTY")) {
                    tvLoadingList.setVisibility(View.VISIBLE);
                    tvLoadingList.setText("No se encontraron pedidos.");
                } else {
                    tvLoadingList.setVisibility(View.VISIBLE);
                    tvLoadingList.setText("No se logro descargar los pedidos.");
                }
            } catch (Exception e) {
            }
        }
    }

}
