/*
 * Decodes an image stream into a bitmap shrunk by a power of two, so neither side exceeds a
 * texture limit. decode() first reads only the bounds, has computeSampleSize pick the factor, then
 * rewinds the stream and decodes the pixels.
 */
package com.mivorio.dev205137.app331619;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {
	/**
	 * Texture limits in pixels. A value of zero or less makes computeSampleSize fall back to 1024.
	 */
	static int maxTextureWidth;
	static int maxTextureHeight;

	static int computeSampleSize(BitmapFactory.Options options,
			int desiredWidth, int desiredHeight) {

		final int originHeight = options.outHeight;
		final int originWidth = options.outWidth;
		int sampleSize = 1;

		int textureMaxWidth = maxTextureWidth > 0 ? maxTextureWidth : 1024;
		int textureMaxHeight = maxTextureHeight > 0 ? maxTextureHeight : 1024;

		desiredWidth = desiredWidth > textureMaxWidth ? textureMaxWidth
				: desiredWidth;

		desiredHeight = desiredHeight > textureMaxHeight ? textureMaxHeight
				: desiredHeight;

		// Doubles the factor until both scaled sides fit. For example, a 3000×2000 image with a
		// 1024 limit goes 1 → 2 (1500 still too wide) → 4 (750×500), and returns 4.
		while ((originHeight / sampleSize) > desiredHeight
				|| (originWidth / sampleSize) > desiredWidth) {

			sampleSize *= 2;
		}

		return sampleSize;
	}

	public static Bitmap decode(InputStream is) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// First pass reads only the size, to pick a sample size before decoding pixels; the start
		// is marked first so that the stream can be reset to it.
		opts.inJustDecodeBounds = true;
		is.mark(Integer.MAX_VALUE);
		BitmapFactory.decodeStream(is, null, opts);

		// Asks for at most 1024 on each side, which the texture limits can lower further.
		opts.inSampleSize = computeSampleSize(opts, 1024, 1024);

		opts.inJustDecodeBounds = false;
		try {
			// A failed reset is only logged, and decoding then continues from wherever the stream
			// stands.
			is.reset();
		} catch (IOException e) {
			Log.w("ImageUtils",
					"Attempt to reset image stream failed: " + e);
		}
		return BitmapFactory.decodeStream(is, null, opts);
	}

}
