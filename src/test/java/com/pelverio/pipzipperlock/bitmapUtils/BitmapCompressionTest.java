/*
 * Checks two BitmapCompression behaviours on files written to the app cache directory. Decoding a
 * file that holds plain text yields null, and a JPEG tagged with a 90-degree EXIF rotation comes
 * back from adjustImageOrientation with its width and height swapped.
 */
package com.pelverio.pipzipperlock.bitmapUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCompressionTest {

	private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

	@Test
	public void decodeFileOfNonImageIsNull() throws Exception {
		File text = new File(dir, "notes.txt");
		FileOutputStream out = new FileOutputStream(text);
		out.write("not an image".getBytes("UTF-8"));
		out.close();
		assertNull(BitmapCompression.decodeFile(text, 100, 100));
	}

	@Test
	public void exifOrientationTurnsImageUpright() throws Exception {
		File jpeg = new File(dir, "photo.jpg");
		FileOutputStream out = new FileOutputStream(jpeg);
		// The encoded pixels are 40 wide and 20 tall.
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ExifInterface exif = new ExifInterface(jpeg.getPath());
		// The orientation tag is written after encoding, so the stored pixels stay 40 by 20 and
		// only the metadata asks for a quarter turn.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		Bitmap upright = BitmapCompression.adjustImageOrientation(jpeg, BitmapCompression.decodeFile(jpeg, 20, 40));
		// A quarter turn of a 40 by 20 image gives 20 wide and 40 tall.
		assertEquals(20, upright.getWidth());
		assertEquals(40, upright.getHeight());
	}
}
