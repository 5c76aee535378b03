/*
 * Formats invoice amounts: half-up rounding done through the decimal string, and Spanish words for
 * the integer part followed by the cents as nn/100. literal recurses through millions, thousands,
 * hundreds and units with the three word tables. apocope cuts a trailing UNO before MIL and
 * MILLONES.
 */
package com.eldabex.facturador.sin;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding and the amount in Spanish words for invoices.
 */
public class Functions {

	private static final String[] UNIDADES = {"", "UNO", "DOS", "TRES", "CUATRO", "CINCO", "SEIS", "SIETE", "OCHO",
			"NUEVE", "DIEZ", "ONCE", "DOCE", "TRECE", "CATORCE", "QUINCE", "DIECISEIS", "DIECISIETE", "DIECIOCHO",
			"DIECINUEVE", "VEINTE", "VEINTIUNO", "VEINTIDOS", "VEINTITRES", "VEINTICUATRO", "VEINTICINCO",
			"VEINTISEIS", "VEINTISIETE", "VEINTIOCHO", "VEINTINUEVE"};
	private static final String[] DECENAS = {"", "", "", "TREINTA", "CUARENTA", "CINCUENTA", "SESENTA", "SETENTA",
			"OCHENTA", "NOVENTA"};
	private static final String[] CENTENAS = {"", "CIENTO", "DOSCIENTOS", "TRESCIENTOS", "CUATROCIENTOS",
			"QUINIENTOS", "SEISCIENTOS", "SETECIENTOS", "OCHOCIENTOS", "NOVECIENTOS"};

	/**
	 * Rounds half up to the given decimals: 2.345 gives 2.35.
	 */
	public static double Redondear(double valor, int decimales) {
		// String.valueOf keeps the double's short decimal form, so 2.345 rounds up; a BigDecimal
		// made from the binary value would hold 2.34499… and give 2.34.
		return new BigDecimal(String.valueOf(valor)).setScale(decimales, RoundingMode.HALF_UP).doubleValue();
	}

	public static double Round(double valor, int decimales) {
		return Redondear(valor, decimales);
	}

	/**
	 * The amount in words with the cents as a fraction: 1206.89 gives "MIL DOSCIENTOS SEIS 89/100".
	 */
	public static String AmountToLiteral(double monto) {
		BigDecimal importe = new BigDecimal(String.valueOf(monto)).setScale(2, RoundingMode.HALF_UP);
		long entero = importe.longValue();
		// The cents are the scaled fraction: 1206.89 minus 1206 is 0.89, and moving the point two
		// places gives 89.
		int centavos = importe.subtract(BigDecimal.valueOf(entero)).movePointRight(2).intValue();
		// literal(0) is the empty UNIDADES entry, so zero needs its own word here.
		String literal = entero == 0 ? "CERO" : literal(entero);
		return literal + " " + String.format("%02d", centavos) + "/100";
	}

	private static String literal(long numero) {
		if (numero >= 1000000) {
			long millones = numero / 1000000;
			String texto = millones == 1 ? "UN MILLON" : apocope(literal(millones)) + " MILLONES";
			// trim drops the trailing space when the remainder is zero: 2000000 gives "DOS
			// MILLONES".
			return (texto + " " + literal(numero % 1000000)).trim();
		}
		if (numero >= 1000) {
			long miles = numero / 1000;
			String texto = miles == 1 ? "MIL" : apocope(literal(miles)) + " MIL";
			return (texto + " " + literal(numero % 1000)).trim();
		}
		// 100 alone is CIEN, while 101 to 199 use CIENTO from CENTENAS.
		if (numero == 100) {
			return "CIEN";
		}
		if (numero > 100) {
			return (CENTENAS[(int) numero / 100] + " " + literal(numero % 100)).trim();
		}
		// Each number up to 29 has its own word; from 30 on, tens and units are joined with Y, so
		// 45 gives CUARENTA Y CINCO.
		if (numero < 30) {
			return UNIDADES[(int) numero];
		}
		return numero % 10 == 0 ? DECENAS[(int) numero / 10] : DECENAS[(int) numero / 10] + " Y " + UNIDADES[(int) numero % 10];
	}

	/**
	 * "UNO" before MIL or MILLONES is said "UN": 21000 is "VEINTIUN MIL".
	 */
	private static String apocope(String texto) {
		return texto.endsWith("UNO") ? texto.substring(0, texto.length() - 1) : texto;
	}
}
