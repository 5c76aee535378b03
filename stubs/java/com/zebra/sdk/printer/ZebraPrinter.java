// Stand-in for the Zebra Link-OS SDK's com.zebra.sdk.printer.ZebraPrinter: a ready printer (paper in, head
// closed); an image is checked to be a readable picture and noted on the paper as "[IMAGE w x h]".
package com.zebra.sdk.printer;

import android.graphics.BitmapFactory;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

public class ZebraPrinter {
	private final Connection connection;

	ZebraPrinter(Connection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}

	public PrinterStatus getCurrentStatus() throws ConnectionException {
		if (!connection.isConnected()) {
			throw new ConnectionException("Connection is not open");
		}
		return new PrinterStatus();
	}

	public void printImage(String imageFilePath, int x, int y, int width, int height, boolean insideFormat)
			throws ConnectionException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFilePath, options);
		if (options.outWidth <= 0) {
			throw new ConnectionException("Not an image: " + imageFilePath);
		}
		connection.write(("[IMAGE " + options.outWidth + "x" + options.outHeight + "]\r\n").getBytes());
	}
}
