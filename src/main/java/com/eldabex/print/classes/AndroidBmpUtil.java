package com.eldabex.print.classes;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes a bitmap as an uncompressed 24-bit BMP file, the format the Mobiprint printer reads.
 */
public class AndroidBmpUtil {

	public static boolean save(Bitmap bitmap, String path) throws IOException {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Each row is 3 bytes a pixel, padded to a multiple of 4.
		int rowSize = (width * 3 + 3) / 4 * 4;
		int imageSize = rowSize * height;
		ByteBuffer buffer = ByteBuffer.allocate(54 + imageSize).order(ByteOrder.LITTLE_ENDIAN);
		buffer.put((byte) 'B').put((byte) 'M').putInt(54 + imageSize).putInt(0).putInt(54);
		buffer.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24)
				.putInt(0).putInt(imageSize).putInt(2835).putInt(2835).putInt(0).putInt(0);
		int[] pixels = new int[width];
		// Rows go bottom-up, each pixel as blue, green, red.
		for (int y = height - 1; y >= 0; y--) {
			bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
			for (int pixel : pixels) {
				buffer.put((byte) pixel).put((byte) (pixel >> 8)).put((byte) (pixel >> 16));
			}
			buffer.position(buffer.position() + rowSize - width * 3);
		}
		FileOutputStream fos = new FileOutputStream(path);
		try {
			fos.write(buffer.array());
		} finally {
			fos.close();
		}
		return true;
	}
}
