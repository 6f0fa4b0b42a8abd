/*
 * Runs a lock screen as a background service that puts a full-screen overlay window over
 * everything else and keeps it updated until the user unlocks. onCreate starts HudActivity, loads
 * sounds and preferences, and builds a two-page pager: page 0 is a PIN keypad or a blank page, and
 * page 1 is the clock page with the zipper view. It then registers battery and minute-tick
 * receivers, shows missed-call and unread-message badges, and wires up the quick-settings drawer,
 * whose last step adds the overlay. A matching PIN or the zipper view's doStopSelf callback ends
 * in stopSelf, and onDestroy removes the overlay and finishes HudActivity through its static act
 * field. The typed digits, the preferences and the close flag are shared by the pager, the keypad
 * and the unlock callbacks.
 */
package com.pelverio.pipzipperlock;

import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pelverio.pipzipperlock.bitmapUtils.ScalingUtilities;
import com.pelverio.pipzipperlock.bitmapUtils.ScalingUtilities.ScalingLogic;
import com.norrafen.CustomViewPager;
import com.norrafen.MyZipperLockView;
import com.norrafen.MyZipperLockView.onStopSelfListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The service acts as the listener for the drawer toggles (onCheckedChanged), the drawer and
 * keypad buttons (onClick), the brightness bar (onSeekBar callbacks) and the zipper view's stop
 * request (doStopSelf), so every handler runs on the main thread and shares the fields below.
 */
