package com.pelverio.pipzipperlock;

import static com.pelverio.pipzipperlock.HUDZipperTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import lollipop.passphoto.ioslockscreen.pattern.MyPatternService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockStyleActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void noneStyleRunsZipperServiceAndStopsPatternService() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putBoolean("patternchap", true).putBoolean("chap", false).commit();
		LockStyleActivity style = Robolectric.buildActivity(LockStyleActivity.class).setup().get();
		style.findViewById(R.id.radio_none).performClick();

		assertTrue(prefs.getBoolean("chap", false));
		assertFalse(prefs.getBoolean("pin", true));
		assertFalse(prefs.getBoolean("patternchap", true));
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(MyPatternService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void cancelledPatternCreationFallsBackToNone() {
		LockStyleActivity style = Robolectric.buildActivity(LockStyleActivity.class).setup().get();
		style.findViewById(R.id.radio_pattern).performClick();
		shadowOf(style).receiveResult(shadowOf(style).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("patternchap", true));
		assertTrue(next(MyPatternService.class, false));
	}
}
