/*
 * Printer implementation backed by the com.nbbse.mobiprint3 printer singleton. Only status checks
 * and print(Line) talk to the device; the other print methods return false and the setters do
 * nothing. Text lines are padded to charactersPerLine according to their alignment and sent as
 * text. QR lines are written to a BMP file on external storage and then printed from that path.
 */
package com.eldabex.print;

import android.content.SharedPreferences;
import android.os.Environment;

import com.eldabex.print.classes.AndroidBmpUtil;
import com.eldabex.print.report.Line;
import com.eldabex.print.report.Printer;
import com.eldabex.print.report.Util;

import java.io.Serializable;

public class Mobiprint implements Printer, Serializable {
    /**
     * A single file path shared by all instances, so each QR print overwrites the previous image.
     */
    private static final String bmp_path = Environment.getExternalStorageDirectory() + "/qrcode.bmp";
    public int charactersPerLine = 38;

    com.nbbse.mobiprint3.Printer mobiPrinter;

    public Mobiprint() {
        mobiPrinter = com.nbbse.mobiprint3.Printer.getInstance();
    }

    public Mobiprint(int charactersPerLine) {

        this.charactersPerLine = charactersPerLine;
        mobiPrinter = com.nbbse.mobiprint3.Printer.getInstance();
    }

    /**
     * Get the current status of the printer
     */
    @Override
    public boolean getStatus() {
        // Returns true only when getPrinterStatus returns 2 and getPaperStatus returns 1; any
        // other pair gives false.
        if (mobiPrinter.getPrinterStatus() == 2
                && mobiPrinter.getPaperStatus() == 1)
        {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean connectPrinter() {
        // Opens nothing and performs the same status check as getStatus.
        if (mobiPrinter.getPrinterStatus() == 2
                && mobiPrinter.getPaperStatus() == 1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean disconnectPrinter() {
        return true;
    }

    @Override
    public boolean printAfter() {
        return getStatus();
    }

    @Override
    public boolean print(String textToPrint, Line.Alignment alignment, int fontSize, int linefeed, int type) {
        return false;
    }

    @Override
    public void setCharactersPerLine(int charactersPerLine) {

    }

    @Override
    public void setSharedPreferences(SharedPreferences preference) {

    }

    @Override
    public boolean printSeparator() {
        return false;
    }

    @Override
    public boolean printQR(String datos) {
        return false;
    }

    @Override
    public boolean printImage(String pathImage, int x, int y, int width, int height, int spaceMilimeteters) {
        return false;
    }

    @Override
    public boolean print(Line line) {
        boolean result = false;
        try {
            if (line.isQR()) {
                // Blocks the calling thread for 2.5 seconds before each QR line.
                Thread.sleep(2500);

                // The bitmap is saved to a file first because printBitmap takes a file path.
                AndroidBmpUtil.save(line.getImage(), bmp_path);


                mobiPrinter.printBitmap(bmp_path);


            } else {
                String textToPrint = line.getText();
                // Alignments are compared by enum name. Absolute, and any unmatched alignment,
                // leaves the text unpadded.
                if (line.getTo().name().equals(Line.Alignment.Left.name()) == true) {
                    textToPrint = Util.padRightM(line.getText(), charactersPerLine);
                } else if (line.getTo().name().equals(Line.Alignment.Right.name()) == true) {
                    textToPrint = Util.padLeftM(line.getText(), charactersPerLine);
                } else if (line.getTo().name().equals(Line.Alignment.Center.name()) == true) {
                    textToPrint = Util.padCenterM(line.getText(), charactersPerLine);
                } else if (line.getTo().name().equals(Line.Alignment.Absolute.name()) == true) {
                }

                // A positive font size is passed to the printer with the false flag; otherwise the
                // device's default text call is used.
                if (line.getFontSize() > 0) {
                    mobiPrinter.printText(textToPrint, line.getFontSize(), false);
                } else {
                    mobiPrinter.printText(textToPrint);
                }

            }
            // Reached once the printer calls return without throwing. Any exception, including an
            // interrupted sleep, leaves the result false.
            result = true;


        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
