/*
 * Saves a sale and registers its payment with an external payment gateway in a fixed order. The
 * sale is created on the web service if it has no ID; then the payment plan, its items and, for
 * card payments, the cardholder data are registered. The sale is then sent again with the gateway
 * transaction ID and new statuses. Any failing step ends the chain and returns a message, either a
 * fixed Spanish text or the gateway's own error description. onPostExecute passes "OK" to
 * onPaymentRegistered with the latest server copy of the sale, and anything else to onError.
 */
package com.eldabex.catalog.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.eldabex.catalog.data.base.DPlace;
import com.eldabex.catalog.entity.base.Place;
import com.eldabex.catalog.entity.sales.Sale;
import com.eldabex.catalog.entity.sales.Sale_Detail;
import com.eldabex.catalog.pagosnet.PagosNetServices;
import com.eldabex.catalog.pagosnet.parametros.CmeDatosItem;
import com.eldabex.catalog.pagosnet.parametros.CmeDatosPlan;
import com.eldabex.catalog.pagosnet.parametros.CmeDatosTarjetaHabiente;
import com.eldabex.catalog.pagosnet.parametros.CmeDetalleItem;
import com.eldabex.catalog.pagosnet.parametros.CmeDetallePlan;
import com.eldabex.catalog.pagosnet.repuestas.CmeRespItem;
import com.eldabex.catalog.pagosnet.repuestas.CmeRespPlan;
import com.eldabex.catalog.pagosnet.repuestas.CmeRespTarjetaHabiente;
import com.eldabex.catalog.util.DialogLoading;
import com.eldabex.catalog.util.Functions;
import com.eldabex.catalog.webservice.ResponseDumark;
import com.eldabex.catalog.webservice.Services;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TaskSaveSale extends AsyncTask<String, String, String> {

    private Context context;
    /**
     * Replaced by the server's copy after each successful sendSale, so the ID assigned at first
     * save feeds the plan's collection code and the final update.
     */
    private Sale sale;
    private SaleListener saleListener;
    /**
     * Transaction ID returned by plan registration; the item and cardholder requests are linked to
     * the plan through it.
     */
    private String idTransaction;
    private DialogLoading dialog;

    public interface SaleListener{
        void onPaymentRegistered(Sale sale);
        void onError(String message);
    }

    public TaskSaveSale(Context context, Sale sale, SaleListener saleListener) {
        this.context = context;
        this.saleListener = saleListener;
        this.sale = sale;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new DialogLoading(context, "Registrando datos", "Se esta registrando su compra, esto podria demorar unos segundos...");
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // Returned unchanged only when isConnected reports no connection, because every connected
        // path assigns or returns another value.
        String result = "NO SE LOGRO ESTABLECER CONEXION";
        try
        {
            Services services = new Services(context);
            services.setTimeOutSeconds(5, 10);
            if (services.isConnected()) {
                //Verificar si no tiene un Id de pedido para enviar un pedido pendiente
                if (sale.getId() == null || sale.getId() <= 0)
                {
                    sale.setSale_message_status("Pedido sin pago.");
                    ResponseDumark responseSale = services.sendSale(sale);
                    if (responseSale.response.equals("OK")) {
                        // The cast expects the "OK" response to carry the saved Sale, whose ID the
                        // plan built below needs.
                        sale = (Sale)responseSale.value;
                    } else {
                        result = "ERROR AL REGISTRAR EL PEDIDO";
                        return result;
                    }
                }

                PagosNetServices pagosNetServices = new PagosNetServices(context);
                //Registrar Plan PagosNet
                CmeDatosPlan datosPlan = getCmeDatosPlan();
                CmeRespPlan respPlan = pagosNetServices.registrarPlan(datosPlan);
                if (respPlan == null)
                {
                    result = "ERROR AL REGISTRAR EL PAGO";
                    return result;
                }
                // When isValidString rejects the transaction ID, the plan was not registered and
                // the gateway's error description becomes the onError message.
                if (!Functions.isValidString(respPlan.getIdTransaccion()))
                {
                    return respPlan.getDescripcionError();
                }
                idTransaction = respPlan.getIdTransaccion();
                //Si el plan se registro correctamente registramos los datos de los items
                CmeRespItem respItem = pagosNetServices.registrarItems(getCmeDatosItem(idTransaction));
                if (respItem == null)
                {
                    result = "ERROR AL REGISTRAR ITEMS DEL PEDIDO";
                    return result;
                }
                // Only a positive error code ends the chain; a null, zero or negative code counts
                // as success.
                if (respItem.getCodigoError() != null && respItem.getCodigoError() > 0)
                    return respItem.getDescripcionError();
                //Si el tipo de pago es con tarjeta registrar datos de tarjeta habiente
                if (sale.getPayment_type().equals(1L))
                {
                    CmeRespTarjetaHabiente respTarjetaHabiente = pagosNetServices.registrarTarjetaHabiente(getDatosTarjetaHabiente(idTransaction));
                    if (respTarjetaHabiente == null)
                    {
                        result = "ERROR AL REGISTRAR DATOS DEL COMPRADOR";
                        return result;
                    }
                    if (respTarjetaHabiente.getCodigoError() > 0)
                        return respTarjetaHabiente.getDescripcionError();
                }

                //Actualizar pedido con los datos de pagosNet
                sale.setPayment_transaction_id(idTransaction);
                // Stores the same collection code that was sent to the gateway, so the sale and
                // the gateway record share it; client 15 with sale 230 gives "15230".
                sale.setPayment_collection_code(datosPlan.getCodigoRecaudacion());
                // Payment type 1 sets sale status 0 while the card payment is awaited, and type 2
                // sets status 1 with cash pending. Any other type keeps the sale's earlier status
                // and message.
                sale.setPayment_status(0);
                if (sale.getPayment_type().equals(1L))
                {
                    sale.setSale_status(0);
                    sale.setSale_message_status("Esperando Pago con tarjeta.");
                }
                else if (sale.getPayment_type().equals(2L))
                {
                    sale.setSale_status(1);
                    sale.setSale_message_status("Pago en efectivo Pendiente.");
                }
                // A failure of this final update is reported as an error even though the gateway
                // steps above have already succeeded.
                ResponseDumark responseSale = services.sendSale(sale);
                if (responseSale.response.equals("OK")) {
                    sale = (Sale) responseSale.value;
                    result = "OK";
                } else
                    result = "ERROR AL ACTUALIZAR EL PEDIDO";
            }
        }catch (ConnectException ex)
        {
            result = "NO SE LOGRO ESTABLECER CONEXION";
            return result;
        }
        catch (SocketTimeoutException e)
        {
            result = "LA CONEXIÓN ESTA DEMORANDO DEMASIADO";
        }
        catch (Exception e)
        {
            result = "ERROR INESPERADO";
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        dialog.cancel();
        // Only the exact text "OK" counts as success; gateway descriptions and fixed error texts
        // all go to onError.
        if (s.equals("OK"))
        {
            saleListener.onPaymentRegistered(sale);
        }else{
            saleListener.onError(s);
        }
    }

    private void sendSMSSaleSaved()
    {
        List<String> phones = new ArrayList<>();
        phones.add(sale.getPhone_client_titular());
        if (sale.getPhone_client_alternative() != null)
            if (!sale.getPhone_client_alternative().equals(sale.getPhone_client_titular()))
                phones.add(sale.getPhone_client_alternative());

        String mensaje = "TIENDA EJEMPLO Su pedido ha sido recibido, su codigo es: " + sale.getId() + " , cualquier duda comuniquese gratis al 800000000, gracias por su preferencia.";
        TaskSendSMS taskSendSMS = new TaskSendSMS(context, mensaje, phones);
        taskSendSMS.execute();
    }

    /**
     * Builds the plan request from the sale. The buyer code is the client ID, and the collection
     * code is the client ID followed by the sale ID. Date and time fields are formatted from the
     * payment and expiry times and parsed as integers: "HHmmss" turns 14:05:09 into 140509, and
     * "yyyyMMdd" gives an eight-digit number.
     */
    private CmeDatosPlan getCmeDatosPlan()
    {
        CmeDatosPlan datosPlan = new CmeDatosPlan();
        datosPlan.setTransaccion("A");
        datosPlan.setCodigoComprador(String.valueOf(sale.getClient_id()));
        datosPlan.setCodigoRecaudacion("" + sale.getClient_id() + sale.getId());
        datosPlan.setCorreoElectronico(sale.getEmail_client());
        datosPlan.setDescripcionRecaudacion("Pago de pruebas desde Android Examplesoft");
        datosPlan.setDocumentoIdentidadComprador(sale.getDocument_id_client());
        datosPlan.setFecha(Integer.valueOf(new SimpleDateFormat("yyyyMMdd").format(sale.getPayment_time())));
        datosPlan.setFechaVencimiento(Integer.valueOf(new SimpleDateFormat("yyyyMMdd").format(sale.getPayment_expire_time())));
        datosPlan.setHora(Integer.valueOf(new SimpleDateFormat("HHmmss").format(sale.getPayment_time())));
        datosPlan.setHoraVencimiento(Integer.valueOf(new SimpleDateFormat("HHmmss").format(sale.getPayment_expire_time())));
        // Currency is matched by name, ignoring case. Bolivianos and Dolares set BS and US with a
        // product category chosen by payment type, Euros sets EU with no category, and any other
        // name falls back to BS.
        if (sale.getCurrency().getName().equalsIgnoreCase("Bolivianos"))
        {
            datosPlan.setMoneda("BS");
            if (sale.getPayment_type().equals(1L))
                datosPlan.setCategoriaProducto("2");
            else if (sale.getPayment_type().equals(2L))
                datosPlan.setCategoriaProducto("1");
        }
        else if (sale.getCurrency().getName().equalsIgnoreCase("Dolares"))
        {
            datosPlan.setMoneda("US");
            if (sale.getPayment_type().equals(1L))
                datosPlan.setCategoriaProducto("4");
            else if (sale.getPayment_type().equals(2L))
                datosPlan.setCategoriaProducto("3");
        }
        else if (sale.getCurrency().getName().equalsIgnoreCase("Euros"))
            datosPlan.setMoneda("EU");
        else{
            datosPlan.setMoneda("BS");
            if (sale.getPayment_type().equals(1L))
                datosPlan.setCategoriaProducto("2");
            else if (sale.getPayment_type().equals(2L))
                datosPlan.setCategoriaProducto("1");
        }
        datosPlan.setNombreComprador(sale.getName_client() + " " + sale.getLastname_client());
        datosPlan.setPrecedenciaCobro("N");

        CmeDetallePlan detallePlan = new CmeDetallePlan();
        detallePlan.setDescripcion("Pago de prueba Examplesoft Sampleshop");
        // The fiscal credit amount is 0 for card payments and the final total for cash payments;
        // other types leave it unset, while the payment amount is always the final total.
        if (sale.getPayment_type().equals(1L))
            detallePlan.setMontoCreditoFiscal(0.00);
        else if (sale.getPayment_type().equals(2L))
            detallePlan.setMontoCreditoFiscal(sale.getPayment_total_final());

        detallePlan.setMontoPago(sale.getPayment_total_final());
        detallePlan.setNitFactura(sale.getDocument_id_invoice());
        detallePlan.setNombreFactura(sale.getName_invoice());
        // A single payment line numbered 1, the same payment number the item request uses.
        detallePlan.setNumeroPago(1);
        List<CmeDetallePlan> planillas = new ArrayList<>();
        planillas.add(detallePlan);

        datosPlan.setPlanillas(planillas);

        return datosPlan;
    }

    /**
     * Builds one gateway item per sale detail, with the product name, item order, quantity and
     * unit price, all tied to the transaction ID. intValue drops any fraction of the quantity, so
     * 2.7 becomes 2.
     */
    private CmeDatosItem getCmeDatosItem(String idTransaccion)
    {
        CmeDatosItem datosItem = new CmeDatosItem();
        datosItem.setIdTransaccion(idTransaccion);
        datosItem.setNumeroPago(1);
        datosItem.setTransaccion("A");

        List<CmeDetalleItem> detalleItems = new ArrayList<>();

        for (Sale_Detail detail : sale.getListDetail())
        {
            CmeDetalleItem item = new CmeDetalleItem();
            item.setDescripcion(detail.getProduct().getName());
            item.setNumeroItem(detail.getItem());//Item Order
            item.setCantidad(detail.getQuantity().intValue());
            item.setPrecioUnitario(detail.getUnit_price());
            detalleItems.add(item);
        }

        datosItem.setItems(detalleItems);

        return datosItem;
    }

    /**
     * Fills the cardholder request from the sale's client fields with the country fixed to
     * Bolivia. The delivery city, looked up in the local DPlace table, serves as both department
     * and city. It is also used as the address when isValidString rejects the delivery address.
     */
    private CmeDatosTarjetaHabiente getDatosTarjetaHabiente(String idTransaccion){
        CmeDatosTarjetaHabiente datosTarjetaHabiente = new CmeDatosTarjetaHabiente();
        datosTarjetaHabiente.setIdTransaccion(idTransaccion);
        datosTarjetaHabiente.setTransaccion("A");
        datosTarjetaHabiente.setNombre(sale.getName_client());
        datosTarjetaHabiente.setApellido(sale.getLastname_client());
        datosTarjetaHabiente.setCorreoElectronico(sale.getEmail_client());
        datosTarjetaHabiente.setTelefono(sale.getPhone_client_titular());
        datosTarjetaHabiente.setPais("Bolivia");
        DPlace dPlace = new DPlace(context);
        Place place = dPlace.getById(sale.getDelivery_city_id());
        datosTarjetaHabiente.setDepartamento(place.getName());
        datosTarjetaHabiente.setCiudad(place.getName());
        if (Functions.isValidString(sale.getDelivery_address()))
            datosTarjetaHabiente.setDireccion(sale.getDelivery_address());
        else
            datosTarjetaHabiente.setDireccion(place.getName());
        return datosTarjetaHabiente;
    }
}
