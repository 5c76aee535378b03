// Stand-in for the Zebra Link-OS SDK's com.zebra.sdk.comm.Connection (a printer device): only the members the project calls.
package com.zebra.sdk.comm;

public interface Connection {
	void open() throws ConnectionException;

	void close() throws ConnectionException;

	boolean isConnected();

	void write(byte[] data) throws ConnectionException;

	void write(byte[] data, int offset, int length) throws ConnectionException;
}
