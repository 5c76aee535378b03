/*
 * Turns a list of sale detail lines into one or more Factura objects, one for each Dosificacion
 * whose activity code matches some of the lines. generarFacturas first validates every input and
 * reports all problems together in one FacturadorException. It then checks that each line has a
 * Dosificacion for its activity code and groups the lines by code. Each group is totalled into the
 * shared DatosFactura and DatosPago objects, and each Factura gets tax amounts, a control code
 * from SinV7 and a pipe-separated QR string. Each Dosificacion used has its next number raised by
 * one in place, so callers see the new counters on the objects they passed in.
 */
package com.eldabex.facturador.classes;

import com.eldabex.facturador.AppFactura;
import com.eldabex.facturador.entity.DatosFactura;
import com.eldabex.facturador.entity.DatosPago;
import com.eldabex.facturador.entity.Dosificacion;
import com.eldabex.facturador.entity.Factura;
import com.eldabex.facturador.entity.FacturadorException;
import com.eldabex.facturador.entity.TestCodigoControl;
import com.eldabex.facturador.entity.TransaccionDetalle;
import com.eldabex.facturador.interfaces.CalculoImpuestos;
import com.eldabex.facturador.sin.Functions;
import com.eldabex.facturador.sin.SinV7;
import com.eldabex.facturador.utils.ReportUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Facturador implements CalculoImpuestos {

	/**
	 * Maps activity code to Dosificacion. It is rebuilt on every call of
	 * validarDosificacionPorTransaccion, and with duplicate codes the last Dosificacion in the
	 * list wins.
	 */
	private HashMap<String, Dosificacion> hmDosificaciones;

	/**
	 * Returns the invoices in the order of lstDosificaciones. validarNitConSN is passed through to
	 * generarFactura and decides whether a client NIT of "0" forces the name "S/N".
	 */
	public List<Factura> generarFacturas(List<TransaccionDetalle> lstTransaccionDetalles, List<Dosificacion> lstDosificaciones, DatosFactura datosFactura, DatosPago datosPago,boolean validarNitConSN)
			throws FacturadorException {
			// Validation runs first, so no Dosificacion counter is advanced when validation
			// rejects the input.
			validarDatos(lstTransaccionDetalles, lstDosificaciones, datosFactura, datosPago);
			validarDosificacionPorTransaccion(lstDosificaciones, lstTransaccionDetalles);
			List<Factura> lstFacturas = new ArrayList<Factura>();
			// With several Dosificaciones the lines are split by exact activity code. A
			// Dosificacion with no matching lines yields no invoice and keeps its number.
			if(lstDosificaciones.size() > 1 ){
				for (Dosificacion dosificacion : lstDosificaciones) {
					List<TransaccionDetalle> dosificacionDetalle = obtenerDetallePorDosificacion(dosificacion,
							lstTransaccionDetalles);
					if(!dosificacionDetalle.isEmpty()){
					lstFacturas.add(
							generarFactura(dosificacionDetalle, dosificacion, obtenerDatosFactura(dosificacionDetalle, dosificacion.getActividad_descripcion(), datosFactura), obtenerDatosPago(dosificacionDetalle, datosPago),validarNitConSN));
					// The counter is raised only after the invoice is built, so the invoice
					// carries the number read before the increment: nro_siguiente 57 gives invoice
					// "57" and leaves 58.
					dosificacion.setNro_siguiente(dosificacion.getNro_siguiente() + 1);
					}
				}
			}else{
				// With a single Dosificacion, validarDosificacionPorTransaccion has already made
				// sure every line carries its code, so the whole list goes into one invoice. The
				// payment data passes through as given, so montoRecibido keeps the caller's value
				// here.
				lstFacturas.add(
						generarFactura(lstTransaccionDetalles, lstDosificaciones.get(0), obtenerDatosFactura(lstTransaccionDetalles, lstDosificaciones.get(0).getActividad_descripcion(), datosFactura), datosPago,validarNitConSN));
				lstDosificaciones.get(0).setNro_siguiente(lstDosificaciones.get(0).getNro_siguiente() + 1);
			}
			
			return lstFacturas;
	}

	/**
	 * Keeps, in input order, the lines whose activity code equals the Dosificacion's, compared
	 * case-sensitively.
	 */
	private List<TransaccionDetalle> obtenerDetallePorDosificacion(Dosificacion dosificacion,
			List<TransaccionDetalle> lstTransaccionDetalles) {
		List<TransaccionDetalle> dosificacionDetalle = new ArrayList<>();
		for(TransaccionDetalle tDetalle : lstTransaccionDetalles){
			if(dosificacion.getCodigo_actividad().equals(tDetalle.getCodigo_actividad())){
				dosificacionDetalle.add(tDetalle);
			}
		}
		return dosificacionDetalle;
	}

	private DatosFactura obtenerDatosFactura(List<TransaccionDetalle> lstTransaccionDetalles,
			String acitividadEconomica, DatosFactura datosFacturaEntrada) throws FacturadorException {
		// No copy is made, so the caller's DatosFactura is overwritten for each group. This works
		// because generarFactura copies its values into the Factura before the next group runs.
		DatosFactura datosFactura = datosFacturaEntrada;
		datosFactura.setActividadEconomica(acitividadEconomica);
		// Totals are reset so amounts from a previous group are not carried over.
		datosFactura.setImporteTotalFactura(0.0);
		datosFactura.setDescuento(0.0);
		for(TransaccionDetalle tDetalle: lstTransaccionDetalles){
			datosFactura.setImporteTotalFactura(datosFactura.getImporteTotalFactura() + tDetalle.getTotal());
			datosFactura.setDescuento(datosFactura.getDescuento() + tDetalle.getDescuento());
		}
		// Invoices above 3000 Bs. require a real customer name and NIT
		if (datosFactura.getImporteTotalFactura() - datosFactura.getDescuento() > 3000
				&& (datosFactura.getNitCICliente().equals("0")
						|| datosFactura.getNombreCliente().equalsIgnoreCase("sin nombre")
						|| datosFactura.getNombreCliente().equalsIgnoreCase("S/N"))) {
			// The limit applies to total minus discount: totals of 3100 with a discount of 200
			// give 2900, which is not above 3000, so a NIT of "0" still passes.
			throw new FacturadorException(
					"En Facturas de montos mayores a 3.000 Bs. debe ingresar razon social y NIT válidos, "
							+ datosFactura.toString());
		}
		// This check uses the gross total before discount, so lines whose totals sum to zero or
		// less stop the invoice.
		if (datosFactura.getImporteTotalFactura() <= 0 ) {
			throw new FacturadorException(
					"Importe de la factura no valido debe ser mayor a 0 (cero)");
		}
		return datosFactura;
	}

	/**
	 * The received amount is set to the sum of the group's line totals, with no discount
	 * subtracted.
	 */
	private DatosPago obtenerDatosPago(List<TransaccionDetalle> lstTransaccionDetalles, DatosPago datosPagoEntrada) {
		DatosPago datosPago = datosPagoEntrada;
		datosPago.setMontoRecibido(0.0);
		for(TransaccionDetalle tDetalle: lstTransaccionDetalles){
			datosPago.setMontoRecibido(datosPago.getMontoRecibido() + tDetalle.getTotal());
		}
		return datosPago;
	}

	/**
	 * Copies header data from datosFactura and number, authorization and key from the
	 * Dosificacion, then computes amounts. The order matters: the control code needs the date and
	 * base amount already set on the Factura, and the QR needs the control code.
	 */
	private Factura generarFactura(List<TransaccionDetalle> lstTransaccionDetalles, Dosificacion dosificacion,
			DatosFactura datosFactura, DatosPago datosPago,boolean ValidateNITWithSN) throws FacturadorException {
		Factura factura = new Factura();
		factura.setCodigo_compania(datosFactura.getCodigoCompania());
		factura.setNombre_empresa(datosFactura.getNombreEmpresa());
		factura.setNombre_sucursal(datosFactura.getNombreSucursal());
		factura.setTelefono(datosFactura.getTelefono());
		factura.setDireccion(datosFactura.getDireccion());
		factura.setCiudad_pais(datosFactura.getCiudad_pais());
		factura.setTelefono_sucursal(datosFactura.getTelefonoSucursal());
		factura.setDireccion_sucursal(datosFactura.getDireccionSucursal());
		factura.setCiudad_pais_sucursal(datosFactura.getCiudad_paisSucursal());
		factura.setPie_pagina(datosFactura.getPiePagina());
		factura.setId_dosificacion(dosificacion.getId());
		factura.setLlave_dosificacion(dosificacion.getLlave_dosificacion());
		factura.setNit_facturador(datosFactura.getNitFacturador());
		// Number fields are stored as strings by concatenating with "".
		factura.setNumero_factura(dosificacion.getNro_siguiente() + "");
		factura.setNumero_autorizacion(dosificacion.getNro_autorizacion() + "");
		factura.setActividad_economica(datosFactura.getActividadEconomica());
		factura.setFecha_limite(dosificacion.getFecha_expiracion());
		factura.setCodigo_cliente(datosFactura.getCodigoCliente());
		factura.setNit_ci_cliente(datosFactura.getNitCICliente());
		
		// With ValidateNITWithSN true and a NIT of "0", the name becomes "S/N" whatever name was
		// sent; in every other case the given name is kept.
		if(ValidateNITWithSN){
			if(isValidString(factura.getNit_ci_cliente()) && factura.getNit_ci_cliente().equals("0")){
				factura.setNombre_cliente("S/N");
			}else{
				factura.setNombre_cliente(datosFactura.getNombreCliente());
			}
		}else{
			factura.setNombre_cliente(datosFactura.getNombreCliente());
		}
		
		factura.setCodigo_usuario(datosFactura.getCodigoUsuario());
		factura.setNombre_usuario(datosFactura.getNombreUsuario());
		// The date is taken once here and reused for the control code and the QR date, so both
		// match the stored invoice date.
		factura.setFecha_factura(AppFactura.getCurrentDate());
		// Each amount is rounded to two decimals through Functions.Redondear before it is stored,
		// and SinV7 receives the rounded base credit amount.
		factura.setImporte_total_factura(Functions.Redondear(datosFactura.getImporteTotalFactura(), 2));
		factura.setImporte_iva(Functions.Redondear(totalIVA(lstTransaccionDetalles), 2));
		factura.setImporte_ice(Functions.Redondear(totalICE(lstTransaccionDetalles), 2));
		factura.setImporte_iehd(Functions.Redondear(totalIEHD(lstTransaccionDetalles), 2));
		factura.setImporte_tasas(Functions.Redondear(totalTasas(lstTransaccionDetalles), 2));
		factura.setImporte_base_credito_fiscal(
				Functions.Redondear(totalImporteBaseCreditoFiscal(lstTransaccionDetalles), 2));
		factura.setImporte_base_no_sujeto_credito_fiscal(
				Functions.Redondear(totalImporteNoSujetoCreditoFiscal(lstTransaccionDetalles), 2));
		factura.setMonto_cambio(Functions.Redondear(datosPago.getMontoCambio(), 2));
		factura.setMonto_recibido(Functions.Redondear(datosPago.getMontoRecibido(), 2));
		factura.setDescuento(Functions.Redondear(datosFactura.getDescuento(), 2));
		factura.setTipo_cambio_moneda(datosPago.getTipoCambioMoneda());
		factura.setDescripcion_moneda(datosPago.getDescripcionMoneda());
		factura.setTipo_pago(datosPago.getTipoPago());
		factura.setNro_tarjeta(datosPago.getNroTarjeta());
		factura.setDetalle_tarjeta(datosPago.getDetalleTarjeta());
		factura.setNombre_banco(datosPago.getNombreBanco());
		factura.setEstado(1);
		factura.setEnviado(0);
		factura.setId_servidor(0L);
		try {
			// Any exception from code generation is printed and rethrown as FacturadorException.
			// This aborts this invoice and any later ones in the same call.
			factura.setCodigo_control(SinV7.getCode(String.valueOf(dosificacion.getNro_autorizacion()),
					String.valueOf(dosificacion.getNro_siguiente()), factura.getNit_ci_cliente(),
					factura.getFecha_factura(), factura.getImporte_base_credito_fiscal(),
					dosificacion.getLlave_dosificacion()));
		} catch (Exception e) {
			e.printStackTrace();
			throw new FacturadorException("ERROR AL GENERAR CODIGO DE CONTROL " + e.getMessage());
		}

		// The QR is built from fields of the Factura that are already rounded, so it matches the
		// stored amounts.
		factura.setContenido_QR(generarQR(factura, lstTransaccionDetalles));

		factura.setListaTransaccionDetalle(lstTransaccionDetalles);
		Gson gson = new Gson();
		// The lines are kept both as objects and as a Gson JSON string of the same list.
		factura.setContenido_transaccion(gson.toJson(lstTransaccionDetalles));
		factura.setLeyenda(dosificacion.getLeyenda());
		return factura;
	}

	/**
	 * Fails on the first line whose activity code has no Dosificacion, so only that line is named
	 * in the message.
	 */
	private void validarDosificacionPorTransaccion(List<Dosificacion> lstDosificaciones,
			List<TransaccionDetalle> lstTransaccionDetalles) throws FacturadorException {
		hmDosificaciones = new HashMap<String, Dosificacion>();
		for (Dosificacion dosificasion : lstDosificaciones) {
			hmDosificaciones.put(dosificasion.getCodigo_actividad(), dosificasion);
		}
		for (TransaccionDetalle tDetalle : lstTransaccionDetalles) {
			if (hmDosificaciones.get(tDetalle.getCodigo_actividad()) == null) {
				throw new FacturadorException(
						"No se encontro la dosificacion para el detalle: " + tDetalle.toString());
			}
		}
	}

	/**
	 * A null or empty list fails at once. Otherwise messages from every line, every Dosificacion
	 * and the invoice data are joined and thrown together, so one call reports all problems.
	 */
	private void validarDatos(List<TransaccionDetalle> lstTransaccionDetalles, List<Dosificacion> lstDosificaciones,
			DatosFactura datosFactura, DatosPago datosPago) throws FacturadorException {
		if (lstTransaccionDetalles == null || lstTransaccionDetalles.isEmpty()) {
			throw new FacturadorException("Lista de Transacciones Vacia.");
		}

		if (lstDosificaciones == null || lstDosificaciones.isEmpty()) {
			throw new FacturadorException("Lista de Dosificaciones Vacia.");
		}

		String resultValidarDetalle = "", validarDetalle;
		String resultValidarDosificacion = "", validarDosificacion;
		String resultValidarDatosFactura = "", validarDatosFactura;
		String resultValidarDatosPago = "";

		String result = "";
		for (TransaccionDetalle transaccionDetalle : lstTransaccionDetalles) {
			validarDetalle = validarDetalle(transaccionDetalle);
			// Each helper returns the literal "OK" when nothing is wrong, or a text listing the
			// problems.
			if (!validarDetalle.equals("OK")) {
				resultValidarDetalle += validarDetalle + " ";
			}
		}

		for (Dosificacion dosificasion : lstDosificaciones) {
			validarDosificacion = validarDosificacion(dosificasion);
			if (!validarDosificacion.equals("OK")) {
				resultValidarDosificacion += validarDosificacion + " ";
			}
		}

		// This check, including the 3000 limit, uses the totals the caller already set on
		// datosFactura. obtenerDatosFactura applies the limit again later, with totals recomputed
		// from the lines.
		validarDatosFactura = validarDatosFactura(datosFactura);
		if (!validarDatosFactura.equals("OK")) {
			resultValidarDatosFactura += validarDatosFactura;
		}

		result = resultValidarDetalle + resultValidarDosificacion + resultValidarDatosFactura + resultValidarDatosPago;
		if (!result.isEmpty()) {
			throw new FacturadorException(result);
		}
	}

	/**
	 * Appends one label for each failed rule. A null getter result, such as a missing date, raises
	 * an exception that is caught, and all messages are then replaced by one naming the whole
	 * Dosificacion.
	 */
	private String validarDosificacion(Dosificacion dosificasion) {
		String textResult;

		if (dosificasion == null) {
			textResult = "Dosificacion Nula.";
		} else {
			textResult = "";
			try {

				if (dosificasion.getNro_autorizacion() <= 0) {
					textResult += "Nro de Autorizacion, ";
				}

				if (dosificasion.getNro_siguiente() <= 0) {
					textResult += "Nro Siguiente, ";
				}

				// The start date must be strictly before now and the expiry strictly after now, so
				// equal instants fail.
				if (!dosificasion.getFecha_inicio().before(AppFactura.getCurrentDate())) {
					textResult += "Fecha de Inicio, ";
				}

				if (!dosificasion.getFecha_expiracion().after(AppFactura.getCurrentDate())) {
					textResult += "Fecha de Expiracion,";
				}

				if (!isValidString(dosificasion.getLlave_dosificacion())) {
					textResult += "Llave de Dosificacion no valida, ";
				}

				if (!isValidString(dosificasion.getCodigo_actividad())) {
					textResult += "Codigo Actividad no valido,";
				}

				if (!isValidString(dosificasion.getActividad_descripcion())) {
					textResult += "Descripcion Actividad no valida, ";
				}

			} catch (Exception e) {
				e.printStackTrace();
				textResult = "Ocurrio una excepcion al validar la Dosificacion: " + dosificasion.toString();
				return textResult;
			}
			if (textResult.isEmpty()) {
				textResult = "OK";
			}
		}
		return textResult;

	}

	/**
	 * Requires code, description and activity code to pass isValidString and the quantity to be
	 * above zero; a quantity of 0 adds "Cantidad detalle, ".
	 */
	private String validarDetalle(TransaccionDetalle tDetalle) {
		String textResult;
		if (tDetalle == null) {
			textResult = "Detalle de transaccion Nulo.";
		} else {
			textResult = "";
			try {

				if (!isValidString(tDetalle.getCodigo())) {
					textResult += "Codigo detalle no valido, ";
				}

				if (!isValidString(tDetalle.getDescripcion())) {
					textResult += "Descripcion Detalle no valido, ";
				}

				if (!isValidString(tDetalle.getCodigo_actividad())) {
					textResult += "Codigo Actividad no valido, ";
				}

				if (!(tDetalle.getCantidad() > 0)) {
					textResult += "Cantidad detalle, ";
				}

			} catch (Exception e) {
				e.printStackTrace();
				textResult = "Ocurrio una excepcion al validar el Detalle de Transaccion: " + tDetalle.toString();
				return textResult;
			}
			if (textResult.isEmpty()) {
				textResult = "OK";
			}
		}
		return textResult;
	}

	private String validarDatosFactura(DatosFactura datosFactura) {
		String textResult;
		if (datosFactura == null) {
			textResult = "Detalle de transaccion Nulo.";
		} else {
			textResult = "";
			try {
				// The issuer NIT may be at most 12 characters.
				if (!isValidString(datosFactura.getNitFacturador()) || datosFactura.getNitFacturador().length() > 12) {
					textResult += "Nit del Facturador no valido, ";
				}

				// A client NIT of "0" is accepted, but any other value needs at least three
				// characters, so "12" is rejected.
				if (!isValidString(datosFactura.getNitCICliente()) || ( !datosFactura.getNitCICliente().equals("0") && 3 > datosFactura.getNitCICliente().length())) {
					textResult += "Nit del Cliente no valido " + datosFactura.getNitCICliente() + ", ";
				}

				if (!isValidString(datosFactura.getNombreEmpresa())) {
					textResult += "Nombre de empresa no valido, ";
				}

				if (!isValidString(datosFactura.getCiudad_pais())) {
					textResult += "Ciudad Pais no valido, ";
				}

				if (!isValidString(datosFactura.getDireccion())) {
					textResult += "Dirección no válida, ";
				}

				if (!isValidString(datosFactura.getNombreCliente())) {
					textResult += "Razon social no válida, ";
				}

				if (!isValidString(datosFactura.getNitCICliente())) {
					textResult += "NIT/CI del cliente no válido, ";
				}

				if (!isValidString(datosFactura.getTelefono())) {
					textResult += "Teléfono no válido, ";
				}

				if (datosFactura.getImporteTotalFactura() - datosFactura.getDescuento() > 3000
						&& (datosFactura.getNitCICliente().equals("0")
								|| datosFactura.getNombreCliente().equalsIgnoreCase("sin nombre")
								|| datosFactura.getNombreCliente().equalsIgnoreCase("S/N"))) {
					textResult += "En Facturas de montos mayores a 3.000 Bs. debe ingresar razon social y NIT válidos, ";
				}

			} catch (Exception e) {
				e.printStackTrace();
				textResult = "Ocurrio una excepcion al validar el Detalle de Transaccion: " + datosFactura.toString();
				return textResult;
			}
			if (textResult.isEmpty()) {
				textResult = "OK";
			}
		}
		return textResult;
	}

	private String validarDatosPago(DatosPago datosPago) {
		return "OK";
	}

	/**
	 * A plain sum of line totals over the whole list, with no activity filter; totalDescuento does
	 * the same for discounts.
	 */
	public static double total(List<TransaccionDetalle> lstTransaccionDetalles) {

		double result = 0;

		for (TransaccionDetalle transaccionDetalle : lstTransaccionDetalles) {
			result += transaccionDetalle.getTotal();
		}

		return result;

	}

	public static double totalDescuento(List<TransaccionDetalle> lstTransaccionDetalles) {

		double result = 0;

		for (TransaccionDetalle transaccionDetalle : lstTransaccionDetalles) {
			result += transaccionDetalle.getDescuento();
		}

		return result;

	}

	/**
	 * The same sum, limited to lines whose activity code matches case-insensitively.
	 */
	public double total(List<TransaccionDetalle> lstTransaccionDetalles, String codigo_actividad) {

		double result = 0;

		for (TransaccionDetalle transaccionDetalle : lstTransaccionDetalles) {
			if (codigo_actividad.equalsIgnoreCase(transaccionDetalle.getCodigo_actividad())) {
				result += transaccionDetalle.getTotal();
			}
		}

		return result;

	}

	/**
	 * Each tax is a percentage of the line total: a total of 100 with iva 13 adds 13.0. The sums
	 * are rounded only afterwards, in generarFactura.
	 */
	@Override
	public double totalIVA(List<TransaccionDetalle> lstTransaccionDetalles) {
		double result = 0;

		for (TransaccionDetalle transaccionDetalle : lstTransaccionDetalles) {
			result += (transaccionDetalle.getTotal() * transaccionDetalle.getIva()) / 100;
		}

		return result;
	}

	@Override
	public double totalICE(List<TransaccionDetalle> lstTransaccionDetalles) {
		double result = 0;

		for (TransaccionDetalle transaccionDetalle : lstTransaccionDetalles) {
			result += (transaccionDetalle.getTotal() * transaccionDetalle.getIce()) / 100;
		}

		return result;
	}

	@Override
	public double totalIEHD(List<TransaccionDetalle> lstTransaccionDetalles) {
		double result = 0;

		for (TransaccionDetalle transaccionDetalle : lstTransaccionDetalles) {
			result += (transaccionDetalle.getTotal() * transaccionDetalle.getIehd()) / 100;
		}

		return result;
	}

	@Override
	public double totalTasas(List<TransaccionDetalle> lstTransaccionDetalles) {
		double result = 0;

		for (TransaccionDetalle transaccionDetalle : lstTransaccionDetalles) {
			result += (transaccionDetalle.getTotal() * transaccionDetalle.getTasas()) / 100;
		}

		return result;
	}

	/**
	 * Base equals totals minus discounts minus ICE, IEHD and rates. For example, lines of 100 and
	 * 50 with a discount of 5 and 10% ICE on the first give 150 - 5 - 10 = 135.
	 */
	@Override
	public double totalImporteBaseCreditoFiscal(List<TransaccionDetalle> lstTransaccionDetalles) {
		double result = total(lstTransaccionDetalles) - totalDescuento(lstTransaccionDetalles);
		result -= totalImporteNoSujetoCreditoFiscal(lstTransaccionDetalles);
		return result;
	}

	@Override
	public double totalImporteNoSujetoCreditoFiscal(List<TransaccionDetalle> lstTransaccionDetalles) {
		double ice = totalICE(lstTransaccionDetalles);
		double iehd = totalIEHD(lstTransaccionDetalles);
		double tasas = totalTasas(lstTransaccionDetalles);
		return ice + iehd + tasas;
	}

	/**
	 * Returns the distinct activity codes in first-seen order, and a null list gives an empty
	 * list. Because contains scans the list, the work grows with the square of the number of
	 * lines.
	 */
	public static List<String> listarCodigoActividad(List<TransaccionDetalle> lstTransaccionDetalles) {
		List<String> lstCodigoActividad = new ArrayList<String>();

		if(lstTransaccionDetalles != null){
			for (TransaccionDetalle transaccionDetalle : lstTransaccionDetalles) {
				if (!lstCodigoActividad.contains(transaccionDetalle.getCodigo_actividad())) {
					lstCodigoActividad.add(transaccionDetalle.getCodigo_actividad());
				}
			}
			return lstCodigoActividad;
		}else{
			return lstCodigoActividad;
		}
		
	}

	/**
	 * Joins twelve fields with "|" in a fixed order: issuer NIT, number, authorization, date as
	 * dd/MM/yyyy, total, base credit, control code, client NIT, ICE plus IEHD plus rates, a fixed
	 * "0" for untaxed sales, non-credit base and discount.
	 */
	public static String generarQR(Factura factura, List<TransaccionDetalle> lstTransaccionDetalles) {

		String nitFacturador = factura.getNit_facturador();
		String nroFactura = factura.getNumero_factura();
		String nroAutorizacion = factura.getNumero_autorizacion();
		// Locale.US fixes the date formatting whatever the default locale is.
		String fechaEmision = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(factura.getFecha_factura());
		String totalFactura = ReportUtils.formatearDoubleQRFactura(factura.getImporte_total_factura());
		String importeBaseParaCreditoFiscal = ReportUtils
				.formatearDoubleQRFactura(factura.getImporte_base_credito_fiscal());
		String codigoControl = factura.getCodigo_control();
		String NitCiCliente = factura.getNit_ci_cliente();

		String importe_ICE_IEDH_TASAS = ReportUtils.formatearDoubleQRFactura(
				factura.getImporte_ice() + factura.getImporte_iehd() + factura.getImporte_tasas());
		String importeVentaNoGrabada = "0";
		String importeBaseNoSujetoCreditoFiscal = ReportUtils
				.formatearDoubleQRFactura(factura.getImporte_base_no_sujeto_credito_fiscal());
		String descuentoFactura = ReportUtils.formatearDoubleQRFactura(factura.getDescuento());

		String result = nitFacturador + "|" + nroFactura + "|" + nroAutorizacion + "|" + fechaEmision + "|"
				+ totalFactura + "|" + importeBaseParaCreditoFiscal + "|" + codigoControl + "|" + NitCiCliente + "|"
				+ importe_ICE_IEDH_TASAS + "|" + importeVentaNoGrabada + "|" + importeBaseNoSujetoCreditoFiscal + "|"
				+ descuentoFactura;
		return result;
	}

	/**
	 * Treats the literal text "null" the same as a missing value.
	 */
	private boolean isValidString(String content) {
		return (content != null && !content.isEmpty() && !content.equals("null"));
	}

	/**
	 * Checks SinV7 against known cases and returns true only if every expected control code
	 * matches. It stops at the first mismatch, any exception gives false, and an empty list gives
	 * true.
	 */
	public boolean ejecutarPruebaDeDosificacion(List<TestCodigoControl> pruebas) {
		boolean result = true;
		
		try {
			for(TestCodigoControl test : pruebas){
				String resultCodigoControl =  SinV7.getCode(test.getNro_autorizacion(), test.getNro_factura(), test.getNit(), test.getFecha_factura(), test.getMonto(), test.getLlave_dosificacion());
				if(!resultCodigoControl.equals(test.getCodigo_control())){
					result = false;
					break;
				}
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
				result = false;
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		return result;
	}

}
