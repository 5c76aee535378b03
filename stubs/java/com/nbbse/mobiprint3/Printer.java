// Stand-in for the Mobiprint3 handheld's built-in printer, com.nbbse.mobiprint3.Printer (a device): a ready
// printer with paper (status 2, paper 1) that keeps each printed line; a bitmap is noted as "[IMAGE w x h]".
package com.nbbse.mobiprint3;

import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

public class Printer {
	private static Printer instance;
	private final List<String> lines = new ArrayList<>();

	public static synchronized Printer getInstance() {
		if (instance == null) {
			instance = new Printer();
		}
		return instance;
	}

	/** The lines printed so far. */
	public List<String> getPrinted() {
		return lines;
	}

	public int getPrinterStatus() {
		return 2;
	}

	public int getPaperStatus() {
		return 1;
	}

	public void printText(String text) {
		lines.add(text);
	}

	public void printText(String text, int size, boolean bold) {
		lines.add(text);
	}

	public void printBitmap(String bmpPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(bmpPath, options);
		lines.add("[IMAGE " + options.outWidth + "x" + options.outHeight + "]");
	}
}