public class HUDZipper extends Service implements
		OnCheckedChangeListener, OnClickListener, OnSeekBarChangeListener,
		onStopSelfListener {

	/**
	 * Clock page inflated by MyPagerAdapter's constructor; it stays null until setViewPager has
	 * run, so every lookup on it in onCreate depends on that order.
	 */
	View v;
	TextView time, tv_am_pm, date, operator, no_of_missed,no_of_msg;
	boolean flag = true;
	boolean stop = false;
	Typeface face;
	Dialog ad;

	TelephonyManager Tel;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;

	RelativeLayout.LayoutParams params, msgParams, callParams, lParams, lp;
	boolean call_flag;
	/**
	 * The missed-call and unread-message counts are read once in onCreate and read again by
	 * onPageSelected to show the badges again.
	 */
	int bright, no_missed,no_messages;
	Handler handler;

	boolean is24;
	AnimationDrawable myAnimationDrawable;

	ImageView iv, network;

	/**
	 * Set by initBackground. mainBg is passed to the zipper view and used as the pager background
	 * while page 1 shows; secondBg is used while page 0 shows.
	 */
	Bitmap secondBg = null, mainBg = null;

	RelativeLayout _root, rl, rl_main, rl_second;
	TextView txtAppName;

	EditText mEdtxtPassword;
	String pass;
	SoundPool sp;
	/**
	 * soundID and exit_sound are SoundPool sample ids; w and h are the display size in pixels,
	 * used to scale keypad images against a 720x1280 reference.
	 */
	int soundID, exit_sound, end,h,w;

	Vibrator vb;
	/**
	 * close is set to true only when the pager has the blank page instead of a PIN page; loaded
	 * turns true once any sample has finished loading.
	 */
	boolean officialUnlock, sound_flag, vib_flag, close, loaded;
	MediaPlayer mp;
	View temp_v;
	boolean hasCamera;
	/**
	 * Both hold the same window service; wm adds and removes the overlay, and wm2 is used only to
	 * read the display size and in the removal check.
	 */
	WindowManager wm, wm2;
	View pagerView;
	boolean dragOthers = false;
	View rl_all;
	FrameLayout message_parent, call_parent;
	BroadcastReceiver rec;
	ToggleButton tb1,tb2,tb3,tb4;
	View ll;
	/**
	 * Music-stream volume as a fraction from 0 to 1, passed as the left and right volume of every
	 * SoundPool play call.
	 */
	float volume;
	boolean hasPinPage;

	/**
	 * res_w and res_h hold the keypad image size after scaling to this screen; only res_w is
	 * passed to the scaler.
	 */
	int width, height ,res_h,res_w;

	/** set view Pager */
	CustomViewPager viewPager;
	Animation shake;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {

		// The handler is created in onCreate, which runs on the main thread, so Runnables posted
		// through runOnUiThread run on the main looper.
		handler = new Handler();
		super.onCreate();

		try {

			prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// A service has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to
			// start HudActivity from here.
			Intent it = new Intent(getApplicationContext(), HudActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);

			edit = prefs.edit();

			call_flag = false;
			mp = new MediaPlayer();

			LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			pagerView = inflator.inflate(R.layout.activity_pager, null);

			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			params.format = PixelFormat.TRANSLUCENT;
			params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_FULLSCREEN;

			wm2 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			
			Display d = wm2.getDefaultDisplay();
			// w and h feed the scaling in InitViewResources, for example an asset 150 px wide
			// becomes 150*1080/720 = 225 px on a 1080-px-wide display.
			w = d.getWidth();
			h = d.getHeight();
			wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

			face = Typeface.createFromAsset(getAssets(),
					"fonts/ROBOTO-REGULAR.TTF");

			
			// Up to 10 sounds can play at once on the music stream. The listener sets loaded after
			// the first sample finishes, so the click may play while the exit sound is still
			// loading.
			sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			sp.setOnLoadCompleteListener(new OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId,
						int status) {
					loaded = true;
				}
			});
			soundID = sp.load(this, R.raw.click, 1);
			exit_sound = sp.load(this, R.raw.lock_sound, 1);

			AudioManager audioManager = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);

			float actualVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			// Example: a stream volume of 7 out of a maximum of 15 gives a volume of about 0.47.
			volume = actualVolume / maxVolume;

			vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);

			prefs = PreferenceManager.getDefaultSharedPreferences(this);

			sound_flag = prefs.getBoolean("sound_chap", true);
			vib_flag = prefs.getBoolean("vib_chap", false);

			edit = prefs.edit();
			edit.putBoolean("chalu", true);
			edit.commit();

			// The pin preference decides whether MyPagerAdapter builds a keypad page or a blank
			// page at index 0, and it is copied into the static CheckMissCall.hasPinPage as well.
			boolean pin = prefs.getBoolean("pin", false);
			hasPinPage = pin;
			CheckMissCall.hasPinPage = pin;
			IntentFilter ifilter = new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED);
			final TextView b_level = (TextView) pagerView
					.findViewById(R.id.textView1);

			final ImageView iv_batery = (ImageView) pagerView
					.findViewById(R.id.iv_batery);

			startService(new Intent(getApplicationContext(), HUDZipper.class));
			// Register battery receiver
			BroadcastReceiver BateryReciever = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {

					try {
						if (intent.getAction().equals(
								Intent.ACTION_BATTERY_CHANGED)) {
							int level = intent.getIntExtra(
									BatteryManager.EXTRA_LEVEL, -1);

							int charging = intent.getIntExtra(
									BatteryManager.EXTRA_PLUGGED, 0);
							b_level.setText(level + "%");

							if (charging != 0)

								iv_batery
										.setBackgroundResource(R.drawable.battery_charging);
							else {
								if (level <= 30)
									iv_batery
											.setBackgroundResource(R.drawable.battery1);
								else if (level <= 50)
									iv_batery
											.setBackgroundResource(R.drawable.battery2);
								else if (level <= 80)
									iv_batery
											.setBackgroundResource(R.drawable.battery3);
								else
									iv_batery
											.setBackgroundResource(R.drawable.battery4);
							}
						}

					} catch (Exception e) {
					}
				}

			};

			// ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last battery
			// intent at once; the code below uses it to draw the initial state, and the receiver
			// handles only later changes.
			Intent batteryStatus = registerReceiver(BateryReciever, ifilter);

			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL,
					-1);

			int charging = batteryStatus.getIntExtra(
					BatteryManager.EXTRA_PLUGGED, 0);
			b_level.setText(level + "%");

			if (charging != 0)

				iv_batery
						.setBackgroundResource(R.drawable.battery_charging);
			else {
				if (level <= 30)
					iv_batery.setBackgroundResource(R.drawable.battery1);
				else if (level <= 50)
					iv_batery.setBackgroundResource(R.drawable.battery2);
				else if (level <= 80)
					iv_batery.setBackgroundResource(R.drawable.battery3);
				else
					iv_batery.setBackgroundResource(R.drawable.battery4);
			}
			// ------ Battery Receiver Complete --------//

			try {

				// initBackground must run before setViewPager and the zipper view, which use
				// mainBg and secondBg. setViewPager assigns v, so if it throws, the lookups on v
				// below fail and the outer catch ends onCreate before the overlay is added.
				initBackground();

				setViewPager();
			} catch (Exception e) {
				Log.d("main", "Exception " + e);
			}
			showNetworkOperator();

			// Its background is swapped between mainBg and secondBg by onPageScrolled.
			rl_all = pagerView.findViewById(R.id.move_layout);
			rl_main = (RelativeLayout) v.findViewById(R.id.rl_main);
			message_parent = (FrameLayout) v.findViewById(R.id.message_parent);
			call_parent = (FrameLayout) v.findViewById(R.id.call_parent);

			_root = (RelativeLayout) v.findViewById(R.id.rl_move);
			
			// The zipper view is inserted at child index 0 so the other children of _root draw
			// above it. It gets mainBg as its image and calls back doStopSelf through the listener
			// set here.
			MyZipperLockView mNorraFen = new MyZipperLockView(getApplicationContext(), mainBg);
			mNorraFen.setonStopListener(this);
			_root.addView(mNorraFen,0);
			
			// face is replaced here with a second font. InitViewResources runs later, from an
			// AsyncTask's onPostExecute, so the keypad labels get this font and not the Roboto one
			// loaded earlier.
			face = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/h.ttf");
			time = (TextView) v.findViewById(R.id.textView1);
			tv_am_pm = (TextView) v.findViewById(R.id.tvAmPm);
			date = (TextView) v.findViewById(R.id.textView2);
			no_of_missed = (TextView) v.findViewById(R.id.missed_call);
			no_of_msg = (TextView) v.findViewById(R.id.no_msgs);
			time.setTypeface(face);
			date.setTypeface(face);
			time.setTextColor(Color.WHITE);			
			date.setTextColor(Color.WHITE);

			// The date is formatted once here with the stored pattern; the tick receiver below
			// updates only the time fields.
			String dateformat = prefs.getString("format",
					"EEE, MMM dd yyyy");
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					dateformat, Locale.getDefault());
			String formatted = simpleDateFormat.format(Calendar.getInstance()
					.getTime());
			date.setText(formatted);

			// Only 12 and 24 are handled; any other stored value leaves is24 at its default of
			// false, so a 12-hour clock is shown.
			int timeFormat = prefs.getInt("hour", 12);
			switch (timeFormat) {
			case 12:
				is24 = false;
				break;
			case 24:
				is24 = true;
				break;
			}

			String AM_PM = "";
			Calendar c = Calendar.getInstance();

			int hour;
			if (is24) {
				hour = c.get(Calendar.HOUR_OF_DAY);
				AM_PM = "";
			} else {
				// Calendar.HOUR is 0 at noon and midnight, so it is shown as 12. For example,
				// 00:05 gives "12:05" with "am", and 13:07 gives "01:07" with "pm".
				if (c.get(Calendar.HOUR) == 0) {
					hour = 12;
				} else {
					hour = c.get(Calendar.HOUR);
				}
				switch (c.get(Calendar.AM_PM)) {
				case Calendar.AM:
					AM_PM = "am";
					break;
				case Calendar.PM:
					AM_PM = "pm";
					break;
				}
			}
			int Min = c.get(Calendar.MINUTE);

			// %02d pads to two digits, so 9:05 is shown as "09:05".
			time.setText(String.format("%02d", hour) + ":"
					+ String.format("%02d", Min));
			tv_am_pm.setText("" + AM_PM);
			// Repeats the clock formatting above on each minute tick so the time stays current
			// while the overlay is shown.
			BroadcastReceiver timeTickReciever = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {

					try {

						// On every ACTION_TIME_TICK, update the clock
						if (intent.getAction().compareTo(
								Intent.ACTION_TIME_TICK) == 0) {
							Calendar c = Calendar.getInstance();
							String AM_PM = "";
							int hour;
							if (is24) {
								hour = c.get(Calendar.HOUR_OF_DAY);
								AM_PM = "";
							} else {
								if (c.get(Calendar.HOUR) == 0) {
									hour = 12;
								} else {
									hour = c.get(Calendar.HOUR);
								}
								switch (c.get(Calendar.AM_PM)) {
								case Calendar.AM:
									AM_PM = "am";
									break;
								case Calendar.PM:
									AM_PM = "pm";
									break;
								}
							}

							int Min = c.get(Calendar.MINUTE);
							
							time.setText(String.format("%02d", hour) + ":"
									+ String.format("%02d", Min));
							tv_am_pm.setText("" + AM_PM);

						}
					} catch (Exception e) {
					}
				}
			};

			// ACTION_TIME_TICK is delivered only to receivers registered in code, so this
			// registration is the only way the clock updates.
			registerReceiver(timeTickReciever, new IntentFilter(
					Intent.ACTION_TIME_TICK));

			CheckMissCall cmc = new CheckMissCall(getApplicationContext());
			no_missed = cmc.getMissedCall();
			no_messages = cmc.getUnreadSms();
			

			// A badge is made visible only for a count above zero; with zero it stays as the
			// layout defines it.
			if(no_messages > 0){
				message_parent.setVisibility(View.VISIBLE);
				no_of_msg.setText(""+no_messages);
			}

			if (no_missed > 0) {
				call_parent.setVisibility(View.VISIBLE);
				no_of_missed.setText(no_missed + "");
			}

			// Must stay last, because initDrawer ends by adding pagerView to the window manager.
			initDrawer();

		} catch (Exception e) {
			Log.d("main", "Exception on oncreate " + e);
		}
	}

	/**
	 * Syncs each drawer toggle with the current system state before attaching this service as its
	 * listener, so the initial setChecked calls do not trigger onCheckedChanged and change
	 * settings. It ends by adding the whole pager as a full-screen overlay window.
	 */
	private void initDrawer() throws Exception {

		ToggleButton bluetooth = (ToggleButton) pagerView
				.findViewById(R.id.toggle_bluetooth);
		ToggleButton orientation = (ToggleButton) pagerView
				.findViewById(R.id.toggle_lock_rotaion);
		ToggleButton airplane = (ToggleButton) pagerView
				.findViewById(R.id.toggle_flight);
		ToggleButton wifi = (ToggleButton) pagerView
				.findViewById(R.id.toggle_wifi);
		ToggleButton profile = (ToggleButton) pagerView
				.findViewById(R.id.toggle_dnd);

		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);

		boolean isSilent = false;
		// Only RINGER_MODE_VIBRATE checks the toggle; RINGER_MODE_SILENT leaves it unchecked.
		if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
			isSilent = true;
		profile.setChecked(isSilent);
		profile.setOnCheckedChangeListener(this);

		WifiManager wifiManager = (WifiManager) getBaseContext()
				.getSystemService(Context.WIFI_SERVICE);

		wifi.setChecked(wifiManager.isWifiEnabled());
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		// getDefaultAdapter returns null on devices without Bluetooth; the toggle then stays
		// unchecked.
		if (adapter != null)
			bluetooth.setChecked(adapter.isEnabled());

		boolean isEnabled = false;

		// Both branches read the same System setting, so the result does not depend on the API
		// level.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (Settings.System.getInt(getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) == 1) {
				isEnabled = true;
			}
		} else {

			if (Settings.System.getInt(getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) == 1) {
				isEnabled = true;
			}
		}
		airplane.setChecked(isEnabled);

		airplane.setOnCheckedChangeListener(this);

		bluetooth.setOnCheckedChangeListener(this);

		// Checked means rotation is locked, that is, ACCELEROMETER_ROTATION is 0; onCheckedChanged
		// passes the inverse to setAutoOrientation.
		orientation
				.setChecked(android.provider.Settings.System.getInt(
						getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 0) == 0);
		orientation.setOnCheckedChangeListener(this);

		wifi.setOnCheckedChangeListener(this);
		ToggleButton torch = (ToggleButton) pagerView
				.findViewById(R.id.btn_torch);

		PackageManager pm = getPackageManager();

		// Without a camera flash, the torch toggle is disabled and hasCamera stays false.
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
			hasCamera = true;
		else {
			torch.setEnabled(false);
			torch.setClickable(false);
		}
		torch.setChecked(false);
		torch.setOnCheckedChangeListener(this);

		Button btn_alarm = (Button) pagerView.findViewById(R.id.btn_alarm);
		Button btn_calculator = (Button) pagerView.findViewById(R.id.btn_calc);
		Button btn_camera = (Button) pagerView.findViewById(R.id.btn_camera);
		Button btn_close_drawer = (Button) pagerView
				.findViewById(R.id.btn_close_drawer);

		btn_alarm.setOnClickListener(this);
		btn_calculator.setOnClickListener(this);
		btn_camera.setOnClickListener(this);
		btn_close_drawer.setOnClickListener(this);

		SeekBar brightnessBar = (SeekBar) pagerView
				.findViewById(R.id.seekBar_brightness);

		// A range of 0–255 matches the SCREEN_BRIGHTNESS setting, so progress values are written
		// directly in onProgressChanged.
		brightnessBar.setMax(255);
		brightnessBar.setKeyProgressIncrement(1);

		int currentBrightness = 0;
		try {
			currentBrightness = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);

			brightnessBar.setProgress(currentBrightness);
		} catch (SettingNotFoundException snfe) {
			Toast.makeText(getApplicationContext(), "Can't access Brightness",
					Toast.LENGTH_LONG).show();
		}

		brightnessBar.setOnSeekBarChangeListener(this);

		RelativeLayout space = (RelativeLayout) pagerView
				.findViewById(R.id.space);
		// These containers consume every touch through noTouch, so touches on them never reach
		// views beneath the overlay.
		space.setOnTouchListener(noTouch);

		LinearLayout ll1 = (LinearLayout) pagerView.findViewById(R.id.ll1);
		ll1.setOnTouchListener(noTouch);

		LinearLayout ll2 = (LinearLayout) pagerView.findViewById(R.id.ll2);
		ll2.setOnTouchListener(noTouch);

		LinearLayout ll3 = (LinearLayout) pagerView.findViewById(R.id.ll3);
		ll3.setOnTouchListener(noTouch);

		// A system-error window type covers other windows, including the status bar area through
		// FLAG_LAYOUT_IN_SCREEN and FLAG_FULLSCREEN; adding it needs the overlay permission, and a
		// failure throws to onCreate's catch.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;

		params.format = PixelFormat.TRANSLUCENT;

		wm.addView(pagerView, params);

	}

	/**
	 * Returning true marks each touch event as consumed.
	 */
	OnTouchListener noTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mp is released first, outside the try, so it is released even if removing the overlay
		// fails.
		mp.release();

		try {
			// call_flag makes sure the overlay is removed and the "flag" preference cleared only
			// once.
			if (!call_flag) {

				if (wm2 != null) {
					if (wm != null) {

						wm.removeView(pagerView);
						edit.putBoolean("flag", false);
						edit.commit();
						call_flag = true;
					}
				}
			}
			// This sets HudActivity's static officialUnlock, not this service's field of the same
			// name. If HudActivity.act is null, the call throws and the exception is logged.
			HudActivity.officialUnlock = true;
			HudActivity.act.finish();

		} catch (Exception e) {
			Log.d("main", "Exception on service destroy " + e);

		}

	}

	/**
	 * #setView Pagger 
	 * @throws Exception
	 */
	private void setViewPager() throws Exception {
		// Swiping starts disabled on page 1, the clock page. Page 0 is reached only through
		// doStopSelf or by scroll callbacks that enable swiping.
		viewPager = (CustomViewPager) pagerView.findViewById(R.id.viewPager);

		viewPager.setSwipeable(false);

		MyPagerAdapter adapter = new MyPagerAdapter(getApplicationContext());

		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(1);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// The badges are made visible again on any page other than 0.
				if (position != 0) {
					if (no_messages > 0)
						message_parent.setVisibility(View.VISIBLE);
					if (no_missed > 0)
						call_parent.setVisibility(View.VISIBLE);
				}
			}

			// position is the left-most visible page. While page 0 is partly visible, swiping is
			// enabled and secondBg is used; while page 1 is settled, swiping is disabled and
			// mainBg is used.
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

				if(position == 0){

					viewPager.setSwipeable(true);				
					// With the blank page (close true), unlock happens once page 0 covers all but
					// 150 px. For example, on a 720-px screen, dragging the clock page right until
					// the offset drops from 720 to 150 or less stops the service.
					if(positionOffsetPixels <= 150 ){
						if(close){
							officialUnlock = true;
							stopSelf();
						}
					}
					// A new BitmapDrawable is created on every scroll callback while position is
					// 0.
					rl_all.setBackgroundDrawable(new BitmapDrawable(secondBg));
				}
				else if(position == 1){

					viewPager.setSwipeable(false);
					rl_all.setBackgroundDrawable(new BitmapDrawable(mainBg));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * Shows the operator name with an empty-string fallback; the signal icon is always the
	 * network5 drawable, not a measured strength. The drawer's airplane toggle calls this again to
	 * restore the display.
	 */
	private void showNetworkOperator() throws Exception {
		Tel = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		operator = (TextView) pagerView.findViewById(R.id.textView2);
		operator.setText(Tel.getNetworkOperatorName() + "");

		network = (ImageView) pagerView.findViewById(R.id.imageView_network);
		network.setImageResource(R.drawable.network5);
	}

	/**
	 * Reloads the sound and vibration flags, then decodes the custom wallpaper from the stored
	 * file paths when wallpaper_from is set, or the bundled images otherwise. decodeFile returns
	 * null for a path it cannot read, and that null is then passed on as a background.
	 */
	void initBackground()throws Exception {

		sound_flag = prefs.getBoolean("sound_chap", true);
		vib_flag = prefs.getBoolean("vib_chap", false);

		if (prefs.getBoolean("wallpaper_from", false)) {
			mainBg = BitmapFactory.decodeFile(prefs.getString("bg_path", ""));
			secondBg=BitmapFactory.decodeFile(prefs.getString("bg_blur_path", ""));
		}else{
			mainBg=BitmapFactory.decodeResource(getResources(),
					R.drawable.pip_bg);
			secondBg=BitmapFactory.decodeResource(getResources(),
					R.drawable.blur_bg);
		}
	}

	StateListDrawable mDrawable ;
	/**
	 * #initializze view password 
	 * @param v
	 * @throws Exception
	 */
	void InitViewResources(final View v)throws Exception{

		// The default "123" is shorter than 4 characters, so the first visit, like the stored
		// string "null", is in setup mode, where the first four digits typed become the passcode.
		pass = prefs.getString("password", "123");
		txtAppName = (TextView) v.findViewById(R.id.lock_textView1);

		if (pass.equalsIgnoreCase("null") || pass.length() < 4)
			txtAppName.setText("Choose your Passcode");
		else
			txtAppName.setText("Enter Passcode");

		edit = prefs.edit();
		mEdtxtPassword = (EditText) v.findViewById(R.id.lock_editText1);
		// Disabled so no soft keyboard opens; only the keypad listener writes to this field.
		mEdtxtPassword.setEnabled(false);
		ImageButton imgBtnOne = (ImageButton) v.findViewById(R.id.lock_btn_one);
		ImageButton imgBtnTwo = (ImageButton) v.findViewById(R.id.lock_btn_two);
		ImageButton imgBtnThree = (ImageButton) v
				.findViewById(R.id.lock_btn_three);
		ImageButton imgBtnFour = (ImageButton) v
				.findViewById(R.id.lock_btn_four);
		ImageButton imgBtnFive = (ImageButton) v
				.findViewById(R.id.lock_btn_five);
		ImageButton imgBtnSix = (ImageButton) v.findViewById(R.id.lock_btn_six);
		ImageButton imgBtnSeven = (ImageButton) v
				.findViewById(R.id.lock_btn_seven);
		ImageButton imgBtnEight = (ImageButton) v
				.findViewById(R.id.lock_btn_eight);
		ImageButton imgBtnNine = (ImageButton) v
				.findViewById(R.id.lock_btn_nine);
		ImageButton imgBtnZero = (ImageButton) v
				.findViewById(R.id.lock_btn_zero);
		help = (ImageButton) v.findViewById(R.id.help);
		cancel = (ImageButton) v.findViewById(R.id.cancel);
		delete = (ImageButton) v.findViewById(R.id.delete);
		
		
		
		cancel.setOnClickListener(this);
		delete.setOnClickListener(this);
		help.setOnClickListener(this);

		imgBtnZero.setOnClickListener(btnClickListener);
		imgBtnOne.setOnClickListener(btnClickListener);
		imgBtnTwo.setOnClickListener(btnClickListener);
		imgBtnThree.setOnClickListener(btnClickListener);
		imgBtnFour.setOnClickListener(btnClickListener);
		imgBtnFive.setOnClickListener(btnClickListener);
		imgBtnSix.setOnClickListener(btnClickListener);
		imgBtnSeven.setOnClickListener(btnClickListener);
		imgBtnEight.setOnClickListener(btnClickListener);
		imgBtnNine.setOnClickListener(btnClickListener);


		// The list index equals the digit on each button, and the loop below gives every button
		// the same images.
		list.add(imgBtnZero);
		list.add(imgBtnOne);
		list.add(imgBtnTwo);
		list.add(imgBtnThree);
		list.add(imgBtnFour);
		list.add(imgBtnFive);
		list.add(imgBtnSix);
		list.add(imgBtnSeven);
		list.add(imgBtnEight);
		list.add(imgBtnNine);
		final int selected = prefs.getInt("selected_pip", 0);
		try {	
			
			Bitmap btnUn = BitmapFactory.decodeStream(getAssets().open(
					"piplock/frame"+selected+"/Number/pin_number_unpresed.png"));
			Log.d("main", "bWid : " + btnUn.getWidth() + "bHei : "
					+ btnUn.getHeight());
			
			res_h = btnUn.getHeight();
			res_w = btnUn.getWidth();
			
			// Scales the asset against a 720x1280 reference. Both dimensions use res_w, so each
			// button stays square at the width-scaled size.
			res_h = (h * res_h)/1280;
			res_w = (w * res_w)/720;
			
			btnUn = ScalingUtilities.createScaledBitmap(btnUn, res_w, res_w,
					ScalingLogic.FIT);

			Bitmap btnPre = BitmapFactory.decodeStream(getAssets().open(
					"piplock/frame"+selected+"/Number/pin_number_presed.png"));

			btnPre = ScalingUtilities.createScaledBitmap(btnPre, res_w, res_w,
					ScalingLogic.FIT);

			// Each button gets its own StateListDrawable built from the same two bitmaps. The
			// first state spec that matches wins, so a pressed button skips the not-pressed entry
			// and shows btnPre.
			for(ImageButton ib : list){
				StateListDrawable	mDrawable = new StateListDrawable();
				mDrawable.addState(new int[] { -android.R.attr.state_pressed },
						new BitmapDrawable(getResources(), btnUn));
				mDrawable.addState(new int[] { android.R.attr.state_pressed },
						new BitmapDrawable(getResources(), btnPre));
				Log.d("main","Wid : "+mDrawable.getIntrinsicWidth() + "Hei : "+mDrawable.getIntrinsicHeight());				
				ib.setImageDrawable(mDrawable);				
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		final TextView lockText = (TextView) v.findViewById(R.id.lock_textView1);
		final TextView t1 = (TextView) v.findViewById(R.id.t1);
		final TextView t2 = (TextView) v.findViewById(R.id.t2);
		final TextView t3 = (TextView) v.findViewById(R.id.t3);
		final TextView t4 = (TextView) v.findViewById(R.id.t4);
		final TextView t5 = (TextView) v.findViewById(R.id.t5);
		final TextView t6 = (TextView) v.findViewById(R.id.t6);
		final TextView t7 = (TextView) v.findViewById(R.id.t7);
		final TextView t8 = (TextView) v.findViewById(R.id.t8);
		final TextView t9 = (TextView) v.findViewById(R.id.t9);
		final TextView t0 = (TextView) v.findViewById(R.id.t0);
		
		tb1 = (ToggleButton) v.findViewById(R.id.imageView1);
		tb2 = (ToggleButton) v.findViewById(R.id.imageView2);
		tb3 = (ToggleButton) v.findViewById(R.id.imageView3);
		tb4 = (ToggleButton) v.findViewById(R.id.imageView4);
		
		// Lowers the fontSize field from its base of 40: to 35 below 500 px wide, to 37 below 600
		// px, and not at all otherwise. Because the field is changed in place, each call lowers it
		// again.
		if(w < 500)
		fontSize = fontSize-5;
		else if(w < 600)
			fontSize = fontSize-3;
		
		// Posted through the handler, so this runs after the current main-thread work has
		// finished.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				t1.setTypeface(face);
				t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
				
				t2.setTypeface(face);
				t2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
				
				t3.setTypeface(face);
				t3.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
				
				t4.setTypeface(face);
				t4.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
				
				t5.setTypeface(face);
				t5.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
				
				t6.setTypeface(face);
				t6.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
				
				t7.setTypeface(face);
				t7.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
				
				t8.setTypeface(face);
				t8.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
				
				t9.setTypeface(face);
				t9.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
				
				t0.setTypeface(face);
				t0.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
				
				lockText.setTypeface(face);
				
				try {
					Bitmap deleteUn = BitmapFactory.decodeStream(getAssets()
							.open("piplock/frame"+selected+"/Number/pin_back_unpresed.png"));
					deleteUn = ScalingUtilities.createScaledBitmap(deleteUn,
							res_w, res_w,ScalingLogic.FIT);
					Bitmap deletePre = BitmapFactory.decodeStream(getAssets()
							.open("piplock/frame"+selected+"/Number/pin_back_presed.png"));
		
					deletePre = ScalingUtilities.createScaledBitmap(deletePre,
							res_w, res_w, ScalingLogic.FIT);
		
					// delete and cancel get the same drawable, so both show the back-arrow images.
					mDrawable = new StateListDrawable();
					
					mDrawable.addState(new int[] { android.R.attr.state_pressed },
							new BitmapDrawable(getResources(), deletePre));
					mDrawable.addState(new int[] { -android.R.attr.state_pressed },
							new BitmapDrawable(getResources(), deleteUn));
					
					delete.setImageDrawable(mDrawable);
					cancel.setImageDrawable(mDrawable);
					
					Bitmap emergencyUn = BitmapFactory.decodeStream(getAssets().open(
							"piplock/frame"+selected+"/Number/pin_help_unpresed.png"));
		
					emergencyUn = ScalingUtilities.createScaledBitmap(emergencyUn,
							res_w, res_w, ScalingLogic.FIT);
					Bitmap emergencyPre = BitmapFactory.decodeStream(getAssets().open(
							"piplock/frame"+selected+"/Number/pin_help_presed.png"));
		
					emergencyPre = ScalingUtilities.createScaledBitmap(emergencyPre,
							res_w, res_w, ScalingLogic.FIT);
		
					mDrawable = new StateListDrawable();
					mDrawable.addState(new int[] { android.R.attr.state_pressed },
							new BitmapDrawable(getResources(), emergencyPre));
					mDrawable.addState(new int[] { -android.R.attr.state_pressed },
							new BitmapDrawable(getResources(), emergencyUn));
					
					help.setImageDrawable(mDrawable);
		
					Bitmap dot_presed = BitmapFactory.decodeStream(getAssets().open(
							"piplock/frame"+selected+"/Number/pin_dot_fill.png"));				
		
					Bitmap dot_unpresed = BitmapFactory.decodeStream(getAssets().open(
							"piplock/frame"+selected+"/Number/pin_dot_unfill.png"));
		
					// Each dot toggle gets its own drawable keyed on the checked state; InsertDot
					// checks and unchecks them.
					mDrawable = new StateListDrawable();
					mDrawable.addState(new int[] { android.R.attr.state_checked },
							new BitmapDrawable(getResources(), dot_presed));
					mDrawable.addState(new int[] { -android.R.attr.state_checked },
							new BitmapDrawable(getResources(), dot_unpresed));
					
					tb1.setBackgroundDrawable(mDrawable);				
					mDrawable = new StateListDrawable();
					mDrawable.addState(new int[] { android.R.attr.state_checked },
							new BitmapDrawable(getResources(), dot_presed));
					mDrawable.addState(new int[] { -android.R.attr.state_checked },
							new BitmapDrawable(getResources(), dot_unpresed));			
					
					tb2.setBackgroundDrawable(mDrawable);				
					mDrawable = new StateListDrawable();
					mDrawable.addState(new int[] { android.R.attr.state_checked },
							new BitmapDrawable(getResources(), dot_presed));
					mDrawable.addState(new int[] { -android.R.attr.state_checked },
							new BitmapDrawable(getResources(), dot_unpresed));						
					
					tb3.setBackgroundDrawable(mDrawable);				
					mDrawable = new StateListDrawable();
					mDrawable.addState(new int[] { android.R.attr.state_checked },
							new BitmapDrawable(getResources(), dot_presed));
					mDrawable.addState(new int[] { -android.R.attr.state_checked },
							new BitmapDrawable(getResources(), dot_unpresed));						
					
					tb4.setBackgroundDrawable(mDrawable);
					
					ll = v.findViewById(R.id.ll_dots);
					
					shake = AnimationUtils.loadAnimation(getApplicationContext(),
							R.anim.shake);			
		
					// The shake plays after a wrong code has already cleared password, so calling
					// InsertDot when it ends sets the length-0 state: all dots empty and cancel
					// shown instead of delete.
					shake.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
		
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
		
						@Override
						public void onAnimationEnd(Animation animation) {
		
							try {
								InsertDot();
							} catch (Exception e) {
							}
						}
					});			
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			}
		});			
	}
	/**
	 * Service has no runOnUiThread, so this posts to the handler created on the main thread.
	 */
	private void runOnUiThread(Runnable runnable){
		handler.post(runnable);		
	}
	ImageButton cancel, delete, help;
	ImageButton imgBtnOne, imgBtnTwo, imgBtnThree, imgBtnFour, imgBtnFive,
			imgBtnSix, imgBtnSeven, imgBtnEight, imgBtnNine, imgBtnZero;
	/**
	 * Base keypad label size in sp, before the width adjustment in InitViewResources.
	 */
	int fontSize=40;
	/**
	 * The digits typed so far; enteredDigits holds the same digits one per entry, and delete and a
	 * wrong code change both together.
	 */
	String password = "";
	ArrayList<ImageButton> list = new ArrayList<ImageButton>();
	ArrayList<Bitmap> blist = new ArrayList<Bitmap>();
	ArrayList<String> enteredDigits = new ArrayList<String>();
	
	/**
	 * Appends the pressed digit, plays the click when a sample has loaded and sound is on, updates
	 * the dots, then checks the code. checkPassword acts at exactly four digits, so the string is
	 * cleared or the service stops before a fifth digit.
	 */
	OnClickListener btnClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			try {

				switch (view.getId()) {
				case R.id.lock_btn_zero:
					password = password + "0";
					enteredDigits.add("0");
					mEdtxtPassword.setText(password);
					break;
				case R.id.lock_btn_one:

					enteredDigits.add("1");
					password = password + "1";
					mEdtxtPassword.setText(password);

					break;
				case R.id.lock_btn_two:
					enteredDigits.add("2");
					password = password + "2";
					mEdtxtPassword.setText(password);
					break;
				case R.id.lock_btn_three:
					enteredDigits.add("3");
					password = password + "3";
					mEdtxtPassword.setText(password);
					break;
				case R.id.lock_btn_four:
					enteredDigits.add("4");
					password = password + "4";
					mEdtxtPassword.setText(password);
					break;
				case R.id.lock_btn_five:
					enteredDigits.add("5");
					password = password + "5";
					mEdtxtPassword.setText(password);
					break;
				case R.id.lock_btn_six:
					enteredDigits.add("6");
					password = password + "6";
					mEdtxtPassword.setText(password);
					break;
				case R.id.lock_btn_seven:
					enteredDigits.add("7");
					password = password + "7";
					mEdtxtPassword.setText(password);
					break;
				case R.id.lock_btn_eight:
					enteredDigits.add("8");
					password = password + "8";
					mEdtxtPassword.setText(password);
					break;
				case R.id.lock_btn_nine:

					enteredDigits.add("9");
					password = password + "9";
					mEdtxtPassword.setText(password);
					break;
				}

				if (loaded) {
					if (sound_flag)
						sp.play(soundID, volume, volume, 1, 0, 1f);
				}

				InsertDot();

				checkPassword();

			} catch (Exception e) {
			}
		}
	};

	/**
	 * Fills one dot per typed digit, from tb1 up to tb4. Length 0 also swaps delete for cancel;
	 * lengths above 4 match no case and leave the dots as they are.
	 */
	void InsertDot() throws Exception{

		switch(password.length()){
		case 0: cancel.setVisibility(View.VISIBLE);
		delete.setVisibility(View.GONE);
		tb1.setChecked(false);
		tb2.setChecked(false);
		tb3.setChecked(false);
		tb4.setChecked(false);
		break;
		case 1: 
			tb1.setChecked(true);
			tb2.setChecked(false);
			tb3.setChecked(false);
			tb4.setChecked(false);
			break;
		case 2: 			
			tb1.setChecked(true);
			tb2.setChecked(true);
			tb3.setChecked(false);
			tb4.setChecked(false);
			break;
		case 3: 			
			tb1.setChecked(true);
			tb2.setChecked(true);
			tb3.setChecked(true);
			tb4.setChecked(false);
			break;
		case 4: 			
			tb1.setChecked(true);
			tb2.setChecked(true);
			tb3.setChecked(true);
			tb4.setChecked(true);

			break;
		}

	}	
	/**
	 * Gives a 20 ms key vibration when vibration is on. At four characters it either saves the
	 * code (setup mode) or compares it with the stored code; below four it shows delete instead of
	 * cancel.
	 */
	private void checkPassword() throws Exception {
		if (vib_flag) 
			vb.vibrate(20);
		
		if (mEdtxtPassword.getText().length() == 4) {

			if (pass.equalsIgnoreCase("null") || pass.length() < 4) {
				edit.putString("password", mEdtxtPassword.getText().toString()
						.trim());
				edit.commit();

				Toast.makeText(
						this,
						"Your Password saved. \n"
								+ mEdtxtPassword.getText().toString().trim(),
						Toast.LENGTH_LONG).show();
				officialUnlock = true;
				stopSelf();
			} else {

				// Example: with "1234" stored, typing "1243" clears the input, shakes the dots and
				// vibrates for 300 ms even when vib_flag is off; when the shake ends, InsertDot
				// clears the dots.
				if (mEdtxtPassword.getText().toString().trim()
						.equalsIgnoreCase(pass)) {
					
					if (loaded) {
						if (sound_flag)
							sp.play(exit_sound, volume, volume, 1, 0, 1f);
					}				
					
					officialUnlock = true;

					stopSelf();
				} else {
					mEdtxtPassword.setText("");
					password = "";
					enteredDigits.clear();
					ll.startAnimation(shake);
					vb.vibrate(300);
					
				}
			}
		}
		else {
			cancel.setVisibility(View.GONE);
			delete.setVisibility(View.VISIBLE);
		}
		
	}

	/* Toggle Button */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Applies each drawer toggle to the matching system setting. Any exception, such as from a
		// null Bluetooth adapter, is caught and ignored.
		try {
			switch (buttonView.getId()) {
			case (R.id.toggle_flight):

				// Airplane mode is changed only below API 17; on newer versions a toast is shown,
				// using HudActivity.act as its context, and the setting is left alone.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (isChecked) {
						airPlanemodeON();
						// With airplane mode on, the operator name is cleared and the airplane
						// icon replaces the signal icon.
						operator.setText("");
						network.setImageResource(R.drawable.airplan_icon);
					} else {
						airPlanemodeOFF();
						showNetworkOperator();
					}
				} else
					Toast.makeText(HudActivity.act,
							"for your android version,airplanemode can not change from here.",
							Toast.LENGTH_LONG).show();

				break;

			case (R.id.toggle_wifi):

				WifiManager wifiManager = (WifiManager) getBaseContext()
						.getSystemService(Context.WIFI_SERVICE);

				if (isChecked) {

					wifiManager.setWifiEnabled(true);

				} else {

					wifiManager.setWifiEnabled(false);
				}

				break;
			case (R.id.toggle_bluetooth):

				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				if (isChecked)
					adapter.enable();
				else
					adapter.disable();

				break;
			case (R.id.toggle_dnd):

				AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);
				if (isChecked)
					manager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				else
					manager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				break;

			case R.id.toggle_lock_rotaion:
				// The inverse is passed because a checked toggle means rotation is locked.
				setAutoOrientation(getContentResolver(), !isChecked);
				break;
			case R.id.btn_torch:

				try {
					// Turning the flash on and off is delegated to HudActivity.act; errors are
					// printed and the toggle keeps its new state.
					if (isChecked)
						HudActivity.act.turnOnFlash();
					else
						HudActivity.act.turnOffFlash();

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Writes the setting only when airplane mode is currently off and the API is below 17. On API
	 * 17 and above, isEnabled is set to true so nothing is written, and a toast is shown.
	 */
	public void airPlanemodeON() throws Exception {
		boolean isEnabled = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (Settings.System.getInt(getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) == 1) {
				isEnabled = true;
			}
		} else {

			isEnabled = true;

			Toast.makeText(getApplicationContext(),
					"For your Android version, can not switch airplane mode from here",
					Toast.LENGTH_LONG).show();
		}

		if (!isEnabled) {
			modifyAirplanemode(true);
			Toast.makeText(getApplicationContext(), "Airplane Mode ON",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Mirrors airPlanemodeON: it switches off only when the setting reads 1 below API 17; on newer
	 * versions isEnabled stays false, so nothing is written.
	 */
	public void airPlanemodeOFF() throws Exception {
		boolean isEnabled = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (Settings.System.getInt(getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) == 1) {
				isEnabled = true;
			}
		} else {

			isEnabled = false;
			Toast.makeText(getApplicationContext(),
					"For your Android version, can not switch airplane mode from here",
					Toast.LENGTH_LONG).show();
		}

		if (isEnabled) {
			modifyAirplanemode(false);
			Toast.makeText(getApplicationContext(), "Airplane Mode OFF",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Writes the setting and then broadcasts ACTION_AIRPLANE_MODE_CHANGED with the new state in
	 * the "state" extra, so receivers learn of the change. Both branches perform the same write.
	 */
	public void modifyAirplanemode(boolean mode) throws Exception {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

			Settings.System.putInt(getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, mode ? 1 : 0);
		} else
			Settings.System.putInt(getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, mode ? 1 : 0);
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", mode);
		sendBroadcast(intent);
	}

	/**
	 * The resolver argument is not used; the service's own resolver is.
	 */
	public void setAutoOrientation(ContentResolver resolver, boolean enabled) {
		android.provider.Settings.System.putInt(getContentResolver(),
				android.provider.Settings.System.ACCELEROMETER_ROTATION,
				enabled ? 1 : 0);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		try {

			// Brightness is kept at 20 or more. Example: progress 5 writes 20, and the window gets
			// 20/255 ≈ 0.078; progress 255 gives 1.0.
			if (progress < 20)
				bright = 20;
			else
				bright = progress;

			android.provider.Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, bright);
			// Applying the value to HudActivity's window as well makes the change visible at once,
			// not only after the system setting takes effect.
			android.view.WindowManager.LayoutParams layoutpars = HudActivity.act
					.getWindow().getAttributes();
			layoutpars.screenBrightness = bright / 255f;

			HudActivity.act.getWindow().setAttributes(layoutpars);
		} catch (Exception e) {

		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onClick(View v) {

		// Handles the drawer buttons and the keypad's cancel, delete and help buttons. Exceptions
		// are logged, which also ends a delete on an empty entry, where remove(-1) throws before
		// InsertDot runs.
		try {
			switch (v.getId()) {
			case R.id.cancel:
				viewPager.setCurrentItem(1);
				break;

			case R.id.delete:
				// The regex ".$" removes the last character, so "123" becomes "12", and an empty
				// string stays empty.
				password = password.replaceFirst(".$", "");
				enteredDigits.remove(enteredDigits.size()-1);
				InsertDot();
				
				break;

			// Opens ByQueAnsActivity, records this package in CheckService.anotherPath, clears
			// HudActivity's officialUnlock, and closes both the activity and the service.
			case R.id.help:
				Intent it = new Intent(getApplicationContext(),
						ByQueAnsActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
				CheckService.anotherPath = getApplicationContext()
						.getPackageName();
				HudActivity.officialUnlock = false;
				HudActivity.act.finish();
				stopSelf();
				break;

			case R.id.btn_close_drawer:
				SlidingDrawer drawer = (SlidingDrawer) pagerView
						.findViewById(R.id.slidingDrawer1);
				drawer.animateClose();
				break;
			case R.id.btn_alarm:
				Intent openClockIntent = new Intent(
						AlarmClock.ACTION_SET_ALARM);
				openClockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				CheckService.anotherPath = "clock";
				HudActivity.officialUnlock = false;
				HudActivity.act.finish();
				// stopSelf only schedules onDestroy on the main thread, so the startActivity call
				// after it still runs.
				stopSelf();

				startActivity(openClockIntent);
				break;
			case R.id.btn_calc:

				launchCalculator();
				break;

			case R.id.btn_camera:
				Intent it2 = new Intent(getApplicationContext(),
						HomeLockScreenActivity.class);
				it2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				HudActivity.officialUnlock = false;
				CheckService.anotherPath = getApplicationContext()
						.getPackageName();
				HudActivity.act.finish();
				stopSelf();
				startActivity(it2);

				break;
			}

		} catch (Exception e) {
			Log.d("main", "Excep onclick " + e);

		}
	}

	/**
	 * Scans installed packages for a name containing "calcul", ignoring case, and launches the
	 * first match in the order getInstalledPackages returns. If that package has no launch intent,
	 * nothing happens; with no match, a toast is shown.
	 */
	public void launchCalculator() throws Exception {

		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		PackageManager p = getPackageManager();
		List<PackageInfo> packs = p.getInstalledPackages(0);

		for (PackageInfo pi : packs) {

			if (pi.packageName.toLowerCase().contains("calcul")) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("appName", pi.applicationInfo.loadLabel(p));
				map.put("packageName", pi.packageName);
				items.add(map);
			}
		}
		if (items.size() >= 1) {
			String packageName = (String) items.get(0).get("packageName");
			Intent i = p.getLaunchIntentForPackage(packageName);

			if (i != null) {
				CheckService.anotherPath = packageName;

				startActivity(i);
				HudActivity.officialUnlock = false;
				stopSelf();
			}

		} else
			Toast.makeText(getApplicationContext(), "Calc Not Found",
					Toast.LENGTH_LONG).show();
	}

	/**
	 * Called by the zipper view. With the blank page (close true), it plays the exit sound and
	 * unlocks. With a PIN page, it enables swiping and moves to page 0 so the code can be entered.
	 */
	@Override
	public void doStopSelf() {

		if (close) {
			if (loaded) {
				if (sound_flag)
					sp.play(exit_sound, volume, volume, 1, 0, 1f);
			}
			officialUnlock = true;
			stopSelf();
		}else{
			viewPager.setSwipeable(true);
			viewPager.setCurrentItem(0);
		}
	}

	/**
	 * Builds both pages once in its constructor: index 0 is the PIN keypad or a blank page, and
	 * index 1 is the clock page. It sets the outer v, rl_second and close as side effects that
	 * onCreate relies on.
	 */
	class MyPagerAdapter extends PagerAdapter {

		LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		private ArrayList<View> views = new ArrayList<View>();

		public MyPagerAdapter(Context c) {

			if (hasPinPage) {
				final View v = inflator.inflate(R.layout.activity_lock, null);
				rl_second = (RelativeLayout) v.findViewById(R.id.rll_main);

				views.add(v);
				// doInBackground does nothing; the task only defers InitViewResources to
				// onPostExecute, which runs on the main thread after onCreate has returned.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						// Views are only touched on the main thread.
						try {
							InitViewResources(v);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}.execute();
			} else {
				close = true;
				views.add(inflator.inflate(R.layout.blankxml, null));
			}

			v = inflator.inflate(R.layout.activity_hud_zipper, null);

			views.add(v);

		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity works because instantiateItem returns the page view itself as the key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = views.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes every child of the container, not only the page at position.
			container.removeAllViews();
			super.destroyItem(container, position, object);
		}
	}
}
