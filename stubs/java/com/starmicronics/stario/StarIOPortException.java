// Stand-in for Star Micronics' StarIO SDK com.starmicronics.stario.StarIOPortException.
package com.starmicronics.stario;

public class StarIOPortException extends Exception {
	public StarIOPortException(String message) {
		super(message);
	}
}
