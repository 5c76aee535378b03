/*
 * Prints to a Zebra printer over a Bluetooth connection identified by a MAC address, using the
 * Zebra SDK. connectPrinter opens the connection and obtains a ZebraPrinter for it. print(Line)
 * then writes padded text straight to the connection, or for QR lines prints an image file.
 * printAfter only checks paper and print-head status. The connection and printer objects are
 * shared state that every print method needs, so connectPrinter must run first.
 */
package com.eldabex.print;

import android.content.SharedPreferences;

import com.eldabex.print.classes.AndroidBmpUtil;
import com.eldabex.print.classes.PrintConstant;
import com.eldabex.print.report.Line;
import com.eldabex.print.report.Printer;
import com.eldabex.print.report.Util;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.Charset;

public class Zebra implements Printer, Serializable {
    private ZebraPrinter printer;
    private Connection printerConnection;
    /**
     * Width in characters that print(Line) pads each text line to.
     */
    public int charactersPerLine = 48;
    private String macAddress = "";
    /**
     * Parallel replacement tables used by getTextBytesToPrint: each entry of original is replaced
     * by the entry at the same index in utf_8.
     */
    private String[] original = new String[]{"", "", "", "", ""};
    private String[] utf_8 = new String[]{"", "", "", "", ""};


    public Zebra(String mac) {
        this.macAddress = mac;
    }

    @Override
    public boolean getStatus() {
        return printerConnection.isConnected();
    }

    @Override
    public boolean connectPrinter() {
        // An existing open connection is reused. Otherwise a new Bluetooth connection replaces it.
        if (printerConnection == null || !printerConnection.isConnected()) {
            try {
                printerConnection = new BluetoothConnection(this.macAddress);
                printerConnection.open();
                // If open returns without connecting, false is returned before any printer object
                // is created.
                if (!printerConnection.isConnected())
                    return printerConnection.isConnected();
                printer = ZebraPrinterFactory.getInstance(printerConnection);
                return true;
            } catch (Exception e) {
                // On any failure the connection is closed, and the final check below then reports
                // whether it is still connected.
                disconnectPrinter();
            }
        }
        return printerConnection != null && printerConnection.isConnected();
    }

    @Override
    public boolean disconnectPrinter() {
        boolean response = true;
        try {
            if (printerConnection != null)
                printerConnection.close();
        } catch (ConnectionException e) {
            e.printStackTrace();
            response = false;
        }
        return response;
    }

    @Override
    public boolean printAfter() {
        try {
            // Two separate status queries are made. A ConnectionException while reading them is
            // only logged, and the method still returns true.
            if (printer.getCurrentStatus().isPaperOut || printer.getCurrentStatus().isHeadOpen) {
                return false;
            }
        } catch (ConnectionException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean print(String textToPrint, Line.Alignment to, int fontSize, int lineFeeds, int emphasized) {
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
    public boolean printImage(String pathImage, int marginLeftMilimeteters, int widthMilimeteters, int heightMilimeteters, int maxWidth, int spaceMilimeteters) {
        try {
            // The printer object is rebuilt from the current connection when its own connection is
            // no longer open.
            if (!printer.getConnection().isConnected()) {
                printer = ZebraPrinterFactory.getInstance(printerConnection);
            }
            String cpcl;
            cpcl = "! UTILITIES\r\n" +
                    "IN-MILLIMETERS\r\n" +
                    "SETFF 0 2\r\n" +
                    "PRINT\r\n";
            // A CPCL utilities block is sent before the image, switching units to millimetres and
            // applying the SETFF setting.
            printerConnection.write(cpcl.getBytes());

            printer.printImage(pathImage, marginLeftMilimeteters, widthMilimeteters, heightMilimeteters, maxWidth, false);

            // A carriage return is written after the image.
            cpcl = "\r";
            printerConnection.write(cpcl.getBytes());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean print(Line line) {
        try {
            boolean response = true;
            String txt;
            if (line.isQR()) {
                String pathImage = line.getText();
                // A line that carries its bitmap (not a file path) is written to a file first.
                if (line.getImage() != null) {
                    // The file name is the current time, so each saved image gets its own .bmp
                    // file in the photo directory.
                    pathImage = new File(PrintConstant.getPhotoDir(), PrintConstant.getCurrentTime() + ".bmp").getPath();
                    AndroidBmpUtil.save(line.getImage(), pathImage);
                }
                response = printImage(pathImage, 140, 0, 270, 270, 0);
            } else {
                line.getText();
                // Alignments are compared by name. Left pads on the right, Right pads on the left,
                // and any other value is centred within charactersPerLine.
                if (line.getTo().name().equals(Line.Alignment.Left.name())) {
                    txt = Util.padRight(line.getText(), charactersPerLine);
                } else if (line.getTo().name().equals(Line.Alignment.Right.name())) {
                    txt = Util.padLeft(line.getText(), charactersPerLine);
                } else {
                    txt = Util.padCenter(line.getText(), charactersPerLine);
                }
                // ISO-8859-1 encodes one byte per character, so txt.length() matches the byte
                // count. Characters it cannot map become a single substitute byte.
                printerConnection.write(txt.getBytes(Charset.forName("ISO-8859-1")), 0, txt.length());
                int temp = line.getLineFeed();
                // A line-feed count of zero or less writes no carriage returns; a count of 3
                // writes three.
                if (temp > 0) {
                    do {
                        printerConnection.write("\r".getBytes());
                        temp--;
                    } while (temp > 0);
                }
            }
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    private byte[] getTextBytesToPrint(String message) {
        // The text is encoded as ISO-8859-1 and decoded with the platform default charset before
        // the replacements, and the result is re-encoded as ISO-8859-1.
        String newMessage = new String(message.getBytes(Charset.forName("ISO-8859-1")));
        // The loop runs over original's length, so utf_8 must have at least as many entries.
        for (int i = 0; i < original.length; i++) {
            newMessage = newMessage.replace(original[i], utf_8[i]);
        }
        return newMessage.getBytes(Charset.forName("ISO-8859-1"));
    }
}
