package com.eldabex.facturador.sin;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Codigo de control version 7 of the tax authority: Verhoeff digits, AllegedRC4 and the base-64
 * number conversion. The result is the RC4 hex pairs joined by '-', for example "6A-DC-53-05-14".
 */
public class SinV7 {

	private static final int[][] MUL = {
			{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 2, 3, 4, 0, 6, 7, 8, 9, 5}, {2, 3, 4, 0, 1, 7, 8, 9, 5, 6},
			{3, 4, 0, 1, 2, 8, 9, 5, 6, 7}, {4, 0, 1, 2, 3, 9, 5, 6, 7, 8}, {5, 9, 8, 7, 6, 0, 4, 3, 2, 1},
			{6, 5, 9, 8, 7, 1, 0, 4, 3, 2}, {7, 6, 5, 9, 8, 2, 1, 0, 4, 3}, {8, 7, 6, 5, 9, 3, 2, 1, 0, 4},
			{9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};
	private static final int[][] PER = {
			{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 5, 7, 6, 2, 8, 3, 0, 9, 4}, {5, 8, 0, 3, 7, 9, 6, 1, 4, 2},
			{8, 9, 1, 6, 0, 4, 3, 5, 2, 7}, {9, 4, 5, 3, 1, 2, 7, 8, 6, 0}, {4, 2, 8, 6, 5, 7, 3, 9, 0, 1},
			{2, 7, 9, 3, 8, 0, 6, 4, 1, 5}, {7, 0, 4, 6, 9, 1, 3, 2, 5, 8}};
	private static final int[] INV = {0, 4, 3, 2, 1, 5, 6, 7, 8, 9};
	private static final String BASE64 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz+/";

	public static String getCode(String nroAutorizacion, String nroFactura, String nitCiCliente, Date fechaFactura,
			double monto, String llaveDosificacion) {
		String fecha = new SimpleDateFormat("yyyyMMdd", Locale.US).format(fechaFactura);
		String importe = new BigDecimal(String.valueOf(monto)).setScale(0, RoundingMode.HALF_UP).toPlainString();
		// Paso 1: two Verhoeff digits on each number, five on their sum.
		String factura = verhoeff(nroFactura, 2), nit = verhoeff(nitCiCliente, 2);
		String fechaV = verhoeff(fecha, 2), importeV = verhoeff(importe, 2);
		BigInteger suma = new BigInteger(factura).add(new BigInteger(nit)).add(new BigInteger(fechaV))
				.add(new BigInteger(importeV));
		String sumaV = verhoeff(suma.toString(), 5);
		String digitos = sumaV.substring(sumaV.length() - 5);
		// Paso 2: each digit + 1 characters of the key go after each value.
		String[] datos = {nroAutorizacion, factura, nit, fechaV, importeV};
		StringBuilder cadena = new StringBuilder();
		int desde = 0;
		for (int i = 0; i < 5; i++) {
			int largo = digitos.charAt(i) - '0' + 1;
			cadena.append(datos[i]).append(llaveDosificacion, desde, desde + largo);
			desde += largo;
		}
		// Paso 3: AllegedRC4 with the key followed by the five digits.
		String llave = llaveDosificacion + digitos;
		String cifrado = allegedRC4(cadena.toString(), llave, false);
		// Paso 4: total ASCII sum and the five partial sums over positions i mod 5.
		long total = 0;
		long[] parciales = new long[5];
		for (int i = 0; i < cifrado.length(); i++) {
			total += cifrado.charAt(i);
			parciales[i % 5] += cifrado.charAt(i);
		}
		// Paso 5: sum of total * partial / (digit + 1), truncated, in base 64.
		long suma64 = 0;
		for (int i = 0; i < 5; i++) {
			suma64 += total * parciales[i] / (digitos.charAt(i) - '0' + 1);
		}
		// Paso 6: AllegedRC4 again, as hex pairs joined by '-'.
		return allegedRC4(base64(suma64), llave, true);
	}

	private static String verhoeff(String numero, int veces) {
		for (int v = 0; v < veces; v++) {
			int check = 0;
			for (int i = 0; i < numero.length(); i++) {
				int digito = numero.charAt(numero.length() - 1 - i) - '0';
				check = MUL[check][PER[(i + 1) % 8][digito]];
			}
			numero += INV[check];
		}
		return numero;
	}

	private static String allegedRC4(String mensaje, String llave, boolean separado) {
		int[] estado = new int[256];
		for (int i = 0; i < 256; i++) {
			estado[i] = i;
		}
		for (int i = 0, index1 = 0, index2 = 0; i < 256; i++) {
			index2 = (llave.charAt(index1) + estado[i] + index2) % 256;
			int t = estado[i];
			estado[i] = estado[index2];
			estado[index2] = t;
			index1 = (index1 + 1) % llave.length();
		}
		StringBuilder cifrado = new StringBuilder();
		for (int i = 0, x = 0, y = 0; i < mensaje.length(); i++) {
			x = (x + 1) % 256;
			y = (estado[x] + y) % 256;
			int t = estado[x];
			estado[x] = estado[y];
			estado[y] = t;
			int valor = mensaje.charAt(i) ^ estado[(estado[x] + estado[y]) % 256];
			if (separado && i > 0) {
				cifrado.append('-');
			}
			cifrado.append(String.format("%02X", valor));
		}
		return cifrado.toString();
	}

	private static String base64(long numero) {
		String palabra = "";
		do {
			palabra = BASE64.charAt((int) (numero % 64)) + palabra;
			numero /= 64;
		} while (numero > 0);
		return palabra;
	}
}
