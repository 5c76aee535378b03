/*
 * Holds how one invoice was paid, namely amount received, change returned, exchange rate and
 * currency description, a payment-type code, and card and bank details, as a mutable bean on the
 * persistence Entity base.
 */
package com.eldabex.facturador.entity;

import com.eldabex.reflectionpersistence.Entity;

public class DatosPago extends Entity {

	/**
	 * Primitive doubles, so they start at 0.0 and can never be null, unlike the boxed tipoPago and
	 * the strings.
	 */
	private double montoRecibido, montoCambio, tipoCambioMoneda;
	private String descripcionMoneda;
	private Integer tipoPago;
	private String nroTarjeta, detalleTarjeta, nombreBanco;

	public double getMontoRecibido() {
		return montoRecibido;
	}

	public void setMontoRecibido(double montoRecibido) {
		this.montoRecibido = montoRecibido;
	}

	public double getMontoCambio() {
		return montoCambio;
	}

	public void setMontoCambio(double montoCambio) {
		this.montoCambio = montoCambio;
	}
	/**
	 * Leaves the three amounts at 0.0 and tipoPago and every string null.
	 */
	public DatosPago(){}

	/**
	 * Copies each argument as given; montoCambio is stored, not derived from montoRecibido, so the
	 * two are only as consistent as the caller makes them.
	 */
	public DatosPago(double montoRecibido, double montoCambio,
			double tipoCambioMoneda, String descripcionMoneda,
			Integer tipoPago, String nroTarjeta, String detalleTarjeta,
			String nombreBanco) {
		super();
		this.montoRecibido = montoRecibido;
		this.montoCambio = montoCambio;
		this.tipoCambioMoneda = tipoCambioMoneda;
		this.descripcionMoneda = descripcionMoneda;
		this.tipoPago = tipoPago;
		this.nroTarjeta = nroTarjeta;
		this.detalleTarjeta = detalleTarjeta;
		this.nombreBanco = nombreBanco;
	}

	public double getTipoCambioMoneda() {
		return tipoCambioMoneda;
	}

	public void setTipoCambioMoneda(double tipoCambioMoneda) {
		this.tipoCambioMoneda = tipoCambioMoneda;
	}

	public String getDescripcionMoneda() {
		return descripcionMoneda;
	}

	public void setDescripcionMoneda(String descripcionMoneda) {
		this.descripcionMoneda = descripcionMoneda;
	}

	public Integer getTipoPago() {
		return tipoPago;
	}

	public void setTipoPago(Integer tipoPago) {
		this.tipoPago = tipoPago;
	}

	public String getNroTarjeta() {
		return nroTarjeta;
	}

	public void setNroTarjeta(String nroTarjeta) {
		this.nroTarjeta = nroTarjeta;
	}

	public String getDetalleTarjeta() {
		return detalleTarjeta;
	}

	public void setDetalleTarjeta(String detalleTarjeta) {
		this.detalleTarjeta = detalleTarjeta;
	}

	public String getNombreBanco() {
		return nombreBanco;
	}

	public void setNombreBanco(String nombreBanco) {
		this.nombreBanco = nombreBanco;
	}



}
