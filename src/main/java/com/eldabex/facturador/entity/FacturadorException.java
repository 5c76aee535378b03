/*
 * Checked exception for invoice generation errors; the no-argument form supplies a fixed Spanish
 * default message.
 */
package com.eldabex.facturador.entity;

public class FacturadorException extends Exception {

	private static final long serialVersionUID = -6004199438954748294L;
	
	public FacturadorException( String mensaje ){
		super( mensaje );
	}
	public FacturadorException(){
		super( "Error inesperado al generar la factura." );
	}

}
