/*
 * Carries the header of one invoice as a mutable bean on the persistence Entity base: company and
 * branch contact data, the issuing NIT and activity, the customer, the issuing user and the date,
 * plus a discount and a total. Each field has a plain getter and setter with no checks, so
 * whatever a caller stores, null included, is read back unchanged. toString prints only the
 * fifteen constructor fields.
 */
package com.eldabex.facturador.entity;

import com.eldabex.reflectionpersistence.Entity;

import java.util.Date;

/**
 * Invoice header data. The full constructor sets only the first fifteen fields. descuento and
 * importeTotalFactura start at 0 and the three branch fields stay null until their setters run.
 */
public class DatosFactura extends Entity {

	private String codigoCompania; //codigo de una compania cliente
	private String nombreEmpresa; //nombre de una compania
	private String nombreSucursal; //sucursal de una compania
	private String telefono; //telefono de contacto
	private String direccion; //direccion de contacto
	private String ciudad_pais; //ubicacion
	private String piePagina;
	private String actividadEconomica; //actividad economica del comercio
	private String nitFacturador; //nit facturador con el que se genera la factura
	private String codigoCliente; //codigo de cliente
	private String nombreCliente; //nombre o razon social del cliente
	private String nitCICliente; //NIT o CI del cliente
	private Long codigoUsuario; //id del usuario
	private String nombreUsuario; //nombre del usuario que emitio la factura
	private Date fechaFactura; //fecha de la factura
	/**
	 * These are boxed Doubles that start at 0; Facturador sums them from the lines.
	 */
	private Double descuento = 0.0;
	private Double importeTotalFactura = 0.0;

	private String telefonoSucursal;
	private String direccionSucursal;
	private String ciudad_paisSucursal;

	/**
	 * Copies each argument into the field of the same name, in parameter order; nothing is
	 * validated, so null or empty strings are stored as given.
	 */
	public DatosFactura(String codigoCompania, String nombreEmpresa,
			String nombreSucursal, String telefono, String direccion,
			String ciudad_pais, String piePagina, String actividadEconomica,
			String nitFacturador, String codigoCliente, String nombreCliente,
			String nitCICliente, Long codigoUsuario, String nombreUsuario,
			Date fechaFactura) {
		// Runs Entity's no-argument constructor before any field is assigned.
		super();
		this.codigoCompania = codigoCompania;
		this.nombreEmpresa = nombreEmpresa;
		this.nombreSucursal = nombreSucursal;
		this.telefono = telefono;
		this.direccion = direccion;
		this.ciudad_pais = ciudad_pais;
		this.piePagina = piePagina;
		this.actividadEconomica = actividadEconomica;
		this.nitFacturador = nitFacturador;
		this.codigoCliente = codigoCliente;
		this.nombreCliente = nombreCliente;
		this.nitCICliente = nitCICliente;
		this.codigoUsuario = codigoUsuario;
		this.nombreUsuario = nombreUsuario;
		this.fechaFactura = fechaFactura;
	}

	/**
	 * Leaves every String, Long and Date field null, so a caller building the header this way must
	 * run each setter it needs before reading values back.
	 */
	public DatosFactura() {
	}

	public String getCodigoCompania() {
		return codigoCompania;
	}

	public void setCodigoCompania(String codigoCompania) {
		this.codigoCompania = codigoCompania;
	}

	public String getNombreEmpresa() {
		return nombreEmpresa;
	}

	public void setNombreEmpresa(String nombreEmpresa) {
		this.nombreEmpresa = nombreEmpresa;
	}

	public String getNombreSucursal() {
		return nombreSucursal;
	}

