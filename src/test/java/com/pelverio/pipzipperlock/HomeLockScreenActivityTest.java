package com.pelverio.pipzipperlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeLockScreenActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	private void screenOff() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launcherSwitchTurnsZipperLockOnAndOff() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(HomeLockScreenActivity.class.getName(), launch.getComponent().getClassName());
		HomeLockScreenActivity home = Robolectric.buildActivity(HomeLockScreenActivity.class, launch).setup().get();
		CompoundButton activate = (CompoundButton) home.findViewById(R.id.switch_activate);
		assertFalse(activate.isChecked());

		activate.performClick();
		assertTrue(prefs.getBoolean("activatelock", false));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MyService.class.getName(), started.getComponent().getClassName());
		ServiceController<MyService> service = Robolectric.buildService(MyService.class, started).create()
				.startCommand(0, 1);
		screenOff();
		assertEquals(HUDZipper.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		activate.performClick();
		assertFalse(prefs.getBoolean("activatelock", true));
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		screenOff();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void pickedWallpaperIsCroppedAndSavedWithItsBlur() throws Exception {
		File picked = new File(app.getCacheDir(), "picked.png");
		Bitmap image = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(picked);
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		HomeLockScreenActivity home = Robolectric.buildActivity(HomeLockScreenActivity.class).setup().get();
		home.findViewById(R.id.btn_wallpaper).performClick();
		Intent pick = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(app).getNextStartedActivity();
		assertEquals(picked.getPath(), crop.getStringExtra("ImagePath"));

		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().visible().get();
		shadowOf(cropper).clickMenuItem(R.id.action_save);
		for (int i = 0; i < 1000 && !cropper.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		assertTrue(prefs.getBoolean("wallpaper_from", false));
		File dir = new File(app.getFilesDir(), app.getString(R.string.app_name));
		assertEquals(new File(dir, "pip_image.png").getPath(), prefs.getString("bg_path", null));
		assertEquals(new File(dir, "blur_image.png").getPath(), prefs.getString("bg_blur_path", null));
		assertNotNull(BitmapFactory.decodeFile(prefs.getString("bg_path", null)));
		assertNotNull(BitmapFactory.decodeFile(prefs.getString("bg_blur_path", null)));
	}

	@Test
	public void cropOfNonImageIsCanceled() throws Exception {
		File text = new File(app.getCacheDir(), "notes.txt");
		FileOutputStream out = new FileOutputStream(text);
		out.write("not an image".getBytes("UTF-8"));
		out.close();
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class,
				new Intent(app, CropImageActivity.class).putExtra("ImagePath", text.getPath())).setup().get();
		assertTrue(cropper.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
	}
}
