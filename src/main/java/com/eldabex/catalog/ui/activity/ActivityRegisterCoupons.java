/*
 * Lets the signed-in client register codes for the first coupon the service reports as available,
 * and lists the codes already registered for it. onCreate reads the client from stored
 * preferences, fills a disabled name field with it, logs a page visit and starts LoadCoupon.
 * LoadCoupon fetches the coupon and the client's codes in the background, keeps them in shared
 * fields and binds them to the list. A register click checks the code's length against the coupon
 * before SendCoupon posts it, and an accepted code starts LoadCoupon again to refresh the list.
 * Both tasks block the screen with a non-cancelable loading dialog, and a failed or empty load
 * closes the activity.
 */
package com.eldabex.catalog.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.ThisApplication;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.app.Coupon;
import com.eldabex.catalog.entity.app.Coupon_Code;
import com.eldabex.catalog.util.CustomListAdapter;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.DialogLoading;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.ResponseDumark;
import com.eldabex.catalog.webservice.Services;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ActivityRegisterCoupons extends AppCompatActivity {

    private EditText etCouponName, etCodeCoupon;
    private ListView lvRegisteredCoupons;
    /**
     * Formats each registered code's date as two-digit day, two-digit month and four-digit year
     * joined by slashes, for example day 5 of month 3 starts "05/03/".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private Client client;
    /**
     * Written by LoadCoupon on its background thread and null until a load succeeds; the register
     * and terms handlers, the toolbar title and SendCoupon all read it.
     */
    private Coupon coupon;
    /**
     * Codes this client has registered for the current coupon, replaced by each successful load
     * and copied into a new adapter.
     */
    private List<Coupon_Code> listCuoponCode;
    private AppPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_coupons);

        initComponents();
        prefs = new AppPreferences(this);
        // The client's id is sent with both service calls, and its first and last name fill the
        // read-only name field.
        client = prefs.APP_DATA.getClient();

        etCouponName.setText(client.getClient_name() + " " + client.getClient_last_name());
        etCouponName.setEnabled(false);

        ThisApplication.trackingSender.sendAction("registro_cupon", "VISITAR PAGINA");
        // Started at once so that the coupon is known before the user can act, since the loading
        // dialog cannot be dismissed.
        new LoadCoupon().execute();
    }

    private void initComponents(){
        etCouponName = (EditText) findViewById(R.id.etCouponName);
        etCodeCoupon = (EditText) findViewById(R.id.etCodeCoupon);
        lvRegisteredCoupons = (ListView) findViewById(R.id.lvRegisteredCoupons);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(onBackHomeClickListener);
    }

    public void onClickRegisterCouponCode(View view){
        String codeCoupon = etCodeCoupon.getText().toString().trim();
        // The input is trimmed first, so surrounding spaces do not count; if the coupon's
        // character count is "8", a 7-character code shows the invalid dialog and never reaches
        // the service, and only an exact match proceeds.
        if(codeCoupon.length() != Integer.valueOf(coupon.getCharacters())){
            new DialogConfirmation(this, 2, "CODIGO INVALIDO", "El codigo de cupon ingresado no es valido.").show();
        }else{
            // SendCoupon reads and trims the field again itself rather than receiving this value.
            new SendCoupon().execute();
        }
    }

    public void onClickTerms(View view){
        // Drops "pagina/" from the coupon's terms path and appends the rest to the base URL
        // resource; for example "pagina/terminos" adds "terminos".
        Functions.open_url(this, getString(R.string.url_pagina_dinamica) + coupon.getUrl_terminos().replace("pagina/", ""));
    }

    private View.OnClickListener onBackHomeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Posts the typed code; a null result stands for any exception thrown during the call, so
     * onPostExecute can tell connection errors from service rejections.
     */
    private class SendCoupon extends AsyncTask<Boolean, Integer, ResponseDumark>{

        DialogLoading dialog = null;

        @Override
        protected void onPreExecute() {
            dialog = new DialogLoading(ActivityRegisterCoupons.this,"Enviando","Se esta enviando su codigo de cupon ...");
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected ResponseDumark doInBackground(Boolean... params) {
            try {
                Services services = new Services(ActivityRegisterCoupons.this);
                ResponseDumark response = services.saveCoupon(client.getId(), coupon.getId(), etCodeCoupon.getText().toString().trim());
                return response;
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResponseDumark result) {
            // The dialog is dismissed before branching, so every outcome clears it.
            dialog.cancel();
            if(result == null){
                new DialogConfirmation(ActivityRegisterCoupons.this, 2, "ERROR", "Ocurrio un error al enviar el codigo, revise su conexi\u00f3n e intente nuevamente.").show();
            }else{
                // Only the exact string "OK" counts as accepted; the reload then fetches the codes
                // again so the new code appears, while any other answer shows the service's own
                // description.
                if(result.response.equals("OK")){
                    new LoadCoupon().execute();
                    Toast.makeText(ActivityRegisterCoupons.this, "Codigo registrado correctamente.", Toast.LENGTH_SHORT).show();
                }else{
                    new DialogConfirmation(ActivityRegisterCoupons.this, 2, "INVALIDO", result.description).show();
                }
            }
        }

        @Override
        protected void onCancelled() {
            dialog.cancel();
            super.onCancelled();
        }
    }

    /**
     * Reports its outcome as "OK", "EMPTY" or "ERROR" for onPostExecute to branch on, while the
     * loaded data travel through the activity's coupon and code fields.
     */
    private class LoadCoupon extends AsyncTask<Boolean, Integer ,String>{

        DialogLoading dialog = null;

        @Override
        protected void onPreExecute() {
            dialog = new DialogLoading(ActivityRegisterCoupons.this,"Cargando Cupon","Se esta cargando el cupon para poder registrar sus codigos.");
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Boolean... params) {
            Services services = new Services(ActivityRegisterCoupons.this);
            try{
                List<Coupon> list = services.listCouponAvailable();
                if(list.isEmpty()){
                    return "EMPTY";
                }else{
                    // Only the first available coupon is kept; any others in the list are ignored.
                    coupon = list.get(0);
                    listCuoponCode = services.listCouponsByClientId(client.getId(), coupon.getId());
                    return "OK";
                }
            }catch (Exception e){
                e.printStackTrace();
                return "ERROR";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.cancel();
            // On success the toolbar shows the coupon name with an up button, and a new adapter
            // replaces the old one.
            if(result.equals("OK")){
                if(getSupportActionBar() != null){
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                    getSupportActionBar().setTitle(coupon.getName());
                }
                // The codes are copied into an ArrayList of Object because the adapter takes plain
                // objects; loadValuesItem casts each item back to Coupon_Code.
                lvRegisteredCoupons.setAdapter(new CustomListAdapter(ActivityRegisterCoupons.this, new ArrayList<Object>(listCuoponCode), R.layout.item_coupon_code_registered) {
                    @Override
                    public void loadValuesItem(View layoutView, Object objectItem, int indexItem) {
                        setText(((Coupon_Code)objectItem).getCode(), R.id.tvCodeCoupon, layoutView);
                        setText(dateFormat.format(((Coupon_Code)objectItem).getDate_register()), R.id.tvDate, layoutView);
                    }
                });
            }else if(result.equals("EMPTY")){
                // With no coupon there is nothing to register, so the positive button dismisses
                // the dialog and closes the screen.
                final DialogConfirmation dc = new DialogConfirmation(ActivityRegisterCoupons.this, 2, "NO DISPONIBLE", "No se encontro el cupon disponible para regustrar.");
                dc.setOnClickPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dc.cancel();
                        finish();
                    }
                });
                dc.show();
            }else{
                // A failed load also closes the screen, as the register and terms actions need a
                // coupon.
                final DialogConfirmation dc = new DialogConfirmation(ActivityRegisterCoupons.this, 2, "ERROR", "No se logro cargar el cupo  revise su conexion y vuelva a intentar.");
                dc.setOnClickPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dc.cancel();
                        finish();
                    }
                });
                dc.show();
            }
        }

        @Override
        protected void onCancelled() {
            // Cancellation dismisses the dialog, shows a short message and closes the screen.
            dialog.cancel();
            Toast.makeText(ActivityRegisterCoupons.this, "No se logro cargar el cupon.", Toast.LENGTH_SHORT).show();
            finish();
            super.onCancelled();
        }
    }
}
