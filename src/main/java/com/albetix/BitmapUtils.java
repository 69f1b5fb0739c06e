/*
 * Converts bitmaps to and from Base64 text for storage, and scales them to fit a box.
 */
package com.albetix;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtils {

	public BitmapUtils() {
	}

	/** PNG, Base64 encoded; getBitmapFromString reads it back. */
	public String getStringFromBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/** null for a null or empty string */
	public Bitmap getBitmapFromString(String str) {
		if (str == null || str.length() == 0)
			return null;
		byte[] bytes = Base64.decode(str, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** Fits the bitmap into w x h, keeping the aspect ratio. */
	public Bitmap bitmapResize(Bitmap bitmap, int w, int h) {
		// Example: 200x100 into 50x50 gives ratio min(0.25, 0.5) = 0.25 and a 50x25 result;
		// Math.max keeps each side at least one pixel when the ratio is tiny.
		float ratio = Math.min((float) w / bitmap.getWidth(),
				(float) h / bitmap.getHeight());
		int newW = Math.max(1, Math.round(bitmap.getWidth() * ratio));
		int newH = Math.max(1, Math.round(bitmap.getHeight() * ratio));
		return Bitmap.createScaledBitmap(bitmap, newW, newH, true);
	}
}