	public void setNombreSucursal(String nombreSucursal) {
		this.nombreSucursal = nombreSucursal;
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

	public String getPiePagina() {
		return piePagina;
	}

	public void setPiePagina(String piePagina) {
		this.piePagina = piePagina;
	}

	public String getActividadEconomica() {
		return actividadEconomica;
	}

	public void setActividadEconomica(String actividadEconomica) {
		this.actividadEconomica = actividadEconomica;
	}

	public String getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(String codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	public String getNombreCliente() {
		return nombreCliente;
	}

	public void setNombreCliente(String nombreCliente) {
		this.nombreCliente = nombreCliente;
	}

	public String getNitCICliente() {
		return nitCICliente;
	}

	public void setNitCICliente(String nitCICliente) {
		this.nitCICliente = nitCICliente;
	}

	public Long getCodigoUsuario() {
		return codigoUsuario;
	}

	public void setCodigoUsuario(Long codigoUsuario) {
		this.codigoUsuario = codigoUsuario;
	}

	public String getNombreUsuario() {
		return nombreUsuario;
	}

	public void setNombreUsuario(String nombreUsuario) {
		this.nombreUsuario = nombreUsuario;
	}

	public String getNitFacturador() {
		return nitFacturador;
	}

	public void setNitFacturador(String nitFacturador) {
		this.nitFacturador = nitFacturador;
	}

	/**
	 * Returns the stored Date reference itself, so a caller that mutates it changes this header's
	 * date too.
	 */
	public Date getFechaFactura() {
		return fechaFactura;
	}

	/**
	 * Keeps the caller's Date object rather than a copy, so later changes to that object show up
	 * here.
	 */
	public void setFechaFactura(Date fechaFactura) {
		this.fechaFactura = fechaFactura;
	}

	/**
	 * Returns the boxed value; after setDescuento(null), a caller that unboxes it gets a
	 * NullPointerException.
	 */
	public Double getDescuento() {
		return descuento;
	}

	public void setDescuento(Double descuento) {
		this.descuento = descuento;
	}

	public Double getImporteTotalFactura() {
		return importeTotalFactura;
	}

	/**
	 * Accepts null, which replaces the 0.0 start value; unboxing a null total throws
	 * NullPointerException.
	 */
	public void setImporteTotalFactura(Double importeTotalFactura) {
		this.importeTotalFactura = importeTotalFactura;
	}

	/**
	 * Leaves out descuento, importeTotalFactura and the three branch fields, so this text never
	 * shows amounts or branch contact data; null fields print as "null" and the date uses
	 * Date.toString in the default time zone.
	 */
	@Override
	public String toString() {
		return "DatosFactura [codigoCompania=" + codigoCompania
				+ ", nombreEmpresa=" + nombreEmpresa + ", nombreSucursal="
				+ nombreSucursal + ", telefono=" + telefono + ", direccion="
				+ direccion + ", ciudad_pais=" + ciudad_pais + ", piePagina="
				+ piePagina + ", actividadEconomica=" + actividadEconomica
				+ ", nitFacturador=" + nitFacturador + ", codigoCliente="
				+ codigoCliente + ", nombreCliente=" + nombreCliente
				+ ", nitCICliente=" + nitCICliente + ", codigoUsuario="
				+ codigoUsuario + ", nombreUsuario=" + nombreUsuario
				+ ", fechaFactura=" + fechaFactura + "]";
	}

	/**
	 * The branch contact trio is separate from telefono, direccion and ciudad_pais, which the
	 * constructor fills; setting one set does not change the other.
	 */
	public String getTelefonoSucursal() {
		return telefonoSucursal;
	}

	public void setTelefonoSucursal(String telefonoSucursal) {
		this.telefonoSucursal = telefonoSucursal;
	}

	public String getDireccionSucursal() {
		return direccionSucursal;
	}

	public void setDireccionSucursal(String direccionSucursal) {
		this.direccionSucursal = direccionSucursal;
	}

	public String getCiudad_paisSucursal() {
		return ciudad_paisSucursal;
	}

	public void setCiudad_paisSucursal(String ciudad_paisSucursal) {
		this.ciudad_paisSucursal = ciudad_paisSucursal;
	}

}
