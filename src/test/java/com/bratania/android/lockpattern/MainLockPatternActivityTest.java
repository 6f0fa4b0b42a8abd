/*
 * Drives MainLockPatternActivity through creating, comparing, changing and captcha-checking a
 * pattern, using the PatternScreens helpers to open it and draw on the pad. savePattern stores the
 * SHA-1 of a cell list through Settingspattern, so a later compare can match a drawn pattern
 * against it. Other tests check that PatternCheckService is started on pause and stopped on
 * resume, and that the torch camera is released when the screen is destroyed.
 */
package com.bratania.android.lockpattern;

import static com.bratania.android.lockpattern.PatternScreens.cells;
import static com.bratania.android.lockpattern.PatternScreens.draw;
import static com.bratania.android.lockpattern.PatternScreens.ids;
import static com.bratania.android.lockpattern.PatternScreens.open;
import static com.bratania.android.lockpattern.PatternScreens.screenOffIntent;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.bratania.android.lockpattern.util.Settingspattern;
import com.bratania.android.lockpattern.widget.LockPatternUtils;
import com.bratania.android.lockpattern.widget.LockPatternView;
import com.bratania.android.lockpattern.widget.LockPatternView.DisplayMode;
import com.pelverio.pipzipperlock.LockStyleActivity;
import com.pelverio.pipzipperlock.R;

