package com.pelverio.pipzipperlock;

import static com.pelverio.pipzipperlock.HUDZipperTest.nextActivity;
import static com.pelverio.pipzipperlock.HUDZipperTest.startHud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import com.andexert.library.RippleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import lollipop.passphoto.ioslockscreen.pattern.PatternQuestionActivity;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {
	SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		HudActivity.act = null;
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50));
	}

	static void press(LockActivity lock, int... ids) {
		for (int id : ids)
			lock.findViewById(id).performClick();
	}

	@Test
	public void pinCodeStyleSavesThePinThatTheHudAsksFor() throws Exception {
		LockStyleActivity style = Robolectric.buildActivity(LockStyleActivity.class).setup().get();
		style.findViewById(R.id.radio_pincode).performClick();
		Intent it = nextActivity(LockActivity.class);
		assertTrue(it.getBooleanExtra("isMainPincode", false));

		LockActivity lock = Robolectric.buildActivity(LockActivity.class, it).setup().get();
		press(lock, R.id.lock_btn_five, R.id.lock_btn_six, R.id.delete);
		assertTrue(lock.dots[0].isChecked());
		assertFalse(lock.dots[1].isChecked());
		press(lock, R.id.lock_btn_six, R.id.lock_btn_seven, R.id.lock_btn_eight);
		assertEquals("5678", prefs.getString("password", null));
		assertTrue(prefs.getBoolean("pin", false));
		assertEquals("Your Password saved. \n5678", ShadowToast.getTextOfLatestToast());
		assertTrue(lock.isFinishing());
		assertNotNull(nextActivity(PatternQuestionActivity.class));
		assertEquals("Enter Passcode", startHud().get().txtAppName.getText().toString());

		style.onComplete((RippleView) style.findViewById(R.id.rv_btn_change_pincode));
		assertTrue(nextActivity(LockActivity.class).getBooleanExtra("isAnswered", false));
	}

	@Test
	public void cancelLeavesWithoutAPin() {
		LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
		press(lock, R.id.cancel);
		assertTrue(lock.isFinishing());
		assertFalse(prefs.getBoolean("pin", false));
	}

	@Test
	public void helpOnThePinPageAsksTheRecoveryAnswer() throws Exception {
		prefs.edit().putBoolean("pin", true).putString("password", "1234").putString("answer", "Rex").commit();
		Robolectric.buildActivity(HudActivity.class).setup();
		startHud().get().help.performClick();
		ByQueAnsActivity answer = Robolectric.buildActivity(ByQueAnsActivity.class,
				nextActivity(ByQueAnsActivity.class)).setup().get();
		RoboMenuItem save = new RoboMenuItem(R.id.action_save);

		answer.onOptionsItemSelected(save);
		assertEquals("Please Enter Answer First", ShadowToast.getTextOfLatestToast());
		answer.ans.setText("Max");
		answer.onOptionsItemSelected(save);
		assertEquals("Wrong Answer!", ShadowToast.getTextOfLatestToast());
		assertFalse(answer.isFinishing());
		answer.ans.setText("rex");
		answer.onOptionsItemSelected(save);
		assertTrue(answer.isFinishing());
		assertTrue(nextActivity(LockActivity.class).getBooleanExtra("isAnswered", false));
	}
}
