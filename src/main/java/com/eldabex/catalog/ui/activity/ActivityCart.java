/*
 * Loads the stored cart items off the main thread. When online it first refreshes their entities
 * from the server in one batched request, then drops any item whose entity cannot be resolved.
 * Each remaining item becomes a row with its price converted to the selected currency, quantity
 * controls and a delete button, and the total is computed alongside. Quantity changes write to the
 * CART preference and queue a send to the server. Buying or requesting a quotation passes a copy
 * of the loaded items, and an OK result from either reloads the cart.
 */
package com.eldabex.catalog.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldabex.catalog.App;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.sales.CartItem;
import com.eldabex.catalog.tasks.TaskSendCartItem;
import com.eldabex.catalog.util.CurrencyConverter;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.Services;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The cart: the items of the CART preference with their entities (refreshed from the server when
 * online, else the cached copies), their quantities and the total in the selected currency. The
 * items, each carrying its entity, go on to the purchase or to a quotation request.
 */
public class ActivityCart extends AppCompatActivity {

    /**
     * The two request codes; onActivityResult treats both results the same way.
     */
    private static final int REQUEST_BUY = 1, REQUEST_QUOTATION = 2;
    private AppPreferences prefs;
    private CurrencyConverter currencyConverter;
    /**
     * Replaced as a whole by TaskLoadCart; the rows and the total are always drawn from this list.
     */
    private List<CartItem> listCartItems = new ArrayList<>();
    private LinearLayout lyCartItems, lyCartButtons;
    private TextView tvCartTotal, tvCurrencyCart, tvWithoutItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        prefs = new AppPreferences(this);
        currencyConverter = new CurrencyConverter(this);
        lyCartItems = (LinearLayout) findViewById(R.id.lyCartItems);
        lyCartButtons = (LinearLayout) findViewById(R.id.lyCartButtons);
        tvCartTotal = (TextView) findViewById(R.id.tvCartTotal);
        tvCurrencyCart = (TextView) findViewById(R.id.tvCurrencyCart);
        tvWithoutItems = (TextView) findViewById(R.id.tvWithoutItems);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation arrow acts like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Rows appear only once the background load finishes.
        new TaskLoadCart().execute();
    }

    private void showItems() {
        // Rebuilt from scratch on every change, so each call inflates all rows again and
        // recomputes the total.
        lyCartItems.removeAllViews();
        double total = 0;
        for (final CartItem item : listCartItems) {
            View view = getLayoutInflater().inflate(R.layout.item_cart, lyCartItems, false);
            Entity_ entity = item.getEntity();
            // Each price is converted from the entity's own currency to the selected one, and the
            // same value feeds both the row and the total.
            double price = currencyConverter.toCurrencySelected(entity.getPrice(), entity.getCurrency_id());
            // Loads the thumbnail named by prefixing "min1_" to the entity's image name under the
            // catalog image base.
            Glide.with(this).load(App.CATALOG_IMAGEN + "min1_" + entity.getImage()).fallback(R.drawable.image_default)
                    .into((ImageView) view.findViewById(R.id.ivCartItemImage));
            ((TextView) view.findViewById(R.id.tvCartItemName)).setText(entity.getName());
            ((TextView) view.findViewById(R.id.tvCartItemPrice)).setText(Functions.formatDouble(price, currencyConverter.quantityDecimals) + " " + currencyConverter.currencySelected.getAbbreviation());
            ((TextView) view.findViewById(R.id.tvCartItemQuantity)).setText(String.valueOf(item.getQuantity().intValue()));
            view.findViewById(R.id.btnCartItemLess).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A decrement to 0 is rejected in changeQuantity, so the minus button stops at
                    // 1.
                    changeQuantity(item, item.getQuantity() - 1);
                }
            });
            view.findViewById(R.id.btnCartItemMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeQuantity(item, item.getQuantity() + 1);
                }
            });
            view.findViewById(R.id.ibtnCartItemDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the line from the stored cart by entity id and from the shown list,
                    // then redraws.
                    prefs.CART.removeCartItemEntity(item.getEntity_id());
                    listCartItems.remove(item);
                    showItems();
                }
            });
            lyCartItems.addView(view);
            // Example: quantity 3 at a converted price of 12.5 adds 37.5 to the total.
            total += item.getQuantity() * price;
        }
        tvCartTotal.setText(Functions.formatDouble(total, currencyConverter.quantityDecimals));
        tvCurrencyCart.setText(currencyConverter.currencySelected.getAbbreviation());
        // An empty cart shows the empty-cart message and hides the buy and quotation buttons.
        tvWithoutItems.setVisibility(listCartItems.isEmpty() ? View.VISIBLE : View.GONE);
        lyCartButtons.setVisibility(listCartItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Stores the new quantity (at least 1) and sends the line to the server as AGREGADO, which
     * updates the line there.
     */
    private void changeQuantity(CartItem item, double quantity) {
        // Reads the stored list, changes the matching line, and writes the whole list back.
        List<CartItem> stored = prefs.CART.getCartItems();
        // indexOf depends on CartItem.equals to match the shown item to its stored line. A line
        // that is no longer stored (-1), or a quantity below 1, leaves everything unchanged.
        int index = stored.indexOf(item);
        if (quantity < 1 || index < 0)
            return;
        stored.get(index).setQuantity(quantity);
        prefs.CART.setCartItems(stored);
        // The shown item is updated too, because showItems reads quantities from listCartItems.
        item.setQuantity(quantity);
        // The stored line, not the shown item, is the one sent.
        CartItem sent = stored.get(index);
        sent.setType_action("AGREGADO");
        sent.setDate(new Date());
        // SERIAL_EXECUTOR runs the sends one at a time in order, so quick taps reach the server in
        // the order they were made.
        new TaskSendCartItem(getApplicationContext(), sent).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        showItems();
    }

    public void onClickBuy(View view) {
        startWithItems(ActivityBuyMain.class, REQUEST_BUY);
    }

    public void onClickQuotation(View view) {
        startWithItems(ActivityQuotationCustomerData.class, REQUEST_QUOTATION);
    }

    private void startWithItems(Class<?> activity, int request) {
        Intent intent = new Intent(this, activity);
        // Copied into an ArrayList so it can go into the Intent as a list extra; each item carries
        // the entity set during loading.
        intent.putExtra("items", new ArrayList<>(listCartItems));
        startActivityForResult(intent, request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished purchase has taken its items out of the cart.
        if (resultCode == RESULT_OK)
            new TaskLoadCart().execute();
    }

    class TaskLoadCart extends AsyncTask<String, String, List<CartItem>> {

        @Override
        protected List<CartItem> doInBackground(String... strings) {
            List<CartItem> items = prefs.CART.getCartItems();
            List<Long> ids = new ArrayList<>();
            for (CartItem item : items)
                ids.add(item.getEntity_id());
            // Skips the network when offline or when the cart is empty. Otherwise all ids go in
            // one request, formatted as "(id1,id2,...)"; for example, ids 4 and 9 give "(4,9)".
            if (Functions.isConnected(ActivityCart.this) && !ids.isEmpty()) {
                try {
                    Services services = new Services(ActivityCart.this);
                    services.setTimeOutSeconds(5, 10);
                    for (Entity_ entity : services.getEntitiesGroup("(" + TextUtils.join(",", ids) + ")", "", prefs.APP_DATA.getClient().getCode_price_list()))
                        prefs.CACHE.addCachedEntity(entity);
                } catch (Exception e) {
                    // On any failure the entities already stored are used instead.
                    e.printStackTrace();
                }
            }
            List<CartItem> withEntity = new ArrayList<>();
            for (CartItem item : items) {
                // Items whose entity cannot be resolved are left out of the shown list, but this
                // code does not remove them from the stored cart.
                item.setEntity(prefs.CART.getCartItemEntity(item.getEntity_id()));
                if (item.getEntity() != null)
                    withEntity.add(item);
            }
            return withEntity;
        }

        @Override
        protected void onPostExecute(List<CartItem> items) {
            // A cart left while loading builds no rows for the closing screen.
            if (isFinishing())
                return;
            // onPostExecute runs on the main thread, so replacing the list and redrawing need no
            // locking.
            listCartItems = items;
            showItems();
        }
    }
}
