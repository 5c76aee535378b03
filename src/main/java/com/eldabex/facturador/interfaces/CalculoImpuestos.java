/*
 * Contract for totals over a list of TransaccionDetalle items: separate IVA, ICE, IEHD and tasas
 * sums plus credito fiscal base and non-subject amounts, each as primitive double.
 */
package com.eldabex.facturador.interfaces;

import com.eldabex.facturador.entity.TransaccionDetalle;

import java.util.List;

public interface CalculoImpuestos 
{	
	public double totalIVA(List<TransaccionDetalle> lsItems);
	public double totalICE(List<TransaccionDetalle> lsItems);
	public double totalIEHD(List<TransaccionDetalle> lsItems);
	public double totalTasas(List<TransaccionDetalle> lsItems);		
	
	public double totalImporteBaseCreditoFiscal(List<TransaccionDetalle> lsItems);
	public double totalImporteNoSujetoCreditoFiscal(List<TransaccionDetalle> lsItems);		
}
