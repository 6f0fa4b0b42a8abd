/*
 * Blurs a 20 by 10 image whose left ten columns are black and right ten are white with fastblur at
 * radius 2. The columns beside the edge must become intermediate greys, the far columns must stay
 * pure, and the source bitmap must keep its original pixels.
 */
package com.pelverio.pipzipperlock.bitmapUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurPIPUtilsTest {

	@Test
	public void blurSoftensSharpEdgeOfCopy() {
		Bitmap sharp = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		sharp.eraseColor(Color.BLACK);
		for (int x = 10; x < 20; x++)
			for (int y = 0; y < 10; y++)
				sharp.setPixel(x, y, Color.WHITE);

		Bitmap blurred = new BlurPIPUtils(RuntimeEnvironment.getApplication()).fastblur(sharp, 2);
		int left = Color.red(blurred.getPixel(9, 5));
		int right = Color.red(blurred.getPixel(10, 5));
		// Columns 9 and 10 straddle the edge, so each mixes both colours, and the left one, with
		// more black neighbours, stays darker.
		assertTrue(left > 0 && left < right && right < 255);
		// Column 0 lies well beyond radius 2 from the edge, so it stays pure black; column 19
		// likewise stays white.
		assertEquals(Color.BLACK, blurred.getPixel(0, 5));
		assertEquals(Color.WHITE, blurred.getPixel(19, 5));
		// The input is unchanged, so fastblur writes its result into a separate bitmap.
		assertEquals(Color.BLACK, sharp.getPixel(9, 5));
	}
}
