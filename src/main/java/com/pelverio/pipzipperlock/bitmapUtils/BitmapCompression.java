package com.pelverio.pipzipperlock.bitmapUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Decodes picked images at about the size they are shown, and turns them upright.
 */
public class BitmapCompression {

	/**
	 * Decodes the file subsampled by a power of two to no less than the given size. Returns null
	 * when the file is not an image.
	 */
	public static Bitmap decodeFile(File f, int height, int width) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		if (o.outWidth <= 0 || o.outHeight <= 0) {
			return null;
		}
		int scale = 1;
		while (o.outWidth / (scale * 2) >= width && o.outHeight / (scale * 2) >= height) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getPath(), o2);
	}

	/** Rotates the bitmap by the EXIF orientation of the file it was decoded from. */
	public static Bitmap adjustImageOrientation(File f, Bitmap image) {
		int rotate = 0;
		try {
			ExifInterface exif = new ExifInterface(f.getPath());
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (rotate == 0) {
			return image;
		}
		Matrix m = new Matrix();
		m.postRotate(rotate);
		return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
	}
}
