/*
 * Pads text to a column width for printed lines. The plain methods count characters through
 * String.format. The M variants pad the same way and then measure the text with an android Paint.
 * They add spaces until its width comes close to length times MOBI_CHARACTER_WIDTH, with each
 * space counted as MOBI_SPACE_WIDTH.
 */
package com.eldabex.print.report;

import android.graphics.Paint;

public class Util {
	public static float MOBI_WIDTH = 266f;
	public static float MOBI_CHARACTER_WIDTH = 5f;
	public static float MOBI_SPACE_WIDTH = 3f;

	public static String padRight(String strPad, int length) {
		// String.format never shortens: a longer string comes back unchanged.
		return String.format("%1$-" + length + "s", strPad);
	}

	public static String padLeft(String strPad, int length) {
		return String.format("%1$" + length + "s", strPad);
	}

	public static String padCenter(String strPad, int length) {
		// Example: "abc" with 10 is left-padded to 5+1=6 ("   abc"), then right-padded to 10 ("
		// abc    ").
		strPad = padLeft(strPad, length / 2 + strPad.length() / 2);
		strPad = padRight(strPad, length);
		return strPad;
	}

	public static String padRightM(String strPad, int length) {
		strPad = String.format("%1$-" + length + "s", strPad);
		// After format the length is never below length, so one space is always appended here.
		if (strPad.length() >= length)
			strPad = strPad + " ";
		for (int i = getSpaceLose(strPad, length); i > 0; i--) {
			strPad = strPad + " ";
		}
		return strPad;
	}

	public static String padLeftM(String strPad, int length) {
		strPad = String.format("%1$" + length + "s", strPad);
		if (strPad.length() >= length)
			strPad = " " + strPad;
		for (int i = getSpaceLose(strPad, length); i > 0; i--) {
			strPad = " " + strPad;
		}
		return strPad;
	}

	public static String padCenterM(String strPad, int length) {
		strPad = padLeft(strPad, length / 2 + strPad.length() / 2);
		strPad = padRight(strPad, length);

		for (int i = getSpaceLose(strPad, length); i > 0; i--) {
			// Spaces alternate sides: for three, i=3 appends, 2 prepends, 1 appends.
			if (i % 2 == 0)
				strPad = " " + strPad;
			else
				strPad = strPad + " ";
		}
		return strPad;
	}

	private static int getSpaceLose(String strPad) {
		float ctr = 0;

		for (int i = 0; i < strPad.length(); i++) {
			// Weights narrow characters and turns the sum into spaces at 0.75 each; "il" gives
			// 1.2/0.75=1.6, rounded to 2.
			if (strPad.charAt(i) == 'i' || strPad.charAt(i) == 'l' || strPad.charAt(i) == ':') {
				ctr = ctr + 0.6f;
			} else if (strPad.charAt(i) == ' ' || strPad.charAt(i) == '-' || strPad.charAt(i) == 'I') {
				ctr = ctr + 0.2f;
			} else if (strPad.charAt(i) == '.' || strPad.charAt(i) == ',' || strPad.charAt(i) == ';') {
				ctr = ctr + 0.4f;
			}
		}

		return (int) Math.round(ctr / 0.75f);
	}

	// Number of extra spaces needed so the measured text width fills the line width
	private static int getSpaceLose(String strPad, int length) {
		Paint paint = new Paint();

		float size = length * MOBI_CHARACTER_WIDTH;
		// Width of the text in pixels at the default Paint settings.
		float size2 = paint.measureText(strPad);
		if (size2 < size) {
			// Subtracting 0.5 before rounding acts as a floor: a gap of 10 gives 10/3-0.5=2.83,
			// rounded to 3, while 9 gives 2.5, rounded to 3.
			return Math.round(((size - size2) / MOBI_SPACE_WIDTH) - 0.5f);
		}
		return 0;
	}

}
