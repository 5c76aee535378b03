/*
 * Builds printable invoice receipts as Report objects, one per Factura, with the layout picked by
 * an integer printer code. obtenerReportesFactura sends each invoice to one of three layout
 * methods. Each method fills a fixed-width Report from top to bottom in the same order: issuer
 * header, invoice identifiers, economic activities, customer, item table, total and payment,
 * amount in words, tax base, control code and deadline, a QR line, and the legal and footer texts.
 * The two 48-column layouts share their column widths, while the 38-column layout uses narrower
 * columns and the M padding helpers for its table. All three layouts share the two
 * SimpleDateFormat fields of the instance.
 */
package com.eldabex.print.examples;

import android.graphics.Bitmap;

import com.eldabex.facturador.entity.Factura;
import com.eldabex.facturador.entity.TransaccionDetalle;
import com.eldabex.facturador.sin.Functions;
import com.eldabex.facturador.utils.ReportUtils;
import com.eldabex.print.classes.QRCodeEncoder;
import com.eldabex.print.report.Line;
import com.eldabex.print.report.Report;
import com.eldabex.print.report.Util;
import com.google.zxing.BarcodeFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ModeloImpresionFactura {
	/**
	 * Printer codes read by obtenerReportesFactura: 1 and 2 give 48-column layouts, and 3 gives a
	 * 38-column layout.
	 */
	public static final int IMPRESORA_ZEBRA_48 = 1;
	public static final int IMPRESORA_STARIO_48 = 2;
	public static final int IMPRESORA_MOBIPRINT = 3;
	
	/**
	 * The legal notice, wrapped to the report width in the two 48-column layouts; the Mobiprint
	 * layout prints the same words as four hard-coded lines instead.
	 */
	public static final String TEXTO_CONTRIBUCION = "\"ESTA FACTURA CONTRIBUYE AL DESARROLLO DEL PAIS. EL USO ILICITO DE ESTA SERA SANCIONADO DE ACUERDO A LEY\"";	
	
	/**
	 * Payment codes compared by value against Factura.getTipo_pago(). Any other value takes the
	 * fallback branch, which prints the payment row as cash.
	 */
	public static final Integer TIPO_PAGO_EFECTIVO = 1;
	public static final Integer TIPO_PAGO_TARJETA = 2;
	
	/**
	 * Day/month/four-digit-year pattern, used for both the invoice date and the emission deadline.
	 * The time-of-day pattern below is used only on the operator line.
	 */
	private SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy");
	private SimpleDateFormat formatoHora = new SimpleDateFormat("HH:mm");
	
	/**
	 * Returns reports in the same order as the input invoices. The switch has no default case, so
	 * an unknown printer code adds nothing and yields an empty list; an empty input list also
	 * yields an empty list.
	 */
	public List<Report> obtenerReportesFactura(List<Factura> listaFacturas, int printer){
		List<Report> listaReportes = new ArrayList<Report>();
		for(Factura factura : listaFacturas){ 
			switch (printer) {
			case IMPRESORA_ZEBRA_48:
				listaReportes.add(generarReporteZebra48(factura));		
				break;
			case IMPRESORA_STARIO_48:
				listaReportes.add(generarReporteStarIO48(factura));		
				break;
			case IMPRESORA_MOBIPRINT:
				listaReportes.add(generarReporteMobiprint(factura));		
				break;
			}			
		}
		
		return listaReportes;
	}
	
	/**
	 * Zebra layout, 48 columns. It starts with a blank line and passes the arguments 0, 2 to the
	 * "FACTURA" title, where the Star layout passes 0, 1.
	 */
	private Report generarReporteZebra48(Factura factura){
		int width = 48;
		Report objReport = new Report(width);					
        
		objReport.addLine(" ");           
        
		objReport.addLine(factura.getNombre_empresa(), Line.Alignment.Center);
        if(ReportUtils.validarCadena(factura.getNombre_sucursal())){
        	objReport.addLine(factura.getNombre_sucursal(), Line.Alignment.Center);
        }
        
        objReport.addLine(ReportUtils.eliminarCaracteresEspeciales(factura.getDireccion()), Line.Alignment.Center);
        if(ReportUtils.validarCadena(factura.getTelefono())){
            objReport.addLine("Tel: " + factura.getTelefono(), Line.Alignment.Center);
        }
        
        objReport.addLine(factura.getCiudad_pais(), Line.Alignment.Center);        
        objReport.addLine(" ");
        objReport.addLine("FACTURA", Line.Alignment.Center, 0, 2);
        
        objReport.addSeparator();
        objReport.addLine("NIT:             " + factura.getNit_facturador(), Line.Alignment.Left);
        objReport.addLine("N. FACTURA:      " + factura.getNumero_factura(), Line.Alignment.Left);
        objReport.addLine("N. AUTORIZACION: " + factura.getNumero_autorizacion(), Line.Alignment.Left);
        objReport.addSeparator();
        
        if(ReportUtils.validarCadena(factura.getActividad_economica())){
	        // Pattern.quote makes "|" a literal separator; as a bare regex it would match the
	        // empty string and split between every character. For example, "VENTA|SERVICIOS" gives
	        // two entries, printed as " -VENTA" and " -SERVICIOS", each wrapped to 48 columns.
	        String[] actividades = factura.getActividad_economica().split(Pattern.quote("|"));        
	        if(actividades != null && actividades.length > 0){
	            for (String actividad : actividades) {
	            	ReportUtils.escribirTextoMultilinea(objReport, " -" + actividad, width, Line.Alignment.Left);
	            }
	        }
        }
        
        objReport.addLine("FECHA: " + formatoFecha.format(factura.getFecha_factura()), Line.Alignment.Left);
        
        // When validarCadena rejects the customer NIT/CI, the receipt prints 0 in its place; a
        // rejected name prints "Sin Nombres".
        if(ReportUtils.validarCadena(factura.getNit_ci_cliente())){
            objReport.addLine("NIT/CI: " + factura.getNit_ci_cliente(), Line.Alignment.Left);
        }else{
            objReport.addLine("NIT/CI: 0", Line.Alignment.Left);
        }
    
        if(ReportUtils.validarCadena(factura.getNombre_cliente())){
            objReport.addLine("Senor(es): " + ReportUtils.eliminarCaracteresEspeciales(factura.getNombre_cliente()), Line.Alignment.Left);
        }else{
        	objReport.addLine("Senor(es): Sin Nombres", Line.Alignment.Left);
        }
        

        objReport.addSeparator();
        // Column widths 22 + 8 + 8 + 10 add up to 48, exactly the report width, so the item rows
        // below must keep the same four widths to stay aligned with this header.
        String cabecera_detalle = Util.padRight("CODIGO/DESCRIPCION", 22) + 
                           		Util.padLeft("CANT", 8) +
                           		Util.padLeft("P/U", 8) +
                           		Util.padLeft("TOTAL", 10);
        
        objReport.addLine(cabecera_detalle, Line.Alignment.Left);
        objReport.addSeparator();

        for(TransaccionDetalle detalle : factura.getListaTransaccionDetalle()){        	
            // Code and description are joined and wrapped into 22-character pieces. The first
            // piece fills the first column of the item row, and any further pieces print on their
            // own lines underneath. get(0) relies on the wrap returning at least one piece.
            List<String> listCodigo_descripcion = ReportUtils.obtenerTextoMultilinea(detalle.getCodigo() + " " + detalle.getDescripcion(), 22);
            
            // Quantity uses a pattern with up to three decimals, so fractional quantities keep
            // their precision, while price and total go through formatearDouble.
            String linea_detalle = Util.padRight(listCodigo_descripcion.get(0), 22) +
                				Util.padLeft(ReportUtils.formatearDoubleConPatron(detalle.getCantidad(), "###,###.###"), 8) +  
                				Util.padLeft(ReportUtils.formatearDouble(detalle.getPrecio_unitario()), 8) +
                				Util.padLeft(ReportUtils.formatearDouble(detalle.getTotal()), 10);
            
            objReport.addLine(linea_detalle, Line.Alignment.Left);            
            if(listCodigo_descripcion.size() > 1){
            	for(int i = 1; i < listCodigo_descripcion.size(); i++){
            		objReport.addLine(listCodigo_descripcion.get(i), Line.Alignment.Left);
            	}
            }
        }
        
        objReport.addSeparator();
        objReport.addLine("");
        
        
        // Label width 17 plus amount width 30 gives 47 characters, one short of the width. The
        // amount is right-aligned, so its last digit lands in column 47.
        String total = Util.padRight("     TOTAL Bs. ", 17) +
        				Util.padLeft(ReportUtils.formatearDouble(factura.getImporte_total_factura()), 30);        
        objReport.addLine(total, Line.Alignment.Left);
        
        objReport.addSeparator();
        objReport.addLine("");
        
        String pago;
        // Cash and the fallback branch build the same 17 + 30 row. The card branch widens the
        // label to 25 so the card detail text has room, and narrows the amount to 22, which keeps
        // the total at 47 characters.
        if(factura.getTipo_pago().equals(TIPO_PAGO_EFECTIVO)){
        	pago = Util.padRight("     EFECTIVO", 17) +
    				Util.padLeft(ReportUtils.formatearDouble(factura.getMonto_recibido()), 30);
        }else if(factura.getTipo_pago().equals(TIPO_PAGO_TARJETA)){
        	pago = Util.padRight("     " + factura.getDetalle_tarjeta(), 25) +
    				Util.padLeft(ReportUtils.formatearDouble(factura.getMonto_recibido()), 22);
        }else{
        	pago = Util.padRight("     EFECTIVO", 17) +
    				Util.padLeft(ReportUtils.formatearDouble(factura.getMonto_recibido()), 30);
        }       
        
		// Change always prints, whatever the payment type, using the same 17 + 30 split as the
		// cash row.
		String cambio = Util.padRight("     CAMBIO", 17) +
				Util.padLeft(ReportUtils.formatearDouble(factura.getMonto_cambio()), 30);
		objReport.addLine(pago, Line.Alignment.Left);
		objReport.addLine(cambio, Line.Alignment.Left);
			

        // The total is rounded to two decimals before being turned into words. Only this layout
        // appends " Bolivianos"; the other two print the words alone.
        objReport.addLine("Son: " + Functions.AmountToLiteral(Functions.Round(factura.getImporte_total_factura().doubleValue(), 2)) + " Bolivianos", Line.Alignment.Left);
        objReport.addLine("");

        objReport.addLine("Imp. Base para Credito Fiscal: " + ReportUtils.formatearDoubleSinCeroDecimal(factura.getImporte_base_credito_fiscal()));
    
        objReport.addSeparator();

        // Control code and deadline share one line each here, because 48 columns leave room for
        // label and value together.
        objReport.addLine("CODIGO DE CONTROL :  " + factura.getCodigo_control());
        objReport.addLine("FECHA LIMITE DE EMISION :  " + formatoFecha.format(factura.getFecha_limite()));
        // Operator line: invoice time, user code, and the user name cut to 20 characters.
        objReport.addLine("Hora: " + formatoHora.format(factura.getFecha_factura()) + " Op:" + factura.getCodigo_usuario()
				+ " " + ReportUtils.obtenerTextoCortado(factura.getNombre_usuario(), 20));        
        
        // Encodes the QR content into a 280-pixel bitmap and attaches it to a centered line
        // flagged as QR. Any exception is only printed, so the receipt is still returned, just
        // without the QR line.
        try {
        	Bitmap bitmap = new QRCodeEncoder(factura.getContenido_QR(), null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), 280).encodeAsBitmap();	        	
            Line line = new Line("Codigo QR", Line.Alignment.Center);
            line.setImage(bitmap);
            line.setQR(true);
            objReport.addLine(line);          
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The legal notice is followed by the invoice legend. The legend is written without a
		// validarCadena check, unlike the footer below.
		ReportUtils.escribirTextoMultilinea(objReport, TEXTO_CONTRIBUCION, width, Line.Alignment.Left);		   
	
		ReportUtils.escribirTextoMultilinea(objReport, factura.getLeyenda(), width, Line.Alignment.Left);

		// The footer prints only when validarCadena accepts it; special characters are stripped
		// and the text is centered.
		if(ReportUtils.validarCadena(factura.getPie_pagina())){
			ReportUtils.escribirTextoMultilinea(objReport, ReportUtils.eliminarCaracteresEspeciales(factura.getPie_pagina()), width, Line.Alignment.Center);
		}
		
		// Two blank lines end this layout; the other two layouts end with four.
		objReport.addLine("");
        objReport.addLine("");
        
        return objReport;
	}
	
	/**
	 * Mobiprint layout, 38 columns, with no opening blank line.
	 */
	private Report generarReporteMobiprint(Factura factura){
		
		int width = 38;
		
		Report objReport = new Report(width);
                        
        // The company name is pre-centered with padCenter to 19 characters, half the 38-column
        // width, and placed with Absolute alignment and the arguments 0, 2 instead of relying on
        // Center.
        objReport.addLine(Util.padCenter(factura.getNombre_empresa(), 19), Line.Alignment.Absolute, 0, 2);
        if(ReportUtils.validarCadena(factura.getNombre_sucursal())){
        	objReport.addLine(factura.getNombre_sucursal(), Line.Alignment.Center);
        }
        
        objReport.addLine(ReportUtils.eliminarCaracteresEspeciales(factura.getDireccion()), Line.Alignment.Center);
        if(ReportUtils.validarCadena(factura.getTelefono())){
            objReport.addLine("Tel: " + factura.getTelefono(), Line.Alignment.Center);
        }
        objReport.addLine(factura.getCiudad_pais(), Line.Alignment.Center);
        objReport.addLine(" ");
        // "FACTURA" is positioned by nine leading spaces under Absolute alignment, not by Center.
        objReport.addLine("         FACTURA", Line.Alignment.Absolute, 0, 2);
        objReport.addSeparator();
        // Labels are padded to 16 characters here, against 17 in the 48-column layouts. "N.
        // AUTORIZACION:" is already 16 long, so it carries no trailing space.
        objReport.addLine("NIT:            " + factura.getNit_facturador(), Line.Alignment.Left);
        objReport.addLine("N. FACTURA:     " + factura.getNumero_factura(), Line.Alignment.Left);
        objReport.addLine("N. AUTORIZACION:" + factura.getNumero_autorizacion(), Line.Alignment.Left);
        objReport.addSeparator();
       
        if(ReportUtils.validarCadena(factura.getActividad_economica())){
	        String[] actividades = factura.getActividad_economica().split(Pattern.quote("|"));
	        if(actividades != null && actividades.length > 0){
	            for (String actividad : actividades) {
	            	// Activity entries get "-" with no leading space, saving one column at this
	            	// width.
	            	ReportUtils.escribirTextoMultilinea(objReport, "-" + actividad, width, Line.Alignment.Left);
	            }
	        }
        }
        
        objReport.addLine("FECHA: " + formatoFecha.format(factura.getFecha_factura()), Line.Alignment.Left);
        		
        
        if(ReportUtils.validarCadena(factura.getNit_ci_cliente())){
            objReport.addLine("NIT/CI: " + factura.getNit_ci_cliente(), Line.Alignment.Left);
        }else{
            objReport.addLine("NIT/CI: 0", Line.Alignment.Left);
        }
        
        if(ReportUtils.validarCadena(factura.getNombre_cliente())){
        	objReport.addLine("Senor(es): " + ReportUtils.eliminarCaracteresEspeciales(factura.getNombre_cliente()), Line.Alignment.Left);
        }else{
        	objReport.addLine("Senor(es): Sin Nombres", Line.Alignment.Left);
        }
        

        objReport.addSeparator();
        // Table widths 15 + 7 + 7 + 9 add up to 38, the report width. The header and item rows use
        // padRightM/padLeftM, while the payment rows below use the plain padRight/padLeft.
        String cabecera_detalle = Util.padRightM("COD/DESC", 15) +
                           				Util.padLeftM("CANT", 7) +
                           				Util.padLeftM("U/P", 7) +
                           				Util.padLeftM("TOTAL", 9);
        objReport.addLine(cabecera_detalle, Line.Alignment.Left);
        
        objReport.addSeparator();
        
        for(TransaccionDetalle detalle : factura.getListaTransaccionDetalle()){        	
        	
            // Code and description wrap at 15 characters to match the first column; overflow
            // pieces print on their own lines, as in the wider layouts.
            List<String> listCodigo_descripcion = ReportUtils.obtenerTextoMultilinea(detalle.getCodigo() + " " + detalle.getDescripcion(), 15);
            
            String linea_detalle = Util.padRightM(listCodigo_descripcion.get(0), 15) + 
                    			Util.padLeftM(ReportUtils.formatearDoubleConPatron(detalle.getCantidad(), "###,###.###"), 7) +  
                    			Util.padLeftM(ReportUtils.formatearDouble(detalle.getPrecio_unitario()), 7) + 
                    			Util.padLeftM(ReportUtils.formatearDouble(detalle.getTotal()), 9);
            
            objReport.addLine(linea_detalle, Line.Alignment.Left);
           
            if(listCodigo_descripcion.size() > 1){
            	for(int i = 1; i < listCodigo_descripcion.size(); i++){
            		objReport.addLine(listCodigo_descripcion.get(i), Line.Alignment.Left);
            	}
            }
            
        }
        objReport.addSeparator();
        objReport.addLine("");
        
        // Label 17 plus amount 20 gives 37 characters, one short of the 38-column width.
        String linea_total = Util.padRightM("     TOTAL Bs ", 17) +
                			Util.padLeftM(ReportUtils.formatearDouble(factura.getImporte_total_factura()), 20);
        objReport.addLine(linea_total, Line.Alignment.Left);
        
        objReport.addSeparator();
        objReport.addLine("   ");
        
        String pago;
        if(factura.getTipo_pago().equals(TIPO_PAGO_EFECTIVO)){
        	pago = Util.padRight("     EFECTIVO", 17) +
    				Util.padLeft(ReportUtils.formatearDouble(factura.getMonto_recibido()), 20);
        }else if(factura.getTipo_pago().equals(TIPO_PAGO_TARJETA)){
        	// The card branch uses 20 + 17, and cash and the fallback use 17 + 20. Both total 37,
        	// so every payment row lines up with the change row.
        	pago = Util.padRight("     " + factura.getDetalle_tarjeta(), 20) +
    				Util.padLeft(ReportUtils.formatearDouble(factura.getMonto_recibido()), 17);
        }else{
        	pago = Util.padRight("     EFECTIVO", 17) +
    				Util.padLeft(ReportUtils.formatearDouble(factura.getMonto_recibido()), 20);
        }  
        
        String cambio = Util.padRight("     CAMBIO", 17) +
				Util.padLeft(ReportUtils.formatearDouble(factura.getMonto_cambio()), 20);
        objReport.addLine(pago, Line.Alignment.Left);
        objReport.addLine(cambio, Line.Alignment.Left);
		

        // Rounds to two decimals before the conversion to words, with no currency suffix.
        objReport.addLine("Son: " + Functions.AmountToLiteral(Functions.Round(factura.getImporte_total_factura().doubleValue(), 2)), Line.Alignment.Left);
        
        
        objReport.addLine("");

        objReport.addLine("Imp. Base para Credito Fiscal: " + ReportUtils.formatearDoubleSinCeroDecimal(factura.getImporte_base_credito_fiscal()));
        objReport.addSeparator();
		

        // The label alone is 21 characters, which leaves 17 of the 38 columns, so the control code
        // goes on its own line, indented by two spaces.
        objReport.addLine("CODIGO DE CONTROL :  ");
        objReport.addLine("  " + factura.getCodigo_control());
        objReport.addLine("FECHA LIMITE DE EMISION :  " + formatoFecha.format(factura.getFecha_limite()));
        
        // Same 280-pixel QR encoding as the Zebra layout, but the line text is the QR content
        // itself rather than a caption. On any exception the QR line is skipped.
        try {
        	Bitmap bitmap = new QRCodeEncoder(factura.getContenido_QR(), null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), 280).encodeAsBitmap();	        	
            Line lineQR = new Line(factura.getContenido_QR(), Line.Alignment.Center);
            lineQR.setImage(bitmap);
            lineQR.setQR(true);
            objReport.addLine(lineQR);            
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// In this layout the operator line comes after the QR, and the user name is cut to 15
		// characters instead of 20.
		objReport.addLine("Hora: " + formatoHora.format(factura.getFecha_factura()) + " Op:" + factura.getCodigo_usuario()
				+ " " + ReportUtils.obtenerTextoCortado(factura.getNombre_usuario(), 15));

		// The legal notice is split by hand into four lines of at most 31 characters. This text
		// ends with "LEY." plus the closing quote, while TEXTO_CONTRIBUCION ends without the
		// period.
		objReport.addLine("\"ESTA FACTURA CONTRIBUYE AL", Line.Alignment.Absolute);
		objReport.addLine("DESARROLLO DEL PAIS. EL USO", Line.Alignment.Absolute);
		objReport.addLine("ILICITO DE ESTA SERA SANCIONADO", Line.Alignment.Absolute);
		objReport.addLine("DE ACUERDO A LEY.\"", Line.Alignment.Absolute);
	
		// The legend wraps at 38; the footer, as in the other layouts, prints only when
		// validarCadena accepts it.
		ReportUtils.escribirTextoMultilinea(objReport, factura.getLeyenda(), width, Line.Alignment.Left);
		if(ReportUtils.validarCadena(factura.getPie_pagina())){
			ReportUtils.escribirTextoMultilinea(objReport, ReportUtils.eliminarCaracteresEspeciales(factura.getPie_pagina()), width, Line.Alignment.Center);
		}
		// Four two-space lines end the receipt.
		objReport.addLine("  ", Line.Alignment.Left);
        objReport.addLine("  ", Line.Alignment.Left);
        objReport.addLine("  ", Line.Alignment.Left);
        objReport.addLine("  ", Line.Alignment.Left);
        
        return objReport;
	}
	
	/**
	 * Star layout, 48 columns. It mirrors the Zebra layout in widths and order, apart from the
	 * title arguments, the "U/P" header and the QR line.
	 */
	private Report generarReporteStarIO48(Factura factura){
		int width = 48;
		Report objReport = new Report(width);					
        
		// The company name and the "FACTURA" title both pass 0, 1, where the Zebra layout prints
		// the name with plain centering and the title with 0, 2.
		objReport.addLine(factura.getNombre_empresa(), Line.Alignment.Center, 0, 1);
        if(ReportUtils.validarCadena(factura.getNombre_sucursal())){
        	objReport.addLine(factura.getNombre_sucursal(), Line.Alignment.Center);
        }
        
        objReport.addLine(ReportUtils.eliminarCaracteresEspeciales(factura.getDireccion()), Line.Alignment.Center);
        if(ReportUtils.validarCadena(factura.getTelefono())){
            objReport.addLine("Tel: " + factura.getTelefono(), Line.Alignment.Center);
        }
        
        objReport.addLine(factura.getCiudad_pais(), Line.Alignment.Center);        
        objReport.addLine(" "); 
        
        objReport.addLine("FACTURA", Line.Alignment.Center, 0, 1);
        
        objReport.addSeparator();
        objReport.addLine("NIT:             " + factura.getNit_facturador(), Line.Alignment.Left);
        objReport.addLine("N. FACTURA:      " + factura.getNumero_factura(), Line.Alignment.Left);
        objReport.addLine("N. AUTORIZACION: " + factura.getNumero_autorizacion(), Line.Alignment.Left);
        objReport.addSeparator();
        
        if(ReportUtils.validarCadena(factura.getActividad_economica())){
	        String[] actividades = factura.getActividad_economica().split(Pattern.quote("|"));
	        if(actividades != null && actividades.length > 0){
	            for (String actividad : actividades) {
	            	ReportUtils.escribirTextoMultilinea(objReport, " -" + actividad, width, Line.Alignment.Left);
	            }
	        }
        }
        
        objReport.addLine("FECHA: " + formatoFecha.format(factura.getFecha_factura()), Line.Alignment.Left);       
	    
        if(ReportUtils.validarCadena(factura.getNit_ci_cliente())){
            objReport.addLine("NIT/CI: " + factura.getNit_ci_cliente(), Line.Alignment.Left);
        }else{
            objReport.addLine("NIT/CI: 0", Line.Alignment.Left);
        }
        
        if(ReportUtils.validarCadena(factura.getNombre_cliente())){
            objReport.addLine("Senor(es): " + ReportUtils.eliminarCaracteresEspeciales(factura.getNombre_cliente()), Line.Alignment.Left);
        }else{
        	objReport.addLine("Senor(es): Sin Nombres", Line.Alignment.Left);
        }
        

        objReport.addSeparator();
        // Same 22 + 8 + 8 + 10 = 48 column split as the Zebra layout, with "U/P" as the unit price
        // heading.
        String cabecera_detalle = Util.padRight("CODIGO/DESCRIPCION", 22) + 
                           		Util.padLeft("CANT", 8) +
                           		Util.padLeft("U/P", 8) +
                           		Util.padLeft("TOTAL", 10);
        
        objReport.addLine(cabecera_detalle, Line.Alignment.Left);
        objReport.addSeparator();

        for(TransaccionDetalle detalle : factura.getListaTransaccionDetalle()){        	
        	
        	// Wrap at 22 characters; the first piece fills the item row and any remaining pieces
        	// follow on separate lines.
        	List<String> listCodigo_descripcion = ReportUtils.obtenerTextoMultilinea(detalle.getCodigo() + " " + detalle.getDescripcion(), 22);
            
            String linea_detalle = Util.padRight(listCodigo_descripcion.get(0), 22) +
                				Util.padLeft(ReportUtils.formatearDoubleConPatron(detalle.getCantidad(), "###,###.###"), 8) +  
                				Util.padLeft(ReportUtils.formatearDouble(detalle.getPrecio_unitario()), 8) +
                				Util.padLeft(ReportUtils.formatearDouble(detalle.getTotal()), 10);
            
            objReport.addLine(linea_detalle, Line.Alignment.Left); 
            
            if(listCodigo_descripcion.size() > 1){
            	for(int i = 1; i < listCodigo_descripcion.size(); i++){
            		objReport.addLine(listCodigo_descripcion.get(i), Line.Alignment.Left);
            	}
            }
        }
        
        objReport.addSeparator();
        objReport.addLine("");
        
        
        // Same 17 + 30 = 47 character total row as the Zebra layout.
        String linea_total = Util.padRight("     TOTAL Bs ", 17) +
        				Util.padLeft(ReportUtils.formatearDouble(factura.getImporte_total_factura()), 30);        
        objReport.addLine(linea_total, Line.Alignment.Left);
        
        objReport.addSeparator();
        objReport.addLine("");
        
        String pago;
        // The payment rows use the same widths as the Zebra layout: 17 + 30 for cash and the
        // fallback, and 25 + 22 for card.
        if(factura.getTipo_pago().equals(TIPO_PAGO_EFECTIVO)){
        	pago = Util.padRight("     EFECTIVO", 17) +
    				Util.padLeft(ReportUtils.formatearDouble(factura.getMonto_recibido()), 30);
        }else if(factura.getTipo_pago().equals(TIPO_PAGO_TARJETA)){
        	pago = Util.padRight("     " + factura.getDetalle_tarjeta(), 25) +
    				Util.padLeft(ReportUtils.formatearDouble(factura.getMonto_recibido()), 22);
        }else{
        	pago = Util.padRight("     EFECTIVO", 17) +
    				Util.padLeft(ReportUtils.formatearDouble(factura.getMonto_recibido()), 30);
        }       
        
		String cambio = Util.padRight("     CAMBIO", 17) +
				Util.padLeft(ReportUtils.formatearDouble(factura.getMonto_cambio()), 30);
		objReport.addLine(pago, Line.Alignment.Left);
		objReport.addLine(cambio, Line.Alignment.Left);
			

        // Amount in words after rounding to two decimals, with no currency suffix.
        objReport.addLine("Son: " + Functions.AmountToLiteral(Functions.Round(factura.getImporte_total_factura().doubleValue(), 2)), Line.Alignment.Left);
        objReport.addLine("");

        objReport.addLine("Imp. Base para Credito Fiscal: " + ReportUtils.formatearDoubleSinCeroDecimal(factura.getImporte_base_credito_fiscal()));
    
        objReport.addSeparator();

        // The control code, deadline and operator line appear in the same order as in the Zebra
        // layout, before the QR line.
        objReport.addLine("CODIGO DE CONTROL :  " + factura.getCodigo_control());
        objReport.addLine("FECHA LIMITE DE EMISION :  " + formatoFecha.format(factura.getFecha_limite()));
        objReport.addLine("Hora: " + formatoHora.format(factura.getFecha_factura()) + " Op:" + factura.getCodigo_usuario()
				+ " " + ReportUtils.obtenerTextoCortado(factura.getNombre_usuario(), 20));        
        
        // No bitmap is encoded here. The line carries only the QR content, centered and flagged as
        // QR, so no exception handling is needed around it.
        Line line = new Line(factura.getContenido_QR(), Line.Alignment.Center);
        line.setQR(true);
        objReport.addLine(line);
        
		// The legal notice and legend are wrapped to 48 columns, then the centered footer if
		// validarCadena accepts it, followed by four blank lines.
		ReportUtils.escribirTextoMultilinea(objReport, TEXTO_CONTRIBUCION, width, Line.Alignment.Left);		   
        
		ReportUtils.escribirTextoMultilinea(objReport, factura.getLeyenda(), width, Line.Alignment.Left);		

		if(ReportUtils.validarCadena(factura.getPie_pagina())){
			ReportUtils.escribirTextoMultilinea(objReport, ReportUtils.eliminarCaracteresEspeciales(factura.getPie_pagina()), width, Line.Alignment.Center);
		}
		objReport.addLine("");
        objReport.addLine("");
        objReport.addLine("");
        objReport.addLine("");
        
        return objReport;
	}	

}
