package com.eldabex.print.classes;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Encodes text as a square black-on-white barcode bitmap of the given size.
 */
public class QRCodeEncoder {

	private String contents;
	private BarcodeFormat format;
	private int dimension;

	/**
	 * @param data   the text to encode
	 * @param bundle not read; the text goes as given
	 * @param type   not read ("TEXT_TYPE")
	 * @param format a BarcodeFormat name, such as "QR_CODE"
	 */
	public QRCodeEncoder(String data, Bundle bundle, String type, String format, int dimension) {
		this.contents = data;
		this.format = BarcodeFormat.valueOf(format);
		this.dimension = dimension;
	}

	public Bitmap encodeAsBitmap() throws WriterException {
		BitMatrix matrix = new MultiFormatWriter().encode(contents, format, dimension, dimension);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
