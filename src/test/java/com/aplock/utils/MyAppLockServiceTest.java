/*
 * Tests the app-lock service chain under Robolectric. A package row in AppDBHelper plus that
 * package in front makes MyAppLockService start MyApplockPatterServices. That service opens the
 * compare-pattern activity and is stopped by the "test.applock.StopService" broadcast. The second
 * test checks that choosing the pattern style in LockStyleActivity stops MyService only while no
 * app row exists.
 */
package com.aplock.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static b.b.UtilsTest.setForeground;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.bratania.android.lockpattern.MainLockPatternActivity;
import com.pelverio.pipzipperlock.LockStyleActivity;
import com.pelverio.pipzipperlock.MyService;
import com.pelverio.pipzipperlock.R;

import lollipop.passphoto.ioslockscreen.pattern.MyApplockPatterServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;


@RunWith(RobolectricTestRunner.class)
public class MyAppLockServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * A row with KEY_STATE 1 for the package is what the first test relies on to make the watcher
	 * start the guard service.
	 */
	private void lockApp(String packageName) {
		ContentValues row = new ContentValues();
		row.put(AppDBHelper.KEY_PACKAGE, packageName);
		row.put(AppDBHelper.KEY_STATE, 1);
		new AppDBHelper(app).getWritableDatabase().insert(AppDBHelper.TABLE_APPS, null, row);
	}

	/** Waits up to three seconds for the services' timers to start something. */
	private Intent next(boolean activity) throws InterruptedException {
		// Sixty polls 50 ms apart give three seconds, and the method returns null if nothing
		// starts in that time.
		for (int i = 0; i < 60; i++) {
			Intent it = activity ? shadowOf(app).getNextStartedActivity() : shadowOf(app).getNextStartedService();
			if (it != null)
				return it;
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void lockedAppInFrontBringsUpCompareScreenUntilStopped() throws Exception {
		lockApp("com.example.mail");
		setForeground("com.example.mail");

		ServiceController<MyAppLockService> watcher = Robolectric.buildService(MyAppLockService.class).create()
				.startCommand(0, 1);
		Intent guard = next(false);
		assertEquals(MyApplockPatterServices.class.getName(), guard.getComponent().getClassName());
		// A second poll that returns null shows the guard was started once, not again within three
		// seconds while the same app stayed in front.
		assertNull(next(false));

		ServiceController<MyApplockPatterServices> guardService = Robolectric
				.buildService(MyApplockPatterServices.class, guard).create().startCommand(0, 1);
		assertEquals(MainLockPatternActivity.ACTION_COMPARE_PATTERN, next(true).getAction());
		app.sendBroadcast(new Intent("test.applock.StopService"));
		// Idling the main looper delivers the broadcast, so the stop is recorded before it is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyApplockPatterServices.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		guardService.destroy();
		watcher.destroy();
	}

	@Test
	public void patternChoiceStopsMyServiceOnlyWithoutLockedApps() {
		LockStyleActivity style = Robolectric.buildActivity(LockStyleActivity.class).setup().get();
		style.findViewById(R.id.radio_pattern).performClick();
		// With no app rows, picking the pattern style stops MyService.
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		lockApp("com.example.mail");
		// Once a row exists, the same click stops nothing.
		style.findViewById(R.id.radio_pattern).performClick();
		assertNull(shadowOf(app).getNextStoppedService());
	}
}
