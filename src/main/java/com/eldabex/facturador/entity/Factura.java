/*
 * Stores one issued invoice as a single flat record on the persistence Entity base: issuer and
 * branch data, authorization and dosing details, customer, number and control code, QR content,
 * amounts split by tax kind, payment data and status fields. Many fields match DatosFactura and
 * DatosPago members in snake_case, but here every amount is a boxed Double that starts null. The
 * class only stores values; nothing computes or checks one field against another.
 */
package com.eldabex.facturador.entity;

import com.eldabex.reflectionpersistence.Entity;
import com.eldabex.reflectionpersistence.Ignore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Factura extends Entity {

	/**
	 * Issuer contact fields; the branch's own phone, address and location live in the separate
	 * *_sucursal fields near the end.
	 */
	private String nombre_empresa;
	private String nombre_sucursal;
	private String telefono;
	private String direccion;
	private String ciudad_pais;
	private String leyenda;
	private String pie_pagina;
	private String nit_facturador;
	/**
	 * Kept as a String, while Dosificacion stores nro_autorizacion as a Long, so moving a value
	 * between them needs a conversion.
	 */
	private String numero_autorizacion;
	private String actividad_economica;
	/**
	 * fecha_limite and fecha_factura are java.util.Date references, stored and returned without
	 * copying.
	 */
	private Date fecha_limite;
	/**
	 * The only field in the class carrying the persistence library's Ignore annotation; it starts
	 * as an empty ArrayList, so getListaTransaccionDetalle returns a list, not null, until a
	 * setter replaces it.
	 */
	@Ignore
	private List<TransaccionDetalle> listaTransaccionDetalle = new ArrayList<TransaccionDetalle>();
	private String codigo_cliente;
	private String codigo_compania;
	/**
	 * Holds an id as a Long, and llave_dosificacion holds key text, rather than a reference to a
	 * Dosificacion object.
	 */
	private Long id_dosificacion;
	private String nombre_cliente;
	private String nit_ci_cliente;
	/**
	 * numero_factura and codigo_control are Strings; nothing here formats or checks them.
	 */
	private String numero_factura;
	private String codigo_control;
	/**
	 * codigo_usuario is a Long like DatosFactura.codigoUsuario; nombre_usuario keeps the user's
	 * name as text alongside it.
	 */
	private Long codigo_usuario;
	private String nombre_usuario;
	private Date fecha_factura;
	/**
	 * contenido_QR and contenido_transaccion are free text set by callers; no code here builds
	 * either one.
	 */
	private String contenido_QR;

	/**
	 * Every amount is a boxed Double that starts null, so unboxing one that was never set throws
	 * NullPointerException; none is derived from the others here.
	 */
	private Double importe_total_factura;
	private Double importe_iva;
	private Double importe_ice;
	private Double importe_iehd;
	private Double importe_tasas;
	private Double importe_base_credito_fiscal;
	private Double importe_base_no_sujeto_credito_fiscal;

	/**
	 * Payment fields mirror DatosPago, but as nullable Double where DatosPago uses a double that
	 * defaults to 0.0.
	 */
	private Double monto_cambio;
	private Double monto_recibido;
	/**
	 * descuento starts null here, unlike DatosFactura's descuento, which starts at 0.0.
	 */
	private Double descuento;
	private Double tipo_cambio_moneda;
	private String descripcion_moneda;
	/**
	 * tipo_pago takes any Integer; AppFactura defines the constants 1 and 2, but this setter does
	 * not restrict values to them.
	 */
	private Integer tipo_pago;
	/**
	 * Card number, card detail and bank name are plain Strings that stay null on any record whose
	 * card fields were never set.
	 */
	private String nro_tarjeta, detalle_tarjeta, nombre_banco;

	private String contenido_transaccion;
	/**
	 * estado and enviado are bare Integer codes that start null; no constants for them appear
	 * here.
	 */
	private Integer estado, enviado;
	/**
	 * id_servidor is a Long kept apart from the Entity id, so a record can hold both.
	 */
	private Long id_servidor;
	private String llave_dosificacion;

	/**
	 * Branch contact fields, matching DatosFactura's three branch fields in snake_case.
	 */
	private String telefono_sucursal;
	private String direccion_sucursal;
	private String ciudad_pais_sucursal;
	
	public String getNombre_empresa() {
		return nombre_empresa;
	}

	public void setNombre_empresa(String nombre_empresa) {
		this.nombre_empresa = nombre_empresa;
	}

	public String getNombre_sucursal() {
		return nombre_sucursal;
	}

	public void setNombre_sucursal(String nombre_sucursal) {
		this.nombre_sucursal = nombre_sucursal;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getCiudad_pais() {
		return ciudad_pais;
	}

	public void setCiudad_pais(String ciudad_pais) {
		this.ciudad_pais = ciudad_pais;
	}

	public String getLeyenda() {
		return leyenda;
	}

	public void setLeyenda(String leyenda) {
		this.leyenda = leyenda;
	}

	public String getPie_pagina() {
		return pie_pagina;
	}

	public void setPie_pagina(String pie_pagina) {
		this.pie_pagina = pie_pagina;
	}

	public String getNit_facturador() {
		return nit_facturador;
	}

	public void setNit_facturador(String nit_facturador) {
		this.nit_facturador = nit_facturador;
	}

	public String getNumero_autorizacion() {
		return numero_autorizacion;
	}

	public void setNumero_autorizacion(String numero_autorizacion) {
		this.numero_autorizacion = numero_autorizacion;
	}

	public String getActividad_economica() {
		return actividad_economica;
	}

	public void setActividad_economica(String actividad_economica) {
		this.actividad_economica = actividad_economica;
	}

	public Date getFecha_limite() {
		return fecha_limite;
	}

	public void setFecha_limite(Date fecha_limite) {
		this.fecha_limite = fecha_limite;
	}

	/**
	 * Returns the held list itself, not a copy, so adding to it changes this invoice's lines
	 * directly.
	 */
	public List<TransaccionDetalle> getListaTransaccionDetalle() {
		return listaTransaccionDetalle;
	}

	/**
	 * Stores the given reference as it is; passing null makes the getter return null from then on.
	 */
	public void setListaTransaccionDetalle(
			List<TransaccionDetalle> listaTransaccionDetalle) {
		this.listaTransaccionDetalle = listaTransaccionDetalle;
	}

	public String getCodigo_cliente() {
		return codigo_cliente;
	}

	public void setCodigo_cliente(String codigo_cliente) {
		this.codigo_cliente = codigo_cliente;
	}

	public String getCodigo_compania() {
		return codigo_compania;
	}

	public void setCodigo_compania(String codigo_compania) {
		this.codigo_compania = codigo_compania;
	}

	public Long getId_dosificacion() {
		return id_dosificacion;
	}

	public void setId_dosificacion(Long id_dosificacion) {
		this.id_dosificacion = id_dosificacion;
	}

	public String getNombre_cliente() {
		return nombre_cliente;
	}

	public void setNombre_cliente(String nombre_cliente) {
		this.nombre_cliente = nombre_cliente;
	}

	public String getNit_ci_cliente() {
		return nit_ci_cliente;
	}

	public void setNit_ci_cliente(String nit_ci_cliente) {
		this.nit_ci_cliente = nit_ci_cliente;
	}

	public String getNumero_factura() {
		return numero_factura;
	}

	public void setNumero_factura(String numero_factura) {
		this.numero_factura = numero_factura;
	}

	public String getCodigo_control() {
		return codigo_control;
	}

	public void setCodigo_control(String codigo_control) {
		this.codigo_control = codigo_control;
	}

	public Long getCodigo_usuario() {
		return codigo_usuario;
	}

	public void setCodigo_usuario(Long codigo_usuario) {
		this.codigo_usuario = codigo_usuario;
	}

	public String getNombre_usuario() {
		return nombre_usuario;
	}

	public void setNombre_usuario(String nombre_usuario) {
		this.nombre_usuario = nombre_usuario;
	}

	public Date getFecha_factura() {
		return fecha_factura;
	}

	/**
	 * Keeps the caller's Date object, so later changes to that object also change this invoice's
	 * date.
	 */
	public void setFecha_factura(Date fecha_factura) {
		this.fecha_factura = fecha_factura;
	}

	public String getContenido_QR() {
		return contenido_QR;
	}

	public void setContenido_QR(String contenido_QR) {
		this.contenido_QR = contenido_QR;
	}

	public Double getImporte_total_factura() {
		return importe_total_factura;
	}

	public void setImporte_total_factura(Double importe_total_factura) {
		this.importe_total_factura = importe_total_factura;
	}

	public Double getImporte_iva() {
		return importe_iva;
	}

	public void setImporte_iva(Double importe_iva) {
		this.importe_iva = importe_iva;
	}

	public Double getImporte_ice() {
		return importe_ice;
	}

	public void setImporte_ice(Double importe_ice) {
		this.importe_ice = importe_ice;
	}

	public Double getImporte_iehd() {
		return importe_iehd;
	}

	public void setImporte_iehd(Double importe_iehd) {
		this.importe_iehd = importe_iehd;
	}

	public Double getImporte_tasas() {
		return importe_tasas;
	}

	public void setImporte_tasas(Double importe_tasas) {
		this.importe_tasas = importe_tasas;
	}

	public Double getImporte_base_credito_fiscal() {
		return importe_base_credito_fiscal;
	}

	public void setImporte_base_credito_fiscal(
			Double importe_base_credito_fiscal) {
		this.importe_base_credito_fiscal = importe_base_credito_fiscal;
	}

	public Double getImporte_base_no_sujeto_credito_fiscal() {
		return importe_base_no_sujeto_credito_fiscal;
	}

	public void setImporte_base_no_sujeto_credito_fiscal(
			Double importe_base_no_sujeto_credito_fiscal) {
		this.importe_base_no_sujeto_credito_fiscal = importe_base_no_sujeto_credito_fiscal;
	}

	public Double getMonto_cambio() {
		return monto_cambio;
	}

	public void setMonto_cambio(Double monto_cambio) {
		this.monto_cambio = monto_cambio;
	}

	public Double getMonto_recibido() {
		return monto_recibido;
	}

	public void setMonto_recibido(Double monto_recibido) {
		this.monto_recibido = monto_recibido;
	}

	public Double getDescuento() {
		return descuento;
	}

	public void setDescuento(Double descuento) {
		this.descuento = descuento;
	}

	public Double getTipo_cambio_moneda() {
		return tipo_cambio_moneda;
	}

	public void setTipo_cambio_moneda(Double tipo_cambio_moneda) {
		this.tipo_cambio_moneda = tipo_cambio_moneda;
	}

	public String getDescripcion_moneda() {
		return descripcion_moneda;
	}

	public void setDescripcion_moneda(String descripcion_moneda) {
		this.descripcion_moneda = descripcion_moneda;
	}

	public Integer getTipo_pago() {
		return tipo_pago;
	}

	public void setTipo_pago(Integer tipo_pago) {
		this.tipo_pago = tipo_pago;
	}

	public String getNro_tarjeta() {
		return nro_tarjeta;
	}

	public void setNro_tarjeta(String nro_tarjeta) {
		this.nro_tarjeta = nro_tarjeta;
	}

	public String getDetalle_tarjeta() {
		return detalle_tarjeta;
	}

	public void setDetalle_tarjeta(String detalle_tarjeta) {
		this.detalle_tarjeta = detalle_tarjeta;
	}

	public String getNombre_banco() {
		return nombre_banco;
	}

	public void setNombre_banco(String nombre_banco) {
		this.nombre_banco = nombre_banco;
	}

	public String getContenido_transaccion() {
		return contenido_transaccion;
	}

	public void setContenido_transaccion(String contenido_transaccion) {
		this.contenido_transaccion = contenido_transaccion;
	}

	public Integer getEstado() {
		return estado;
	}

	public void setEstado(Integer estado) {
		this.estado = estado;
	}

	public Integer getEnviado() {
		return enviado;
	}

	public void setEnviado(Integer enviado) {
		this.enviado = enviado;
	}

	public Long getId_servidor() {
		return id_servidor;
	}

	public void setId_servidor(Long id_servidor) {
		this.id_servidor = id_servidor;
	}

	/**
	 * Reads the id field inherited from Entity directly.
	 */
	@Override
	public Long getId() {
		return this.id;
	}

	/**
	 * Stores any Long, null included, straight into the inherited id.
	 */
	@Override
	public void setId(Long id) {
		this.id = id;
	}
	
	public String getLlave_dosificacion() {
		return llave_dosificacion;
	}

	public void setLlave_dosificacion(String llave_dosificacion) {
		this.llave_dosificacion = llave_dosificacion;
	}

	public String getTelefono_sucursal() {
		return telefono_sucursal;
	}

	public void setTelefono_sucursal(String telefono_sucursal) {
		this.telefono_sucursal = telefono_sucursal;
	}

	public String getDireccion_sucursal() {
		return direccion_sucursal;
	}

	public void setDireccion_sucursal(String direccion_sucursal) {
		this.direccion_sucursal = direccion_sucursal;
	}

	public String getCiudad_pais_sucursal() {
		return ciudad_pais_sucursal;
	}

	public void setCiudad_pais_sucursal(String ciudad_pais_sucursal) {
		this.ciudad_pais_sucursal = ciudad_pais_sucursal;
	}



}
