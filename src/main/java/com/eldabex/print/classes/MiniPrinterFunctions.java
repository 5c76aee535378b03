package com.eldabex.print.classes;

public class MiniPrinterFunctions {

	/**
	 * QR error correction levels: L, M, Q and H.
	 */
	public enum CorrectionLevelOption {Low, Middle, Q, High}
}
