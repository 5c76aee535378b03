/*
 * Describes one invoicing authorization as a mutable bean on the persistence Entity base: the
 * authorization number, the first, last and next invoice numbers, a state code, start, expiry and
 * final dates, a key, and the activity code, description and legend. It has no logic beyond
 * getters and setters, so nothing here keeps nro_siguiente inside the inicio-to-final range or
 * compares the dates.
 */
package com.eldabex.facturador.entity;

import com.eldabex.reflectionpersistence.Entity;

import java.util.Date;

public class Dosificacion extends Entity {
	
	/**
	 * Every field is a reference type, so each starts null on a new object and may be read back as
	 * null.
	 */
	private Long nro_autorizacion;
	private Long nro_inicio_facturacion;
	private Long nro_final_facturacion;
	private Integer estado;
	private Long nro_siguiente;
	private Date fecha_inicio, fecha_expiracion, fecha_final;
	private String llave_dosificacion, codigo_actividad, actividad_descripcion, leyenda;
	
	
	public Long getNro_autorizacion() {
		return nro_autorizacion;
	}
	public void setNro_autorizacion(Long nro_autorizacion) {
		this.nro_autorizacion = nro_autorizacion;
	}
	public Long getNro_inicio_facturacion() {
		return nro_inicio_facturacion;
	}
	public void setNro_inicio_facturacion(Long nro_inicio_facturacion) {
		this.nro_inicio_facturacion = nro_inicio_facturacion;
	}
	public Long getNro_final_facturacion() {
		return nro_final_facturacion;
	}
	public void setNro_final_facturacion(Long nro_final_facturacion) {
		this.nro_final_facturacion = nro_final_facturacion;
	}
	public Long getNro_siguiente() {
		return nro_siguiente;
	}
	public void setNro_siguiente(Long nro_siguiente) {
		this.nro_siguiente = nro_siguiente;
	}
	public Date getFecha_inicio() {
		return fecha_inicio;
	}
	public void setFecha_inicio(Date fecha_inicio) {
		this.fecha_inicio = fecha_inicio;
	}
	public Date getFecha_expiracion() {
		return fecha_expiracion;
	}
	public void setFecha_expiracion(Date fecha_expiracion) {
		this.fecha_expiracion = fecha_expiracion;
	}
	public String getLlave_dosificacion() {
		return llave_dosificacion;
	}
	public void setLlave_dosificacion(String llave_dosificacion) {
		this.llave_dosificacion = llave_dosificacion;
	}
	public String getCodigo_actividad() {
		return codigo_actividad;
	}
	public void setCodigo_actividad(String codigo_actividad) {
		this.codigo_actividad = codigo_actividad;
	}
	/**
	 * Reads id straight from the Entity base; it leaves out the invoice-number range, estado,
	 * fecha_final and leyenda but includes llave_dosificacion, so the key text appears wherever
	 * this string is printed.
	 */
	@Override
	public String toString() {
		return "Dosificacion [id=" + id + ", nro_autorizacion=" + nro_autorizacion + ", nro_siguiente="
				+ nro_siguiente + ", fecha_inicio=" + fecha_inicio + ", fecha_expiracion=" + fecha_expiracion
				+ ", llave_dosificacion=" + llave_dosificacion + ", codigo_actividad=" + codigo_actividad
				+ ", actividad_descripcion=" + actividad_descripcion + "]";
	}
	public String getActividad_descripcion() {
		return actividad_descripcion;
	}
	public void setActividad_descripcion(String actividad_descripcion) {
		this.actividad_descripcion = actividad_descripcion;
	}
	public String getLeyenda() {
		return leyenda;
	}
	public void setLeyenda(String leyenda) {
		this.leyenda = leyenda;
	}


	/**
	 * estado is a bare Integer with no constants here; any value, null included, is accepted.
	 */
	public Integer getEstado() {
		return estado;
	}


	public void setEstado(Integer estado) {
		this.estado = estado;
	}


	public Date getFecha_final() {
		return fecha_final;
	}


	public void setFecha_final(Date fecha_final) {
		this.fecha_final = fecha_final;
	}
	

}
