/*
 * Shows one sale that arrives in the launching intent under the "sale" extra: its total, currency,
 * delivery text, payment type and status, and a list of its items. onCreate reads the sale, finds
 * the views through initComponents, then fills them, and keeps the delivery place in placeSelected
 * so onClickDetailSale can reuse it. The three public handlers taking a View open a map for the
 * delivery location, a dialog with client and delivery data, and a dialog with payment data. Item
 * rows that carry a product are clickable; a click starts TaskLoadEntity, which fetches the
 * product on a background thread with the progress bar shown and then opens ActivityEntityDetail
 * or shows a toast.
 */
package com.eldabex.catalog.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.ThisApplication;
import com.eldabex.catalog.data.base.DPlace;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.base.Place;
import com.eldabex.catalog.entity.sales.Sale;
import com.eldabex.catalog.entity.sales.Sale_Detail;
import com.eldabex.catalog.util.CurrencyConverter;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.util.GlideListener;
import com.eldabex.catalog.webservice.Services;

import java.text.SimpleDateFormat;

public class ActivitySaleDetail extends AppCompatActivity {

    private AppPreferences prefs;
    private Sale sale;
    private RecyclerView rvItemsSaleDetail;
    private TextView tvSaleTotal, tvSaleDelivery, tvDetailSale, tvCurrencySale;
    private TextView tvBuyPaymentStatus,tvBuyPaymentType;
    private ImageView ivBuyPaymentStatus,ivBuyPaymentType;
    private ProgressBar pbSale;
    /**
     * Never assigned here: the RecyclerView gets its own new adapter instance in onCreate.
     */
    public AdapterItemsBuyDetail adapter;
    private CurrencyConverter currencyConverter;
    /**
     * Looked up once in onCreate from the sale's delivery city id and read again by
     * onClickDetailSale.
     */
    private Place placeSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sale_detail);
        //Se obtiene la compra pasada por intent
        sale = (Sale)getIntent().getExtras().get("sale");

        //TRACKING
        ThisApplication.trackingSender.sendAction("venta", "VISITAR PAGINA", sale.getId());


        // Must run after sale is assigned, because the toolbar title reads the collection code,
        // and before the setText calls below, which use the views it finds.
        initComponents();

        tvSaleTotal.setText(Functions.formatDouble(sale.getPayment_total_final(),2));
        tvCurrencySale.setText(sale.getCurrency().getAbbreviation());
        // prefs and currencyConverter are read later by TaskLoadEntity and the adapter's bind, so
        // both exist before the adapter is attached.
        prefs = new AppPreferences(this);
        currencyConverter = new CurrencyConverter(this);
        //Configura el  RECYCLERVIEW
        rvItemsSaleDetail.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads sale.getListDetail() directly on every bind and count, so no list is
        // copied into it.
        rvItemsSaleDetail.setAdapter(new AdapterItemsBuyDetail());

        placeSelected = new DPlace(ActivitySaleDetail.this).getById(sale.getDelivery_city_id());

        String textDelivery ="";
        // The comparison uses 1L because the getter returns a boxed Long: equals(1) would box to
        // Integer and always be false. Type 1 is home delivery, 2 is in-store, and any other value
        // leaves the delivery text empty.
        if(sale.getDelivery_type().equals(1L)){
            //Domicilio
            textDelivery = "ENTREGA A DOMICILIO: "+
                    placeSelected.getName()+" "+sale.getDelivery_zone()+" "+sale.getDelivery_address();

        }else if(sale.getDelivery_type().equals(2L)){
            //Tienda
            textDelivery ="ENTREGA EN TIENDA:\n"
                    +placeSelected.getName();

        }

        tvSaleDelivery.setText(textDelivery);
        tvDetailSale.setText(sale.getName_client()+", "+sale.getPayment_description());


        // Only type 1 shows the card icon and text; every other value, including unexpected ones,
        // shows cash.
        if(sale.getPayment_type().equals(1L)){//Credit
            ivBuyPaymentType.setImageResource(R.drawable.icon_payment_credit_card);
            tvBuyPaymentType.setText("Pago con Tarjeta");
        }else{
            ivBuyPaymentType.setImageResource(R.drawable.icon_payment_cash);
            tvBuyPaymentType.setText("Pago en Efectivo");
        }

        // Statuses 1 and 3 share the approved icon. A value outside 0 to 3 matches no case, so the
        // text and icon keep whatever the layout defines.
        switch (sale.getPayment_status()){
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
    }

    /**
     * Binds every view field used by onCreate and the task, and sets the toolbar up as the action
     * bar with an up arrow.
     */
    private void initComponents(){
        rvItemsSaleDetail= (RecyclerView)findViewById(R.id.rvItemsSaleDetail);
        pbSale = (ProgressBar)findViewById(R.id.pbSale);
        tvSaleDelivery = (TextView)findViewById(R.id.tvSaleDelivery);
        tvDetailSale = (TextView)findViewById(R.id.tvDetailSale);
        tvSaleTotal = (TextView)findViewById(R.id.tvSaleTotal);
        tvCurrencySale = (TextView)findViewById(R.id.tvCurrencySale);
        tvBuyPaymentStatus = (TextView)findViewById(R.id.tvBuyPaymentStatus);
        tvBuyPaymentType = (TextView)findViewById(R.id.tvBuyPaymentType);
        ivBuyPaymentStatus = (ImageView)findViewById(R.id.ivBuyPaymentStatus);
        ivBuyPaymentType = (ImageView)findViewById(R.id.ivBuyPaymentType);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // The title is set only when an action bar exists, so a missing toolbar does not crash
        // here.
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("Pedido "+sale.getPayment_collection_code());
        }

        // The toolbar's navigation icon runs the same path as the system back key.
        toolbar.setNavigationOnClickListener(onBackHomeClickListener);

    }

    private View.OnClickListener onBackHomeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Opens a map for the delivery point. Home delivery takes the sale's own coordinates and zone
     * plus address as the label; in-store delivery looks the place up again by city id and uses
     * its coordinates and name.
     */
    public void onClickUbicationSale(View view){

        double latitude = 0, longitude = 0;
        String namePlace = "";
        if(sale.getDelivery_type().equals(1L)){
            latitude = sale.getDelivery_latitude();
            longitude = sale.getDelivery_longitude();
            namePlace = sale.getDelivery_zone()+" "+sale.getDelivery_address();
        }else if(sale.getDelivery_type().equals(2L)){
            Place place = new DPlace(ActivitySaleDetail.this).getById(sale.getDelivery_city_id());
            latitude = place.getLatitude();
            longitude = place.getLongitude();
            namePlace = place.getName();
        }

        // With coordinates -17.78 and -63.18 and the place "Centro", the URI reads
        // geo:-17.78,-63.18?q=-17.78,-63.18(Centro). If the delivery type is neither 1 nor
        // 2, both coordinates stay 0 and the label is empty.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(
                        "geo:" +
                                //latitud
                                latitude +
                                ","+
                                //longitud
                                longitude +
                                //Marcar
                                "?q="+
                                //latitud
                                latitude +
                                ","+
                                //longitud
                                longitude +
                                //nombre del lugar
                                "("+namePlace.replace("#", "Nro")+")")
        );

        // Any '#' in the label was replaced with "Nro" before parsing, since a '#' would begin the
        // URI fragment and cut the label off the query.
        startActivity(intent);
    }

    /**
     * Builds a multi-line text with the payment description and client name, document, phone and
     * email, then the delivery line, and shows it in a dialog headed by the collection code.
     */
    public void onClickDetailSale(View view){

        String textDetailBuy = sale.getPayment_description()
                +"\n\nCliente: "+sale.getName_client()+" "+sale.getLastname_client()+
                "\nCI: "+sale.getDocument_id_client()+
                "\nTelf.: "+sale.getPhone_client_titular()+
                "\nEmail.: "+sale.getEmail_client()+"\n";


        // Same branching as onCreate, but the in-store text stays on one line and each variant
        // ends with a line break; for any other type no delivery line is added.
        if(sale.getDelivery_type().equals(1L)){
            //Domicilio
            textDetailBuy +="ENTREGA A DOMICILIO: "+
                    placeSelected.getName()+" "+sale.getDelivery_zone()+" "+sale.getDelivery_address()+"\n";

        }else if(sale.getDelivery_type().equals(2L)){
            //Tienda
            textDetailBuy +="ENTREGA EN TIENDA: "
                    +placeSelected.getName()+"\n";
        }

        // The value 2 is passed through unchanged to DialogConfirmation.
        DialogConfirmation dialogDetailSale = new DialogConfirmation(ActivitySaleDetail.this,
                2,
                "PEDIDO "+sale.getPayment_collection_code(),
                textDetailBuy  );

        dialogDetailSale.setResourceIconHeader(R.drawable.icon_sale_mobile);
        dialogDetailSale.show();
    }

    /**
     * Shows the payment time formatted as year-month-day and 24-hour time, with the status in
     * parentheses on a second title line.
     */
    public void onClickPaymentSale(View view){
        DialogConfirmation dialogDetailPayment = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String textDetailPayment = "Fecha : "+sdf.format(sale.getPayment_time());
        String textstatusPayment = "";
        // Statuses outside 0 to 3 leave the status text empty, so the title then ends with a bare
        // line break.
        switch (sale.getPayment_status()){
            case 0:
                textstatusPayment = "(Pendiente)";
                break;
            case 1:
                textstatusPayment = "(Confirmado)";
                break;
            case 2:
                textstatusPayment = "(Fallido)";
                break;
            case 3:
                textstatusPayment = "(Procesado)";
                break;
        }

        // Unlike onCreate, only types 1 and 2 are handled here; any other type leaves the dialog
        // null and nothing is shown.
        if(sale.getPayment_type().equals(1L)){//Credit
            dialogDetailPayment = new DialogConfirmation(ActivitySaleDetail.this,
                    2,
                    "PAGO CON TARJETA\n"+textstatusPayment,
                    textDetailPayment  );
            dialogDetailPayment.setResourceIconHeader( R.drawable.icon_payment_credit_card);
        }else if(sale.getPayment_type().equals(2L)){//Efectivo
            dialogDetailPayment = new DialogConfirmation(ActivitySaleDetail.this,
                    2,
                    "PAGO EN EFECTIVO\n"+textstatusPayment,
                    textDetailPayment  );
            dialogDetailPayment.setResourceIconHeader(R.drawable.icon_payment_cash);
        }

        if(dialogDetailPayment != null) {
            dialogDetailPayment.show();
        }
    }

    /**
     * One row per Sale_Detail of the sale, in list order.
     */
    public class AdapterItemsBuyDetail extends RecyclerView.Adapter<AdapterItemsBuyDetail.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself; the parent
            // is still passed so the row's layout parameters are resolved against it.
            View vHolder = LayoutInflater.from(ActivitySaleDetail.this).inflate(R.layout.item_entity_buy_detail, parent, false);
            ViewHolder holder = new ViewHolder(vHolder);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The adapter position indexes the sale's detail list directly.
            final Sale_Detail historySale = sale.getListDetail().get(position);
            // An item without a product gets only the default image; the text, tag and click
            // listener left by a recycled row are cleared.
            if(historySale.getProduct() == null){
                Glide.with(ActivitySaleDetail.this).load(R.drawable.image_default).into(holder.ivImageItem);
                holder.rlItem.setOnClickListener(null);
                holder.rlItem.setTag(null);
                holder.tvTittleItemBuy.setText("");
                holder.tvBrandItemBuy.setVisibility(View.GONE);
                holder.tvModelItemBuy.setVisibility(View.GONE);
                holder.tvPriceBuy.setText("");
                holder.tvQuantityBuy.setText("");
            }else {
                // All product rows share one listener; the position tag set next tells it which
                // detail was tapped.
                holder.rlItem.setOnClickListener(onClickEntity);
                holder.rlItem.setTag(position);

                holder.tvTittleItemBuy.setText(historySale.getProduct().getName());

                // The brand line is hidden when the product has no mark or the mark's name fails
                // Functions.isValidString, and shown again otherwise, because recycled rows keep
                // their last visibility.
                if (historySale.getProduct().getMark() == null || !Functions.isValidString(historySale.getProduct().getMark().getName())) {
                    holder.tvBrandItemBuy.setVisibility(View.GONE);
                } else {
                    holder.tvBrandItemBuy.setVisibility(View.VISIBLE);
                    holder.tvBrandItemBuy.setText(historySale.getProduct().getMark().getName());
                }

                // This line shows the product's address value, with the same hide-or-show rule as
                // the brand.
                if (!Functions.isValidString(historySale.getProduct().getAddress())) {
                    holder.tvModelItemBuy.setVisibility(View.GONE);
                } else {
                    holder.tvModelItemBuy.setVisibility(View.VISIBLE);
                    holder.tvModelItemBuy.setText(historySale.getProduct().getAddress());
                }

                // Converts the product's price from its own currency id into the converter's
                // selected currency and appends that currency's abbreviation.
                holder.tvPriceBuy.setText(currencyConverter.toCurrencySelectedString(
                        historySale.getProduct().getPrice(),
                        historySale.getProduct().getCurrency_id()) + " " + currencyConverter.currencySelected.getAbbreviation());

                // intValue shows a whole number, so any fractional part of the quantity is
                // dropped.
                holder.tvQuantityBuy.setText(String.valueOf(historySale.getQuantity().intValue()));
                // The thumbnail URL is App.CATALOG_IMAGEN, then "min1_", then the product's image
                // name.
                Glide.with(ActivitySaleDetail.this).load(App.CATALOG_IMAGEN+"min1_"+
                        historySale.getProduct().getImage()
                ).listener(new GlideListener(holder.ivImageItem, null)).into(holder.ivImageItem);

            }
        }

        @Override
        public int getItemCount() {
            // Read on every call, so the count matches whatever list the sale holds at that
            // moment.
            return sale.getListDetail().size();
        }

        /**
         * Holds the row's views once so each bind avoids repeated findViewById calls.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout rlItem;
            public ImageView ivImageItem;
            public TextView tvTittleItemBuy,tvBrandItemBuy,tvModelItemBuy,tvPriceBuy, tvQuantityBuy;

            public ViewHolder(View view) {
                super(view);
                rlItem = (LinearLayout) view.findViewById(R.id.rlItem);
                ivImageItem = (ImageView) view.findViewById(R.id.ivImageItemBuy);
                tvTittleItemBuy = (TextView) view.findViewById(R.id.tvTittleItemBuy);
                tvBrandItemBuy = (TextView) view.findViewById(R.id.tvBrandItemBuy);
                tvModelItemBuy = (TextView) view.findViewById(R.id.tvModelItemBuy);
                tvPriceBuy = (TextView) view.findViewById(R.id.tvPriceBuy);
                tvQuantityBuy = (TextView) view.findViewById(R.id.tvQuantityBuy);
            }
        }
    }

    /**
     * SERIAL_EXECUTOR runs tasks one after another, so several quick taps queue loads instead of
     * running them in parallel.
     */
    private View.OnClickListener onClickEntity = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the position of the item in the sale detail list
            new TaskLoadEntity(sale.getListDetail().get( (Integer)v.getTag()).getProduct_id()).
                executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    };


    /**
     * Loads the full product for one detail's product id and opens its detail screen. The String
     * parameters are not read, and the result flag is always true, so the product field being
     * non-null is the real outcome.
     */
    class TaskLoadEntity extends AsyncTask<String, String, Boolean> {

        /**
         * The product id to fetch, given when the task is built.
         */
        private long idEntity;
        /**
         * Written on the background thread and read in onPostExecute, which runs only after
         * doInBackground returns.
         */
        private Entity_ product;

        public TaskLoadEntity(long idEntity){
            this.idEntity = idEntity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request starts; onPostExecute or onCancelled hides
            // it again.
            pbSale.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Services services = new Services(ActivitySaleDetail.this);
            try {
                // Both timeout values are set to 5 seconds before the request.
                services.setTimeOutSeconds(5, 5);
                // Sends the client's code_price_list from the app preferences along with the
                // product id.
                product = services.getEntity(idEntity, prefs.APP_DATA.getClient().getCode_price_list());
            } catch (Exception e) {
                product = null;
                e.printStackTrace();
            }
            // Returned on success and on failure alike; onPostExecute does not look at it.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Any exception from hiding the bar, starting the activity or showing the toast is
            // caught and printed rather than thrown.
            try {
                pbSale.setVisibility(View.GONE);
                if(product!=null) {
                    Intent intent = new Intent(ActivitySaleDetail.this, ActivityEntityDetail.class);
                    // The fetched product goes to ActivityEntityDetail under the "entity" extra.
                    intent.putExtra("entity", product);
                    startActivity(intent);
                } else {
                    Toast.makeText(ActivitySaleDetail.this, "No se pudo cargar el producto", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            try {
                // AsyncTask skips onPostExecute after a cancel, so the progress bar is hidden here
                // as well.
                pbSale.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
