/*
 * Exercises the pattern lock's background pieces through Robolectric shadows and the default
 * shared preferences. MyPatternService registers PatternScreenReceiver only while "patternchap",
 * "patternchalu" and "activatelock" are all true, and unregisters it when one is cleared and a
 * start command arrives. The receiver opens the compare-pattern screen on screen off, except
 * during a ringing or off-hook call, and stops PatternCheckService on screen on.
 * PatternCheckService locks only when a foreign package comes to the foreground, and a restart
 * broadcast starts MyPatternService only when "startApplock" is set.
 */
package lollipop.passphoto.ioslockscreen.pattern;

import static org.junit.Assert.*;
import static b.b.UtilsTest.setForeground;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.bratania.android.lockpattern.MainLockPatternActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;


@RunWith(RobolectricTestRunner.class)
public class PatternServicesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * Registration with the shadow application is the visible effect of the three flags, so the
	 * tests check for it here.
	 */
	private boolean screenReceiverRegistered() {
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if (w.getBroadcastReceiver() instanceof PatternScreenReceiver)
				return true;
		return false;
	}

	/**
	 * Idling the main looper runs the receivers' onReceive before the caller asserts.
	 */
	private void send(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void patternServiceLocksOnScreenOffOnlyWhileAllFlagsAreSet() {
		prefs.edit().putBoolean("patternchap", true).putBoolean("patternchalu", true).commit();
		ServiceController<MyPatternService> c = Robolectric.buildService(MyPatternService.class)
				.create().startCommand(0, 1);
		// With only two of the three flags set, no screen receiver is registered.
		assertFalse(screenReceiverRegistered());
		prefs.edit().putBoolean("activatelock", true).commit();
		// The pattern service rereads the flags on each start command, so setting the third one
		// and restarting registers the receiver.
		c.startCommand(0, 2);
		assertTrue(screenReceiverRegistered());

		send(Intent.ACTION_SCREEN_OFF);
		// Taking this intent consumes it, so the null check further down sees only activities
		// started by the later screen-off broadcasts.
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(MainLockPatternActivity.ACTION_COMPARE_PATTERN, lock.getAction());
		assertTrue(lock.hasExtra(MainLockPatternActivity.EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN));

		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		send(Intent.ACTION_SCREEN_OFF);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		send(Intent.ACTION_SCREEN_OFF);
		// A ringing call and an off-hook call each suppress the lock screen.
		assertNull(shadowOf(app).getNextStartedActivity());

		send(Intent.ACTION_SCREEN_ON);
		assertEquals(PatternCheckService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// Clearing a single flag is enough for the next start command to unregister the receiver.
		prefs.edit().putBoolean("patternchalu", false).commit();
		c.startCommand(0, 3);
		assertFalse(screenReceiverRegistered());
		c.destroy();
	}

	@Test
	public void checkServiceLocksOnlyForeignForeground() throws Exception {
		// With this static set to "camera", the camera package further down counts as allowed and
		// causes no lock.
		PatternCheckService.anotherPath = "camera";
		setForeground(app.getPackageName());
		ServiceController<PatternCheckService> c = Robolectric.buildService(
				PatternCheckService.class).create();
		try {
			// The foreground check runs off the test thread, so the test waits in real time
			// between foreground changes.
			Thread.sleep(300);
			setForeground("com.android.camera");
			Thread.sleep(300);
			// Peeking leaves the queue untouched, so the later take still finds the first lock
			// intent.
			assertNull(shadowOf(app).peekNextStartedActivity());

			setForeground("com.example.other");
			// Polls for up to 100 × 50 ms = 5 s for the check to notice the foreign package.
			for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++)
				Thread.sleep(50);
		} finally {
			// Destroying in finally stops the checking even if a wait fails, and the following
			// pause lets it wind down before the final assertion.
			c.destroy();
			Thread.sleep(300);
		}
		assertEquals(MainLockPatternActivity.ACTION_COMPARE_PATTERN,
				shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void restartBroadcastStartsPatternServiceOnlyWhenAppLockIsOn() {
		send("test.applock.restartservice");
		// Without "startApplock" the restart broadcast starts nothing.
		assertNull(shadowOf(app).getNextStartedService());
		prefs.edit().putBoolean("startApplock", true).commit();
		send("test.applock.restartservice");
		assertEquals(MyPatternService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