import lollipop.passphoto.ioslockscreen.pattern.PatternCheckService;
import lollipop.passphoto.ioslockscreen.pattern.PatternQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainLockPatternActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Cells are numbered row * 3 + column, and the stored value is patternToSha1 of those cells.
	 * Setting "patternchap" to true goes with every saved pattern here.
	 */
	private void savePattern(int... ids) {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("patternchap", true).commit();
		Settingspattern.Security.setPattern(app,
				LockPatternUtils.patternToSha1(cells(ids)).toCharArray());
	}

	private static LockPatternView pad(Activity a) {
		return (LockPatternView) a.findViewById(R.id.alp_42447968_view_lock_pattern);
	}

	private static Button confirm(Activity a) {
		return (Button) a.findViewById(R.id.alp_42447968_button_confirm);
	}

	private String info(Activity a) {
		return ((TextView) a.findViewById(R.id.alp_42447968_textview_info)).getText().toString();
	}

	@Test
	public void patternChosenInLockStyleIsCreatedConfirmedAndSaved() {
		LockStyleActivity style = Robolectric.buildActivity(LockStyleActivity.class).setup().get();
		style.findViewById(R.id.radio_pattern).performClick();
		Intent create = shadowOf(style).getNextStartedActivityForResult().intent;
		MainLockPatternActivity a = open(create).get();
		a.doStopSelf();
		LockPatternView pad = pad(a);
		assertFalse(confirm(a).isEnabled());

		// Three dots are one below the minimum of four, so the pad shows Wrong, the info text asks
		// for four dots and confirm stays disabled.
		draw(pad, 0, 1, 2);
		assertEquals(app.getResources().getQuantityString(
				R.plurals.alp_42447968_pmsg_connect_x_dots, 4, 4), info(a));
		assertEquals(DisplayMode.Wrong, pad.getDisplayMode());
		assertFalse(confirm(a).isEnabled());

		// Cells 0, 1, 2 and 5 are the top row followed by the middle-right cell.
		draw(pad, 0, 1, 2, 5);
		assertEquals(app.getString(R.string.alp_42447968_msg_pattern_recorded), info(a));
		confirm(a).performClick();
		assertEquals(app.getString(R.string.alp_42447968_msg_redraw_pattern_to_confirm), info(a));
		assertFalse(confirm(a).isEnabled());

		// A redraw that differs in its last cell (4 instead of 5) is rejected and confirm stays
		// disabled.
		draw(pad, 0, 1, 2, 4);
		assertEquals(DisplayMode.Wrong, pad.getDisplayMode());
		assertFalse(confirm(a).isEnabled());

		draw(pad, 0, 1, 2, 5);
		assertEquals(app.getString(R.string.alp_42447968_msg_your_new_unlock_pattern), info(a));
		confirm(a).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The saved value is the SHA-1 of the confirmed cells, not the cells themselves.
		assertEquals(LockPatternUtils.patternToSha1(cells(0, 1, 2, 5)),
				new String(Settingspattern.Security.getPattern(app)));

		// Passing the result back to LockStyleActivity makes it open PatternQuestionActivity next.
		shadowOf(style).receiveResult(create, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		assertEquals(PatternQuestionActivity.class.getName(), shadowOf(style)
				.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void compareScreenUnlocksOnlyOnSavedPattern() {
		savePattern(0, 4, 8, 7);
		// Uses the same intent that PatternScreenReceiver starts on screen off, so this tests the
		// real compare entry point.
		MainLockPatternActivity a = open(screenOffIntent()).get();
		a.doStopSelf();
		// The compare screen opened on screen off hides cancel.
		assertEquals(View.GONE, a.findViewById(R.id.alp_42447968_button_cancel).getVisibility());

		draw(pad(a), 0, 4, 8, 5);
		assertEquals(app.getString(R.string.alp_42447968_msg_try_again), info(a));
		assertEquals(DisplayMode.Wrong, pad(a).getDisplayMode());
		assertFalse(a.isFinishing());

		draw(pad(a), 0, 4, 8, 7);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The last broadcast carries the action that MyAppLockServiceTest uses to stop the guard
		// service.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("test.applock.StopService", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void changePatternComparesOldThenCreates() {
		savePattern(2, 4, 6, 7);
		LockStyleActivity style = Robolectric.buildActivity(LockStyleActivity.class).setup().get();
		// Calls onComplete with the change-pattern RippleView directly instead of clicking it.
		style.onComplete((RippleView) style.findViewById(R.id.rv_btn_change_pattern));
		Intent compare = shadowOf(style).getNextStartedActivityForResult().intent;
		MainLockPatternActivity a = open(compare).get();
		a.doStopSelf();
		// Changing a pattern first asks for the old one.
		assertEquals(app.getString(R.string.draw_old_pattern), info(a));

		draw(pad(a), 2, 4, 6, 7);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		shadowOf(style).receiveResult(compare, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		// After the old pattern matches, LockStyleActivity starts the create action with a plain
		// start.
		Intent create = shadowOf(style).getNextStartedActivity();
		assertEquals(MainLockPatternActivity.ACTION_CREATE_PATTERN, create.getAction());
		assertEquals(MainLockPatternActivity.class.getName(), create.getComponent().getClassName());
	}

	@Test
	public void captchaShowsGeneratedPatternAndAcceptsItRedrawn() {
		savePattern(0, 1, 2, 5);
		MainLockPatternActivity a = open(new Intent(MainLockPatternActivity.ACTION_VERIFY_CAPTCHA,
				null, app, MainLockPatternActivity.class)).get();
		a.doStopSelf();
		// In captcha mode the pad shows a generated four-cell pattern in Animate mode. Redrawing
		// those same cells finishes the screen with RESULT_OK.
		List<LockPatternView.Cell> shown = pad(a).getPattern();
		assertEquals(4, shown.size());
		assertEquals(DisplayMode.Animate, pad(a).getDisplayMode());

		draw(pad(a), ids(shown));
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void pausedLockScreenWatchesForegroundUntilResumed() {
		savePattern(0, 1, 2, 5);
		ActivityController<MainLockPatternActivity> c = open(screenOffIntent());
		// Drains the stops recorded while opening, so the check after resume sees only the stop
		// caused by resuming.
		while (shadowOf(app).getNextStoppedService() != null)
			;
		// Pausing starts PatternCheckService and resuming stops it again.
		c.pause();
		assertEquals(PatternCheckService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		c.resume();
		assertEquals(PatternCheckService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void torchIsReleasedWithTheLockScreen() {
		// The flash feature is turned on so that the torch button has a camera to open.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		savePattern(0, 1, 2, 5);
		ActivityController<MainLockPatternActivity> c = open(screenOffIntent());
		c.get().findViewById(R.id.btn_torch).performClick();
		// The camera is a static field, so it is read before destroy and its released state is
		// checked afterwards.
		Camera camera = MainLockPatternActivity.camera;
		c.destroy();
		assertTrue(shadowOf(camera).isReleased());
	}
}
