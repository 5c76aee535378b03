/*
 * Plain value holder extending Entity with seven private fields, each read and written only
 * through its own getter and setter pair, with no validation or derived values, so any field stays
 * null until set.
 */
package com.eldabex.facturador.entity;

import com.eldabex.reflectionpersistence.Entity;

import java.util.Date;

public class TestCodigoControl extends Entity {
	
	private String nro_autorizacion;
	private String nro_factura;
	private String nit;
	/**
	 * The setter keeps the Date reference it is given, so the caller and this object share one
	 * mutable Date.
	 */
	private Date fecha_factura;
	/**
	 * monto is a boxed Double, so unboxing an unset value throws NullPointerException.
	 */
	private Double monto;
	private String llave_dosificacion;
	private String codigo_control;
	
	public String getNro_autorizacion() {
		return nro_autorizacion;
	}
	public void setNro_autorizacion(String nro_autorizacion) {
		this.nro_autorizacion = nro_autorizacion;
	}
	public String getNro_factura() {
		return nro_factura;
	}
	public void setNro_factura(String nro_factura) {
		this.nro_factura = nro_factura;
	}
	public String getNit() {
		return nit;
	}
	public void setNit(String nit) {
		this.nit = nit;
	}
	public Date getFecha_factura() {
		return fecha_factura;
	}
	public void setFecha_factura(Date fecha_factura) {
		this.fecha_factura = fecha_factura;
	}
	public Double getMonto() {
		return monto;
	}
	public void setMonto(Double monto) {
		this.monto = monto;
	}
	public String getLlave_dosificacion() {
		return llave_dosificacion;
	}
	public void setLlave_dosificacion(String llave_dosificacion) {
		this.llave_dosificacion = llave_dosificacion;
	}
	public String getCodigo_control() {
		return codigo_control;
	}
	public void setCodigo_control(String codigo_control) {
		this.codigo_control = codigo_control;
	}
	
	

	

}
