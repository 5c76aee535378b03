/*
 * Lets a customer confirm their contact data for a quotation built from cart items and sends it to
 * the server. onCreate builds the Quotation and its detail lines from the cart straight away. It
 * then prefills the form from the stored client and starts a background load of the client's last
 * quotation. Pressing send validates the fields, copies them onto the quotation that is already
 * built, and posts it in a second background task. On success, a non-cancelable dialog returns
 * RESULT_OK and finishes the activity.
 */
package com.eldabex.catalog.ui.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.ThisApplication;
import com.eldabex.catalog.component.FloatingEditText;
import com.eldabex.catalog.entity.app.Client;
import com.eldabex.catalog.entity.sales.CartItem;
import com.eldabex.catalog.entity.sales.Quotation;
import com.eldabex.catalog.entity.sales.Quotation_Detail;
import com.eldabex.catalog.util.CurrencyConverter;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.DialogLoading;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.Services;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityQuotationCustomerData extends AppCompatActivity {

    private FloatingEditText etNameQuotation, etPhoneQuotation, etEmailQuotation, etObservationQuotation;
    private List<CartItem> listCartItems;
    /**
     * Built once in onCreate. Sending only adds name, phone, email and description to it.
     */
    private Quotation quotationCart;
    /**
     * Written by TaskLoadLastQuotationdata on its background thread and read in its onPostExecute.
     * It stays null when the service call throws.
     */
    private Quotation lastQuotation;
    private CurrencyConverter currencyConverter;
    private Client client;
    /**
     * Shown while the last quotation loads. It cannot be canceled, so the form is blocked until
     * onPostExecute dismisses it.
     */
    private ProgressDialog progressDialog;
    private AppPreferences prefs;
    /**
     * Assigned only for the success dialog, so onClickExitActivity can dismiss that dialog.
     */
    private DialogConfirmation dc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quotation_customer_data);
        ThisApplication.trackingSender.sendAction("confirmar datos de cotizacion", "VISITAR PAGINA");

        initComponents();
        // Read from the "items" extra of the launching intent. It must be set before
        // createQuotation, which iterates it.
        listCartItems = (List<CartItem>) getIntent().getExtras().get("items");

        //configure the client
        prefs = new AppPreferences(this);
        client = prefs.APP_DATA.getClient();
        currencyConverter = new CurrencyConverter(this);

        // Depends on listCartItems, client, prefs and currencyConverter, so it has to run after
        // all four are set.
        createQuotation();
        // load client data
        if(client != null && client.getUsername() != null && !client.getUsername().isEmpty()) {
            if (Functions.isValidString(client.getClient_name())){
                etNameQuotation.setText(client.getClient_name() + " " + client.getClient_last_name());
            }
            if (Functions.isValidString(client.getPhone())) {
                etPhoneQuotation.setText(client.getPhone());
            }
            if (Functions.isValidString(client.getEmail())) {
                etEmailQuotation.setText(client.getEmail());
            }
        }

        // Runs after the prefill, so a last quotation that loads replaces the name, email and
        // phone set above.
        loadLastQuotation();
    }

    private void loadLastQuotation() {
        new TaskLoadLastQuotationdata().execute();
    }



    /**
     * Fixed values are status 4, platform ANDROID, payment plan 0, a single quote, and zero
     * initial and interest percentages. Ids stay null so the server treats this as a new
     * quotation.
     */
    private void createQuotation() {
        quotationCart = new Quotation();
        quotationCart.setId(null);
        quotationCart.setStatus(4);
        quotationCart.setCurrency_id(currencyConverter.currencySelected.getId());
        quotationCart.setClient_id(client.getId());
        quotationCart.setDate_registry(new Date().getTime());
        quotationCart.setCliente(client);
        quotationCart.setPlace_id(prefs.APP_DATA.getPlaceId());
        quotationCart.setPlatform("ANDROID");
        quotationCart.setPayment_plan_id(0L);
        quotationCart.setTime_quote(0L);
        quotationCart.setQuantity_quote(1);
        quotationCart.setPercentage_inital_quote(0D);
        quotationCart.setPercentage_interest(0D);
        quotationCart.setCode_price_list(client.getCode_price_list());
        quotationCart.setCode_user(null);

        // One detail per cart item. Each detail's quotation_id is 0 until the quotation exists on
        // the server.
        List<Quotation_Detail> listDetails = new ArrayList<>();
        double total=0;
        for (int i = 0; i < listCartItems.size(); i++) {
            Quotation_Detail det = new Quotation_Detail();
            det.setId(null);
            det.setEntity_id(listCartItems.get(i).getEntity_id());
            det.setQuantity(listCartItems.get(i).getQuantity());
            det.setCode_price_list(listCartItems.get(i).getEntity().getCode_price_list());
            // Converts the entity's price from its own currency into the currently selected
            // currency, so every line shares one currency.
            det.setPrice_unit(currencyConverter.toCurrencySelected(listCartItems.get(i).getEntity().getPrice(), listCartItems.get(i).getEntity().getCurrency_id()));
            det.setCode_unit_measure(listCartItems.get(i).getEntity().getCode_unit_measure());
            det.setQuotation_id(0L);
            // Uses the converted unit price, so the total is in the selected currency. For
            // example, 2 × 10.0 plus 1 × 5.5 gives 25.5.
            total += listCartItems.get(i).getQuantity()*det.getPrice_unit();
            listDetails.add(det);
        }

        quotationCart.setTotal(total);
        quotationCart.setDetalles(listDetails);

    }


    /**
     * Method for initializing the views and the toolbar of the activity
     */
    private void initComponents() {
        etNameQuotation = (FloatingEditText) findViewById(R.id.etNameQuotation);
        etPhoneQuotation = (FloatingEditText) findViewById(R.id.etPhoneQuotation);
        etEmailQuotation = (FloatingEditText) findViewById(R.id.etEmailQuotation);
        etObservationQuotation = (FloatingEditText) findViewById(R.id.etObservationQuotation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Datos de Cliente");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(onBackHomeClickListener);
    }

    /**
     * Invoked from the layout. Values are trimmed, and spaces are stripped from the phone, exactly
     * as validateData checks them, so the sent data matches what passed validation.
     */
    public void onClickSendQuotation(View view) {
        if (validateData()){

            quotationCart.setName(etNameQuotation.getText().toString().trim());
            quotationCart.setPhone(etPhoneQuotation.getText().toString().trim().replaceAll(" " , ""));

            quotationCart.setEmail(etEmailQuotation.getText().toString().trim());
            quotationCart.setDescription(etObservationQuotation.getText().toString().trim());

            new TaskSendQuotation().execute();
        }
    }




    /**
     * Method for validate fields that obligatory has to be full
     */
    private boolean validateData() {
        // Checks every rule instead of stopping at the first failure. Each failing field is marked
        // and the reasons are joined into one message.
        boolean flagValidate = false;
        String name = etNameQuotation.getText().toString().trim();
        String email = etEmailQuotation.getText().toString().trim();
        String phone = etPhoneQuotation.getText().toString().trim().replaceAll(" ", "");
        String messageError = "";

        // The name needs at least 5 characters after trimming.
        if (name.length() < 5) {
            messageError += "Nombre invalido\n";
            etNameQuotation.setValidateResult(false, "Nombre Invalido");
        }

        // Length is counted after removing spaces. For example, "55 12 3" becomes "55123", which
        // has 5 characters and is rejected.
        if (phone.length() < 6) {
            messageError += "Telefono invalido\n";
            etPhoneQuotation.setValidateResult(false, "Telefono Invalido");
        }

        // Email is optional. Only a non-empty value goes through Functions.validateEmail.
        if (!email.isEmpty()) {
            if (!Functions.validateEmail(email)) {
                messageError += "Correo invalido\n";
                etEmailQuotation.setValidateResult(false, "Correo Invalido");
            }
        }

        if (!messageError.isEmpty()) {
            new DialogConfirmation(this, 2, "Datos invalidos", messageError).show();
        } else {
            flagValidate = true;
        }
        return flagValidate;
    }

    private View.OnClickListener onBackHomeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    /**
     * Attached only to the success dialog. RESULT_OK goes back to the activity that started this
     * one.
     */
    private View.OnClickListener onClickExitActivity = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dc.cancel();
            setResult(RESULT_OK);
            finish();
        }
    };



    /**
     * Class for the task to send the quotation
     */
    class TaskSendQuotation extends AsyncTask<String, String, Boolean> {
        DialogLoading dialogLoading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogLoading = new DialogLoading(ActivityQuotationCustomerData.this, "Enviar Cotizacion", "Se esta procesando su cotizacion, por favor aguarde unos segundos...");
            dialogLoading.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Without a connection the service is never called and false is returned. Otherwise
            // the result is true only when sendQuotation returns a non-null quotation, and any
            // exception becomes false.
            boolean flag = false;
            if(Functions.isConnected(ActivityQuotationCustomerData.this)){
                try {
                    Services services = new Services(ActivityQuotationCustomerData.this);
                    // Both timeouts are 10 seconds, so an unresponsive server shows up as a failed
                    // send.
                    services.setTimeOutSeconds(10 , 10);
                    Quotation quotationSend =services.sendQuotation(quotationCart);
                    if(quotationSend != null){
                        flag = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    flag=false;
                }
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            try {
                dialogLoading.cancel();
                if(s){
                    dc = new DialogConfirmation(ActivityQuotationCustomerData.this, 2,
                            "Enviado correctamente",
                            "Muchas gracias, su cotizacion se envio correctamente, muy pronto un vendedor se comunicara con usted para resolver sus dudas y darle una cotizacion.");
                    // Not cancelable, so the only way out is the positive button, which sets the
                    // result and finishes.
                    dc.setCancelable(false);
                    dc.setOnClickPositiveButton(onClickExitActivity);
                    dc.show();
                }else{
                    // On failure the activity stays open with the form filled in, so the user can
                    // press send again.
                    new DialogConfirmation(ActivityQuotationCustomerData.this, 2, "Fallo al enviar", "No se logro enviar la cotizacion.").show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            try {
                dialogLoading.cancel();
                // A canceled send closes the activity as well as the loading dialog.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Class for the task to get the last quotation
     */
    class TaskLoadLastQuotationdata extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ActivityQuotationCustomerData.this);
            progressDialog.setTitle("Cargando Datos...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                Services services = new Services(ActivityQuotationCustomerData.this);
                // Errors are only logged. lastQuotation then stays null and the prefilled values
                // are kept.
                lastQuotation = services.getLastQuotation(prefs.APP_DATA.getClientId());

            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Overwrites the fields even with empty values from the last quotation.
            if (lastQuotation != null){
                etNameQuotation.setText(lastQuotation.getName());
                etEmailQuotation.setText(lastQuotation.getEmail());
                etPhoneQuotation.setText(lastQuotation.getPhone());
            }
            // Dismissed on both paths, which releases the blocking dialog shown in onPreExecute.
            progressDialog.cancel();
        }
    }
}
