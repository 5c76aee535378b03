/*
 * Describes one line item as string codes plus boxed Double amounts, filled by one of two
 * constructors. The long constructor sets all eleven core fields. The short one sets only codigo,
 * descripcion, codigo_actividad, cantidad, precio_unitario and total, leaving the tax and discount
 * fields null. Both start hmExtraValues as an empty map that callers reach through its getter.
 * Lists of these objects are what CalculoImpuestos totals over.
 */
package com.eldabex.facturador.entity;

import com.eldabex.reflectionpersistence.Entity;
import com.eldabex.reflectionpersistence.Ignore;

import java.util.HashMap;

public class TransaccionDetalle extends Entity {

	private String codigo;
	private String descripcion;
	private String codigo_actividad;
	private Double cantidad;	
	private Double precio_unitario;
	private Double total;	
	private Double iva;	
	private Double ice;	
	private Double iehd;	
	private Double tasas;	
	private Double descuento;
	@Ignore
	private HashMap<String, Object> hmExtraValues;
	
	/**
	 * Stores each argument as given, with no cross-check: cantidad 2.0, precio_unitario 5.0 and
	 * total 12.0 are kept unchanged.
	 */
	public TransaccionDetalle(String codigo, String descripcion, String codigo_actividad, 
			Double cantidad, Double precio_unitario, Double total, Double iva, 
			Double ice, Double iehd, Double tasas, Double descuento) {
		this.codigo = codigo;
		this.descripcion = descripcion;
		this.codigo_actividad = codigo_actividad;
		this.cantidad = cantidad;
		this.precio_unitario = precio_unitario;	
		this.total = total;	
		this.iva = iva;	
		this.ice = ice;	
		this.iehd = iehd;	
		this.tasas = tasas;	
		this.descuento = descuento;	
		
		hmExtraValues = new HashMap<String, Object>();
	}
	
	/**
	 * iva, ice, iehd, tasas and descuento stay null here, so callers must null-check them before
	 * unboxing.
	 */
	public TransaccionDetalle(String codigo, String descripcion, String codigo_actividad, 
			Double cantidad, Double precio_unitario, Double total) {
		this.codigo = codigo;
		this.descripcion = descripcion;
		this.codigo_actividad = codigo_actividad;
		this.cantidad = cantidad;
		this.precio_unitario = precio_unitario;	
		this.total = total;	
		
		hmExtraValues = new HashMap<String, Object>();
	}
	


	public String getCodigo() {
		return codigo;
	}



	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}



	public String getDescripcion() {
		return descripcion;
	}



	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}



	public Double getCantidad() {
		return cantidad;
	}



	public void setCantidad(Double cantidad) {
		this.cantidad = cantidad;
	}



	public Double getPrecio_unitario() {
		return precio_unitario;
	}



	public void setPrecio_unitario(Double precio_unitario) {
		this.precio_unitario = precio_unitario;
	}



	public Double getTotal() {
		return total;
	}



	public void setTotal(Double total) {
		this.total = total;
	}



	public Double getIva() {
		return iva;
	}



	public void setIva(Double iva) {
		this.iva = iva;
	}



	public Double getIce() {
		return ice;
	}



	public void setIce(Double ice) {
		this.ice = ice;
	}



	public Double getIehd() {
		return iehd;
	}



	public void setIehd(Double iehd) {
		this.iehd = iehd;
	}



	public Double getTasas() {
		return tasas;
	}



	public void setTasas(Double tasas) {
		this.tasas = tasas;
	}



	public Double getDescuento() {
		return descuento;
	}



	public void setDescuento(Double descuento) {
		this.descuento = descuento;
	}



	public String getCodigo_actividad() {
		return codigo_actividad;
	}



	public void setCodigo_actividad(String codigo_actividad) {
		this.codigo_actividad = codigo_actividad;
	}
	


	/**
	 * Prints the eleven constructor fields only, with null fields shown as null; the _origen
	 * fields and hmExtraValues are omitted.
	 */
	@Override
	public String toString() {
		return "TransaccionDetalle [codigo=" + codigo + ", descripcion=" + descripcion + ", codigo_actividad="
				+ codigo_actividad + ", cantidad=" + cantidad + ", precio_unitario=" + precio_unitario + ", total="
				+ total + ", iva=" + iva + ", ice=" + ice + ", iehd=" + iehd + ", tasas=" + tasas + ", descuento="
				+ descuento + "]";
	}	
	
	/**
	 * No constructor sets these three fields, so they remain null until their setters are called.
	 */
	private Double precio_unitario_origen;
	private Double total_origen;	
	private Double descuento_origen;	

	public Double getPrecio_unitario_origen() {
		return precio_unitario_origen;
	}



	public void setPrecio_unitario_origen(Double precio_unitario_origen) {
		this.precio_unitario_origen = precio_unitario_origen;
	}



	public Double getTotal_origen() {
		return total_origen;
	}



	public void setTotal_origen(Double total_origen) {
		this.total_origen = total_origen;
	}



	public Double getDescuento_origen() {
		return descuento_origen;
	}



	public void setDescuento_origen(Double descuento_origen) {
		this.descuento_origen = descuento_origen;
	}



	/**
	 * Returns the live map rather than a copy, so a caller's put changes this item's extra values.
	 */
	public HashMap<String, Object> getHmExtraValues() {
		return hmExtraValues;
	}



	/**
	 * Replaces the map reference; passing null makes later getHmExtraValues calls return null.
	 */
	public void setHmExtraValues(HashMap<String, Object> hmExtraValues) {
		this.hmExtraValues = hmExtraValues;
	}



	
}
