package com.norrafen;

import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h1600dp")
public class MyZipperLockViewTest {

	@Test
	public void zipperCoversATallScreenToTheBottom() {
		Bitmap bg = Bitmap.createBitmap(320, 1600, Bitmap.Config.ARGB_8888);
		bg.eraseColor(Color.RED);
		MyZipperLockView zipper = new MyZipperLockView(RuntimeEnvironment.getApplication(), bg);
		zipper.layout(0, 0, 320, 1600);
		Bitmap shot = Bitmap.createBitmap(320, 1600, Bitmap.Config.ARGB_8888);
		zipper.draw(new Canvas(shot));
		assertNotEquals(Color.RED, shot.getPixel(160, 1599));
	}
}
