/*
 * Shows a stored quotation received under the "quotation" extra. The screen has a total in the
 * quotation's currency, a header with the description, contact data and registration date, and a
 * list of its detail lines. The RecyclerView adapter reads the activity's quotation directly.
 * Tapping a row fetches that product in the background and opens its detail screen. A separate
 * action fetches every line's product again and adds each one to the cart. Both tasks run on
 * AsyncTask's serial executor and share the pbQuotation progress bar.
 */
package com.eldabex.catalog.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.sales.Quotation;
import com.eldabex.catalog.entity.sales.Quotation_Detail;
import com.eldabex.catalog.util.CurrencyConverter;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.util.GlideListener;
import com.eldabex.catalog.webservice.Services;

import java.util.Calendar;

/**
 * Class for the activity that shows the detail of a quotation
 *
 */
public class ActivityQuotationDetail extends AppCompatActivity {

    /**
     * Read once from the intent in onCreate. The adapter, the row click listener and both tasks
     * all index its detail list.
     */
    private Quotation quotation;
    private RecyclerView rvItemsQuotationDetail;
    private ProgressBar pbQuotation;
    private TextView tvDetailQuotation, tvQuotationTotal, tvCurrencyQuotation;
    public AdapterItemsBuyDetail adapter;
    private AppPreferences prefs;
    /**
     * Used only when binding rows, to convert each product's price into the selected currency.
     */
    private CurrencyConverter currencyConverter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quotation_detail);

        quotation = (Quotation) getIntent().getExtras().get("quotation");
        ThisApplication.trackingSender.sendAction("cotizacion", "VISITAR PAGINA",quotation.getId());
        initComponents();
        // The total is the stored value rounded to 2 decimals, in the quotation's own currency.
        // Row prices use the currently selected currency instead.
        tvQuotationTotal.setText(Functions.formatDouble(quotation.getTotal(), 2));
        tvCurrencyQuotation.setText(quotation.getCurrency().getAbbreviation());
        prefs = new AppPreferences(this);
        // Created before the adapter is attached, because onBindViewHolder uses currencyConverter.
        currencyConverter = new CurrencyConverter(this);
        rvItemsQuotationDetail.setLayoutManager(new LinearLayoutManager(this));
        rvItemsQuotationDetail.setAdapter(new AdapterItemsBuyDetail());

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(quotation.getDate_registry());
        // The header is an optional description line, then name and platform, then phone and
        // email, then the registration date as weekday, day, month and year. Without a description
        // it has three lines.
        String date = Functions.isValidString(quotation.getDescription()) ? quotation.getDescription() + "\n" : "";
        date += quotation.getName() + " " + quotation.getPlatform() +"\n" + quotation.getPhone() + " - " + quotation.getEmail();
        date += "\n" + Functions.getDayOfTheWeek(cal.getTime()) + " " + cal.get(Calendar.DAY_OF_MONTH) + " de " +
                Functions.getMonthOfTheYear(cal.getTime()) + " del " + cal.get(Calendar.YEAR);

        tvDetailQuotation.setText(date);

    }

    private void initComponents() {
        rvItemsQuotationDetail = (RecyclerView) findViewById(R.id.rvItemsQuotationDetail);
        pbQuotation = (ProgressBar) findViewById(R.id.pbQuotation);
        tvDetailQuotation = (TextView) findViewById(R.id.tvDetailQuotation);
        tvQuotationTotal = (TextView) findViewById(R.id.tvQuotationTotal);
        tvCurrencyQuotation = (TextView) findViewById(R.id.tvCurrencyQuotation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(onBackHomeClickListener);
    }

    public void onClickDetailQuotation(View view) {

    }

    /**
     * The serial executor queues a second press behind the first, so the two runs never add to the
     * cart at the same time.
     */
    public void onClickAddCart(View view) {
        new TaskAddCartEntity().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Adapter for showing the items of the quotation
     */
    public class AdapterItemsBuyDetail extends RecyclerView.Adapter<AdapterItemsBuyDetail.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent but not attached, which is what RecyclerView expects.
            return new ViewHolder(LayoutInflater.from(ActivityQuotationDetail.this).inflate(R.layout.item_entity_buy_detail, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Positions map one-to-one onto the quotation's detail list.
            Quotation_Detail quotation_detail = quotation.getDetalles().get(position);
            // A detail without an entity gets only the default image. This branch clears the text,
            // tag and click listener left by a recycled row.
            if (quotation_detail.getEntity() == null){
                holder.rlItem.setOnClickListener(null);
                holder.rlItem.setTag(null);
                holder.tvTittleItemBuy.setText("");
                holder.tvBrandItemBuy.setVisibility(View.GONE);
                holder.tvModelItemBuy.setVisibility(View.GONE);
                holder.tvPriceBuy.setText("");
                holder.tvQuantityBuy.setText("");
                Glide.with(ActivityQuotationDetail.this)
                        .load(R.drawable.image_default)
                        .into(holder.ivImageItem);
            }else {
                // Set the listener
                holder.rlItem.setOnClickListener(onClickEntity);

                // Set the tag with the position
                holder.rlItem.setTag(position);

                // set the data of the entity
                holder.tvTittleItemBuy.setText(quotation_detail.getEntity().getName());
                // The brand row appears only when the entity has a mark with a valid name. Setting
                // GONE otherwise keeps a recycled row from showing an old brand.
                if (quotation_detail.getEntity().getMark() != null && Functions.isValidString(quotation_detail.getEntity().getMark().getName())) {
                    holder.tvBrandItemBuy.setVisibility(View.VISIBLE);
                    holder.tvBrandItemBuy.setText(quotation_detail.getEntity().getMark().getName());
                } else {
                    holder.tvBrandItemBuy.setVisibility(View.GONE);
                }

                // The entity's address goes into the model field and is hidden when it is not a
                // valid string.
                if (Functions.isValidString(quotation_detail.getEntity().getAddress())) {
                    holder.tvModelItemBuy.setVisibility(View.VISIBLE);
                    holder.tvModelItemBuy.setText(quotation_detail.getEntity().getAddress());
                }else{
                    holder.tvModelItemBuy.setVisibility(View.GONE);
                }

                // Uses the entity's current price converted to the selected currency, not the unit
                // price stored on the quotation detail.
                holder.tvPriceBuy.setText(currencyConverter.toCurrencySelectedString(quotation_detail.getEntity().getPrice(), quotation_detail.getEntity().getCurrency_id()) + " " + currencyConverter.currencySelected.getAbbreviation());
                // The quantity is truncated to an int for display, so 2.0 shows as "2".
                holder.tvQuantityBuy.setText(String.valueOf(quotation_detail.getQuantity().intValue()));
                // The image URL is App.CATALOG_IMAGEN followed by "min1_" and the entity's image
                // name. GlideListener receives the target ImageView.
                Glide.with(ActivityQuotationDetail.this)
                        .load(App.CATALOG_IMAGEN + "min1_"+ quotation_detail.getEntity().getImage())
                        .listener(new GlideListener(holder.ivImageItem, null))
                        .into(holder.ivImageItem);
            }
        }

        @Override
        public int getItemCount() {
            // Matches the detail list size. The list is read on every call, so it must not be
            // null.
            return quotation.getDetalles().size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout rlItem;
            public ImageView ivImageItem;
            public TextView tvTittleItemBuy, tvPriceBuy, tvBrandItemBuy, tvModelItemBuy, tvQuantityBuy;

            public ViewHolder(View itemView) {
                super(itemView);
                rlItem = (LinearLayout) itemView.findViewById(R.id.rlItem);
                ivImageItem = (ImageView) itemView.findViewById(R.id.ivImageItemBuy);
                tvTittleItemBuy = (TextView) itemView.findViewById(R.id.tvTittleItemBuy);
                tvBrandItemBuy = (TextView) itemView.findViewById(R.id.tvBrandItemBuy);
                tvModelItemBuy = (TextView) itemView.findViewById(R.id.tvModelItemBuy);
                tvPriceBuy = (TextView) itemView.findViewById(R.id.tvPriceBuy);
                tvQuantityBuy = (TextView) itemView.findViewById(R.id.tvQuantityBuy);
            }
        }
    }


    /**
     * Listener to go back to home
     */
    private View.OnClickListener onBackHomeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Listener for the click on an item of the quotation, opens its entity detail
     */
    private View.OnClickListener onClickEntity = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in onBindViewHolder holds the row position. It is used to find the
            // detail and pass its entity_id to the task.
            new TaskLoadEntity(quotation.getDetalles().get((Integer) v.getTag()).getEntity_id()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    };


    class TaskAddCartEntity extends AsyncTask<String, String, Boolean>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbQuotation.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean flag = false;
            // Products are fetched one at a time with 5-second timeouts and added to the cart as
            // they arrive. An exception on any line reports failure, but products added before
            // that line stay in the cart.
            Services services = new Services(ActivityQuotationDetail.this);
            try {
                services.setTimeOutSeconds(5 , 5);
                for (Quotation_Detail cd : quotation.getDetalles()) {
                    // Uses the stored client's price list rather than the one recorded on the
                    // quotation.
                    Entity_ entity = services.getEntity(cd.getEntity_id(), prefs.APP_DATA.getClient().getCode_price_list());
                    prefs.CART.addCartEntity(entity);
                }
                // Reached only after every line has been fetched and added. An empty detail list
                // succeeds without adding anything.
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                // The progress bar is hidden before the toast, whatever the outcome.
                pbQuotation.setVisibility(View.GONE);
                if(aBoolean){
                    Toast.makeText(ActivityQuotationDetail.this, "Productos Agregados correctamente al carrito.", Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(ActivityQuotationDetail.this, "No se logro agregar los productos al carrito.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            try {
                pbQuotation.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Class for the task to load all data of the item selected to order
     */
    class TaskLoadEntity extends AsyncTask<String, String, Boolean> {

        /**
         * Failure also returns true, with product set to null. onPostExecute only checks product,
         * so a failed load hides the progress bar and shows a toast instead of navigating.
         */
        private Entity_ product;
        /**
         * The entity_id of the tapped detail, passed in from onClickEntity.
         */
        private long idEntity;

        public TaskLoadEntity(long idEntity) {
            this.idEntity = idEntity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbQuotation.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean flag = false;
            Services services = new Services(ActivityQuotationDetail.this);
            try {
                services.setTimeOutSeconds(5, 5);
                // Fetched with the stored client's price list, the same one TaskAddCartEntity
                // uses.
                product = services.getEntity(idEntity, prefs.APP_DATA.getClient().getCode_price_list());
                flag = true;
            } catch (Exception e) {
                flag = true;
                product = null;
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                pbQuotation.setVisibility(View.GONE);
                // The fetched product is passed to ActivityEntityDetail under the "entity" extra.
                if (product != null) {
                    Intent iEntity = new Intent(ActivityQuotationDetail.this, ActivityEntityDetail.class);
                    iEntity.putExtra("entity", product);
                    startActivity(iEntity);
                } else {
                    Toast.makeText(ActivityQuotationDetail.this, "No se pudo cargar el producto", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            try {
                // Hides the shared progress bar so a canceled load does not leave it showing.
                pbQuotation.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
