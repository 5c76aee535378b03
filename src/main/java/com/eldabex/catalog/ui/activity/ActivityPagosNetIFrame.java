/*
 * Runs a card payment for a Sale inside a WebView showing the payment gateway page, and reports
 * the result to the caller through setResult. onCreate builds the gateway URL from a string
 * resource, the entity number, the transaction id and a redirect URL, then loads it behind a
 * progress dialog. The WebViewClient watches loaded resources and page starts for gateway pages
 * that mean processing, failure or success, and it reshows or hides the shared progress dialog to
 * match. On success, TaskUpdateSalePaymentStatus posts the sale with new statuses, then shows a
 * dialog whose button removes the sale's products from the cart and finishes with RESULT_OK. Back
 * presses ask for confirmation and finish with RESULT_CANCELED.
 */
package com.eldabex.catalog.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.entity.sales.Sale;
import com.eldabex.catalog.entity.sales.Sale_Detail;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.Services;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class ActivityPagosNetIFrame extends Activity {

    /**
     * Built in onCreate once the transaction id is known.
     */
    private String URL_IFRAME_PAGOS_NET = "";
    /**
     * Sent to the gateway as the red parameter; onPageStarted treats any page starting with this
     * value as the payment result.
     */
    private String URL_REDIRECCION = "https://image.freepik.com/vector-gratis/fondo-de-pago-con-bolsa-roja_23-2147605164.jpg";
    private String idTransaccion;
    private static final int ENTIDAD = 122;
    private WebView myWebView;
    private ProgressDialog progress;
    private DialogConfirmation dialogExit;
    private DialogConfirmation dialogFinishPayment;

    /**
     * Null until the first success signal starts the task; both success paths check it, so the
     * sale is sent at most once per activity.
     */
    private TaskUpdateSalePaymentStatus taskUpdateSalePaymentStatus;

    private Sale sale;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pagos_net_iframe);
        myWebView = (WebView) findViewById(R.id.webView);
        progress = new ProgressDialog(this);
        // Precondition: the starting intent must carry extras with the keys sale and
        // idTransaccion.
        sale = (Sale) getIntent().getExtras().get("sale");
        progress.setTitle("Cargando pantalla de Pagos...");
        progress.setCancelable(false);
        idTransaccion = (String) getIntent().getExtras().get("idTransaccion");
        // With transaction id ABC1 this gives <resource URL>?entidad=122&ref=ABC1&red=<redirect
        // URL>, with the values appended as they are.
        URL_IFRAME_PAGOS_NET = getString(R.string.url_pagosnet_iframe) + "?entidad="+ENTIDAD+"&ref="+idTransaccion+"&red="+URL_REDIRECCION;

        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies can only be set through this call from API 21 on; older versions
            // keep the WebView defaults.
            CookieManager.getInstance().setAcceptThirdPartyCookies(myWebView, true);
        }

        myWebView.setWebViewClient(myWebViewClient);
        myWebView.loadUrl(URL_IFRAME_PAGOS_NET);
        progress.show();
    }

    private WebViewClient myWebViewClient = new WebViewClient() {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

            // Every resource is logged except those whose URL contains analytics.
            if (!url.contains("analytics")) {
                Log.i("TAG LOAD RESOURCE", url);
            }

            // Loading this gateway response page marks a payment in progress, so a non-cancelable
            // progress dialog is shown again and any open exit confirmation is closed.
            if (url.equals("https://integracion.alignetsac.com/VPOS2/faces/pages/ResponseMPIWallet.xhtml")) {
                Log.i("AQUI INTENTO PAGAR", "INTENTO DE PAGO PUES ENTRO A LA PASARELA "+view.getTitle());
                progress.setTitle("Procesando el pago por favor espere...");
                progress.setCancelable(false);
                progress.show();
                if (dialogExit != null && dialogExit.isShowing()) {
                    dialogExit.cancel();
                }
            }

            // This failure image only hides the progress dialog; the failure dialog comes from the
            // redirect path.
            if (url.equals("https://integracion.alignetsac.com/VPOS2/faces/javax.faces.resource/xs.png?ln=img")) {
                Log.i("ERROR PAGO", "ERROR AL PROCESAR EL PAGO "+view.getTitle());
                progress.cancel();
            }

            // Loading this success image counts as a confirmed payment.
            if (url.equals("https://integracion.alignetsac.com/VPOS2/faces/javax.faces.resource/check.png?ln=img")) {
                Log.i("PAGO CORRECTO", "PAGO PROCESADO CORRECTAMENTE.");
                if (taskUpdateSalePaymentStatus == null) {
                    taskUpdateSalePaymentStatus = new TaskUpdateSalePaymentStatus();
                    taskUpdateSalePaymentStatus.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // The redirect URL ends with the payment result
            if (url.startsWith(URL_REDIRECCION)) {
                // For example, a redirect URL ending in true counts as success; one ending in
                // false, or with any other ending, counts as failure.
                boolean pagoProcesadoExitosamente = url.endsWith("true") ? true : false;

                // A success after the task has already started does nothing, and only a failure
                // reaches the else branch.
                if (pagoProcesadoExitosamente && taskUpdateSalePaymentStatus == null) {
                    taskUpdateSalePaymentStatus = new TaskUpdateSalePaymentStatus();
                    taskUpdateSalePaymentStatus.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                } else if(!pagoProcesadoExitosamente) {
                    showDialogPaymentFailed();
                }

            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Progress is hidden only when a page under the gateway base URL finishes loading, so
            // other pages leave it showing.
            if (url.startsWith(getString(R.string.url_pagosnet_iframe))) {
                progress.cancel();
            }
        }
    };

    /**
     * Replaces any earlier result dialog held in dialogFinishPayment; the dialog cannot be
     * dismissed except through its button.
     */
    private void showDialogPaymentFinished() {
        dialogFinishPayment = new DialogConfirmation(this, 2, "PAGO PROCESADO", "Gracias por su pedido, su pago se procesó correctamente, puede tomar unos minutos hasta confirmarse, ademas recibirá un correo electronico con detalles del pago.");
        dialogFinishPayment.setCancelable(false);
        dialogFinishPayment.setResourceIconHeader(R.drawable.icon_aprobed);
        dialogFinishPayment.setCanceledOnTouchOutside(false);
        dialogFinishPayment.setOnClickPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    AppPreferences prefs = new AppPreferences(ActivityPagosNetIFrame.this);
                    // Each product in the paid sale is removed from the cart by its product id
                    // before the activity closes.
                    for(Sale_Detail sDetail : sale.getListDetail()){
                        prefs.CART.removeCartItemEntity(sDetail.getProduct_id());
                    }
                dialogFinishPayment.cancel();
                setResult(RESULT_OK);
                finish();
            }
        });
        dialogFinishPayment.show();
    }

    /**
     * Finishes without calling setResult, so the caller receives the default Activity result.
     */
    private void showDialogPaymentFailed() {
        dialogFinishPayment = new DialogConfirmation(this, 2, "PAGO NO COMPLETADO", "Su pago no pudo ser procesado, verifique su tarjeta y su saldo por favor.");
        dialogFinishPayment.setCancelable(false);
        dialogFinishPayment.setResourceIconHeader(R.drawable.icon_fail);
        dialogFinishPayment.setCanceledOnTouchOutside(false);
        dialogFinishPayment.setOnClickPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogFinishPayment.cancel();
                finish();
            }
        });
        dialogFinishPayment.show();
    }

    @Override
    public void onBackPressed() {
        // Closes a confirmation that is still open before building a new one, so repeated back
        // presses do not stack dialogs.
        if (dialogExit != null && dialogExit.isShowing()) {
            dialogExit.cancel();
        }

        dialogExit = new DialogConfirmation(this, 1, "Cancelar Pago", "Esta seguro de cancelar el pago de su pedido?");
        dialogExit.setButtonsText("CANCELAR PAGO", "CERRAR");
        dialogExit.setResourceBackgroundHeader(R.color.light_gray);
        dialogExit.setResourceIconHeader(R.drawable.icon_fail);
        dialogExit.setCancelable(true);
        dialogExit.setCanceledOnTouchOutside(true);
        dialogExit.setOnClickPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.cancel();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        dialogExit.show();
    }

    /**
     * Saves the paid state of the sale, then always shows the finished dialog and adds a toast
     * when saving did not return OK.
     */
    class TaskUpdateSalePaymentStatus extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progress != null && progress.isShowing()) {
                progress.cancel();
            }

            // A new dialog is assigned to the shared field, so later cancel calls from the
            // WebViewClient close this one.
            progress = new ProgressDialog(ActivityPagosNetIFrame.this);
            progress.setTitle("Guardando estado del pago.");
            progress.setCancelable(false);
            progress.setCanceledOnTouchOutside(false);
            progress.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            String internalResponse = "";

            if (!Functions.isConnected(ActivityPagosNetIFrame.this)) {
                internalResponse = "Sin conexion a Internet";
            } else {
                // Starts as the default message; a ConnectException leaves it unchanged.
                internalResponse = "Problemas con la conexion";
                Services services;
                String response;
                try {
                    services = new Services(ActivityPagosNetIFrame.this);
                    services.setTimeOutSeconds(10, 10);
                    // Changes the sale object shared with the activity, so the finished dialog
                    // later reads the same instance.
                    sale.setSale_status(1);
                    sale.setPayment_status(3);
                    response = services.sendSale(sale).response;

                    // Only the exact string OK in the service response counts as saved.
                    if (response.equals("OK")) {
                        internalResponse = "OK";
                    } else {
                        internalResponse = "Error al actualizar el estado del pedido.";
                    }

                } catch (ConnectException e) {

                } catch (SocketTimeoutException e) {
                    internalResponse = "La conexion esta demorando demasiado";
                } catch (Exception e) {
                    e.printStackTrace();
                    internalResponse = "Problema inesperado";
                }
            }

            return internalResponse;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            try {
                progress.cancel();
                // The finished dialog appears even when saving failed; in that case the error text
                // follows as a short toast.
                showDialogPaymentFinished();
                if (!response.equals("OK")) {
                    Toast.makeText(ActivityPagosNetIFrame.this, response, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            try {
                // Catches any failure from cancel, since it may run while the activity is going
                // away.
                progress.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the sale with sale_status 1 and short timeouts of 3 and 5 seconds. It reports OK
     * whenever sendSale returns without throwing, whatever the service answered.
     */
    class TaskActiveSaleStatus extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            String internalResponse = "";

            if (!Functions.isConnected(ActivityPagosNetIFrame.this)) {
                internalResponse = "Sin conexion a Internet";
            } else {
                Services services;
                try {
                    services = new Services(ActivityPagosNetIFrame.this);
                    services.setTimeOutSeconds(3, 5);
                    sale.setSale_status(1);
                    services.sendSale(sale);
                    internalResponse = "OK";

                } catch (Exception e) {
                    e.printStackTrace();
                    internalResponse = "Problema inesperado";
                }
            }

            return internalResponse;
        }

    }

}
