package com.pelverio.pipzipperlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static b.b.UtilsTest.setForeground;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HUDZipperTest {
	Application app;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		HudActivity.act = null;
		CheckService.anotherPath = "";
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 75));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Creates the HUD and waits for its PIN page, which an AsyncTask builds once its background step ends. */
	static ServiceController<HUDZipper> startHud() throws InterruptedException {
		ServiceController<HUDZipper> hud = Robolectric.buildService(HUDZipper.class).create();
		for (int i = 0; i < 400 && hud.get().hasPinPage && (hud.get().tb4 == null || hud.get().shake == null); i++) {
			if (hud.get().tb4 != null)
				idle();
			Thread.sleep(25);
		}
		idle();
		return hud;
	}

	/** Whether a service of this class was started, dropping the starts before it. */
	static boolean started(Class<?> service) {
		return next(service, true);
	}

	static boolean next(Class<?> service, boolean started) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent it; (it = started ? app.getNextStartedService() : app.getNextStoppedService()) != null;)
			if (it.getComponent().getClassName().equals(service.getName()))
				return true;
		return false;
	}

	static Intent nextActivity(Class<?> activity) {
		for (Intent it; (it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			if (it.getComponent() != null && it.getComponent().getClassName().equals(activity.getName()))
				return it;
		return null;
	}

	static boolean touch(View view, int action, int x, int y) {
		return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Drags the pendant from the top of the zipper to the given height. */
	static void pull(HUDZipper hud, int y) {
		View zipper = hud._root.getChildAt(0);
		int x = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels / 2;
		assertTrue(touch(zipper, MotionEvent.ACTION_DOWN, x, 15));
		touch(zipper, MotionEvent.ACTION_MOVE, x, y);
		touch(zipper, MotionEvent.ACTION_UP, x, y);
	}

	static void press(HUDZipper hud, String digits) {
		for (char d : digits.toCharArray())
			hud.list.get(d - '0').performClick();
	}

	List<View> windows() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	View find(HUDZipper hud, int id) {
		return hud.pagerView.findViewById(id);
	}

	@Test
	public void screenOffShowsTheHudWithClockDateBatteryOperatorAndBadges() throws Exception {
		prefs.edit().putBoolean("activatelock", true).putInt("hour", 24).commit();
		Robolectric.buildService(MyService.class).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue(started(HUDZipper.class));

		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Acme");
		CheckMissCallTest.setUpProviders();
		CheckMissCallTest.call(CallLog.Calls.MISSED_TYPE, 1);
		HUDZipper hud = startHud().get();
		assertTrue(windows().contains(hud.pagerView));
		assertTrue(hud.time.getText().toString().matches("\\d\\d:\\d\\d"));
		assertEquals("", hud.tv_am_pm.getText().toString());
		assertEquals(new SimpleDateFormat("EEE, MMM dd yyyy", Locale.getDefault()).format(new Date()),
				hud.date.getText().toString());
		assertEquals("75%", ((TextView) find(hud, R.id.textView1)).getText().toString());
		assertEquals(R.drawable.battery3, shadowOf(find(hud, R.id.iv_batery).getBackground()).getCreatedFromResId());
		assertEquals("Acme", hud.operator.getText().toString());
		assertEquals(View.VISIBLE, hud.call_parent.getVisibility());
		assertEquals("1", hud.no_of_missed.getText().toString());
		assertNotEquals(View.VISIBLE, hud.message_parent.getVisibility());
	}

	@Test
	public void screenOffDuringACallStartsNothing() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
		new ScreenReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
		assertFalse(started(HUDZipper.class));
	}

	@Test
	public void zipperPulledToTheBottomUnlocks() throws Exception {
		ActivityController<HudActivity> act = Robolectric.buildActivity(HudActivity.class).setup();
		ServiceController<HUDZipper> controller = startHud();
		HUDZipper hud = controller.get();
		shadowOf(hud.sp).notifyResourceLoaded(R.raw.lock_sound, true);
		int height = app.getResources().getDisplayMetrics().heightPixels;

		assertFalse(touch(hud._root.getChildAt(0), MotionEvent.ACTION_DOWN, 0, 15));
		pull(hud, height / 2);
		assertFalse(shadowOf(hud).isStoppedBySelf());
		pull(hud, height - 1);
		assertTrue(shadowOf(hud).isStoppedBySelf());
		assertTrue(shadowOf(hud.sp).wasResourcePlayed(R.raw.lock_sound));

		controller.destroy();
		assertFalse(windows().contains(hud.pagerView));
		assertTrue(act.get().isFinishing());
	}

	@Test
	public void pinPageTakesTheSavedPinOnly() throws Exception {
		prefs.edit().putBoolean("pin", true).putString("password", "1234").commit();
		HUDZipper hud = startHud().get();
		pull(hud, app.getResources().getDisplayMetrics().heightPixels - 1);
		assertEquals(0, hud.viewPager.getCurrentItem());
		assertEquals("Enter Passcode", hud.txtAppName.getText().toString());
		hud.cancel.performClick();
		assertEquals(1, hud.viewPager.getCurrentItem());

		press(hud, "12");
		hud.delete.performClick();
		assertTrue(hud.tb1.isChecked());
		assertFalse(hud.tb2.isChecked());
		press(hud, "999");
		assertEquals("", hud.mEdtxtPassword.getText().toString());
		assertEquals(hud.shake, hud.ll.getAnimation());
		assertFalse(shadowOf(hud).isStoppedBySelf());
		press(hud, "1234");
		assertTrue(shadowOf(hud).isStoppedBySelf());
	}

	@Test
	public void pinPageWithoutPinSavesTheFirstFourDigits() throws Exception {
		prefs.edit().putBoolean("pin", true).commit();
		HUDZipper hud = startHud().get();
		assertEquals("Choose your Passcode", hud.txtAppName.getText().toString());
		press(hud, "4321");
		assertEquals("4321", prefs.getString("password", null));
		assertEquals("Your Password saved. \n4321", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(hud).isStoppedBySelf());
	}

	@Test
	public void drawerChangesTheDeviceSettings() throws Exception {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		HudActivity act = Robolectric.buildActivity(HudActivity.class).setup().get();
		HUDZipper hud = startHud().get();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		boolean wifiOn = wifi.isWifiEnabled();
		find(hud, R.id.toggle_wifi).performClick();
		assertEquals(!wifiOn, wifi.isWifiEnabled());
		find(hud, R.id.toggle_bluetooth).performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		find(hud, R.id.toggle_dnd).performClick();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE,
				((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
		find(hud, R.id.toggle_lock_rotaion).performClick();
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
		((SeekBar) find(hud, R.id.seekBar_brightness)).setProgress(102);
		assertEquals(102, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(0.4f, act.getWindow().getAttributes().screenBrightness, 0.001f);

		find(hud, R.id.toggle_flight).performClick();
		assertEquals("for your android version,airplanemode can not change from here.",
				ShadowToast.getTextOfLatestToast());
		find(hud, R.id.btn_torch).performClick();
		assertTrue(act.isFlashOn);
		find(hud, R.id.btn_torch).performClick();
		assertFalse(act.isFlashOn);
		find(hud, R.id.btn_calc).performClick();
		assertEquals("Calc Not Found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alarmTakesTheHudDownAndLeavesCheckServiceBehind() throws Exception {
		ActivityController<HudActivity> act = Robolectric.buildActivity(HudActivity.class).setup();
		HUDZipper hud = startHud().get();
		find(hud, R.id.btn_alarm).performClick();
		assertEquals(AlarmClock.ACTION_SET_ALARM, shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(shadowOf(hud).isStoppedBySelf());
		assertTrue(act.get().isFinishing());
		act.pause();
		assertTrue(started(CheckService.class));
		assertEquals("clock", CheckService.anotherPath);

		// CheckService brings the HUD back once an app other than the clock comes to the front.
		setForeground("com.android.deskclock");
		ServiceController<CheckService> check = Robolectric.buildService(CheckService.class).create();
		Thread.sleep(300);
		assertFalse(started(HUDZipper.class));
		setForeground("com.example.other");
		boolean back = false;
		for (int i = 0; i < 100 && !back; i++) {
			Thread.sleep(50);
			back = started(HUDZipper.class);
		}
		assertTrue(back);
		assertFalse(check.get().run);
	}
}
