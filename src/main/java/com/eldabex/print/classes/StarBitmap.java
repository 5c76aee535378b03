package com.eldabex.print.classes;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * A bitmap as ESC/POS raster data (GS v 0), black where a pixel is darker than mid grey. Wider
 * bitmaps are scaled down to maxWidth dots.
 */
public class StarBitmap {

	private Bitmap bitmap;

	/**
	 * @param color not read: the printers take black and white only
	 */
	public StarBitmap(Bitmap bitmap, boolean color, int maxWidth) {
		if (bitmap.getWidth() > maxWidth) {
			bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.getHeight() * maxWidth / bitmap.getWidth(), false);
		}
		this.bitmap = bitmap;
	}

	/**
	 * The flags are not read: the raster goes uncompressed, in standard mode.
	 */
	public byte[] getImageEscPosDataForPrinting(boolean compressionEnable, boolean pageModeEnable) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int bytesPerRow = (width + 7) / 8;
		byte[] data = new byte[8 + bytesPerRow * height];
		byte[] header = {0x1d, 0x76, 0x30, 0x00, (byte) bytesPerRow, (byte) (bytesPerRow >> 8), (byte) height, (byte) (height >> 8)};
		System.arraycopy(header, 0, data, 0, 8);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixel = bitmap.getPixel(x, y);
				if (Color.alpha(pixel) > 127 && Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 384) {
					data[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		return data;
	}
}
