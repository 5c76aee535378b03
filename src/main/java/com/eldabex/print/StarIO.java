/*
 * Drives a Star receipt printer through the StarIO port library by buffering command bytes and
 * sending them in a single write. Callers open the port with connectPrinter, queue lines with
 * print(Line), then call printAfter. printAfter joins byteList into one array, writes it, reads
 * the status when the checked block ends, and resets the buffer to its starting commands.
 * PrintQrcode and PrintBitmap append to any command list they are given, and print(Line) uses
 * PrintQrcode for QR lines. The port, the last status and the buffer are instance state shared by
 * these methods.
 */
package com.eldabex.print;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.eldabex.print.classes.MiniPrinterFunctions;
import com.eldabex.print.classes.StarBitmap;
import com.eldabex.print.report.Line;
import com.eldabex.print.report.Printer;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class StarIO implements Printer, Serializable {
    /**
     * Pending command buffer; every entry is sent in list order by printAfter and then replaced by
     * a fresh list from initByteList.
     */
    private ArrayList<byte[]> byteList;
    /**
     * Last status read by getStatus or printAfter.
     */
    private StarPrinterStatus status;
    private StarIOPort port = null;
    private String portName = "";
    private String portSettings = "portable;escpos";
    private Context context;

    public StarIO(Context mContext) {
        this.context = mContext;
        initByteList();
    }

    /**
     * The "" + prefix turns a null portName into the text "null", while the three-argument
     * constructor stores its value unchanged.
     */
    public StarIO(Context mContext, String portName) {
        this.context = mContext;
        this.portName = "" + portName;
        initByteList();
    }

    public StarIO(Context mContext, String portName, String portSettings) {
        this.context = mContext;
        this.portName = portName;
        this.portSettings = portSettings;
        initByteList();
    }

    /**
     * Each time the buffer is rebuilt, it starts with the same fixed printer setup sequences so
     * that every job begins from the same printer state.
     */
    private void initByteList() {
        byteList = new ArrayList<byte[]>();
        byte[] InitialPrinter = new byte[]{(byte) 0x1c, (byte) 0x43, (byte) 0x00};
        byteList.add(InitialPrinter);
        byte[] IntilaizeCommands = new byte[]{};
        byteList.add(IntilaizeCommands);
        byte[] TabSettings = new byte[]{(byte) 0x1b, (byte) 0x44, (byte) 0x02, (byte) 0x10, (byte) 0x22, (byte) 0x00};
        byteList.add(TabSettings);

    }


    @Override
    public boolean getStatus() {
        boolean response = false;
        try {
            // A null port throws here; the catch below then leaves the result false.
            status = this.port.beginCheckedBlock();
            if (!(status.offline
                    || status.coverOpen
                    || status.receiptPaperEmpty)) {
                response = true;
            }
        } catch (Exception e) {
            Log.e("StarIO Printer", e.getMessage());
        }
        return response;
    }

    @Override
    public boolean connectPrinter() {
        boolean response = false;
        try {
            // A port is reopened when none exists or the existing one reports offline; if
            // beginCheckedBlock itself throws, no new port is fetched and false is returned.
            if (this.port == null || this.port.beginCheckedBlock().offline) {
                // The third argument is the open timeout in milliseconds, here 20 seconds.
                this.port = StarIOPort.getPort(this.portName, this.portSettings, 20000, context);
                if (this.port != null)
                    response = true;
            } else
                response = true;
        } catch (Exception e) {
            Log.e("StarIO Printer", e.getMessage());
        }
        return response;
    }

    @Override
    public boolean disconnectPrinter() {
        boolean response = false;
        try {
            if (this.port != null) {
                StarIOPort.releasePort(this.port);
                // Clearing the field makes the next connectPrinter open a fresh port.
                this.port = null;
                response = true;
            }
        } catch (StarIOPortException e) {
            Log.e("StarIO Printer", e.getMessage());
        }
        return response;
    }


    /**
     * Appends an empty entry and then one QR command: a 7-byte header followed by the raw data.
     * Byte 2 is the model, byte 3 is the correction level chosen by the switch, and byte 4 is the
     * cell size.
     */
    static public void PrintQrcode(ArrayList<byte[]> Commands, MiniPrinterFunctions.CorrectionLevelOption level, byte model, byte cellsize, byte[] barcode_data) {

        byte[] add_qrcode = new byte[]{};
        Commands.add(add_qrcode);
        byte[] send_barcode;
        send_barcode = new byte[barcode_data.length + 7];
        send_barcode[0] = 0x1b;
        send_barcode[1] = 'Z';
        send_barcode[2] = model;
        // A level that the switch does not match leaves byte 3 at 0.
        switch (level) {
            case Low:
                send_barcode[3] = 0x4c;
                break;
            case Middle:
                send_barcode[3] = 0x4d;
                break;
            case Q:
                send_barcode[3] = 0x51;
                break;
            case High:
                send_barcode[3] = 0x48;
                break;
        }
        send_barcode[4] = cellsize;
        // The data length is split into a low byte and a high byte; for 300 bytes this gives 44
        // and 1. Lengths above 65535 lose their upper bits.
        send_barcode[5] = (byte) (barcode_data.length % 256);
        send_barcode[6] = (byte) (barcode_data.length / 256);

        System.arraycopy(barcode_data, 0, send_barcode, 7, barcode_data.length);
        Commands.add(send_barcode);
    }

    /**
     * If converting the bitmap throws, the stack trace is printed and only the empty entry stays
     * appended.
     */
    static public void PrintBitmap(ArrayList<byte[]> Commands, Bitmap bit, int dots, boolean compl, boolean cut) {
        StarBitmap starbitmap = new StarBitmap(bit, false, dots);
        try {
            byte[] add_bitmap = new byte[]{};
            Commands.add(add_bitmap);
            Commands.add(starbitmap.getImageEscPosDataForPrinting(compl, cut));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean print(String textToPrint, Line.Alignment to, int fontSize, int lineFeeds, int emphasized) {
        return true;
    }

    @Override
    public boolean printAfter() {
        // Despite its name, this flag ends up true when printing succeeded and false when an error
        // was reported.
        boolean isPrinterError = true;
        try {
            byte[] commandToSendToPrinter = convertFromListByteArrayTobyteArray(byteList);
            port.writePort(commandToSendToPrinter, 0, commandToSendToPrinter.length);
            port.setEndCheckedBlockTimeoutMillis(30000);// Change the timeout time of endCheckedBlock method.
            // The status is read after the write, with the 30-second wait set just above, so
            // cover, paper and offline faults raised during the job are caught.
            status = port.endCheckedBlock();
            // The checks run in order and only the first matching fault is reported, in a Toast.
            if (status.coverOpen == true) {
                throw new StarIOPortException("La tapa de la impresora esta abierta.");
            } else if (status.receiptPaperEmpty == true) {
                throw new StarIOPortException("Problemas del papel.");
            } else if (status.offline == true) {
                throw new StarIOPortException("Impresora desconectada.");
            }
        } catch (StarIOPortException e) {
            isPrinterError = false;
            Toast.makeText(context, "Error de impresi\u00f3n " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // The buffer is reset even after a failure, so lines queued for a failed job are dropped
        // and not resent.
        initByteList();
        return isPrinterError;
    }

    /**
     * Uses two passes: the first sums the lengths, the second copies each array at a running
     * offset. For arrays of 3, 0 and 6 bytes, the result has 9 bytes and the arrays are written at
     * offsets 0, 3 and 3.
     */
    private static byte[] convertFromListByteArrayTobyteArray(List<byte[]> ByteArray) {
        int dataLength = 0;
        for (int i = 0; i < ByteArray.size(); i++) {
            dataLength += ByteArray.get(i).length;
        }
        int distPosition = 0;
        byte[] byteArray = new byte[dataLength];
        for (int i = 0; i < ByteArray.size(); i++) {
            System.arraycopy(ByteArray.get(i), 0, byteArray, distPosition, ByteArray.get(i).length);
            distPosition += ByteArray.get(i).length;
        }
        return byteArray;
    }

    private byte[] createCp1252(String inputText) {
        byte[] byteBuffer;

        try {
            // Text is sent as Windows-1252. If the runtime lacks that charset, the platform
            // default encoding is used.
            byteBuffer = inputText.getBytes("Windows-1252");
        } catch (UnsupportedEncodingException exception) {
            byteBuffer = inputText.getBytes();
        }
        return byteBuffer;
    }

    @Override
    public void setCharactersPerLine(int charactersPerLine) {

    }

    @Override
    public void setSharedPreferences(SharedPreferences preference) {

    }

    @Override
    public boolean printSeparator() {
        return true;
    }

    @Override
    public boolean printQR(String datos) {
        return true;
    }

    @Override
    public boolean printImage(String pathImage, int marginLeftMilimeteters, int widthMilimeteters, int heightMilimeteters, int maxWidth, int spaceMilimeteters) {
        return true;
    }

    @Override
    public boolean print(Line line) {
        if (line.isQR()) {
            try {
                byteList.add(new byte[]{});
                // The QR payload uses the platform default encoding, not Windows-1252. It is sent
                // with model 0, cell size 6 and the Middle correction level.
                PrintQrcode(byteList, MiniPrinterFunctions.CorrectionLevelOption.Middle, (byte)0x00, (byte) 0x06, line.getText().getBytes());
                byteList.add(createCp1252("\r\n"));
                byteList.add(createCp1252(" \r\n"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // An alignment value outside the three handled here adds no alignment bytes.
            if (line.getTo() == Line.Alignment.Left) {
                byte[] alignLeft = new byte[]{0x1b, 0x61, 0x00};
                byteList.add(alignLeft);
            } else if (line.getTo() == Line.Alignment.Right) {
                byte[] alignRight = new byte[]{0x1b, 0x61, 0x02};
                byteList.add(alignRight);
            } else if (line.getTo() == Line.Alignment.Center) {
                byte[] alignCenter = new byte[]{0x1b, 0x61, 0x01};
                byteList.add(alignCenter);
            }

            if (line.getFontSize() > 0) {
                // The size goes into both halves of the third byte. Size 1 gives 1 | 16 = 0x11,
                // and size 2 gives 0x22. Sizes above 15 overlap the halves and are truncated by
                // the byte cast.
                byte size = (byte) line.getFontSize();
                byte[] alignCenter = new byte[]{0x1d, 0x21, (byte) (size | (size << 4))};
                byteList.add(alignCenter);
            } else {
                // A font size of zero or less sends 0 as the size byte.
                byte[] alignCenter = new byte[]{0x1d, 0x21, 0x00};
                byteList.add(alignCenter);
            }

            // Each text line ends with CR LF, so the next queued line starts on a new row.
            byteList.add(createCp1252(line.getText() + "\r\n"));
        }
        return true;
    }
}
