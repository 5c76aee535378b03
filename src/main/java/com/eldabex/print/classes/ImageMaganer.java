package com.eldabex.print.classes;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageMaganer {

	/**
	 * The bitmap as JPEG bytes at the given quality (0 to 100).
	 */
	public static byte[] toByteArray(Bitmap bitmap, int quality) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		return bos.toByteArray();
	}
}
