/*
 * Collects Line objects in order and sends them to a Printer. The constructor builds a separator
 * string of charactersPerLine repeats. addLine and addSeparator append text lines. addQRImage
 * writes the QR image to a JPEG in the photo folder and appends a QR-flagged line whose text is
 * the file path. print(Printer) connects, checks status, prints every line, calls printAfter and
 * disconnects. printListReport instead shares a single connection across several reports.
 */
package com.eldabex.print.report;

import android.util.Log;

import com.eldabex.print.classes.ImageMaganer;
import com.eldabex.print.classes.PrintConstant;
import com.eldabex.print.classes.QRCodeEncoder;
import com.google.zxing.BarcodeFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Report implements Serializable {
	/**
	 * Printed in insertion order.
	 */
	private List<Line> lstLines;
	private String separator = "-";
	/**
	 * Must be set before createSeparator runs, since the separator length comes from it.
	 */
	private int charactersPerLine = 42;

	public Report() {
		lstLines = new ArrayList<Line>();
		createSeparator();
	}

	public Report(int charactersPerLine) {
		lstLines = new ArrayList<Line>();
		this.charactersPerLine = charactersPerLine;
		createSeparator();
	}

	/**
	 * Example: with 42 and "-" the separator becomes 42 dashes; a value of 0 leaves it empty.
	 */
	private void createSeparator() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < this.charactersPerLine; i++) {
			sb.append(this.separator);
		}
		this.separator = sb.toString();
	}

	public void addSeparator() {
		lstLines.add(new Line(separator, Line.Alignment.Center));
	}

	public void addSeparator(String charSeparator) {
		// replace swaps every copy of the current character, so 42 "-" with "=" gives 42 "="; the
		// change stays for later calls. A two-character argument doubles the length, and an empty
		// separator makes substring throw.
		this.separator = this.separator.replace(this.separator.substring(0, 1), charSeparator);
		lstLines.add(new Line(separator, Line.Alignment.Center));
	}

	public void addLine(String line) {
		lstLines.add(new Line(line, Line.Alignment.Left));
	}

	public void addLine(String line, Line.Alignment to) {
		lstLines.add(new Line(line, to));
	}

	public void addLine(String line, Line.Alignment to, int lineFeed) {
		lstLines.add(new Line(line, to, lineFeed));
	}

	public void addLine(String line, Line.Alignment to, int lineFeed, int fontSize) {
		lstLines.add(new Line(line, to, lineFeed, fontSize));
	}

	public void addLine(Line line) {
		lstLines.add(line);
	}

	public void addQRImage(String qrContent) {
		try {
			QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrContent, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), 300);

			File dir = PrintConstant.getPhotoDir();
			// The name is the current millisecond, so two QR images made in the same millisecond
			// share one file.
			File file = new File(dir, PrintConstant.getCurrentTime() + ".jpeg");

			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(ImageMaganer.toByteArray(qrCodeEncoder.encodeAsBitmap(), 80));
			} finally {
				fos.close();
			}

			Line line = new Line("Codigo QR", Line.Alignment.Center);
			// The placeholder text is replaced, so the printer receives the image path as the
			// line's text.
			line.setText(file.getPath());
			line.setQR(true);
			lstLines.add(line);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The result of connectPrinter is ignored; getStatus decides. The printer is disconnected
	 * afterwards, also when it is not ready or a line or printAfter fails.
	 */
	public boolean print(Printer printer) throws InterruptedException {
		printer.connectPrinter();
		if (printer.getStatus()) {
			for (Line line : lstLines) {
				if (!printer.print(line)) {
					printer.disconnectPrinter();
					return false;
				}
			}
			if (!printer.printAfter()) {
				printer.disconnectPrinter();
				return false;
			}
			
			printer.disconnectPrinter();
		} else {
			Log.i("Print", "Impresora no disponible.");
			printer.disconnectPrinter();
			return false;
		}
		return true;
	}

	@Deprecated
	public boolean print(Printer printer, boolean closeConnectionPostPrint) throws InterruptedException {
		// Does not connect; the caller must already be connected. On failure it returns without
		// disconnecting.
		if (printer.getStatus()) {
			for (Line line : lstLines) {
				if (!printer.print(line))
					return false;
			}
			if (!printer.printAfter())
				return false;
			if (closeConnectionPostPrint)
				printer.disconnectPrinter();
		} else {
			Log.i("Print", "Impresora no disponible.");
			return false;
		}
		return true;
	}

	/**
	 * Connects once, prints each report without closing, and disconnects once in finally, also
	 * when a report fails or an exception occurs.
	 */
	public static boolean printListReport(Printer printer, List<Report> listReports, long timeDelayBetweenReports) throws Exception {
		try {
			// establecer la conexion una unica vez
			printer.connectPrinter();
			// mandar a imprimir todos los reportes
			for (int i = 0; i < listReports.size(); i++) {				
				// Passing false keeps the shared connection open between reports.
				if (!listReports.get(i).print(printer, false)) {
					return false;
				}
				// The pause happens only between reports; three reports give two pauses.
				if(i+1<listReports.size()){
					Thread.sleep(timeDelayBetweenReports);
				}
			}
			return true;
		} catch (Exception e) {
			// Rethrown after the finally block has disconnected.
			throw e;
		} finally {
			printer.disconnectPrinter();
		}
	}

}
