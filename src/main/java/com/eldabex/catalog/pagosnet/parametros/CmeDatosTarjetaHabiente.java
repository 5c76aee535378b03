/*
 * Write-only payload: every field has a setter and none has a getter. Callers fill it field by
 * field and pass it whole as the datos of a ParametroGeneral. The fields are protected and the
 * class is Serializable, so it can be handed on as a plain value object.
 */
package com.eldabex.catalog.pagosnet.parametros;

import java.io.Serializable;

/**
 * Payload for the registroTarjetaHabiente call (card payments): the card holder of a transaction.
 */
public class CmeDatosTarjetaHabiente implements Serializable {

    /**
     * A String, the same type as the idTransaccion in CmeRespPlan's reply, so that value can be
     * copied in without conversion.
     */
    protected String idTransaccion;
    protected String transaccion;
    protected String nombre;
    protected String apellido;
    protected String correoElectronico;
    protected String telefono;
    protected String pais;
    protected String departamento;
    protected String ciudad;
    protected String direccion;

    public void setIdTransaccion(String idTransaccion) {
        this.idTransaccion = idTransaccion;
    }

    public void setTransaccion(String transaccion) {
        this.transaccion = transaccion;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setApellido(String apellido) {
        this.apellido = apellido;
    }

    public void setCorreoElectronico(String correoElectronico) {
        this.correoElectronico = correoElectronico;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public void setDepartamento(String departamento) {
        this.departamento = departamento;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }
}
