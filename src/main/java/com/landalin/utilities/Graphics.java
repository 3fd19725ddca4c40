package com.landalin.utilities;

import android.graphics.Bitmap;

public class Graphics {

	// the bitmap scaled to width, aspect ratio kept
	public static Bitmap widthScaledBitmap(Bitmap bitmap, int width) {
		return Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
	}
}
