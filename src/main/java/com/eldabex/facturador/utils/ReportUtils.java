/*
 * Prepares text and numbers for printed reports. It word-wraps text into width-limited lines and
 * adds them to a Report, trims strings, formats doubles and strips accents. Each number formatter
 * first rounds to two decimals with Functions.Round, then applies a DecimalFormat with English
 * symbols, so the decimal mark is always '.'.
 */
package com.eldabex.facturador.utils;

import com.eldabex.facturador.sin.Functions;
import com.eldabex.print.report.Line;
import com.eldabex.print.report.Report;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class ReportUtils {

    /**
     * Treats the literal text "null" the same as a null or empty string.
     */
    public static boolean validarCadena(String content) {
        if (content != null && !content.isEmpty() && !content.equals("null")) {
            return true;
        }
        return false;
    }

    public static String obtenerTextoCortado(String texto, int logitudMaxima) {
        if (texto.length() > logitudMaxima) {
            return texto.substring(0, logitudMaxima);
        } else {
            return texto;
        }
    }

    /**
     * Greedy word wrap on single spaces where every produced line keeps a trailing space. For "ab
     * cd ef" with width 6, the lines are "ab ", "cd ", "ef ", because 3+2+1 reaches 6. An empty
     * text gives one line " ", and a word longer than width stays whole on its own line.
     */
    public static List<String> obtenerTextoMultilinea(String texto, int width) {
        String delimiter = Pattern.quote(" ");
        final String buffer_delim = " ";
        String[] palabras = texto.split(delimiter);

        List<String> resultado = new ArrayList<String>();
        String buffer = "";
        for (String palabra : palabras) {
            // The buffer-empty check keeps an oversized first word from flushing an empty line.
            // Consecutive spaces yield empty words that still add a space.
            if (!buffer.isEmpty() && (buffer.length() + palabra.length() + 1) >= width) {
                resultado.add("" + buffer);
                buffer = palabra + buffer_delim;
            } else {
                buffer += palabra + buffer_delim;
            }
        }
        resultado.add(buffer);

        return resultado;
    }

    public static void escribirTextoMultilinea(Report objReport, String texto, int width, Line.Alignment alignment) {
        List<String> textoMultilinea = obtenerTextoMultilinea(texto, width);
        for (String linea : textoMultilinea) {
            // The leading space makes each printed line one character longer than the wrapped
            // line.
            objReport.addLine(" " + linea, alignment);
        }
    }

    public static String formatearDoubleQRFactura(Double valor) {
        valor = Functions.Round(valor, 2);
        DecimalFormat df = null;
        // Values with a fraction keep two decimals and whole values print none, so 12.5 gives
        // "12.50" and 12.0 gives "12". There is no grouping, so 1234.5 gives "1234.50".
        if (valor - valor.intValue() > 0) {
            df = new DecimalFormat("#####0.00", new DecimalFormatSymbols(Locale.ENGLISH));
        } else {
            df = new DecimalFormat("######.##", new DecimalFormatSymbols(Locale.ENGLISH));
        }

        return df.format(valor);
    }

    public static String formatearDouble(Double valor) {
        valor = Functions.Round(valor, 2);
        // Locale.ENGLISH keeps '.' as the decimal mark and ',' for grouping on every device.
        // 1234.5 gives "1,234.50" and 0.5 gives "0.50".
        DecimalFormat df = new DecimalFormat("###,##0.00", new DecimalFormatSymbols(Locale.ENGLISH));
        return df.format(valor);
    }

    public static String formatearDoubleSinCeroDecimal(Double valor) {
        valor = Functions.Round(valor, 2);
        // Trailing zeros are dropped, so 1234.50 gives "1,234.5" and 3.0 gives "3".
        DecimalFormat df = new DecimalFormat("###,###.##", new DecimalFormatSymbols(Locale.ENGLISH));
        return df.format(valor);
    }

    public static String formatearDoubleConPatron(Double valor, String patron) {
        valor = Functions.Round(valor, 2);
        DecimalFormat df = new DecimalFormat(patron, new DecimalFormatSymbols(Locale.ENGLISH));
        return df.format(valor);
    }

    public static String eliminarCaracteresEspeciales(String input) {

        // Both tables hold 33 characters and are matched by position. Characters not listed pass
        // through unchanged.
        String original = "áàäéèëíìïóòöúùüñÁÀÄÉÈËÍÌÓÒÖÚÙÜÑçÇ";
        String ascii = "aaaeeeiiiooouuunAAAEEEIIOOOUUUNcC";
        String output = input;
        for (int i = 0; i < original.length(); i++) {
            output = output.replace(original.charAt(i), ascii.charAt(i));
        }

        return output;
    }

    public static String normalizerText(String value) {
        // NFD splits an accented letter into its base letter plus a combining mark, and the regex
        // then removes every non-ASCII character. "ñ" becomes "n", but a symbol with no ASCII base
        // is removed entirely.
        return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }
}
