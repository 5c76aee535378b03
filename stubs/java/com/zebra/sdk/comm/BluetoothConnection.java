// Stand-in for the Zebra Link-OS SDK's com.zebra.sdk.comm.BluetoothConnection: no radio; each MAC address
// is one printer whose paper keeps every byte written to it while the connection is open.
package com.zebra.sdk.comm;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class BluetoothConnection implements Connection {
	private static final Map<String, ByteArrayOutputStream> PAPER = new HashMap<>();
	private final String macAddress;
	private boolean connected;

	public BluetoothConnection(String macAddress) {
		this.macAddress = macAddress;
	}

	/** What the printer at this address has printed, as ISO-8859-1 text. */
	public static synchronized String printed(String macAddress) {
		ByteArrayOutputStream paper = PAPER.get(macAddress);
		return paper == null ? "" : new String(paper.toByteArray(), Charset.forName("ISO-8859-1"));
	}

	@Override
	public void open() {
		connected = true;
	}

	@Override
	public void close() {
		connected = false;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public void write(byte[] data) throws ConnectionException {
		write(data, 0, data.length);
	}

	@Override
	public void write(byte[] data, int offset, int length) throws ConnectionException {
		if (!connected) {
			throw new ConnectionException("Connection is not open: " + macAddress);
		}
		synchronized (BluetoothConnection.class) {
			PAPER.computeIfAbsent(macAddress, k -> new ByteArrayOutputStream()).write(data, offset, length);
		}
	}
}
