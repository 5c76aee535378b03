/*
 * Runs the checkout screen for a cart passed in the launching intent, building one Sale that is
 * shown, edited and finally submitted. onCreate seeds the sale from the stored client, place and
 * currency, then TaskLoadItemsCart fetches the cart's products and the client's last sale in the
 * background. On success the product rows and totals are drawn, chargeSaleData fills the sale's
 * lines, totals and any values copied from the last sale, and the buyer-data screen opens. Results
 * from the buyer and delivery screens update the sale and set the valid flags that onClickPay
 * checks before it shows the payment dialog. The chosen payment is saved by TaskSaveSale: card
 * payments continue in a web frame activity, and cash payments show a collection code. listEntity
 * must line up index for index with listCartItems before any method that reads both is called.
 */
package com.eldabex.catalog.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.data.config.DClassification;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.base.Currency;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.base.Place;
import com.eldabex.catalog.entity.sales.CartItem;
import com.eldabex.catalog.entity.sales.Sale;
import com.eldabex.catalog.entity.sales.Sale_Detail;
import com.eldabex.catalog.tasks.TaskSaveSale;
import com.eldabex.catalog.ui.dialog.DialogPaymentSelection;
import com.eldabex.catalog.util.CurrencyConverter;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.Services;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivityBuyMain extends AppCompatActivity
{
    /**
     * Request codes that onActivityResult uses to tell the three child activities apart; they only
     * need to differ from one another.
     */
    private final int
            REQUEST_EDIT_BUYER_DATA = 123,
            REQUEST_EDIT_BUY_DELIVERY_DATA = 124,
            REQUEST_PAY_CREDIT_CARD = 125;
    /**
     * Null until the load task finishes; after an OK result it holds exactly one entity per cart
     * item, in cart order, so index i of both lists describes the same product.
     */
    private List<Entity_> listEntity;
    private List<CartItem> listCartItems;
    /**
     * sale is the order being built and is passed to every child screen and to TaskSaveSale;
     * lastSale is the client's latest sale from the server, or null when none is loaded, and when
     * present its buyer, invoice, delivery and payment fields overwrite those of sale.
     */
    private Sale sale, lastSale;
    private AppPreferences prefs;
    private ImageView ivPersonalData, ivDeliveryData;
    private TextView tvBuyProductsQuantity, tvCartTotal, tvCurrencyCart, tvBuyNameBuyer, tvCIBuyer, tvBuyEmailAddress, tvPhoneBuy1, tvPhoneBuy2,
            tvBuyNameInvoice, tvBuyDocumentInvoice, tvTypeDelivery, tvBuyDeliveryAddress, tvBuyNameReceptor;
    private ProgressDialog progressDialog;
    private LinearLayout lyItemsToBuy;
    private CurrencyConverter currencyConverter;
    private Client client;
    private Place placeSelected;
    private Currency currencySelected;
    /**
     * Set to true only when the buyer or delivery screen returns RESULT_OK with data; nothing in
     * this class sets them back to false, and onClickPay refuses to go on until both are true.
     */
    private boolean validBuyerData = false, validDeliveryData = false;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_main);

        // The launching intent must carry the cart under the extra "items"; the cast assumes the
        // stored value is a List of CartItem.
        listCartItems = (List<CartItem>) getIntent().getExtras().get("items");
        prefs = new AppPreferences(this);
        currencySelected = prefs.APP_DATA.getCurrencySelected();
        placeSelected = prefs.APP_DATA.getPlace();
        client = prefs.APP_DATA.getClient();
        // sale, prefs and client must be assigned before initializeSale runs, because it writes
        // stored client and place values into the sale.
        sale = new Sale();
        currencyConverter = new CurrencyConverter(this);
        initializeSale();

        initComponents();
        // These calls need the views found by initComponents, so they must follow it; at this
        // point they show only the defaults written by initializeSale.
        loadBuyerData();
        loadDeliveryData();

        // On an OK result the task draws the products, fills the sale's lines and opens the
        // buyer-data step, so nothing after this line may depend on listEntity.
        TaskLoadItemsCart taskLoadItemsCart = new TaskLoadItemsCart();
        taskLoadItemsCart.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void initComponents()
    {
        ivPersonalData = (ImageView) findViewById(R.id.ivPersonalData);
        ivDeliveryData = (ImageView) findViewById(R.id.ivDeliveryData);
        tvBuyProductsQuantity = (TextView) findViewById(R.id.tvBuyProductsQuantity);
        lyItemsToBuy = (LinearLayout) findViewById(R.id.lyItemsToBuy);
        tvCartTotal = (TextView) findViewById(R.id.tvCartTotal);
        tvCurrencyCart = (TextView) findViewById(R.id.tvCurrencyCart);

        tvBuyNameBuyer = (TextView) findViewById(R.id.tvBuyNameBuyer);
        tvCIBuyer = (TextView) findViewById(R.id.tvCIBuyer);
        tvBuyEmailAddress = (TextView) findViewById(R.id.tvBuyEmailAddress);
        tvPhoneBuy1 = (TextView) findViewById(R.id.tvPhoneBuy1);
        tvPhoneBuy2 = (TextView) findViewById(R.id.tvPhoneBuy2);

        tvBuyNameInvoice = (TextView) findViewById(R.id.tvBuyNameInvoice);
        tvBuyDocumentInvoice = (TextView) findViewById(R.id.tvBuyDocumentInvoice);

        tvTypeDelivery = (TextView) findViewById(R.id.tvTypeDelivery);
        tvBuyDeliveryAddress = (TextView) findViewById(R.id.tvBuyDeliveryAddress);
        tvBuyNameReceptor = (TextView) findViewById(R.id.tvBuyNameReceptor);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar can be null, so the up button is enabled only when it exists; the
        // navigation click still goes to onBackHomeClickListener.
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(onBackHomeClickListener);
    }

    /**
     * Writes defaults that later steps may replace: status 0, delivery type 2 (store pickup, as
     * loadDeliveryData shows), zero coordinates, an empty address and the stored place id as the
     * delivery city. The buyer fields come from the stored client, and each phone is copied only
     * when Functions.isValidString accepts it, so an unusable phone leaves that sale field unset.
     */
    private void initializeSale()
    {
        sale.setSale_time(new Date());
        sale.setSale_status(0);
        sale.setDelivery_type(2L);
        sale.setDelivery_city_id(prefs.APP_DATA.getPlaceId());
        sale.setDelivery_latitude(0.0);
        sale.setDelivery_longitude(0.0);
        sale.setDelivery_address("");

        sale.setName_client(client.getClient_name());
        sale.setLastname_client(client.getClient_last_name());
        sale.setClient_id(client.getId());
        sale.setEmail_client(client.getEmail());
        sale.setCode_price_list(client.getCode_price_list());
        if (Functions.isValidString(client.getPhone()))
            sale.setPhone_client_titular(client.getPhone());
        if (Functions.isValidString(client.getSecondary_phone()))
            sale.setPhone_client_alternative(client.getSecondary_phone());
    }

    /**
     * Called at the end of loadProductsToBuy, so listEntity must already be aligned with the cart;
     * it rebuilds the detail list from scratch on each call.
     */
    private void chargeSaleData()
    {
        sale.setCurrency(currencySelected);
        sale.setPayment_currency_id(currencySelected.getId());
        Calendar cal = Calendar.getInstance();
        sale.setPayment_time(cal.getTime());
        DClassification dClassification = new DClassification(this);
        // The expiry is the payment time plus a number of hours read from configuration entry 209,
        // whose value must parse as an integer. For example, a value of "24" with a payment time
        // of 10:00 gives an expiry of 10:00 the next day.
        cal.add(Calendar.HOUR, Integer.valueOf(dClassification.get(209L).getValue()));
        sale.setPayment_expire_time(cal.getTime());
        sale.setListDetail(new ArrayList<Sale_Detail>());

        // The discount is always 0 here, so totalFinal equals totalBrute. For example, 2 units at
        // 15.5 plus 1 unit at 4 gives 31 + 4 = 35 for both totals.
        double totalBrute = 0;
        double totalFinal = 0;
        for (int i=0; i<listCartItems.size(); i++)
        {
            Sale_Detail detail = new Sale_Detail();
            // Entities are paired with cart items by index; TaskLoadItemsCart orders listEntity to
            // hold one entry per cart item in the same order.
            detail.setProduct(listEntity.get(i));
            // Line numbers start at 1.
            detail.setItem(i+1);
            detail.setProduct_code(listEntity.get(i).getCode());
            detail.setProduct_id(listEntity.get(i).getId());
            detail.setQuantity(listCartItems.get(i).getQuantity());
            detail.setDiscount(0.0);
            // The unit price is converted from the entity's own currency into the selected one, so
            // the line totals and sale totals are all in the selected currency.
            detail.setUnit_price(currencyConverter.toCurrencySelected(listEntity.get(i).getPrice(), listEntity.get(i).getCurrency_id()));
            detail.setTotal_price(listCartItems.get(i).getQuantity() * detail.getUnit_price());
            detail.setCode_price_list(client.getCode_price_list());
            detail.setCode_unit_measure(listEntity.get(i).getCode_unit_measure());
            detail.setCode_currency(currencyConverter.currencySelected.getId());
            sale.getListDetail().add(detail);
            totalBrute = totalBrute + detail.getTotal_price();
            totalFinal = totalFinal + (detail.getTotal_price() - detail.getDiscount());
        }
        sale.setPayment_total_brute(totalBrute);
        sale.setPayment_discount(0.0);
        sale.setPayment_delivery_cost(0.0);
        sale.setPayment_total_final(totalFinal);

        sale.setCode(null);
        sale.setCode_reservation(null);
        sale.setCode_user(null);
        sale.setCode_price_list(client.getCode_price_list());

        // When a last sale exists, its buyer, invoice, delivery and payment values replace the
        // defaults. The buyer-data screen opened right after this then starts prefilled, and the
        // labels are refreshed to match.
        if (lastSale != null)
        {
            sale.setDocument_id_client(lastSale.getDocument_id_client());
            sale.setName_client(lastSale.getName_client());
            sale.setLastname_client(lastSale.getLastname_client());
            sale.setPhone_client_titular(lastSale.getPhone_client_titular());
            sale.setPhone_client_alternative(lastSale.getPhone_client_alternative());
            sale.setEmail_client(lastSale.getEmail_client());

            sale.setName_invoice(lastSale.getName_invoice());
            sale.setDocument_id_invoice(lastSale.getDocument_id_invoice());

            sale.setDelivery_address(lastSale.getDelivery_address());
            sale.setDelivery_reference(lastSale.getDelivery_reference());
            sale.setDelivery_type(lastSale.getDelivery_type());
            sale.setDelivery_city_id(lastSale.getDelivery_city_id());
            sale.setDelivery_name_receptor(lastSale.getDelivery_name_receptor());
            sale.setDelivery_latitude(lastSale.getDelivery_latitude());
            sale.setDelivery_longitude(lastSale.getDelivery_longitude());
            sale.setDelivery_zone(lastSale.getDelivery_zone());

            sale.setPayment_type(lastSale.getPayment_type());

            loadBuyerData();
            loadDeliveryData();
        }
    }

    /**
     * Updates a label only when its value passes validation, so an empty or invalid field keeps
     * the text the label already had.
     */
    private void loadBuyerData()
    {
        if (Functions.isValidString(sale.getName_client()))
            tvBuyNameBuyer.setText(sale.getName_client());
        // The last name is appended to the label's current text, so the result is right only when
        // the first-name line above has just reset that text.
        if (Functions.isValidString(sale.getLastname_client()))
            tvBuyNameBuyer.setText(tvBuyNameBuyer.getText().toString()+" "+sale.getLastname_client());
        if (Functions.isValidString(sale.getDocument_id_client()))
            tvCIBuyer.setText("Carnet: "+sale.getDocument_id_client());
        if (Functions.isValidString(sale.getPhone_client_titular()))
            tvPhoneBuy1.setText(sale.getPhone_client_titular());
        if (Functions.isValidString(sale.getPhone_client_alternative()))
            tvPhoneBuy2.setText(sale.getPhone_client_alternative());
        // The email is shown only if it passes Functions.validateEmail, not merely when it is
        // non-empty.
        if (Functions.validateEmail(sale.getEmail_client()))
            tvBuyEmailAddress.setText(sale.getEmail_client());

        if (Functions.isValidString(sale.getName_invoice()))
            tvBuyNameInvoice.setText(sale.getName_invoice());
        if (Functions.isValidString(sale.getDocument_id_invoice()))
            tvBuyDocumentInvoice.setText(sale.getDocument_id_invoice());
    }

    /**
     * Delivery type 1 shows the address row with a home-delivery label, and type 2 hides it with a
     * store-pickup label. Any other type leaves the labels as they were. Both branches read
     * placeSelected, so it must be non-null.
     */
    private void loadDeliveryData()
    {
        if (sale.getDelivery_type() != null)
        {
            if (Functions.isValidString(sale.getDelivery_name_receptor()))
                tvBuyNameReceptor.setText(sale.getDelivery_name_receptor());
            if (sale.getDelivery_type().equals(1L))
            {
                findViewById(R.id.lyDeliveryAddress).setVisibility(View.VISIBLE);
                tvTypeDelivery.setText("Envío a Domicilio "+placeSelected.getName());
                // The address label changes only when both the zone and the address are valid.
                if (Functions.isValidString(sale.getDelivery_zone()) && Functions.isValidString(sale.getDelivery_address()))
                    tvBuyDeliveryAddress.setText(sale.getDelivery_zone()+" "+sale.getDelivery_address());
            }
            else
                if (sale.getDelivery_type().equals(2L))
                {
                    findViewById(R.id.lyDeliveryAddress).setVisibility(View.GONE);
                    tvTypeDelivery.setText("Recoger de Tienda "+placeSelected.getName());
                }
        }
    }

    public void onClickPersonalData(View view)
    {
        // asStep is true while delivery data is still missing, so a successful return from the
        // buyer screen leads on to the delivery screen.
        startVerifyPersonalData(!validDeliveryData);
    }

    public void onClickDeliveryData(View view)
    {
        // Opened on its own, the delivery screen never chains on to payment.
        startVerifyDeliveryData(false);
    }

    /**
     * Checks the buyer data before the delivery data and highlights the icon of the first missing
     * step. onActivityResult also calls this with a null view, which is possible because view is
     * never read.
     */
    public void onClickPay(View view)
    {
        if (!validBuyerData)
        {
            ivPersonalData.setBackgroundResource(R.drawable.circle_secondary_light);
            new DialogConfirmation(this, 2, "Datos del Comprador", "Debe Completar todos los datos de comprador antes de seguir con el pago.").show();
        }
        else
        if (validDeliveryData)
        {
            DialogPaymentSelection dialogPaymentSelection = new DialogPaymentSelection(this, paymentMethodListener, sale);
            dialogPaymentSelection.show();
        }
        else
        {
            ivDeliveryData.setBackgroundResource(R.drawable.circle_secondary_light);
            new DialogConfirmation(this, 2, "Datos de Entrega", "Debe Completar todos los datos de entrega antes de seguir con el pago.").show();
        }


    }

    private void showDialogPaymentCashFinished(String collectionCode)
    {
        // When the server returns no collection code, the sale id is shown instead.
        String code = (collectionCode == null)? String.valueOf(sale.getId()) : collectionCode;
        final DialogConfirmation dialogConfirmPaymentCash = new DialogConfirmation
        (this, 1, "TRANSACCION COMPLETA",
                "Se ha registrado su transacción de manera correcta, " +
                        "pase a pagar a unos de los puntos de la ciudad con el CODIGO:\n\n"+code+
                        "\n\nTambién enviamos el código a su correo.\n Lleve con sigo ademas su CARNET DE IDENTIDAD.");
        // The dialog cannot be dismissed by back or by an outside tap, so the user must press one
        // of its two buttons.
        dialogConfirmPaymentCash.setButtonsText("ACEPTAR", "PUNTOS DE PAGO");
        dialogConfirmPaymentCash.setCancelable(false);
        dialogConfirmPaymentCash.setResourceIconHeader(R.drawable.icon_aprobed);
        dialogConfirmPaymentCash.setCanceledOnTouchOutside(false);
        dialogConfirmPaymentCash.setOnClickPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Cart entries are removed from the stored cart before the activity returns
                // RESULT_OK and closes.
                removeCartItems();
                dialogConfirmPaymentCash.cancel();
                (ActivityBuyMain.this).setResult(RESULT_OK);
                (ActivityBuyMain.this).finish();
            }
        });
        dialogConfirmPaymentCash.setOnClickNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Opens the payment-points address from string resources and leaves the dialog
                // open.
                Functions.open_url(ActivityBuyMain.this, getString(R.string.url_pagosnet_payment_points));
            }
        });
        dialogConfirmPaymentCash.show();
    }

    /**
     * Rebuilds one row per cart item; removeAllViews stops repeated calls from adding duplicate
     * rows. Each image is loaded from App.CATALOG_IMAGEN with the prefix "min1_", and a default
     * drawable is used when the image is null.
     */
    private void loadProductsToBuy()
    {
        double total = 0;
        double quantity = 0;
        lyItemsToBuy.removeAllViews();
        for (int i=0; i<listCartItems.size(); i++)
        {
            View view = getLayoutInflater().inflate(R.layout.item_product_to_buy, null, true);
            Glide.with(this)
                    .load(App.CATALOG_IMAGEN + "min1_" + listEntity.get(i).getImage())
                    .fallback(R.drawable.image_default)
                    .into((ImageView) view.findViewById(R.id.ivItemToBuyImage));
            TextView tvItemToBuyDetail = (TextView) view.findViewById(R.id.tvItemToBuyDetail);
            TextView tvItemToBuyTotal = (TextView) view.findViewById(R.id.tvItemToBuyTotal);
            TextView tvItemToBuyName = (TextView) view.findViewById(R.id.tvItemToBuyName);
            tvItemToBuyName.setText(listEntity.get(i).getName());
            Double price = currencyConverter.toCurrencySelected(listEntity.get(i).getPrice(), listEntity.get(i).getCurrency_id());
            // The detail text cuts both quantity and price down to integers, so 2 units at 15.75
            // show as "2X15" while the row total shows 31.5 through formatearDoubleSinCeroDecimal.
            tvItemToBuyDetail.setText(Double.valueOf(listCartItems.get(i).getQuantity()).intValue()+"X"+price.intValue()+" "+currencySelected.getAbbreviation());
            tvItemToBuyTotal.setText(Functions.formatearDoubleSinCeroDecimal(listCartItems.get(i).getQuantity() * price, 2)+" "+currencySelected.getAbbreviation());
            total = total + (listCartItems.get(i).getQuantity() * price);
            quantity = quantity + listCartItems.get(i).getQuantity();
            lyItemsToBuy.addView(view);
        }
        // "Cantidad" is the summed quantity cut to an int, and "Productos" is the number of cart
        // lines. For example, quantities 2 and 3 give "Cantidad: 5" with "Productos: 2".
        tvBuyProductsQuantity.setText("Cantidad: "+((int) quantity)+"     Productos: "+listCartItems.size());
        tvCartTotal.setText(Functions.formatearDoubleSinCeroDecimal(total, 2));
        tvCurrencyCart.setText(currencySelected.getAbbreviation());
        // The sale lines are filled only after the rows are drawn, and both use the same index
        // pairing of cart and entities.
        chargeSaleData();
    }

    /**
     * Sends the current sale and the asStep flag; onActivityResult later reads asStep from the
     * returned intent to decide whether to chain to the next step.
     */
    private void startVerifyPersonalData(boolean asStep)
    {
        Intent intent = new Intent(this, ActivityBuyerData.class);
        intent.putExtra("sale", sale);
        intent.putExtra("asStep", asStep);
        startActivityForResult(intent, REQUEST_EDIT_BUYER_DATA);
    }

    private void startVerifyDeliveryData(boolean asStep)
    {
        Intent intent = new Intent(this, ActivityBuyDeliveryData.class);
        intent.putExtra("sale", sale);
        intent.putExtra("asStep", asStep);
        startActivityForResult(intent, REQUEST_EDIT_BUY_DELIVERY_DATA);
    }

    /**
     * With RESULT_OK, the buyer step with asStep leads to the delivery step, the delivery step
     * with asStep leads to onClickPay, and a card payment closes the activity with RESULT_OK.
     * Without RESULT_OK, only a buyer step opened with asStep closes the activity, so backing out
     * of the first required step leaves checkout. Other cancelled results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQUEST_EDIT_BUYER_DATA)
            {
                changeBuyerData(data);
                if (data != null)
                    if (data.getBooleanExtra("asStep", false))
                        startVerifyDeliveryData(true);
            }
            if (requestCode == REQUEST_EDIT_BUY_DELIVERY_DATA)
            {
                changeBuyDeliveryData(data);
                if (data != null)
                    if (data.getBooleanExtra("asStep", false))
                        onClickPay(null);
            }
            if (requestCode == REQUEST_PAY_CREDIT_CARD)
            {
                setResult(RESULT_OK);
                finish();
            }
        }
        else
        {
            if (requestCode == REQUEST_EDIT_BUYER_DATA)
                if (data != null)
                    if (data.getBooleanExtra("asStep", false))
                        finish();
        }
        // The superclass is called for every request code, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes each cart entity from the stored cart by id. In this class it is called only from
     * the cash-payment confirmation.
     */
    private void removeCartItems()
    {
        for (CartItem item : listCartItems)
            prefs.CART.removeCartItemEntity(item.getEntity_id());
    }

    private void changeBuyerData(Intent data)
    {
        if (data != null)
        {
            sale.setName_client(data.getStringExtra("firstName"));
            sale.setLastname_client(data.getStringExtra("lastName"));
            sale.setEmail_client(data.getStringExtra("email"));
            sale.setDocument_id_client(data.getStringExtra("ci"));
            sale.setPhone_client_titular(data.getStringExtra("phone1"));
            sale.setPhone_client_alternative(data.getStringExtra("phone2"));
            // Invoice name and document follow the buyer only when no last sale exists, so invoice
            // data copied from a last sale is kept. For example, "Ana" and "Perez" give the
            // invoice name "Ana Perez".
            if (lastSale == null)
            {
                sale.setName_invoice(sale.getName_client() + " " + sale.getLastname_client());
                sale.setDocument_id_invoice(sale.getDocument_id_client());
            }
            ivPersonalData.setBackgroundResource(R.drawable.circle_primary_light);
            loadBuyerData();
            validBuyerData = true;
        }
    }

    /**
     * A missing "type" extra defaults to 1 (home delivery) and a missing "cityId" to 0.
     * placeSelected is replaced from the "place" extra, and the reference is always cleared.
     */
    private void changeBuyDeliveryData(Intent data)
    {
        if (data != null)
        {
            sale.setDelivery_name_receptor(data.getStringExtra("receptorName"));
            sale.setDelivery_type(data.getLongExtra("type", 1L));
            placeSelected = (Place) data.getExtras().get("place");
            sale.setDelivery_city_id(data.getLongExtra("cityId", 0L));
            sale.setDelivery_reference("");
            // Address, zone and coordinates are copied only for home delivery. For pickup the sale
            // keeps whatever address values it already held.
            if (sale.getDelivery_type().equals(1L))
            {
                sale.setDelivery_address(data.getStringExtra("receptionAddress"));
                sale.setDelivery_zone(data.getStringExtra("zone"));
                sale.setDelivery_latitude(data.getDoubleExtra("latitude", 0.0));
                sale.setDelivery_longitude(data.getDoubleExtra("longitude", 0.0));
            }
            ivDeliveryData.setBackgroundResource(R.drawable.circle_primary_light);
            loadDeliveryData();
            validDeliveryData = true;
        }
    }

    /**
     * The toolbar's navigation icon behaves the same as the back button.
     */
    private View.OnClickListener onBackHomeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            onBackPressed();
        }
    };

    /**
     * Payment type 1 gets the card description and type 2 the cash description; other types leave
     * the description unchanged. The invoice name and document chosen in the dialog overwrite the
     * values already in the sale before TaskSaveSale submits it.
     */
    private DialogPaymentSelection.PaymentMethodListener paymentMethodListener = new DialogPaymentSelection.PaymentMethodListener() {
        @Override
        public void onPaymentMethodSelected(long paymentType, String nameInvoice, String documentInvoice)
        {
            sale.setPayment_type(paymentType);
            sale.setPayment_status(0);
            if (sale.getPayment_type().equals(1L))
                sale.setPayment_description("Pedido App movil, pago por Tarjeta de credito-debito.");
            else
                if (sale.getPayment_type().equals(2L))
                    sale.setPayment_description("Pedido App movil, pago por Efectivo en puntos de pago.");

            sale.setName_invoice(nameInvoice);
            sale.setDocument_id_invoice(documentInvoice);

            TaskSaveSale task = new TaskSaveSale(ActivityBuyMain.this, sale, saleListener);
            task.execute();
        }
    };

    /**
     * onError only shows the message and leaves sale and the valid flags as they are, so the user
     * can press pay again.
     */
    private TaskSaveSale.SaleListener saleListener = new TaskSaveSale.SaleListener()
    {
        @Override
        public void onError(String message)
        {
            new DialogConfirmation(ActivityBuyMain.this, 2,
                    "ENVIAR PEDIDO", message).show();
        }

        @Override
        public void onPaymentRegistered(Sale sale)
        {
            // The branch is chosen from this activity's sale, but the transaction id and
            // collection code come from the sale the task returned, which the parameter shadows
            // here.
            if (ActivityBuyMain.this.sale.getPayment_type().equals(1L))
            {
                Intent intent = new Intent(ActivityBuyMain.this, ActivityPagosNetIFrame.class);
                intent.putExtra("idTransaccion", sale.getPayment_transaction_id());
                intent.putExtra("sale", sale);
                startActivityForResult(intent, REQUEST_PAY_CREDIT_CARD);
            }
            else
                if (ActivityBuyMain.this.sale.getPayment_type().equals(2L))
                    showDialogPaymentCashFinished(sale.getPayment_collection_code());
        }
    };

    /**
     * The result is either "OK" or a message for the user; onPostExecute compares it with "OK" to
     * choose between drawing the items and showing a failure dialog.
     */
    class TaskLoadItemsCart extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityBuyMain.this);
            progressDialog.setTitle("Cargando los articulos para el pedido");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings)
        {
            String result;
            // Without a connection the task returns early, and no request is made.
            if (!Functions.isConnected(ActivityBuyMain.this))
                return "Sin conexion a Internet";
            List<Long> listIdEntity = new ArrayList<>();
            for (CartItem item : listCartItems)
                listIdEntity.add(item.getEntity_id());
            String keys;
            // An empty cart still sends a list, "(0)", and then results in OK with an empty entity
            // list. Ids 5 and 9 give "(5,9)".
            if (listIdEntity.isEmpty())
                keys = "(0)";
            else
                keys = "("+TextUtils.join(",", listIdEntity)+")";
            // This message stays as the result when a ConnectException is caught, because that
            // catch block sets nothing.
            result = "Problemas con la conexion";
            try
            {
                Services services = new Services(ActivityBuyMain.this);
                services.setTimeOutSeconds(10,10);
                // Products are requested with the client's price-list code, so the prices returned
                // are the ones used for the sale lines.
                listEntity = services.getEntitiesGroup(keys, "", client.getCode_price_list());
                // Reorder the entities to match the cart, one entry per cart item.
                List<Entity_> orderedEntities = new ArrayList<>();
                for (CartItem item : listCartItems)
                {
                    Entity_ found = null;
                    // Ids are compared as strings, so numeric ids of different types still match.
                    // If several entities match, the last one wins. A cart id that appears twice
                    // yields the entity twice, which keeps the index pairing.
                    for (Entity_ entity : listEntity)
                        if (String.valueOf(entity.getId()).equals(String.valueOf(item.getEntity_id())))
                            found = entity;
                    // Any cart item without a matching entity stops the load with this message,
                    // and the last sale is then not fetched.
                    if (found == null)
                        return "Algunos productos del pedido ya no estan disponibles";
                    orderedEntities.add(found);
                }
                listEntity = orderedEntities;
                // The last sale is fetched only after every cart item has been matched.
                lastSale = services.getLastSale(client.getId());
                result = "OK";
            }
            catch (ConnectException eC)
            {
            }
            catch (SocketTimeoutException eT)
            {
                result = "La conexion esta demorando demasiado";
            }
            catch (Exception e)
            {
                e.printStackTrace();
                result = "Error inesperado";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                // The progress dialog is closed before either branch. Any exception while drawing
                // the results shows a toast and closes the activity.
                progressDialog.cancel();
                if (result.equals("OK"))
                {
                    loadProductsToBuy();
                    // After the items load, the buyer screen opens at once as the first step of
                    // the chain.
                    startVerifyPersonalData(true);
                }
                else
                {
                    // The failure dialog cannot be dismissed by back or by an outside tap;
                    // confirming it closes the activity, so checkout never goes on without loaded
                    // products.
                    final DialogConfirmation dialogStart = new DialogConfirmation(ActivityBuyMain.this, 2,
                            "INICIAR PEDIDO", result);
                    dialogStart.setResourceIconHeader(R.drawable.icon_fail);
                    dialogStart.setCancelable(false);
                    dialogStart.setCanceledOnTouchOutside(false);
                    dialogStart.setOnClickPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            dialogStart.cancel();
                            ActivityBuyMain.this.finish();
                        }
                    });
                    dialogStart.show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(ActivityBuyMain.this, "Error inesperado", Toast.LENGTH_LONG).show();
                ActivityBuyMain.this.finish();
            }
        }

        /**
         * Closes the progress dialog if the task is cancelled; any exception thrown while closing
         * it is caught and logged.
         */
        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            try
            {
                progressDialog.cancel();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
