package com.pelverio.pipzipperlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.aplock.utils.MyAppLockService;
import com.bratania.android.lockpattern.MainLockPatternActivity;

import lollipop.passphoto.ioslockscreen.pattern.MyPatternService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyBootRecieverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/** Sends the broadcast to the manifest's receivers and lists the services it started. */
	private List<String> send(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
		List<String> started = new ArrayList<String>();
		Intent it;
		while ((it = shadowOf(app).getNextStartedService()) != null)
			started.add(it.getComponent().getClassName());
		return started;
	}

	@Test
	public void bootRestartsTheLockOfTheStyleInUse() {
		prefs.edit().putBoolean("activatelock", true).putBoolean("patternchap", true).commit();
		assertEquals(Arrays.asList(MyPatternService.class.getName(), MyAppLockService.class.getName()),
				send(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(MainLockPatternActivity.ACTION_COMPARE_PATTERN, shadowOf(app).getNextStartedActivity().getAction());

		prefs.edit().putBoolean("patternchap", false).commit();
		assertEquals(Arrays.asList(MyService.class.getName(), HUDZipper.class.getName()),
				send(Intent.ACTION_BOOT_COMPLETED));
	}

	@Test
	public void nothingStartsWhileLockIsOffAndAppLockRestartFollowsItsFlag() {
		prefs.edit().putBoolean("activatelock", false).commit();
		assertEquals(0, send(Intent.ACTION_BOOT_COMPLETED).size());
		assertNull(shadowOf(app).getNextStartedActivity());

		prefs.edit().putBoolean("activatelock", true).commit();
		assertEquals(0, send("RESTART_APPLOCK_SERVICE").size());
		prefs.edit().putBoolean("startApplock", true).commit();
		assertEquals(Arrays.asList(MyAppLockService.class.getName()), send("RESTART_APPLOCK_SERVICE"));
	}
}
