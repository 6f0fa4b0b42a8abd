package com.pelverio.pipzipperlock.bitmapUtils;

import android.graphics.Bitmap;

/**
 * Scales the PIN pad's images to the screen.
 */
public class ScalingUtilities {

	public enum ScalingLogic {
		/** The whole bitmap fits inside the given size, its aspect ratio kept. */
		FIT
	}

	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		int width = dstWidth, height = dstHeight;
		if ((long) unscaledBitmap.getWidth() * dstHeight > (long) unscaledBitmap.getHeight() * dstWidth)
			height = unscaledBitmap.getHeight() * dstWidth / unscaledBitmap.getWidth();
		else
			width = unscaledBitmap.getWidth() * dstHeight / unscaledBitmap.getHeight();
		return Bitmap.createScaledBitmap(unscaledBitmap, Math.max(width, 1), Math.max(height, 1), true);
	}
}
