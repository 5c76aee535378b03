/*
 * Drives the cart, checkout, purchase history, quotation and coupon screens under Robolectric. It
 * checks both what the screens show and what Services reads back from the server afterwards. Each
 * test begins from start, which leaves reference data, a place and a saved client with contact
 * details in AppPreferences. Screens are chained by hand: next builds the activity whose intent
 * another activity started, and back returns a finished activity's result code and data to the
 * activity that started it. Background results are awaited with Wait.until, and text, type and
 * dialogText read or fill views of activities, dialogs and plain views.
 */
package com.eldabex.catalog.sales;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.Wait;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.app.Coupon_Code;
import com.eldabex.catalog.entity.sales.CartItem;
import com.eldabex.catalog.entity.base.Entity_;
import com.eldabex.catalog.entity.sales.Quotation;
import com.eldabex.catalog.entity.sales.Quotation_Detail;
import com.eldabex.catalog.entity.sales.Sale;
import com.eldabex.catalog.entity.sales.Sale_Detail;
import com.eldabex.catalog.ui.activity.ActivityBuyDeliveryData;
import com.eldabex.catalog.ui.activity.ActivityBuyMain;
import com.eldabex.catalog.ui.activity.ActivityBuyerData;
import com.eldabex.catalog.ui.activity.ActivityCart;
import com.eldabex.catalog.ui.activity.ActivityListBuys;
import com.eldabex.catalog.ui.activity.ActivityListQuotations;
import com.eldabex.catalog.ui.activity.ActivityPagosNetIFrame;
import com.eldabex.catalog.ui.activity.ActivityQuotationCustomerData;
import com.eldabex.catalog.ui.activity.ActivityQuotationDetail;
import com.eldabex.catalog.ui.activity.ActivityRegisterCoupons;
import com.eldabex.catalog.ui.activity.ActivitySaleDetail;
import com.eldabex.catalog.ui.activity.ActivitySelectUbication;
import com.eldabex.catalog.ui.activity.MainActivity;
import com.eldabex.catalog.ui.Browse;
import com.eldabex.catalog.ui.dialog.DialogPaymentSelection;
import com.eldabex.catalog.webservice.Services;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart, checkout, purchases, quotations and coupons against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SalesTest {

    /**
     * The application context, used both for Services and for AppPreferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private AppPreferences prefs;
    private Services services;
    private Client client;

    /** What the app's start leaves (Browse.start), with a client who has a name, an email and a phone. */
    @Before
    public void start() throws Exception {
        Browse.start();
        services = new Services(context);
        prefs = new AppPreferences(context);
        client = prefs.APP_DATA.getClient();
        // The client made by Browse.start is given contact details and saved through Services. The
        // returned copy then replaces it here and in AppPreferences, so the checkout and quotation
        // forms can prefill from it.
        client.setClient_name("Ana");
        client.setClient_last_name("Perez");
        client.setEmail("ana@correo.bo");
        client.setPhone("7770000");
        client = (Client) services.saveClient(client).value;
        prefs.APP_DATA.setClient(client);
    }

    /**
     * setup runs create, start, resume and visible, so the returned activity already has its views
     * built and shown.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity the given one started, checking its class. */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // The start may come from a background task's callback, so this waits for it. peek leaves
        // the intent queued, so getNextStartedActivity can take it on the next line.
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Hands a finished activity's result back to the one that started it. */
    private static void back(Activity from, Activity to, Intent request) {
        // receiveResult calls the starter's onActivityResult. The request intent is used to find
        // the request code the starter used, so callers pass a new intent naming the same target
        // class.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static void confirm(Activity activity) {
        // Lets posted main-thread work run first, so the toolbar menu and its confirm action view
        // exist before they are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_confirm_data).getActionView().performClick();
    }

    /** A view of an activity, a dialog or a view. */
    private static TextView find(Object root, int id) {
        // Dispatches on the root's type, so one helper serves activities, dialogs and views. The
        // cast to TextView means the id must name a TextView or a subclass such as EditText or
        // Button.
        return root instanceof Activity ? ((Activity) root).findViewById(id) : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
    }

    private static void type(Object root, int id, String text) {
        find(root, id).setText(text);
    }

    private static String text(Object root, int id) {
        return find(root, id).getText().toString();
    }

    private static Dialog dialog() {
        // Robolectric's most recently created dialog. Tests re-read it after each step because a
        // step can open a new dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText(Dialog dialog) {
        // The text of every TextView in the dialog window, one per line, so a check can look for a
        // message wherever the layout puts it.
        StringBuilder all = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        // Buttons are TextViews too, so their labels are included. Children are visited
        // depth-first, in layout order.
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), all);
    }

    private List<CartItem> cartWith(long... ids) throws Exception {
        // Each id is fetched from the server at the client's price list and added to the
        // persistent cart. The cart's item list comes back, not just the added items.
        for (long id : ids) prefs.CART.addCartEntity(services.getEntity(id, client.getCode_price_list()));
        return prefs.CART.getCartItems();
    }

    @Test
    public void cartListsItemsChangesQuantitiesAndStartsThePurchase() throws Exception {
        cartWith(1L, 2L); // 1190 Bs and 650 $us (4524 Bs)
        ActivityCart cart = open(ActivityCart.class, null);
        ViewGroup rows = cart.findViewById(R.id.lyCartItems);
        Wait.until(() -> rows.getChildCount() == 2);
        // 5714.00 is 1190 plus 4524, the second product's 650 $us shown in the cart's Bs.
        assertEquals("5714.00", text(cart, R.id.tvCartTotal));
        assertEquals("Bs", text(cart, R.id.tvCurrencyCart));

        // Row 1 and cart item 1 are the same 1190 Bs product, as the later totals show. Row 0 is
        // the other product.
        View galaxyA10 = rows.getChildAt(1);
        galaxyA10.findViewById(R.id.btnCartItemMore).performClick();
        assertEquals(2.0, prefs.CART.getCartItems().get(1).getQuantity(), 0);
        rows.getChildAt(1).findViewById(R.id.btnCartItemLess).performClick();
        rows.getChildAt(1).findViewById(R.id.btnCartItemLess).performClick(); // never below 1
        assertEquals(1.0, prefs.CART.getCartItems().get(1).getQuantity(), 0);
        rows.getChildAt(1).findViewById(R.id.btnCartItemMore).performClick();
        // More made the quantity 2, two Less clicks brought it back to 1, and More made it 2
        // again: 4524 + 2 × 1190 = 6904.
        assertEquals("6904.00", text(cart, R.id.tvCartTotal));

        // Deleting row 0 removes entity 2 from the cart, leaving only the other product: 2 × 1190
        // = 2380.
        rows.getChildAt(0).findViewById(R.id.ibtnCartItemDelete).performClick();
        assertFalse(prefs.CART.isEntityInCart(2L));
        assertEquals("2380.00", text(cart, R.id.tvCartTotal));

        // The buy screen receives the remaining cart items as a serializable list under "items",
        // each item keeping its entity and quantity.
        cart.onClickBuy(null);
        Intent buy = shadowOf(cart).getNextStartedActivity();
        assertEquals(ActivityBuyMain.class.getName(), buy.getComponent().getClassName());
        CartItem item = ((List<CartItem>) buy.getSerializableExtra("items")).get(0);
        assertEquals("Galaxy A10", item.getEntity().getName());
        assertEquals(2.0, item.getQuantity(), 0);
    }

    @Test
    public void aCartLeftWhileItLoadsBuildsNoRows() throws Exception {
        cartWith(1L);
        // Background task work is queued in load instead of run. This lets the cart screen be
        // finished and destroyed before its loading task does anything.
        List<Runnable> load = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(load::add);
        ActivityController<ActivityCart> cart = Robolectric.buildActivity(ActivityCart.class).setup();
        cart.get().finish();
        cart.pause().stop().destroy();
        // Runs the queued load only after destroy, then idles the looper to deliver its result. A
        // result arriving at a destroyed screen must add no rows.
        load.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) cart.get().findViewById(R.id.lyCartItems)).getChildCount());
    }

    /**
     * Lets a test act on the delivery screen between its opening and its confirmation. Unlike a
     * plain Consumer, it may throw, as next and Wait.until do.
     */
    interface Step {
        void on(ActivityBuyDeliveryData delivery) throws Exception;
    }

    /** The purchase up to the payment dialog: buyer data (adding a CI), then the delivery step. */
    private ActivityBuyMain buyUntilPayment(Step deliveryStep, long... ids) throws Exception {
        // The cart list is copied into an ArrayList because putExtra with a Serializable needs a
        // serializable list type.
        Intent intent = new Intent(context, ActivityBuyMain.class).putExtra("items", new ArrayList<>(cartWith(ids)));
        ActivityBuyMain buy = open(ActivityBuyMain.class, intent);
        ActivityBuyerData buyer = next(buy, ActivityBuyerData.class);
        assertEquals("Ana", text(buyer, R.id.etBuyFirstName));
        // Only the CI is typed. The other buyer fields come from the client saved in start, as the
        // name check shows.
        type(buyer, R.id.etBuyCI, "4455667");
        confirm(buyer);
        // Handing the buyer result back makes the buy screen start its next step, the delivery
        // screen, which next then opens.
        back(buyer, buy, new Intent(buy, ActivityBuyerData.class));
        ActivityBuyDeliveryData delivery = next(buy, ActivityBuyDeliveryData.class);
        deliveryStep.on(delivery);
        confirm(delivery);
        // After the delivery result, the buy screen shows the payment dialog that callers read
        // with dialog().
        back(delivery, buy, new Intent(buy, ActivityBuyDeliveryData.class));
        return buy;
    }

    @Test
    public void cashPurchaseWithShopPickupIsSavedAndLeavesTheCart() throws Exception {
        // The step only checks that shop pickup is preselected. Confirming it with no other input
        // is accepted.
        ActivityBuyMain buy = buyUntilPayment(delivery -> assertTrue(((RadioButton) delivery.findViewById(R.id.rbDeliveryShop)).isChecked()), 2L, 6L);
        // The pickup text names the place that Browse.start made current.
        assertEquals("Recoger de Tienda La Paz", text(buy, R.id.tvTypeDelivery));
        Dialog payment = dialog();
        // Cash is chosen in the payment dialog before its positive button sends the sale.
        payment.findViewById(R.id.lyCash).performClick();
        payment.findViewById(R.id.btnPaymentPositive).performClick();
        Wait.until(() -> dialogText(dialog()).contains("TRANSACCION COMPLETA"));

        // The server's newest sale for this client is the one just completed.
        Sale sale = services.getLastSale(client.getId());
        // Delivery type 2 is shop pickup and payment type 2 is cash, the same codes saveSale below
        // uses for a cash pickup sale.
        assertEquals(Long.valueOf(2), sale.getDelivery_type());
        assertEquals(Long.valueOf(2), sale.getPayment_type());
        assertEquals("Pago en efectivo Pendiente.", sale.getSale_message_status());
        // The collection code is the client id followed by the sale id as text. For example,
        // client 5 and sale 12 give "512".
        assertEquals("" + client.getId() + sale.getId(), sale.getPayment_collection_code());
        assertTrue(dialogText(dialog()).contains(sale.getPayment_collection_code()));
        assertEquals("Bolivianos", sale.getCurrency().getName());
        // 4524.0 + 60.0 = 4584 Bs for entities 2 and 6. 4524 is entity 2's price in Bs, as the
        // cart test showed.
        assertEquals(4524.0 + 60.0, sale.getPayment_total_final(), 0.001);
        // Entity 2's line is the second detail of the saved sale.
        assertEquals("Galaxy S10", sale.getListDetail().get(1).getProduct().getName());

        // Closing the completion dialog empties the cart and finishes the buy screen with
        // RESULT_OK for its caller.
        dialog().findViewById(R.id.btnConfirmationPositive).performClick();
        assertTrue(prefs.CART.getCartItems().isEmpty());
        assertTrue(buy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
    }

    @Test
    public void cardPurchaseWithHomeDeliveryOpensTheUnpaidCardPage() throws Exception {
        ActivityBuyMain buy = buyUntilPayment(delivery -> {
            ((RadioButton) delivery.findViewById(R.id.rbDeliveryDomicile)).setChecked(true);
            // Home delivery needs a zone, an address and a map point. The point is taken by
            // confirming the map where it opens and accepting its dialog.
            type(delivery, R.id.etBuyTextZone, "Sopocachi");
            type(delivery, R.id.etBuyReceptionAddress, "Calle Belisario Salinas 20");
            delivery.findViewById(R.id.lyClickDeliveryUbication).performClick();
            ActivitySelectUbication map = next(delivery, ActivitySelectUbication.class);
            // Lets the map screen's posted work finish before its point is confirmed.
            shadowOf(Looper.getMainLooper()).idle();
            map.onClickConfirmNewUbication(null);
            dialog().findViewById(R.id.btnConfirmationPositive).performClick();
            back(map, delivery, new Intent(delivery, ActivitySelectUbication.class));
        }, 1L);
        dialog().findViewById(R.id.btnPaymentPositive).performClick(); // card: the default
        // Card payment opens the payment page instead of completing the sale in the app.
        ActivityPagosNetIFrame page = next(buy, ActivityPagosNetIFrame.class);

        // The sale is already saved while the card payment is pending.
        Sale sale = services.getLastSale(client.getId());
        assertEquals(Long.valueOf(1), sale.getDelivery_type());
        assertEquals("Sopocachi", sale.getDelivery_zone());
        assertEquals(-16.5, sale.getDelivery_latitude(), 0); // the place's point: the map starts there
        assertEquals("Esperando Pago con tarjeta.", sale.getSale_message_status());
        WebView web = page.findViewById(R.id.webView);
        // The page loads the payment address, with the sale's transaction id as the ref parameter
        // and a return address after it.
        assertEquals("http://127.0.0.1:8089/pagosnet/payment/#/pay?entidad=122&ref=" + sale.getPayment_transaction_id()
                + "&red=https://image.freepik.com/vector-gratis/fondo-de-pago-con-bolsa-roja_23-2147605164.jpg", shadowOf(web).getLastLoadedUrl());
        // Simulates the page navigating to the return address with "false" appended. The screen
        // then reports an unpaid result and the cart keeps its product.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://image.freepik.com/vector-gratis/fondo-de-pago-con-bolsa-roja_23-2147605164.jpgfalse", null);
        assertTrue(dialogText(dialog()).contains("PAGO NO COMPLETADO"));
        assertTrue(prefs.CART.isEntityInCart(1L));
    }

    @Test
    public void aCartProductTheServerNoLongerHasClosesThePurchase() throws Exception {
        // A new list is used so that the unknown item goes only into the intent, not into the
        // stored cart.
        List<CartItem> items = new ArrayList<>(cartWith(1L));
        CartItem gone = new CartItem();
        gone.setEntity_id(999L); // unknown to the server
        gone.setQuantity(1.0);
        items.add(gone);
        ActivityBuyMain buy = open(ActivityBuyMain.class, new Intent(context, ActivityBuyMain.class).putExtra("items", new ArrayList<>(items)));
        // The availability check runs when the buy screen opens. No buyer step is started, and
        // confirming the message closes the purchase.
        Wait.until(() -> dialogText(dialog()).contains("Algunos productos del pedido ya no estan disponibles"));
        assertTrue(shadowOf(buy).peekNextStartedActivity() == null);
        dialog().findViewById(R.id.btnConfirmationPositive).performClick();
        assertTrue(buy.isFinishing());
    }

    @Test
    public void fieldChecksKeepInvalidDataBack() throws Exception {
        // Each screen is opened alone with a blank Sale, so its checks run without going through a
        // purchase.
        ActivityBuyerData buyer = open(ActivityBuyerData.class, new Intent().putExtra("sale", new Sale()));
        type(buyer, R.id.etBuyFirstName, "Al");
        type(buyer, R.id.etBuyPhone2, "123");
        confirm(buyer);
        // The dialog has one line per failing field, in form order. Both typed values still fail:
        // the two-letter name and the three-digit second phone.
        assertEquals("Nombre no válido\nApellido no válido\nCarnet de Identidad no válido\nTeléfono no válido\nOtro Teléfono no válido\nCorreo no válido\n",
                text(dialog(), R.id.tvConfirmationDescription));
        assertFalse(buyer.isFinishing());

        Sale home = new Sale();
        home.setDelivery_type(1L);
        // Delivery type 1, home delivery, is preset, so the screen also requires a zone, an
        // address and a map point.
        ActivityBuyDeliveryData delivery = open(ActivityBuyDeliveryData.class, new Intent().putExtra("sale", home));
        type(delivery, R.id.etBuyReceptorName, "Ana Perez");
        type(delivery, R.id.etBuyTextZone, "Sur");
        confirm(delivery);
        assertEquals("Algunos datos no son válidos:\nZona o Barrio no válidos\nDirección de entrega válidos\nUbicación no definida",
                text(dialog(), R.id.tvConfirmationDescription));

        boolean[] chosen = {false};
        // The dialog is built directly. Its listener only records whether a payment was accepted.
        DialogPaymentSelection payment = new DialogPaymentSelection(delivery, (type, name, document) -> chosen[0] = true, home);
        type(payment, R.id.etBuyDocumentInvoice, "1234");
        // A four-digit invoice document is refused and the listener is not called. Five digits
        // pass.
        payment.findViewById(R.id.btnPaymentPositive).performClick();
        assertFalse(chosen[0]);
        type(payment, R.id.etBuyDocumentInvoice, "12345");
        payment.findViewById(R.id.btnPaymentPositive).performClick();
        assertTrue(chosen[0]);

        Intent items = new Intent().putExtra("items", new ArrayList<CartItem>());
        // An empty item list is passed. The screen opens with a loading dialog, and the wait lets
        // it close before typing.
        ActivityQuotationCustomerData quotation = open(ActivityQuotationCustomerData.class, items);
        Wait.until(() -> !dialog().isShowing());
        type(quotation, R.id.etNameQuotation, "Ana");
        type(quotation, R.id.etPhoneQuotation, "77 7 00");
        type(quotation, R.id.etEmailQuotation, "ana@");
        quotation.onClickSendQuotation(null);
        // Each invalid field adds a line, in form order: a one-word name typed, a spaced short
        // phone and an email with no domain.
        assertEquals("Nombre invalido\nTelefono invalido\nCorreo invalido\n", text(dialog(), R.id.tvConfirmationDescription));
    }

    @Test
    public void quotationRequestIsSavedInTheSelectedCurrency() throws Exception {
        cartWith(2L);
        ActivityCart cart = open(ActivityCart.class, null);
        // The quotation is only started once the cart's row exists.
        Wait.until(() -> ((ViewGroup) cart.findViewById(R.id.lyCartItems)).getChildCount() == 1);
        cart.onClickQuotation(null);
        ActivityQuotationCustomerData customer = next(cart, ActivityQuotationCustomerData.class);
        // The customer screen shows a loading dialog first. Fields are typed only after it closes.
        Wait.until(() -> !dialog().isShowing());
        type(customer, R.id.etNameQuotation, "Ana Perez");
        type(customer, R.id.etPhoneQuotation, "777 0000");
        customer.onClickSendQuotation(null);
        Wait.until(() -> dialogText(dialog()).contains("Enviado correctamente"));
        dialog().findViewById(R.id.btnConfirmationPositive).performClick();
        // Closing the success dialog finishes the customer screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(customer).getResultCode());

        Quotation quotation = services.getLastQuotation(client.getId());
        // 4524 is entity 2's price in Bs, the currency the cart showed, so the quotation is saved
        // in that currency.
        assertEquals(4524.0, quotation.getTotal(), 0.001);
        assertEquals("Bs", quotation.getCurrency().getAbbreviation());
        assertEquals("7770000", quotation.getPhone());
        assertEquals("Galaxy S10", quotation.getDetalles().get(0).getEntity().getName());
    }

    @Test
    public void couponCodesOfTheCouponLengthAreRegisteredOnce() throws Exception {
        ActivityRegisterCoupons coupons = open(ActivityRegisterCoupons.class, null);
        // The title only changes once the coupon is loaded. The name field is already filled from
        // the client.
        Wait.until(() -> "Cupon de bienvenida".equals(String.valueOf(coupons.getSupportActionBar().getTitle())));
        assertEquals("Ana Perez", text(coupons, R.id.etCouponName));
        // A seven-character code is refused on the screen with CODIGO INVALIDO. The
        // eight-character code below is sent to the server.
        type(coupons, R.id.etCodeCoupon, "ABCD234");
        coupons.onClickRegisterCouponCode(null);
        assertTrue(dialogText(dialog()).contains("CODIGO INVALIDO"));

        type(coupons, R.id.etCodeCoupon, "ABCD2345");
        coupons.onClickRegisterCouponCode(null);
        ListView list = coupons.findViewById(R.id.lvRegisteredCoupons);
        // The adapter stays null until the first registered list arrives.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("ABCD2345", ((Coupon_Code) list.getAdapter().getItem(0)).getCode());
        // Sending the same code again is refused by the server, and its message is shown in a
        // dialog.
        coupons.onClickRegisterCouponCode(null);
        Wait.until(() -> dialogText(dialog()).contains("El codigo ya fue registrado."));
    }

    /** A cash sale of one unit of entity 1 with shop pickup in La Paz, saved as the checkout does. */
    private Sale saveSale() throws Exception {
        // Payment status 0 and both times set to now. The one detail line at price list PL01
        // totals 1190.0, the price of entity 1 in the cart test.
        Sale sale = new Sale();
        sale.setClient_id(client.getId());
        sale.setPayment_currency_id(1L);
        sale.setPayment_type(2L);
        sale.setPayment_status(0);
        sale.setDelivery_type(2L);
        sale.setDelivery_city_id(1L);
        sale.setSale_time(new java.util.Date());
        sale.setPayment_time(new java.util.Date());
        sale.setPayment_total_final(1190.0);
        Sale_Detail line = new Sale_Detail();
        line.setProduct_id(1L);
        line.setQuantity(1.0);
        line.setCode_price_list("PL01");
        sale.getListDetail().add(line);
        // The server's saved sale, with its id, comes back in value.
        return (Sale) services.sendSale(sale).value;
    }

    @Test
    public void purchasesArePagedByTheLastIdAndShowTheirDetail() throws Exception {
        // 21 sales: one more than the first page of 20.
        for (int i = 0; i < 21; i++) saveSale();
        client.setUser_id(3L); // logged in: the drawer shows the purchases
        prefs.APP_DATA.setClient(client);
        MainActivity main = open(MainActivity.class, null);
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertTrue(drawer.findItem(R.id.action_buys).isVisible());
        // Runs the drawer's own selection handler, which starts the purchases list.
        drawer.performIdentifierAction(R.id.action_buys, 0);
        ActivityListBuys buys = next(main, ActivityListBuys.class);
        ListView list = buys.findViewById(R.id.lvBuys);
        Wait.until(() -> list.getAdapter().getCount() == 20);
        // Row 19, the last of the first page, carries the More button. It asks for the next page
        // after the last loaded id, adding the one remaining sale.
        list.getAdapter().getView(19, null, list).findViewById(R.id.lyButtonMore).performClick();
        Wait.until(() -> list.getAdapter().getCount() == 21);
        View oldest = list.getAdapter().getView(20, null, list);
        // Row 20 is the oldest sale, 1190.00 Bs. It is the last sale, so its More button is
        // hidden.
        assertEquals("1190.00 Bs", text(oldest, R.id.tvBuyTotal));
        assertEquals(View.GONE, oldest.findViewById(R.id.lyButtonMore).getVisibility());

        oldest.performClick();
        ActivitySaleDetail detail = next(buys, ActivitySaleDetail.class);
        assertEquals("ENTREGA EN TIENDA:\nLa Paz", text(detail, R.id.tvSaleDelivery));
        detail.onClickUbicationSale(null);
        // The geo URI gives the place's point twice: once as the target and once in the query,
        // with the place name in parentheses.
        assertEquals("geo:-16.5,-68.15?q=-16.5,-68.15(La Paz)", shadowOf(detail).getNextStartedActivity().getDataString());
        RecyclerView items = detail.findViewById(R.id.rvItemsSaleDetail);
        // Idling lets the RecyclerView lay out its rows before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Galaxy A10", text(items.getChildAt(0), R.id.tvTittleItemBuy));
        items.getChildAt(0).performClick();
        // A detail row opens the product screen, passing the row's entity as the "entity" extra.
        Wait.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("Galaxy A10", ((Entity_) shadowOf(detail).getNextStartedActivity().getSerializableExtra("entity")).getName());
    }

    @Test
    public void quotationsAreListedAndAllTheirItemsGoToTheCart() throws Exception {
        // Two units of entity 1, 2 × 1190 = 2380.0. The quotation is sent straight to the server
        // so the list has exactly one row.
        Quotation sent = new Quotation();
        sent.setClient_id(client.getId());
        sent.setCurrency_id(1L);
        sent.setDate_registry(System.currentTimeMillis());
        sent.setTotal(2380.0);
        Quotation_Detail line = new Quotation_Detail();
        line.setEntity_id(1L);
        line.setQuantity(2.0);
        line.setCode_price_list("PL01");
        // A mutable copy of the single line is set as the details list.
        sent.setDetalles(new ArrayList<>(java.util.Collections.singletonList(line)));
        services.sendQuotation(sent);

        ActivityListQuotations quotations = open(ActivityListQuotations.class, null);
        ListView list = quotations.findViewById(R.id.lvQuotations);
        Wait.until(() -> list.getAdapter().getCount() == 1);
        // getView builds a row apart from the ListView's own layout, so its texts and click can be
        // checked directly.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2380.00 Bs", text(row, R.id.tvQuotationTotal));
        row.performClick();
        ActivityQuotationDetail detail = next(quotations, ActivityQuotationDetail.class);
        // Adding the quotation to the cart adds its items, here entity 1, and shows a confirmation
        // toast.
        detail.onClickAddCart(null);
        Wait.until(() -> "Productos Agregados correctamente al carrito.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(prefs.CART.isEntityInCart(1L));
    }
}
