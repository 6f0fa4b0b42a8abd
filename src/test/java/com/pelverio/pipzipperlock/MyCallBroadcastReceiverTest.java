package com.pelverio.pipzipperlock;

import static com.pelverio.pipzipperlock.HUDZipperTest.idle;
import static com.pelverio.pipzipperlock.HUDZipperTest.next;
import static com.pelverio.pipzipperlock.HUDZipperTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.bratania.android.lockpattern.MainLockPatternActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import lollipop.passphoto.ioslockscreen.pattern.MyPatternService;

@RunWith(RobolectricTestRunner.class)
public class MyCallBroadcastReceiverTest {
	Application app;
	ShadowTelephonyManager phone;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		HudActivity.act = null;
		MyCallBroadcastReceiver.phoneListener = null;
		phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
	}

	@After
	public void tearDown() {
		MainLockPatternActivity.stAct = null;
	}

	void receive() {
		new MyCallBroadcastReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle();
		started(Object.class);
	}

	void call(int state) {
		phone.setCallState(state);
		idle();
	}

	@Test
	public void ringingTakesTheHudDownAndIdleBringsItBack() {
		HudActivity act = Robolectric.buildActivity(HudActivity.class).setup().get();
		receive();
		receive();
		call(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(act.isFinishing());
		assertTrue(next(HUDZipper.class, false));
		call(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(started(HUDZipper.class));
		assertFalse(started(HUDZipper.class));
	}

	@Test
	public void inPatternStyleACallStopsThePatternLockAndReopensItAfter() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("patternchap", true).commit();
		MainLockPatternActivity.stAct = "";
		receive();
		call(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(next(MyPatternService.class, false));
		call(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(MainLockPatternActivity.ACTION_COMPARE_PATTERN, shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(started(MyPatternService.class));
	}
}
