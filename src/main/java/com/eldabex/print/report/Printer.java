/*
 * Sets out what a printer driver must offer to Report: connect, a readiness check, printing of
 * single Line objects, QR codes and images, a closing printAfter step, and disconnect.
 */
package com.eldabex.print.report;

import android.content.SharedPreferences;

public interface Printer {

    /**
     * Interface fields are implicitly static final, so this stays 0; setCharactersPerLine cannot
     * change it.
     */
    public static int charactersPerLine = 0;

    boolean connectPrinter();
    boolean disconnectPrinter();
    boolean getStatus();
    boolean print(String line, Line.Alignment to, int typePrint, int lineFeed, int fontSize);
    boolean print(Line line);
    boolean printQR(String qrContent);
    boolean printImage(String absoluteFilePath, int x, int y, int width, int height, int maxWidth);
    boolean printAfter();
    boolean printSeparator();

	void setSharedPreferences(SharedPreferences mPreferences);
	void setCharactersPerLine(int numberCharactersPerLine);

}
