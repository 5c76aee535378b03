/*
 * Builds one sample invoice with fixed company, client, payment, amount and QR fields plus three
 * detail lines. It hands the invoice to ModeloImpresionFactura, which turns it into a list of
 * Report objects for the IMPRESORA_ZEBRA_48 layout. Each report is then printed on a Zebra printer
 * addressed by macAddress. Every report opens and closes its own connection, and a failure in one
 * report is only logged, so the loop goes on with the next report.
 */
package com.eldabex.print.examples;

import com.eldabex.facturador.entity.Factura;
import com.eldabex.facturador.entity.TransaccionDetalle;
import com.eldabex.print.Zebra;
import com.eldabex.print.report.Report;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TestPrint {
	/**
	 * Hardware address given to every Zebra instance created below.
	 */
	private String macAddress = "00:11:22:33:44:55";

	public void printTest() {
		Factura factura = new Factura();
		factura.setNombre_empresa("NOMBRE DE EMPRESA LARGO S.R.L.");
		factura.setNombre_sucursal("Sucursal Norte");
		factura.setDireccion("CALLE PRINCIPAL 123");
		factura.setCiudad_pais("SANTA CRUZ - BOLIVIA");
		factura.setNit_facturador("123456789");
		factura.setNumero_factura("987654321");
		factura.setNumero_autorizacion("333333333");
		// Several activities are packed into one string, separated by '|'.
		factura.setActividad_economica("ELABORACION DE PRODUCTOS DE AUTOS|VENTA DE REPUESTOS POR MAYOR|VENTA DE VEHICULOS NUEVOS Y USADOS");
		factura.setNit_ci_cliente("000000");
		factura.setNombre_cliente("Cliente de Prueba");
		factura.setTipo_pago(ModeloImpresionFactura.TIPO_PAGO_EFECTIVO);
		factura.setMonto_recibido(1206.89);
		factura.setMonto_cambio(106.89);
		factura.setImporte_base_credito_fiscal(25.21);
		factura.setImporte_total_factura(1206.89);
		factura.setCodigo_control("AC-3D-5B-E3-43");
		factura.setFecha_limite(new Date());
		factura.setFecha_factura(new Date());
		// QR payload given as one '|'-separated string, passed through as is.
		factura.setContenido_QR("3199239015|127086|7904001516699|23/01/2016|270.00|35.10|DA-E2-26-28|9830580|0|0|0|0");
		factura.setCodigo_usuario(45L);
		factura.setNombre_usuario("Usuario Demo");
		factura.setLeyenda("Ley No. 453:Los productos deben suministrarse en condiciones de inecuidad, calidad y seguridad.");
		factura.setPie_pagina("GRACIAS POR SU PREFERENCIA VUELVA PRONTO.");

		List<TransaccionDetalle> listaTransaccionDetalle = new ArrayList<TransaccionDetalle>();

		listaTransaccionDetalle.add(new TransaccionDetalle("123", "Vinos Kolberg 400ML", "", 45d, 20d, 980d));
		listaTransaccionDetalle.add(new TransaccionDetalle("222", "Leche Pil Entera de 480 ML ", "", 1d, 3d, 3d));
		listaTransaccionDetalle.add(new TransaccionDetalle("333", "Galletas de Agua Nuevo Sabor torta", "", 125d, 418.80d, 52350.65d));

		// The detail lines must be attached before the invoice is turned into reports.
		factura.setListaTransaccionDetalle(listaTransaccionDetalle);

		ModeloImpresionFactura mif = new ModeloImpresionFactura();
		List<Factura> listaFacturas = new ArrayList<Factura>();
		listaFacturas.add(factura);

		// The list holds one invoice, and the result may hold several reports for it.
		List<Report> reportesFactura = mif.obtenerReportesFactura(listaFacturas, ModeloImpresionFactura.IMPRESORA_ZEBRA_48);
		for (Report report : reportesFactura) {
			try {
				// A new Zebra object per report; Report.print connects and disconnects around each
				// report, and its boolean result is not used here.
				report.print(new Zebra(macAddress));
			} catch (Exception e) {
				// Catching here keeps one failed report from stopping the others.
				e.printStackTrace();
			}
		}
	}
}
