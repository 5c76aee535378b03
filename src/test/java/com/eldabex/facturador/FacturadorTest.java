/*
 * Checks Facturador's invoice building, its dosage test run, its tax totals and its refusal of bad
 * input. It also checks the rounding, amount-in-words and receipt text helpers. dosificacion,
 * datosFactura and detalle build the fixtures. factura runs generarFacturas on a two-line sale and
 * keeps the first invoice. The dosage object passed in is changed by that call, so its counter can
 * be checked afterwards.
 */
package com.eldabex.facturador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eldabex.facturador.classes.Facturador;
import com.eldabex.facturador.entity.DatosFactura;
import com.eldabex.facturador.entity.DatosPago;
import com.eldabex.facturador.entity.Dosificacion;
import com.eldabex.facturador.entity.Factura;
import com.eldabex.facturador.entity.FacturadorException;
import com.eldabex.facturador.entity.TestCodigoControl;
import com.eldabex.facturador.entity.TransaccionDetalle;
import com.eldabex.facturador.sin.Functions;
import com.eldabex.facturador.sin.SinV7;
import com.eldabex.facturador.utils.ReportUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FacturadorTest {

	/**
	 * Every dosage built here and the control-code checks use this key, so the expected codes
	 * depend on it.
	 */
	static final String LLAVE = "9rCB7Sv4X29d)5k7N%3ab89p-3(5[A";

	public static Dosificacion dosificacion(String codigoActividad) {
		Dosificacion dosificacion = new Dosificacion();
		// The authorization number and next invoice number are the same inputs used in the
		// control-code example test.
		dosificacion.setNro_autorizacion(29040011007L);
		dosificacion.setNro_siguiente(1503L);
		// The dosage starts 86400000 ms (one day) before now and expires 365 days after, so it is
		// current whenever the test runs.
		dosificacion.setFecha_inicio(new Date(System.currentTimeMillis() - 86400000L));
		dosificacion.setFecha_expiracion(new Date(System.currentTimeMillis() + 86400000L * 365));
		dosificacion.setLlave_dosificacion(LLAVE);
		dosificacion.setCodigo_actividad(codigoActividad);
		dosificacion.setActividad_descripcion("VENTA DE ALIMENTOS");
		dosificacion.setLeyenda("Ley N 453: Tienes derecho a recibir informacion veraz.");
		return dosificacion;
	}

	/**
	 * Only the buyer's NIT and name vary between tests; the other fields are fixed.
	 */
	static DatosFactura datosFactura(String nit, String nombre) {
		return new DatosFactura("1", "EMPRESA S.R.L.", "CENTRAL", "3333333", "CALLE 1", "SANTA CRUZ - BOLIVIA",
				"GRACIAS POR SU COMPRA", null, "1234567", "C1", nombre, nit, 7L, "Cajero", new Date());
	}

	static TransaccionDetalle detalle(String codigo, double cantidad, double precio, double ice, double descuento) {
		// The subtotal is cantidad × precio. Activity "A1" matches dosificacion("A1"), and 13.0 is
		// the rate behind the IVA totals below.
		return new TransaccionDetalle(codigo, "Producto " + codigo, "A1", cantidad, precio, cantidad * precio, 13.0, ice,
				0.0, 0.0, descuento);
	}

	/** A two-line invoice (2500 Bs.) on the given dosage, as Facturador builds it. */
	public static Factura factura(Dosificacion dosificacion) throws FacturadorException {
		// 2 × 1000 + 1 × 500 = 2500.
		List<TransaccionDetalle> detalles = Arrays.asList(detalle("P1", 2, 1000, 0, 0), detalle("P2", 1, 500, 0, 0));
		return new Facturador().generarFacturas(detalles, Collections.singletonList(dosificacion),
				datosFactura("4189179011", "PEREZ"), new DatosPago(2600, 100, 1, "Bs", 1, null, null, null), true).get(0);
	}

	@Test
	public void invoiceGetsTaxesControlCodeQrAndNextNumber() throws Exception {
		Dosificacion dosificacion = dosificacion("A1");
		Factura factura = factura(dosificacion);
		// The code is recomputed from the same authorization, number, NIT, date, amount and key,
		// so the invoice must have used exactly these.
		String codigo = SinV7.getCode("29040011007", "1503", "4189179011", factura.getFecha_factura(), 2500, LLAVE);
		assertEquals(codigo, factura.getCodigo_control());
		// Four or five uppercase hex pairs joined by dashes.
		assertTrue(codigo.matches("([0-9A-F]{2}-){3,4}[0-9A-F]{2}"));
		// 13% of 2500 is 325.
		assertEquals(325.0, factura.getImporte_iva(), 0);
		// The invoice takes the dosage's next number, 1503, and the dosage moves on to 1504.
		assertEquals("1503", factura.getNumero_factura());
		assertEquals(1504L, (long) dosificacion.getNro_siguiente());
		String fecha = new SimpleDateFormat("dd/MM/yyyy").format(factura.getFecha_factura());
		// The QR text joins its fields with |: the issuer NIT from datosFactura, the invoice and
		// authorization numbers, the date as dd/MM/yyyy, 2500 twice, the control code, the buyer
		// NIT and four zeros.
		assertEquals("1234567|1503|29040011007|" + fecha + "|2500|2500|" + codigo + "|4189179011|0|0|0|0",
				factura.getContenido_QR());
	}

	@Test
	public void publishedControlCodeExample() throws Exception {
		TestCodigoControl prueba = new TestCodigoControl();
		prueba.setNro_autorizacion("29040011007");
		prueba.setNro_factura("1503");
		prueba.setNit("4189179011");
		prueba.setFecha_factura(new SimpleDateFormat("yyyy-MM-dd").parse("2007-07-02"));
		prueba.setMonto(2500.0);
		prueba.setLlave_dosificacion(LLAVE);
		// These are the expected code for the inputs above; changing one digit must make the run
		// return false.
		prueba.setCodigo_control("6A-DC-53-05-14");
		assertTrue(new Facturador().ejecutarPruebaDeDosificacion(Collections.singletonList(prueba)));
		prueba.setCodigo_control("6A-DC-53-05-15");
		assertFalse(new Facturador().ejecutarPruebaDeDosificacion(Collections.singletonList(prueba)));
	}

	@Test
	public void taxesAndBaseForCreditoFiscal() {
		// total 100, discount 10, ICE 5%: 5 not subject, base 85; IVA 13% of 100.
		List<TransaccionDetalle> detalles = Collections.singletonList(detalle("P1", 1, 100, 5, 10));
		Facturador facturador = new Facturador();
		// The 1e-9 tolerance absorbs floating-point error in the summed totals.
		assertEquals(13.0, facturador.totalIVA(detalles), 1e-9);
		assertEquals(5.0, facturador.totalImporteNoSujetoCreditoFiscal(detalles), 1e-9);
		assertEquals(85.0, facturador.totalImporteBaseCreditoFiscal(detalles), 1e-9);
	}

	@Test
	public void invalidInputIsRefused() {
		List<TransaccionDetalle> grande = Collections.singletonList(detalle("P1", 1, 3500, 0, 0));
		// Over 3000 Bs. without NIT and name; a line whose activity has no dosage.
		List<TransaccionDetalle> otraActividad = Collections.singletonList(
				new TransaccionDetalle("P2", "Otro", "B9", 1.0, 1.0, 1.0, 13.0, 0.0, 0.0, 0.0, 0.0));
		// Each case must throw FacturadorException, and reaching fail means the input was
		// accepted.
		for (List<TransaccionDetalle> detalles : Arrays.asList(grande, otraActividad)) {
			try {
				// Both cases use buyer "0"/"S/N" and an empty DatosPago, so only the lines differ
				// between them.
				new Facturador().generarFacturas(detalles, Collections.singletonList(dosificacion("A1")),
						datosFactura("0", "S/N"), new DatosPago(), true);
				fail();
			} catch (FacturadorException expected) {
			}
		}
	}

	@Test
	public void roundingAndAmountsInWords() {
		// Halfway values round up even though 2.345 and 1.005 are stored slightly below the
		// midpoint.
		assertEquals(2.35, Functions.Redondear(2.345, 2), 0);
		assertEquals(1.01, Functions.Round(1.005, 2), 0);
		// The integer part is written in words and the cents as nn/100, so 0.5 gives "CERO
		// 50/100".
		assertEquals("CERO 50/100", Functions.AmountToLiteral(0.5));
		assertEquals("MIL DOSCIENTOS SEIS 89/100", Functions.AmountToLiteral(1206.89));
		assertEquals("CIEN 00/100", Functions.AmountToLiteral(100));
		// 21101 takes the short form "VEINTIUN" before MIL.
		assertEquals("VEINTIUN MIL CIENTO UNO 00/100", Functions.AmountToLiteral(21101));
		// The .1 fraction becomes 10/100.
		assertEquals("DOS MILLONES TREINTA Y CINCO 10/100", Functions.AmountToLiteral(2000035.1));
	}

	@Test
	public void receiptTextHelpers() {
		// Whole amounts print with no decimals, and all others with two.
		assertEquals("12.50", ReportUtils.formatearDoubleQRFactura(12.5));
		assertEquals("12", ReportUtils.formatearDoubleQRFactura(12.0));
		assertEquals("0.50", ReportUtils.formatearDoubleQRFactura(0.5));
		// Uses a thousands separator and always two decimals, even for zero.
		assertEquals("1,234.50", ReportUtils.formatearDouble(1234.5));
		assertEquals("0.00", ReportUtils.formatearDouble(0.0));
		// Keeps only the first 4 characters.
		assertEquals("abcd", ReportUtils.obtenerTextoCortado("abcdef", 4));
		// Words are packed while the line, with each word's trailing space, fits in 10 characters.
		// A single word that fills the width still forms its own line ending in a space.
		assertEquals(Arrays.asList("ab cd ", "efgh "), ReportUtils.obtenerTextoMultilinea("ab cd efgh", 10));
		assertEquals(Arrays.asList("abcdefghij "), ReportUtils.obtenerTextoMultilinea("abcdefghij", 10));
		// ñ and Ñ become n and N.
		assertEquals("Nino Nandu", ReportUtils.eliminarCaracteresEspeciales("Niño Ñandu"));
		// The literal text "null" counts as invalid.
		assertFalse(ReportUtils.validarCadena("null"));
	}
}
