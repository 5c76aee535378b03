/*
 * One installment line of a plan, holding a description, the payment and tax-credit amounts, the
 * invoice NIT and name, and the payment number, each with a plain getter and setter.
 */
package com.eldabex.catalog.pagosnet.parametros;

public class CmeDetallePlan {

    protected String descripcion;
    /**
     * Amounts are boxed Double values, so they stay null until set and carry binary floating-point
     * rounding.
     */
    protected Double montoCreditoFiscal;
    protected Double montoPago;
    protected String nitFactura;
    protected String nombreFactura;
    /**
     * Integer payment number for this line. Nothing here checks that the numbers within one plan
     * are distinct or ordered.
     */
    protected Integer numeroPago;

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Double getMontoCreditoFiscal() {
        return montoCreditoFiscal;
    }

    public void setMontoCreditoFiscal(Double montoCreditoFiscal) {
        this.montoCreditoFiscal = montoCreditoFiscal;
    }

    public Double getMontoPago() {
        return montoPago;
    }

    public void setMontoPago(Double montoPago) {
        this.montoPago = montoPago;
    }

    public String getNitFactura() {
        return nitFactura;
    }

    public void setNitFactura(String nitFactura) {
        this.nitFactura = nitFactura;
    }

    public String getNombreFactura() {
        return nombreFactura;
    }

    public void setNombreFactura(String nombreFactura) {
        this.nombreFactura = nombreFactura;
    }

    public Integer getNumeroPago() {
        return numeroPago;
    }

    public void setNumeroPago(Integer numeroPago) {
        this.numeroPago = numeroPago;
    }

}
