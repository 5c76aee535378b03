/*
 * Serializable payload for the plan registration call, covering buyer identity and contact,
 * collection code and description, currency and product category. It also holds the charge
 * precedence, the issue and due date and time, and the installment lines in planillas. Every field
 * is private with a plain getter and setter and no checks, so any field left unset stays null and
 * is sent that way.
 */
package com.eldabex.catalog.pagosnet.parametros;

import java.io.Serializable;
import java.util.List;

public class CmeDatosPlan implements Serializable {

    private String categoriaProducto;
    private String codigoComprador;
    private String codigoRecaudacion;
    private String correoElectronico;
    private String descripcionRecaudacion;
    private String documentoIdentidadComprador;
    /**
     * Dates and times are kept as Integer rather than date types, so whatever number the caller
     * sets is passed on unchanged. As boxed values they default to null, not zero.
     */
    private Integer fecha;
    private Integer fechaVencimiento;
    private Integer hora;
    private Integer horaVencimiento;
    /**
     * This is a free-form String, and no currency validation happens here.
     */
    private String moneda;
    private String nombreComprador;
    /**
     * Each element is one CmeDetallePlan line, and the setter keeps the caller's list reference
     * rather than a copy.
     */
    private List<CmeDetallePlan> planillas;
    private String precedenciaCobro;
    /**
     * CmeDatosItem has a field with the same name, but the two classes share no type, so each
     * payload must be filled on its own.
     */
    private String transaccion;

    public String getCategoriaProducto() {
        return categoriaProducto;
    }

    public void setCategoriaProducto(String categoriaProducto) {
        this.categoriaProducto = categoriaProducto;
    }

    public String getCodigoComprador() {
        return codigoComprador;
    }

    public void setCodigoComprador(String codigoComprador) {
        this.codigoComprador = codigoComprador;
    }

    public String getCodigoRecaudacion() {
        return codigoRecaudacion;
    }

    public void setCodigoRecaudacion(String codigoRecaudacion) {
        this.codigoRecaudacion = codigoRecaudacion;
    }

    public String getCorreoElectronico() {
        return correoElectronico;
    }

    public void setCorreoElectronico(String correoElectronico) {
        this.correoElectronico = correoElectronico;
    }

    public String getDescripcionRecaudacion() {
        return descripcionRecaudacion;
    }

    public void setDescripcionRecaudacion(String descripcionRecaudacion) {
        this.descripcionRecaudacion = descripcionRecaudacion;
    }

    public String getDocumentoIdentidadComprador() {
        return documentoIdentidadComprador;
    }

    public void setDocumentoIdentidadComprador(String documentoIdentidadComprador) {
        this.documentoIdentidadComprador = documentoIdentidadComprador;
    }

    public Integer getFecha() {
        return fecha;
    }

    /**
     * There is no range check here: any Integer, including null, is accepted.
     */
    public void setFecha(Integer fecha) {
        this.fecha = fecha;
    }

    public Integer getFechaVencimiento() {
        return fechaVencimiento;
    }

    public void setFechaVencimiento(Integer fechaVencimiento) {
        this.fechaVencimiento = fechaVencimiento;
    }

    public Integer getHora() {
        return hora;
    }

    public void setHora(Integer hora) {
        this.hora = hora;
    }

    public Integer getHoraVencimiento() {
        return horaVencimiento;
    }

    public void setHoraVencimiento(Integer horaVencimiento) {
        this.horaVencimiento = horaVencimiento;
    }

    public String getMoneda() {
        return moneda;
    }

    public void setMoneda(String moneda) {
        this.moneda = moneda;
    }

    public String getNombreComprador() {
        return nombreComprador;
    }

    public void setNombreComprador(String nombreComprador) {
        this.nombreComprador = nombreComprador;
    }

    public List<CmeDetallePlan> getPlanillas() {
        return planillas;
    }

    public void setPlanillas(List<CmeDetallePlan> planillas) {
        this.planillas = planillas;
    }

    public String getPrecedenciaCobro() {
        return precedenciaCobro;
    }

    public void setPrecedenciaCobro(String precedenciaCobro) {
        this.precedenciaCobro = precedenciaCobro;
    }

    public String getTransaccion() {
        return transaccion;
    }

    public void setTransaccion(String transaccion) {
        this.transaccion = transaccion;
    }

}
