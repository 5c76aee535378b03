// Stand-in for the Zebra Link-OS SDK's com.zebra.sdk.printer.PrinterStatus.
package com.zebra.sdk.printer;

public class PrinterStatus {
	public boolean isPaperOut;
	public boolean isHeadOpen;
}
