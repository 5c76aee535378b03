// Stand-in for Star Micronics' StarIO SDK com.starmicronics.stario.StarIOPort (a printer device): each port
// name is one ready printer whose paper keeps every byte written to it; a released port refuses every call.
package com.starmicronics.stario;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class StarIOPort {
	private static final Map<String, ByteArrayOutputStream> PAPER = new HashMap<>();
	private final String portName;
	private boolean released;

	private StarIOPort(String portName) {
		this.portName = portName;
	}

	/** What the printer on this port has printed (commands included), as Windows-1252 text. */
	public static synchronized String printed(String portName) {
		ByteArrayOutputStream paper = PAPER.get(portName);
		return paper == null ? "" : new String(paper.toByteArray(), Charset.forName("Windows-1252"));
	}

	public static StarIOPort getPort(String portName, String portSettings, int timeoutMillis, Context context)
			throws StarIOPortException {
		return new StarIOPort(portName);
	}

	public static void releasePort(StarIOPort port) throws StarIOPortException {
		port.check();
		port.released = true;
	}

	private void check() throws StarIOPortException {
		if (released) {
			throw new StarIOPortException("Port released: " + portName);
		}
	}

	public StarPrinterStatus beginCheckedBlock() throws StarIOPortException {
		check();
		return new StarPrinterStatus();
	}

	public StarPrinterStatus endCheckedBlock() throws StarIOPortException {
		check();
		return new StarPrinterStatus();
	}

	public void setEndCheckedBlockTimeoutMillis(int timeoutMillis) {
	}

	public void writePort(byte[] data, int offset, int length) throws StarIOPortException {
		check();
		synchronized (StarIOPort.class) {
			PAPER.computeIfAbsent(portName, k -> new ByteArrayOutputStream()).write(data, offset, length);
		}
	}
}
