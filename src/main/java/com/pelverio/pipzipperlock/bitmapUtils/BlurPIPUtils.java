package com.pelverio.pipzipperlock.bitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs the wallpaper that the lock screens show behind the PIN or pattern page.
 */
public class BlurPIPUtils {

	/** The blur works on the pixels alone, so it keeps nothing of the context. */
	public BlurPIPUtils(Context context) {
	}

	/**
	 * Returns a blurred copy of the bitmap: a box blur of the given radius, run across the rows
	 * and then down the columns, with the edge pixels repeated beyond the border.
	 */
	public Bitmap fastblur(Bitmap sentBitmap, int radius) {
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		boxBlur(pix, tmp, w, h, 1, w, radius);
		boxBlur(tmp, pix, h, w, w, 1, radius);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel with its neighbours within the radius along one direction. Each of the
	 * given lines holds len pixels, step apart, and starts lineStep after the one before.
	 */
	private static void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep, int r) {
		int div = 2 * r + 1;
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			int[] sum = new int[4];
			for (int i = -r; i <= r; i++) {
				add(sum, in[base + clamp(i, len) * step], 1);
			}
			for (int i = 0; i < len; i++) {
				out[base + i * step] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
				add(sum, in[base + clamp(i - r, len) * step], -1);
				add(sum, in[base + clamp(i + r + 1, len) * step], 1);
			}
		}
	}

	private static void add(int[] sum, int p, int sign) {
		sum[0] += sign * (p >>> 24);
		sum[1] += sign * ((p >> 16) & 0xff);
		sum[2] += sign * ((p >> 8) & 0xff);
		sum[3] += sign * (p & 0xff);
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
