/*
 * Holds one client chat request as a plain bean: message and client codes, client name, an
 * attended flag and two timestamps kept as epoch milliseconds, with getters and setters that store
 * values unchecked.
 */
package com.eldabex.catalog.entity.chat;

import java.util.Date;

public class Peticiones  {
	
	private boolean atendido;
	private String codigo_mensaje;
	private String codigo_cliente;
	private String nombre_cliente;
	private Long fecha;
	/**
	 * Long rather than Date, so setFecha_atendido accepts null, which getFecha_atendido then
	 * returns.
	 */
	private Long fecha_atendido;
	
	
	/**
	 * Reads the clock once, so fecha and fecha_atendido start as the same millisecond value;
	 * atendido starts false until setAtendido changes it.
	 */
	public Peticiones() {
		Date hoy = new Date();
		this.fecha = hoy.getTime();
		this.fecha_atendido = hoy.getTime();
	}

	



	public boolean isAtendido() {
		return atendido;
	}





	public void setAtendido(boolean atendido) {
		this.atendido = atendido;
	}





	public String getCodigo_mensaje() {
		return codigo_mensaje;
	}





	public void setCodigo_mensaje(String codigo_mensaje) {
		this.codigo_mensaje = codigo_mensaje;
	}





	public String getCodigo_cliente() {
		return codigo_cliente;
	}





	public Long getFecha_atendido() {
		return fecha_atendido;
	}





	public void setFecha_atendido(Long fecha_atendido) {
		this.fecha_atendido = fecha_atendido;
	}





	public void setCodigo_cliente(String codigo_cliente) {
		this.codigo_cliente = codigo_cliente;
	}





	public Long getFecha() {
		return fecha;
	}





	public void setFecha(Long fecha) {
		this.fecha = fecha;
	}




	public String getNombre_cliente() {
		return nombre_cliente;
	}

	public void setNombre_cliente(String nombre_cliente) {
		this.nombre_cliente = nombre_cliente;
	}	
}
