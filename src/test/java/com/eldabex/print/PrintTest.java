package com.eldabex.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldabex.facturador.FacturadorTest;
import com.eldabex.print.examples.ModeloImpresionFactura;
import com.eldabex.print.examples.TestPrint;
import com.eldabex.print.report.Report;
import com.eldabex.print.report.Util;
import com.starmicronics.stario.StarIOPort;
import com.zebra.sdk.comm.BluetoothConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrintTest {

	static Report receipt(int printer) throws Exception {
		return new ModeloImpresionFactura()
				.obtenerReportesFactura(Collections.singletonList(FacturadorTest.factura(FacturadorTest.dosificacion("A1"))), printer).get(0);
	}

	@Test
	public void zebraPrintsTheWholeExampleReceipt() throws Exception {
		new TestPrint().printTest();
		String paper = BluetoothConnection.printed("00:11:22:33:44:55");
		assertTrue(paper.contains(Util.padCenter("FACTURA", 48)));
		assertTrue(paper.contains("Son: MIL DOSCIENTOS SEIS 89/100 Bolivianos"));
		assertTrue(paper.contains("[IMAGE "));
		assertTrue(paper.contains("GRACIAS POR SU PREFERENCIA"));
		// A line that fails (no alignment) still leaves the printer disconnected.
		Zebra zebra = new Zebra("00:11:22:33:44:66");
		assertTrue(zebra.connectPrinter());
		assertTrue(zebra.connectPrinter()); // already open
		Report report = new Report();
		report.addLine("sin alineacion", null);
		assertFalse(report.print(zebra));
		assertFalse(zebra.getStatus());
	}

	@Test
	public void starPrintsAlignedReceiptTwiceOnOnePrinter() throws Exception {
		StarIO star = new StarIO(RuntimeEnvironment.getApplication(), "BT:star");
		assertTrue(star.connectPrinter());
		assertTrue(star.connectPrinter()); // already open and online
		Report report = receipt(ModeloImpresionFactura.IMPRESORA_STARIO_48);
		assertTrue(report.print(star));
		assertTrue(report.print(star));
		String paper = StarIOPort.printed("BT:star");
		assertEquals(2, paper.split("\u001ba\u0001\u001d!\u0011FACTURA\r\n", -1).length - 1);
		assertTrue(paper.contains("\u001ba\u0000\u001d!\u0000Son: DOS MIL QUINIENTOS 00/100\r\n"));
		assertTrue(paper.contains("\u001bZ\u0000M\u0006"));
	}

	@Test
	public void mobiprintPrintsEveryLine() throws Exception {
		Report report = receipt(ModeloImpresionFactura.IMPRESORA_MOBIPRINT);
		assertTrue(report.print(new Mobiprint()));
		List<String> paper = com.nbbse.mobiprint3.Printer.getInstance().getPrinted();
		assertTrue(paper.get(paper.size() - 5).contains("GRACIAS POR SU COMPRA"));
	}

	@Test
	public void paddings() {
		assertEquals("ab   ", Util.padRight("ab", 5));
		assertEquals("   ab", Util.padLeft("ab", 5));
		assertEquals("  ab  ", Util.padCenter("ab", 6));
		assertEquals("abcdef", Util.padLeft("abcdef", 3));
	}
}
