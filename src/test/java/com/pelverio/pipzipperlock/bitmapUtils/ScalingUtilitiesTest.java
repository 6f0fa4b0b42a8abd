/*
 * Checks that FIT scaling shrinks a bitmap by the factor of whichever side is more limiting, so
 * the result fits the box while keeping its aspect ratio.
 */
package com.pelverio.pipzipperlock.bitmapUtils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.pelverio.pipzipperlock.bitmapUtils.ScalingUtilities.ScalingLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScalingUtilitiesTest {

	@Test
	public void fitKeepsTheAspectRatioWithinTheBox() {
		Bitmap wide = ScalingUtilities.createScaledBitmap(
				Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 50, 50, ScalingLogic.FIT);
		// For 200 by 100 into 50 by 50, width limits: 50/200 = 0.25, giving 50 by 25.
		assertEquals(50, wide.getWidth());
		assertEquals(25, wide.getHeight());
		Bitmap tall = ScalingUtilities.createScaledBitmap(
				Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888), 60, 60, ScalingLogic.FIT);
		// For 100 by 300 into 60 by 60, height limits: 60/300 = 0.2, giving 20 by 60.
		assertEquals(20, tall.getWidth());
		assertEquals(60, tall.getHeight());
	}
}
