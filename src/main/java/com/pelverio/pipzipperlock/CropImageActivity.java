/*
 * Lets the user crop the image file named by the "ImagePath" extra to a 16:9 frame. It then writes
 * the crop and a blurred copy as PNGs under the app's private files directory and stores their
 * paths in default shared preferences. onCreate decodes and orients the bitmap, and the save menu
 * item runs saveGalleryImage on an AsyncTask, which returns RESULT_OK. An interstitial ad is
 * requested on create and shown after each way of finishing once it has loaded.
 */
package com.pelverio.pipzipperlock;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.pelverio.pipzipperlock.bitmapUtils.BitmapCompression;
import com.pelverio.pipzipperlock.bitmapUtils.BlurPIPUtils;
import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageActivity extends ActionBarActivity {
	String ImagePath;
	CropImageView cropImageView;
	int w, h;
	ProgressDialog pd;
	Bitmap finalBitmap, bmp;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	private InterstitialAd iad;
	Toolbar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_crop_image);
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		iad.loadAd(adRequest1);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		findById();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		edit = prefs.edit();
		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
		w = metrics.widthPixels;
		h = metrics.heightPixels;
		ImagePath = getIntent().getStringExtra("ImagePath");
		// The file is decoded against the screen height and width. A null result ends the activity
		// with RESULT_CANCELED before the crop view receives anything.
		bmp = BitmapCompression.decodeFile(new File(ImagePath), h, w);
		if (bmp == null) {
			setResult(RESULT_CANCELED);
			finish();
			if (iad.isLoaded())
				iad.show();
			return;
		}

		// The same file is passed again along with the decoded bitmap, and the returned bitmap
		// replaces bmp before it is shown.
		bmp = BitmapCompression.adjustImageOrientation(new File(ImagePath), bmp);
		cropImageView.setImageBitmap(bmp);
	}

	@Override
	public void onBackPressed() {
		// Finishes first and then shows the ad, the same order used by every other exit path.
		finish();
		if (iad.isLoaded())
			iad.show();
	}

	void findById() {
		cropImageView = (CropImageView) findViewById(R.id.cropImageView);
		// Sets the crop frame's ratio to 16 wide by 9 high.
		cropImageView.setAspectRatio(16, 9);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_next, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_save:
			saveGalleryImage();
			return true;
		case android.R.id.home:
			finish();
			if (iad.isLoaded())
				iad.show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void saveGalleryImage() {
		new AsyncTask<Void, Void, Void>() {
			File file = null;
			File blurFile = null;
			Bitmap croppBlur;
			String subDirName = getResources().getString(R.string.app_name);
			// Built when the task object is created, on the UI thread: the files directory, then
			// "/", then the app name.
			String dirPath = getFilesDir() + "/" + subDirName;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(CropImageActivity.this);
				pd.setMessage("Applying...");
				pd.setCancelable(false);
				pd.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				File fDIr = new File(dirPath);
				if (!fDIr.exists()) {
					fDIr.mkdirs();
				}
				// If the directory still does not exist after mkdirs, file and blurFile stay null.
				if ((fDIr != null) && fDIr.exists()) {
					file = new File(fDIr, "pip_image.png");
					// The output names are fixed, so deleting old copies makes each save replace
					// the previous pair.
					if (file != null && file.exists())
						file.delete();

					blurFile = new File(fDIr, "blur_image.png");
					if (blurFile != null && blurFile.exists())
						blurFile.delete();
				}

				finalBitmap = cropImageView.getCroppedImage();
				if (finalBitmap != null) {
					// copy with true makes a mutable ARGB_8888 bitmap; the blur input and the
					// saved crop are both this copy.
					finalBitmap = finalBitmap.copy(Bitmap.Config.ARGB_8888, true);
					croppBlur = blurBG(finalBitmap);
				}
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					// PNG is lossless, so Bitmap.compress ignores the quality values 30 and 70.
					finalBitmap.compress(Bitmap.CompressFormat.PNG, 30, fos);
					fos.flush();
					fos.close();

					// The same variable is reused for the second stream, so the finally block only
					// sees the last stream opened.
					fos = new FileOutputStream(blurFile);
					croppBlur.compress(Bitmap.CompressFormat.PNG, 70, fos);
					fos.flush();
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						// Closing a FileOutputStream that is already closed has no effect, so the
						// success path is unaffected.
						if (fos != null)
							fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				pd.dismiss();
				// Asks the media scanner to index each of the two written files.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(file));
				sendBroadcast(intent);

				intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(blurFile));
				sendBroadcast(intent);

				// commit writes these three entries synchronously on the UI thread, before the
				// activity finishes.
				edit.putBoolean("wallpaper_from", true);
				edit.putString("bg_path", file.getPath() + "");
				edit.putString("bg_blur_path", blurFile.getPath() + "");
				edit.commit();

				// The result intent carries no extras; the image paths are passed only through
				// preferences.
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();
				if (iad.isLoaded())
					iad.show();
			}
		}.execute();

	}

	public Bitmap blurBG(Bitmap blured_bg) {
		BlurPIPUtils blurEffect = new BlurPIPUtils(CropImageActivity.this);
		// Passes a radius of 100 to fastblur and returns its result unchanged.
		Bitmap blur_bg = blurEffect.fastblur(blured_bg, 100);
		return blur_bg;
	}
	@Override
	protected void onDestroy() {
		// Removes the keep-screen-on flag that onCreate added.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}
}
