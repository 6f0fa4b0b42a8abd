/*
 * Runs a full-screen lock screen built on a two-page pager: page 1 shows the clock, date, battery
 * level, missed-call and unread-message counts and a zipper view, and page 0 holds either a
 * pattern grid or a blank page. The intent action puts the pattern grid in one of three modes:
 * create a pattern in two draws, compare a drawn pattern with a stored hash or encrypted value, or
 * redraw a generated captcha. Pattern checks run in LoadingDialog tasks and end in
 * finishWithResultOk or finishWithNegativeResult, which report through setResult, an optional
 * ResultReceiver and optional PendingIntents. The static officialUnlock flag is set true on those
 * exits and false before other apps are launched, and onPause reads it to decide whether
 * PatternCheckService is started again. A sliding drawer of toggles changes Wi-Fi, Bluetooth,
 * ringer mode, rotation, airplane mode, torch and brightness.
 */
package com.bratania.android.lockpattern;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pelverio.pipzipperlock.CheckMissCall;
import com.pelverio.pipzipperlock.HomeLockScreenActivity;
import com.pelverio.pipzipperlock.R;
import com.bratania.android.lockpattern.util.IEncrypter;
import com.bratania.android.lockpattern.util.InvalidEncrypterException;
import com.bratania.android.lockpattern.util.LoadingDialog;
import com.bratania.android.lockpattern.util.Settingspattern;
import com.bratania.android.lockpattern.util.UI;
import com.bratania.android.lockpattern.widget.LockPatternUtils;
import com.bratania.android.lockpattern.widget.LockPatternView;
import com.norrafen.CustomViewPager;
import com.norrafen.MyZipperLockView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lollipop.passphoto.ioslockscreen.pattern.PatternCheckService;

/**
 * Acts as the drawer's toggle, button and seek-bar listener itself, and takes the zipper view's
 * stop callback through doStopSelf, which turns the pager to page 0.
 */
@TargetApi (Build.VERSION_CODES.HONEYCOMB)
public class MainLockPatternActivity extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener ,
		MyZipperLockView.onStopSelfListener {

	// Each action string is the full class name plus a suffix; the grid listener and
	// initPatternView compare getIntent().getAction() against these three, and any other action
	// leaves every mode branch idle.
	private static final String CLASSNAME = MainLockPatternActivity.class
			.getName();
	public static final String ACTION_CREATE_PATTERN = CLASSNAME
			+ ".create_pattern";
	public static final String ACTION_COMPARE_PATTERN = CLASSNAME
			+ ".compare_pattern";
	public static final String ACTION_VERIFY_CAPTCHA = CLASSNAME
			+ ".verify_captcha";

	// Result codes passed to finishWithNegativeResult; they sit apart from Activity.RESULT_OK (-1)
	// and RESULT_CANCELED (0), and RESULT_FAILED is sent once retries reach mMaxRetries.
	public static final int RESULT_FAILED = 2;
	public static final int RESULT_FORGOT_PATTERN = 3;

	// Key for the failed-attempt count in the result intent and bundle; on success the reported
	// value is mRetryCount + 1, counting the successful draw.
	public static final String EXTRA_RETRY_COUNT = CLASSNAME + ".retry_count";

	public static final String EXTRA_THEME = CLASSNAME + ".theme";
	// Holds the pattern in two forms by mode: a char array (hash or encrypted text) in create and
	// compare modes, and a parcelable list of cells in captcha mode.
	public static final String EXTRA_PATTERN = CLASSNAME + ".pattern";

	// Optional callbacks read from the launching intent; each is skipped when absent.
	public static final String EXTRA_RESULT_RECEIVER = CLASSNAME
			+ ".result_receiver";
	public static final String EXTRA_PENDING_INTENT_OK = CLASSNAME
			+ ".pending_intent_ok";
	public static final String EXTRA_PENDING_INTENT_CANCELLED = CLASSNAME
			+ ".pending_intent_cancelled";
	public static final String EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN = CLASSNAME
			+ ".intent_activity_forgot_pattern";

	// Milliseconds that a wrong or too-short pattern stays drawn before mLockPatternViewReloader
	// clears it.
	private static final long DELAY_TIME_TO_RELOAD_LOCK_PATTERN_VIEW = 1000;

	// Read by onPause: true means the screen was left through an unlock or exit, so
	// PatternCheckService is not started again; onResume sets it back to false.
	public static boolean officialUnlock = false;

	// Role of the confirm button in create mode: CONTINUE after the first draw, DONE while the
	// second, confirming draw is expected.
	private enum ButtonOkCommand {
		CONTINUE, FORGOT_PATTERN, DONE
	}

	// Filled once by loadSettings from the activity's manifest meta-data or from stored settings.
	private int mMinWiredDots;
	private int mMaxRetries;
	private boolean mAutoSave;
	private int mCaptchaWiredDots;
	private boolean mStealthMode;
	// Null when no encrypter class is configured; patterns are then compared as SHA-1 strings made
	// by LockPatternUtils.patternToSha1.
	private IEncrypter mEncrypter;

	View ViewPattern;

	// Set to an empty string in onCreate and to null in onDestroy, so it is non-null only between
	// those two calls.
	public static String stAct;

	RelativeLayout rl_text;
	Button btn_close_drawer, btn_alarm, btn_camera, btn_calculator;

	ToggleButton orientation, bluetooth;
	ToggleButton wifi, airplane, profile;

	SharedPreferences prefs;

	SharedPreferences.Editor edit;

	// Read from the preferences sound_chap and vib_chap in onCreate; they decide whether
	// doStopSelf plays the click and vibrates.
	boolean sound_flag, vib_flag;
	int soundID, exit_sound;
	SoundPool sp;
	Vibrator vb;
	float volume;
	RelativeLayout _root;

	// Decoded by initBackground; secondBg is drawn behind page 0 and mainBg behind page 1 and
	// handed to the zipper view.
	Bitmap mainBg, secondBg;

	// Receives grid events; each callback branches on the intent action, so one grid serves all
	// three modes.
	private final LockPatternView.OnPatternListener mLockPatternViewListener = new LockPatternView.OnPatternListener() {

		@Override
		public void onPatternStart() {
			// Cancels any pending delayed clear so a fresh draw is not wiped while the finger is
			// still down.
			mLockPatternView.removeCallbacks(mLockPatternViewReloader);
			mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
			if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
				mTextInfo
						.setText(R.string.alp_42447968_msg_release_finger_when_done);
				// setAlpha exists from API 11, but this check is strictly greater than HONEYCOMB,
				// so on API 11 the button is disabled without being dimmed.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
					mBtnConfirm.setAlpha(0.8f);
				mBtnConfirm.setEnabled(false);
				// In the first create step a new draw drops the value stored by the previous draw;
				// in the DONE step that value is kept so the redraw can be matched against it.
				if (mBtnOkCmd == ButtonOkCommand.CONTINUE) {
					getIntent().removeExtra(EXTRA_PATTERN);
				}
			} else if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
				// Any non-null "message" extra switches the prompt to asking for the old pattern.
				if (getIntent().getStringExtra("message") == null) {
					mTextInfo
							.setText(R.string.alp_42447968_msg_draw_pattern_to_unlock);
				} else {
					mTextInfo.setText(R.string.draw_old_pattern);
				}
			} else if (ACTION_VERIFY_CAPTCHA.equals(getIntent().getAction())) {
				mTextInfo
						.setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
				doCheckAndCreatePattern(pattern);
			} else if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
				doComparePattern(pattern);
			} else if (ACTION_VERIFY_CAPTCHA.equals(getIntent().getAction())) {
				// Input is compared only when the grid is not in Animate mode.
				if (!LockPatternView.DisplayMode.Animate
						.equals(mLockPatternView.getDisplayMode())) {
					doComparePattern(pattern);
				}
			}
		}

		@Override
		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mLockPatternViewReloader);
			// Also invoked by mLockPatternViewReloader after a wrong draw, so this resets prompt
			// and button for the current mode.
			if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
				mLockPatternView
						.setDisplayMode(LockPatternView.DisplayMode.Correct);
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
					mBtnConfirm.setAlpha(0.8f);
				mBtnConfirm.setEnabled(false);
				// After CONTINUE the prompt asks for a first draw; after DONE it asks for the
				// confirming redraw.
				if (mBtnOkCmd == ButtonOkCommand.CONTINUE) {
					getIntent().removeExtra(EXTRA_PATTERN);
					mTextInfo
							.setText(R.string.alp_42447968_msg_draw_an_unlock_pattern);
				} else {
					mTextInfo
							.setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);
				}
			} else if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
				mLockPatternView
						.setDisplayMode(LockPatternView.DisplayMode.Correct);
				if (getIntent().getStringExtra("message") == null) {
					mTextInfo
							.setText(R.string.alp_42447968_msg_draw_pattern_to_unlock);
				} else {
					mTextInfo.setText(R.string.draw_old_pattern);
				}
			} else if (ACTION_VERIFY_CAPTCHA.equals(getIntent().getAction())) {
				mTextInfo
						.setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);
				// Replays the stored captcha so the user can see it again after a wrong attempt.
				@SuppressWarnings("unchecked")
				List<LockPatternView.Cell> pattern = getIntent()
						.getParcelableArrayListExtra(EXTRA_PATTERN);
				mLockPatternView.setPattern(
						LockPatternView.DisplayMode.Animate, pattern);
			}
		}

		@Override
		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

	};
	RelativeLayout call_parent;
	RelativeLayout message_parent;
	ToggleButton torch;
	ImageView network;
	TextView operator;
	TextView time, tv_am_pm, date;
	boolean hasCamera;
	private Typeface face;
	TextView no_of_missed, no_of_msg;
	int no_messages, no_missed;
	View rl_all;
	CustomViewPager viewPager;

	// Static and shared by every instance; getCamera opens it only while null and turnOffFlash
	// releases it and sets it back to null.
	static Camera camera = null;
	boolean enableBack;
	TelephonyManager Tel;
	int bright, w, h;
	private int _xDelta;
	int cameraId, end, resId;
	boolean flag = true, stop = false, dragOthers = false;

	// Locked in onCreate and onResume, unlocked in onPause, and dropped entirely when the intent
	// carries enableBack true.
	HomeKeyLocker mlocker;
	// Consumes every touch so taps on drawer filler areas do not reach views behind them.
	View.OnTouchListener noTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	// Attached to the cancel button only in create mode.
	private final View.OnClickListener mBtnCancelOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			finishWithNegativeResult(RESULT_CANCELED);
		}

	};

	// Drives the two-step create flow, and in compare mode opens the forgot-pattern activity
	// passed in the intent.
	private final View.OnClickListener mBtnConfirmOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
				// First press: move to the confirm step, clear the grid and keep the button
				// disabled until the redraw matches.
				if (mBtnOkCmd == ButtonOkCommand.CONTINUE) {
					mBtnOkCmd = ButtonOkCommand.DONE;
					mLockPatternView.clearPattern();
					mTextInfo
							.setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);
					mBtnConfirm.setBackgroundResource(R.drawable.confirmxml);
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
						mBtnConfirm.setAlpha(0.8f);
					mBtnConfirm.setEnabled(false);
				} else {
					// Second press: the stored value is the hash or encrypted form of the first
					// draw, already matched by doCheckAndCreatePattern; it is saved only when
					// mAutoSave is on but is returned to the caller either way.
					char[] pattern = getIntent().getCharArrayExtra(
							EXTRA_PATTERN);
					if (mAutoSave) {
						Settingspattern.Security.setPattern(
								MainLockPatternActivity.this, pattern);
					}
					finishWithResultOk(pattern);
				}
			} else if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
				// "Forgot pattern"
				startActivity((Intent) getIntent().getParcelableExtra(
						EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN));
			}
		}

	};

	// Null until initPatternView sets it to CONTINUE in create mode.
	private ButtonOkCommand mBtnOkCmd;

	// Posted after a wrong draw; clearing the grid and then calling onPatternCleared directly
	// resets the text and button as a user clear would.
	private final Runnable mLockPatternViewReloader = new Runnable() {

		public void run() {
			mLockPatternView.clearPattern();
			mLockPatternViewListener.onPatternCleared();
		}
	};

	// Set as a RESULT_CANCELED result in onCreate so leaving without a decision reports a cancel;
	// later extras are added to this same object.
	private Intent mIntentResult;

	private View mFooter;
	private Button mBtnCancel;
	private Button mBtnConfirm;

	private TextView mTextInfo;
	private LockPatternView mLockPatternView;

	// Failed attempts in this session; compared against mMaxRetries in doComparePattern.
	private int mRetryCount = 0;
	// isPatternOn, from the patternchap preference, decides whether page 0 is the grid; close is
	// set when it is not, letting a scroll onto the blank page count as an unlock.
	Boolean isPatternOn = false, close = false;

	// Order matters: settings and the home-key lock are set up before InitPagerView, because
	// MyPagerAdapter reads isPatternOn and initPatternView uses mlocker and the loaded settings.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(CLASSNAME, "ClassName = " + CLASSNAME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pattern_pager);

		stAct = "";

		// Up to 10 simultaneous streams on the music stream.
		sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// loaded turns true when either sample finishes loading; doStopSelf plays nothing before
		// that.
		sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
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
		// Current music volume as a fraction of its maximum, e.g. 6 of 15 gives 0.4, used as both
		// channel volumes for the click.
		volume = actualVolume / maxVolume;

		vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		edit = prefs.edit();

		sound_flag = prefs.getBoolean("sound_chap", true);
		vib_flag = prefs.getBoolean("vib_chap", false);
		isPatternOn = prefs.getBoolean("patternchap", false);

		loadSettings();
		mlocker = new HomeKeyLocker();

		mlocker.lock(this);

		mIntentResult = new Intent();
		setResult(RESULT_CANCELED, mIntentResult);

		// Screen size in pixels; h is the reference for the camera-handle drag in InitPagerView.
		DisplayMetrics dm = getApplicationContext().getResources()
				.getDisplayMetrics();
		w = dm.widthPixels;
		h = dm.heightPixels;

		InitPagerView();
	}

	// Each setting comes from this activity's manifest meta-data when that key is present,
	// otherwise from stored Settingspattern values; dot counts from meta-data pass through the
	// validate methods first.
	private void loadSettings() {
		Bundle metaData = null;
		try {
			metaData = getPackageManager().getActivityInfo(getComponentName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// On lookup failure metaData stays null and every setting falls back to the stored
			// value.
			e.printStackTrace();
		}

		if (metaData != null && metaData.containsKey("minWiredDots")) {
			mMinWiredDots = Settingspattern.Display.validateMinWiredDots(this,
					metaData.getInt("minWiredDots"));
		} else {
			mMinWiredDots = Settingspattern.Display.getMinWiredDots(this);
		}

		// Retries are set to 100 on both paths, so the maxRetries meta-data value does not change
		// the limit.
		if (metaData != null && metaData.containsKey("maxRetries")) {
			mMaxRetries =100;
		} else {
			mMaxRetries = 100;
		}

		if (metaData != null && metaData.containsKey("autoSavePattern")) {
			mAutoSave = metaData.getBoolean("autoSavePattern");
		} else {
			mAutoSave = Settingspattern.Security.isAutoSavePattern(this);
		}

		if (metaData != null && metaData.containsKey("captchaWiredDots")) {
			mCaptchaWiredDots = Settingspattern.Display.validateCaptchaWiredDots(
					this, metaData.getInt("captchaWiredDots"));
		} else {
			mCaptchaWiredDots = Settingspattern.Display.getCaptchaWiredDots(this);
		}

		if (metaData != null && metaData.containsKey("stealthMode")) {
			mStealthMode = metaData.getBoolean("stealthMode");
		} else {
			mStealthMode = Settingspattern.Display.isStealthMode(this);
		}

		// A configured class name is loaded without initialization through this activity's class
		// loader and built with its no-argument constructor; any failure, including a class not
		// implementing IEncrypter, becomes InvalidEncrypterException, which propagates out of
		// onCreate.
		char[] encrypterClass = null;
		if (metaData != null && metaData.containsKey("encrypterClass")) {
			encrypterClass = metaData.getString("encrypterClass").toCharArray();
		} else {
			encrypterClass = Settingspattern.Security.getEncrypterClass(this);
		}
		if (encrypterClass != null) {
			try {
				mEncrypter = (IEncrypter) Class.forName(
						new String(encrypterClass), false, getClassLoader())
						.newInstance();
			} catch (Throwable t) {
				throw new InvalidEncrypterException();
			}
		}
	}

	// With wallpaper_from true the two bitmaps come from stored file paths, otherwise from bundled
	// drawables; decodeFile returns null when a path cannot be decoded.
	void initBackground() throws Exception {

		if (prefs.getBoolean("wallpaper_from", false)) {
			mainBg = BitmapFactory.decodeFile(prefs.getString("bg_path", ""));
			secondBg = BitmapFactory.decodeFile(prefs
					.getString("bg_blur_path", ""));
		} else {
			mainBg = BitmapFactory.decodeResource(getResources(),
					R.drawable.pip_bg);
			secondBg = BitmapFactory.decodeResource(getResources(),
					R.drawable.blur_bg);
		}
	}

	// Wires the clock page, drawer and counters inside one try, so an exception stops the
	// remaining setup at that point and is only logged.
	public void InitPagerView() {
		try {
			BroadcastReceiver BateryReciever;
			IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			final TextView b_level = (TextView) findViewById(R.id.textView1);
			final ImageView iv_batery = (ImageView) findViewById(R.id.iv_batery);
			// Keeps the battery text and icon current while the receiver is registered.
			BateryReciever = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						if (intent.getAction().equals(
								Intent.ACTION_BATTERY_CHANGED)) {
							int level = intent.getIntExtra("level", -1);
							// plugged is 0 on battery and non-zero for any charger type, so every
							// charger shows the charging icon.
							int charging = intent.getIntExtra("plugged", 0);

							b_level.setText(level + "%");

							if (charging != 0) {
								iv_batery
										.setBackgroundResource(R.drawable.battery_charging);
							} else {

								// Levels map to four icons: up to 30, 31 to 50, 51 to 80, and
								// above 80; e.g. 45 shows battery2, and a missing level of -1
								// falls in the lowest band.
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
			// Battery broadcasts are sticky, so registering returns the last value at once and the
			// icon is set now instead of waiting for the next change.
			Intent batteryStatus = registerReceiver(BateryReciever, ifilter);
			int level = batteryStatus.getIntExtra("level", -1);
			int charging = batteryStatus.getIntExtra("plugged", 0);

			b_level.setText(level + "%");

			if (charging != 0) {
				iv_batery.setBackgroundResource(R.drawable.battery_charging);
			} else {
				if (level <= 30)
					iv_batery.setBackgroundResource(R.drawable.battery1);
				else if (level <= 50)
					iv_batery.setBackgroundResource(R.drawable.battery2);
				else if (level <= 80)
					iv_batery.setBackgroundResource(R.drawable.battery3);
				else
					iv_batery.setBackgroundResource(R.drawable.battery4);
			}
			// A failure in either call is logged here and setup carries on, but later lines read
			// slideView, which only setViewPager creates.
			try {
				initBackground();
				setViewPager();
			} catch (Exception e) {
				Log.d("main", "Exception " + e);
			}
			showNetworkOperator();
			rl_all = findViewById(R.id.move_layout);
			cam_touch = findViewById(R.id.cam_layout);

			message_parent = (RelativeLayout) findViewById(R.id.message_parent);
			call_parent = (RelativeLayout) findViewById(R.id.call_parent);

			// slideView is the clock page inflated by MyPagerAdapter, so this lookup needs
			// setViewPager to have run.
			_root = (RelativeLayout) slideView.findViewById(R.id.rl_move);
			// Added at child index 0 so it is drawn beneath the other children of rl_move.
			MyZipperLockView mNorraFen = new MyZipperLockView(
					getApplicationContext(), mainBg);
			mNorraFen.setonStopListener(this);
			_root.addView(mNorraFen, 0);

			face = Typeface.createFromAsset(getApplicationContext().getAssets(),
					"fonts/h.ttf");

			time = (TextView) slideView.findViewById(R.id.textView1);
			tv_am_pm = (TextView) slideView.findViewById(R.id.tvAmPm);
			date = (TextView) slideView.findViewById(R.id.textView2);

			no_of_missed = (TextView) findViewById(R.id.missed_call);
			no_of_msg = (TextView) findViewById(R.id.no_msgs);

			time.setTypeface(face);
			date.setTypeface(face);
			time.setTextColor(Color.WHITE);
			date.setTextColor(Color.WHITE);

			// Date pattern comes from the format preference, formatted in the default locale.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					prefs.getString("format", "EEE, MMM dd yyyy"), Locale.getDefault());
			String formatted = simpleDateFormat.format(Calendar.getInstance()
					.getTime());
			date.setText(formatted);

			// Only 12 and 24 set is24; any other stored value leaves the field at its default of
			// false.
			switch (prefs.getInt("hour", 12)) {
			case 12: is24 = false;
				break;
			case 24: is24 = true;
				break;
			}

			String AM_PM = "";
			Calendar c = Calendar.getInstance();
			int hour = 0;
			if (is24) {
				hour = c.get(Calendar.HOUR_OF_DAY);
			} else {
				// Calendar.HOUR is 0 at midnight and noon, shown as 12; e.g. 00:05 shows 12:05 am
				// and 13:05 shows 01:05 pm.
				if (c.get(Calendar.HOUR) == 0) {
					hour = 12;
				} else {
					hour = c.get(Calendar.HOUR);
				}
				switch (c.get(Calendar.AM_PM)) {
				case Calendar.AM: AM_PM = "am";
					break;
				case Calendar.PM: AM_PM = "pm";
					break;
				}
			}
			int Min = c.get(Calendar.MINUTE);

			// Both parts are zero-padded to two digits, e.g. 9:07 becomes 09:07.
			time.setText(String.format("%02d", hour) + ":" + String.format("%02d", Min));
			tv_am_pm.setText(AM_PM + "");

			// ACTION_TIME_TICK arrives once a minute and only reaches receivers registered in
			// code, so the clock is refreshed here with the same formatting as above.
			BroadcastReceiver timeTickReciever = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
							String AM_PM = "";
							Calendar c = Calendar.getInstance();
							int hour = 0;
							if (is24) {
								hour = c.get(Calendar.HOUR_OF_DAY);
							} else {
								if (c.get(Calendar.HOUR) == 0) {
									hour = 12;
								} else {
									hour = c.get(Calendar.HOUR);
								}
								switch (c.get(Calendar.AM_PM)) {
								case Calendar.AM: AM_PM = "am";
									break;
								case Calendar.PM: AM_PM = "pm";
									break;
								}
							}
							int Min = c.get(Calendar.MINUTE);
							time.setText(String.format("%02d", hour) + ":" + String.format("%02d", Min));
							tv_am_pm.setText(AM_PM + "");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			registerReceiver(timeTickReciever, new IntentFilter(Intent.ACTION_TIME_TICK));
			// The cast expects imageView2's drawable to be an AnimationDrawable; any other type
			// throws and ends setup through the outer catch.
			ImageView imageView = (ImageView) slideView.findViewById(R.id.imageView2);
			AnimationDrawable frameAnimationTimer = (AnimationDrawable) imageView
					.getDrawable();
			frameAnimationTimer.start();

			// Dragging the camera handle moves rl_all with the finger: bottomMargin is the
			// distance from the finger to the screen bottom and topMargin its negative, so the
			// layout shifts up rather than shrinking.
			cam_touch.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// params is captured on DOWN and reused by the MOVE and UP events of the
						// same gesture.
						params = (RelativeLayout.LayoutParams) rl_all.getLayoutParams();
						break;

					case MotionEvent.ACTION_MOVE:

						params.bottomMargin = (int) (h - event.getRawY());
						params.topMargin = -(params.bottomMargin);
						break;

					case MotionEvent.ACTION_UP:

						// Releasing beyond a third of the screen height opens the still-image
						// camera; e.g. with h = 1920 the finger must be at least 640 px above the
						// bottom. Clearing officialUnlock and naming camera in anotherPath lets
						// onPause start PatternCheckService.
						if (params.bottomMargin >= (h / 3)) {
							edit.putBoolean("chalu", false);
							edit.commit();
							Intent it = new Intent(
									MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							officialUnlock = false;
							PatternCheckService.anotherPath = "camera";
							startActivity(it);
						}

						// Whether or not the camera opened, the layout snaps back: margins reset
						// to zero and a 500 ms bounce animation runs from the dragged offset to
						// rest.
						TranslateAnimation down = new TranslateAnimation(
								1f, 1f, -params.bottomMargin, 0f);

						down.setDuration(500);
						down.setInterpolator(new BounceInterpolator());

						params.topMargin = 0;
						params.bottomMargin = 0;
						rl_all.startAnimation(down);
						break;
					}

					// Applied on every event, so the zeroed margins from UP take effect as the
					// animation starts.
					rl_all.setLayoutParams(params);
					return true;
				}
			});

			initDrawer();

			// Badges stay hidden unless their count is above zero; onPageSelected also hides and
			// shows them.
			CheckMissCall cmc = new CheckMissCall(getApplicationContext());
			no_missed = cmc.getMissedCall();
			no_messages = cmc.getUnreadSms();

			if (no_messages > 0) {
				message_parent.setVisibility(View.VISIBLE);
				no_of_msg.setText(no_messages + "");
			}
			if (no_missed > 0) {
				call_parent.setVisibility(View.VISIBLE);
				no_of_missed.setText(no_missed + "");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("main", "Exception on oncreate " + ex);
		}
	}
	// Each toggle is set to the current system state before this activity is attached as its
	// listener, so these initial setChecked calls do not reach onCheckedChanged.
	private void initDrawer() throws Exception {
		bluetooth = (ToggleButton) findViewById(R.id.toggle_bluetooth);
		orientation = (ToggleButton) findViewById(R.id.toggle_lock_rotaion);
		airplane = (ToggleButton) findViewById(R.id.toggle_flight);
		wifi = (ToggleButton) findViewById(R.id.toggle_wifi);
		profile = (ToggleButton) findViewById(R.id.toggle_dnd);

		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Checked means vibrate ringer mode; silent and normal both show unchecked.
		profile.setChecked(am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);
		profile.setOnCheckedChangeListener(this);

		WifiManager wifiManager = (WifiManager) getBaseContext()
				.getSystemService(Context.WIFI_SERVICE);
		wifi.setChecked(wifiManager.isWifiEnabled());
		// Devices without Bluetooth give a null adapter, and the toggle then keeps its layout
		// default.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			bluetooth.setChecked(adapter.isEnabled());
		}

		boolean isEnabled = false;
		// Both API branches read the same airplane-mode setting.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			isEnabled = Settings.System.getInt(getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) == 1;
		} else {
			isEnabled = Settings.System.getInt(getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) == 1;
		}

		airplane.setChecked(isEnabled);

		airplane.setOnCheckedChangeListener(this);
		bluetooth.setOnCheckedChangeListener(this);

		// The rotation toggle is inverted: checked means auto-rotation is off (value 0).
		orientation.setChecked(Settings.System.getInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 0);
		orientation.setOnCheckedChangeListener(this);
		wifi.setOnCheckedChangeListener(this);

		torch = (ToggleButton) findViewById(R.id.btn_torch);
		PackageManager pm = getPackageManager();

		// Without a camera flash the torch toggle is disabled and made unclickable, and hasCamera
		// stays false.
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			hasCamera = true;
		} else {
			torch.setEnabled(false);
			torch.setClickable(false);
		}

		torch.setChecked(false);
		torch.setOnCheckedChangeListener(this);

		btn_alarm = (Button) findViewById(R.id.btn_alarm);
		btn_calculator = (Button) findViewById(R.id.btn_calc);
		btn_camera = (Button) findViewById(R.id.btn_camera);
		btn_close_drawer = (Button) findViewById(R.id.btn_close_drawer);

		btn_alarm.setOnClickListener(this);
		btn_calculator.setOnClickListener(this);
		btn_camera.setOnClickListener(this);
		btn_close_drawer.setOnClickListener(this);

		SeekBar brightnessBar = (SeekBar) findViewById(R.id.seekBar_brightness);
		// Matches the system brightness range of 0 to 255, moved one step per key press.
		brightnessBar.setMax(255);
		brightnessBar.setKeyProgressIncrement(1);

		// getInt without a default throws SettingNotFoundException when the value is unset; the
		// bar then keeps its default position and a toast is shown.
		try {
			int currentBrightness = android.provider.Settings.System.getInt(
					getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS);
			brightnessBar.setProgress(currentBrightness);
		} catch (Settings.SettingNotFoundException e) {
			Toast.makeText(getApplicationContext(),
					"Can't access Brightness", Toast.LENGTH_LONG).show();
		}

		brightnessBar.setOnSeekBarChangeListener(this);

		// The filler areas swallow touches through noTouch.
		RelativeLayout space = (RelativeLayout) findViewById(R.id.space);
		space.setOnTouchListener(noTouch);

		LinearLayout ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll1.setOnTouchListener(noTouch);

		LinearLayout ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll2.setOnTouchListener(noTouch);

		LinearLayout ll3 = (LinearLayout) findViewById(R.id.ll3);
		ll3.setOnTouchListener(noTouch);
	}
	// params is shared between the events of one camera-handle drag.
	RelativeLayout.LayoutParams lp = null, params = null;
	View cam_touch;
	boolean loaded, is24;

	// Shows the carrier name and a fixed signal icon; onCheckedChanged calls it again to restore
	// both after airplane mode is turned off.
	private void showNetworkOperator() throws Exception {
		Tel = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		operator = (TextView) findViewById(R.id.textView2);
		operator.setText(Tel.getNetworkOperatorName() + "");

		network = (ImageView) findViewById(R.id.imageView_network);
		network.setImageResource(R.drawable.network5);
	}

	View slideView;

	// Swiping starts disabled and the pager opens on page 1, the clock page; page 0 is reached
	// through doStopSelf, which also enables swiping.
	private void setViewPager() throws Exception {
		viewPager = (CustomViewPager) findViewById(R.id.viewPager);
		viewPager.setSwipeable(false);
		MyPagerAdapter adapter = new MyPagerAdapter(getApplicationContext());
		viewPager.setAdapter(adapter);

		viewPager.setCurrentItem(1);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page 0 hides the camera handle and both badges; returning to page 1 shows the
				// handle and only the badges with a count above zero.
				if (position == 0) {
					cam_touch.setVisibility(View.GONE);
					message_parent.setVisibility(View.GONE);
					call_parent.setVisibility(View.GONE);
				} else {
					cam_touch.setVisibility(View.VISIBLE);

					if (no_messages > 0) {
						message_parent.setVisibility(View.VISIBLE);
					}
					if (no_missed > 0) {
						call_parent.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				// While page 0 is in view swiping stays enabled so the user can go back; with the
				// blank page (close true) within 150 px of fully shown, officialUnlock is set so
				// the coming onPause leaves the service stopped.
				if (position == 0) {
					viewPager.setSwipeable(true);

					if (positionOffsetPixels <= 150 && close) {
						officialUnlock = true;
					}
					rl_all.setBackgroundDrawable(new BitmapDrawable(secondBg));
				} else if (position == 1) {
					viewPager.setSwipeable(false);
					rl_all.setBackgroundDrawable(new BitmapDrawable(mainBg));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	// Holds two fixed pages built in the constructor: index 0 is the grid or blank page and index
	// 1 the clock page; views are cached, so instantiateItem only re-adds them.
	class MyPagerAdapter extends PagerAdapter {

		LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		private ArrayList<View> views = new ArrayList<View>();

		public MyPagerAdapter(Context c) {

			if (isPatternOn) {
				final View v = inflator.inflate(
						R.layout.alp_42447968_lock_pattern_activity, null);
				views.add(v);
				// The empty background task only delays initPatternView to onPostExecute, after
				// the adapter has been built and set on the pager.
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
							initPatternView(v);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
						.execute();
			} else {
				// No grid: page 0 is a blank layout and close lets scrolling onto it count as an
				// unlock.
				close = true;
				views.add(inflator.inflate(R.layout.blankxml, null));
			}
			// Kept in the field so InitPagerView can look up the clock views after setViewPager.
			slideView = inflator.inflate(R.layout.activity_hud_zipper, null);
			views.add(slideView);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are returned as their own keys by instantiateItem, so identity is the match.
			return (view == object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = views.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// removeAllViews removes every child of the container, not only the view at this
			// position.
			container.removeAllViews();
			super.destroyItem(container, position, object);
		}
	}

	// Captures text, button state, display mode and pattern from any earlier grid before rebinding
	// the fields to the views in v, then restores them, so a repeated call keeps what the user
	// saw.
	private void initPatternView(View v) {
		try {
			// INIT
			CharSequence infoText = null;
			if (mTextInfo != null)
				infoText = mTextInfo.getText();

			Boolean btnOkEnabled = null;
			if (mBtnConfirm != null)
				btnOkEnabled = mBtnConfirm.isEnabled();

			LockPatternView.DisplayMode lastDisplayMode = null;
			if (mLockPatternView != null)
				lastDisplayMode = mLockPatternView.getDisplayMode();

			List<LockPatternView.Cell> lastPattern = null;
			if (mLockPatternView != null)
				lastPattern = mLockPatternView.getPattern();

			// END INIT

			if (getIntent().getExtras() != null) {
				enableBack = getIntent()
						.getBooleanExtra("enableBack", false);
				if (enableBack) {
					// With mlocker null, onResume and onPause no longer lock or unlock the home
					// key.
					mlocker.unlock();
					mlocker = null;
				}
			}

			UI.adjustDialogSizeForLargeScreens(getWindow());

			mTextInfo = (TextView) v
					.findViewById(R.id.alp_42447968_textview_info);
			mLockPatternView = (LockPatternView) v
					.findViewById(R.id.alp_42447968_view_lock_pattern);
			mFooter = v.findViewById(R.id.alp_42447968_viewgroup_footer);
			mBtnCancel = (Button) v.findViewById(R.id.alp_42447968_button_cancel);
			mBtnConfirm = (Button) v
					.findViewById(R.id.alp_42447968_button_confirm);

			// Any touch on the grid turns pager swiping off so a drawn line is not taken as a page
			// swipe; returning false lets the grid still handle the event.
			mLockPatternView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					swipeOff(v);
					return false;
				}
			});

			// adjust LockPatternView on different screen sizes
			switch (getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK) {
			// Large and extra-large screens give the grid a fixed square size from the
			// alp_42447968_lockpatternview_size dimension.
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				int size = getResources().getDimensionPixelSize(
						R.dimen.alp_42447968_lockpatternview_size);
				ViewGroup.LayoutParams lp = mLockPatternView
						.getLayoutParams();
				lp.width = size;
				lp.height = size;
				mLockPatternView.setLayoutParams(lp);
				break;
			}

			// END adjust LockPatternView
			mLockPatternView.setInStealthMode(mStealthMode
					&& !ACTION_VERIFY_CAPTCHA.equals(getIntent().getAction()));
			// Stealth mode is never applied to the captcha, which must stay visible.
			mLockPatternView.setOnPatternListener(mLockPatternViewListener);
			// A previous pattern is restored except in captcha mode, where the captcha itself is
			// shown below.
			if (lastPattern != null && lastDisplayMode != null
					&& !ACTION_VERIFY_CAPTCHA.equals(getIntent().getAction())) {
				mLockPatternView.setPattern(lastDisplayMode, lastPattern);
			}

			if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
				mBtnCancel.setOnClickListener(mBtnCancelOnClickListener);
				mBtnConfirm.setOnClickListener(mBtnConfirmOnClickListener);
				mBtnCancel.setVisibility(View.VISIBLE);
				mFooter.setVisibility(View.VISIBLE);

				if (infoText != null)
					mTextInfo.setText(infoText);
				else
					mTextInfo
							.setText(R.string.alp_42447968_msg_draw_an_unlock_pattern);

				// A fresh create session starts at CONTINUE; a restored one keeps its step and
				// matching button image.
				if (mBtnOkCmd == null)
					mBtnOkCmd = ButtonOkCommand.CONTINUE;
				switch (mBtnOkCmd) {
				case CONTINUE: mBtnConfirm
						.setBackgroundResource(R.drawable.continuexml);
					break;
				case DONE: mBtnConfirm
						.setBackgroundResource(R.drawable.confirmxml);
					break;
				}

				// btnOkEnabled is non-null only when an earlier grid existed, and then the button
				// is enabled regardless of its earlier state.
				if (btnOkEnabled != null) {
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
						mBtnConfirm.setAlpha(1.0f);
					mBtnConfirm.setEnabled(true);
				}
			} else if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {

				// Keeps an existing prompt; otherwise picks the normal or the old-pattern prompt
				// from the "message" extra.
				if (TextUtils.isEmpty(infoText)) {
					if (getIntent().getStringExtra("message") == null) {
						mTextInfo
								.setText(R.string.alp_42447968_msg_draw_pattern_to_unlock);
					} else {
						mTextInfo.setText(R.string.draw_old_pattern);
					}
				} else {
					mTextInfo.setText(infoText);
				}
				// The confirm button becomes a Forgot pattern button only when the caller supplied
				// the activity intent to open.
				if (getIntent().hasExtra(EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN)) {
					mBtnConfirm.setOnClickListener(mBtnConfirmOnClickListener);
					mBtnConfirm.setBackgroundResource(R.drawable.forgotxml);
					mBtnConfirm.setText("Forgot pattern?");
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
						mBtnConfirm.setAlpha(1.0f);
					mBtnConfirm.setTextColor(Color.WHITE);
					mBtnConfirm.setEnabled(true);
					// Replaces the button's layout params with wrap-content and a 15 px bottom
					// margin.
					android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, 0, 15);
					mBtnConfirm.setLayoutParams(params);
					mFooter.setVisibility(View.VISIBLE);
				}
			} else if (ACTION_VERIFY_CAPTCHA.equals(getIntent().getAction())) {
				mTextInfo.setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);
				// An existing captcha in the intent is replayed; otherwise a new one of
				// mCaptchaWiredDots cells is made and stored in the intent, so later comparisons
				// and the replay in onPatternCleared use the same cells.
				if (getIntent().hasExtra(EXTRA_PATTERN)) {
					mLockPatternView.setPattern(LockPatternView.DisplayMode.Animate, getIntent()
							.<LockPatternView.Cell>getParcelableArrayListExtra(EXTRA_PATTERN));
				} else {
					ArrayList<LockPatternView.Cell> pattern = LockPatternUtils
							.genCaptchaPattern(mCaptchaWiredDots);
					getIntent().putParcelableArrayListExtra(EXTRA_PATTERN,
							pattern);
					mLockPatternView.setPattern(LockPatternView.DisplayMode.Animate, pattern);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Let the pager be swiped or not; swipeOff runs on every touch of the grid.
	public void swipeOn(View v) {
		viewPager.setSwipeable(true);
	}

	public void swipeOff(View v) {
		viewPager.setSwipeable(false);
	}

	// Checks the drawn pattern in a LoadingDialog background task; a null pattern is ignored.
	private void doComparePattern(final List<LockPatternView.Cell> pattern) {
		if (pattern != null) {
			new LoadingDialog<Void, Void, Boolean>(this, false) {
				@SuppressWarnings("unchecked")
				@Override
				protected Boolean doInBackground(Void... params) {
					if (ACTION_COMPARE_PATTERN
							.equals(getIntent().getAction())) {
						// A stored value passed in the intent takes precedence over the saved
						// pattern.
						char[] currentPattern = getIntent()
								.getCharArrayExtra(EXTRA_PATTERN);
						if (currentPattern == null)
							currentPattern = Settingspattern.Security
									.getPattern(MainLockPatternActivity.this);

						// With an encrypter the stored value is decrypted back to a cell list and
						// compared with List.equals, so the same cells in the same order must
						// match; without one the draw is hashed with patternToSha1 and compared
						// character by character. No stored pattern returns false.
						if (currentPattern != null) {
							return mEncrypter != null ? pattern.equals(mEncrypter
									.decrypt(MainLockPatternActivity.this,
											currentPattern)) : Arrays.equals(
									currentPattern, LockPatternUtils
											.patternToSha1(pattern)
											.toCharArray());
						}
					} else if (ACTION_VERIFY_CAPTCHA.equals(getIntent()
							.getAction())) {
						// Captcha mode compares against the cell list stored in the intent by
						// initPatternView.
						return pattern.equals(getIntent()
								.getParcelableArrayListExtra(EXTRA_PATTERN));
					}
					return false;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if (result) {
						finishWithResultOk(null);
					} else {
						// Each failure raises mRetryCount and records it in the result; at 100
						// failures the screen finishes with RESULT_FAILED, otherwise the grid
						// shows Wrong for one second and is then cleared.
						++mRetryCount;
						mIntentResult.putExtra(EXTRA_RETRY_COUNT, mRetryCount);
						if (mRetryCount >= mMaxRetries) {
							finishWithNegativeResult(RESULT_FAILED);
						} else {
							mLockPatternView
									.setDisplayMode(LockPatternView.DisplayMode.Wrong);
							mTextInfo
									.setText(R.string.alp_42447968_msg_try_again);
							mLockPatternView
									.postDelayed(
											mLockPatternViewReloader,
											DELAY_TIME_TO_RELOAD_LOCK_PATTERN_VIEW);
						}
					}
				}
			}.execute();
		}
	}

	// A pattern shorter than mMinWiredDots is rejected; e.g. with a minimum of 4 a three-cell draw
	// shows the plural message and clears after one second.
	private void doCheckAndCreatePattern(final List<LockPatternView.Cell> pattern) {
		if (pattern.size() < mMinWiredDots) {
			mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			mTextInfo.setText(getResources().getQuantityString(
					R.plurals.alp_42447968_pmsg_connect_x_dots, mMinWiredDots,
					mMinWiredDots));
			mLockPatternView.postDelayed(mLockPatternViewReloader,
					DELAY_TIME_TO_RELOAD_LOCK_PATTERN_VIEW);
		} else {
			// A value already in EXTRA_PATTERN means this is the confirming redraw, matched the
			// same way doComparePattern matches; otherwise this is the first draw and its hash or
			// encrypted form is stored in the intent for the next step.
			if (getIntent().hasExtra(EXTRA_PATTERN)) {
				new LoadingDialog<Void, Void, Boolean>(this, false) {
					@Override
					protected Boolean doInBackground(Void... params) {
						return mEncrypter != null ? pattern
								.equals(mEncrypter.decrypt(
										MainLockPatternActivity.this,
										getIntent().getCharArrayExtra(
												EXTRA_PATTERN)))
								: Arrays.equals(
										getIntent().getCharArrayExtra(
												EXTRA_PATTERN),
										LockPatternUtils.patternToSha1(pattern)
												.toCharArray());
					}

					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);

						if (result) {
							mTextInfo
									.setText(R.string.alp_42447968_msg_your_new_unlock_pattern);
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
								mBtnConfirm.setAlpha(1f);
							mBtnConfirm.setEnabled(true);
						} else {
							mTextInfo
									.setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
								mBtnConfirm.setAlpha(0.8f);
							mBtnConfirm.setEnabled(false);
							mLockPatternView
									.setDisplayMode(LockPatternView.DisplayMode.Wrong);
							mLockPatternView
									.postDelayed(
											mLockPatternViewReloader,
											DELAY_TIME_TO_RELOAD_LOCK_PATTERN_VIEW);
						}
					}
				}.execute();
			} else {
				new LoadingDialog<Void, Void, char[]>(this, false) {
					@Override
					protected char[] doInBackground(Void... params) {
						return mEncrypter != null ? mEncrypter.encrypt(
								MainLockPatternActivity.this, pattern
										) : LockPatternUtils
								.patternToSha1(pattern).toCharArray();
					}

					@Override
					protected void onPostExecute(char[] result) {
						super.onPostExecute(result);
						// The intent carries the first-draw value between steps until the DONE
						// press returns it.
						getIntent().putExtra(EXTRA_PATTERN, result);

						mTextInfo
								.setText(R.string.alp_42447968_msg_pattern_recorded);
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
							mBtnConfirm.setAlpha(1f);
						mBtnConfirm.setEnabled(true);
					}
				}.execute();
			}
		}
	}

	// Reports success through up to three channels in turn: the activity result, an optional
	// ResultReceiver and an optional PendingIntent. Create mode returns the pattern; other modes
	// return mRetryCount + 1, e.g. two failures then a success reports 3.
	private void finishWithResultOk(char[] pattern) {
		if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
			mIntentResult.putExtra(EXTRA_PATTERN, pattern);
		} else {
			mIntentResult.putExtra(EXTRA_RETRY_COUNT, mRetryCount + 1);
		}
		Log.d("main", "sendbroad");
		// Broadcast with the action test.applock.StopService before the result is set.
		sendBroadcast(new Intent("test.applock.StopService"));
		setResult(Activity.RESULT_OK, mIntentResult);

		ResultReceiver receiver = getIntent().getParcelableExtra(
				EXTRA_RESULT_RECEIVER);
		if (receiver != null) {
			Bundle bundle = new Bundle();
			if (ACTION_CREATE_PATTERN.equals(getIntent().getAction())) {
				bundle.putCharArray(EXTRA_PATTERN, pattern);
			} else {
				bundle.putInt(EXTRA_RETRY_COUNT, mRetryCount + 1);
			}
			receiver.send(RESULT_OK, bundle);
		}
		PendingIntent pi = getIntent().getParcelableExtra(
				EXTRA_PENDING_INTENT_OK);
		if (pi != null) {
			// A send failure is logged and finishing still goes ahead.
			try {
				pi.send(this, RESULT_OK, mIntentResult);
			} catch (Throwable t) {
				Log.e(CLASSNAME, "Error sending PendingIntent: " + pi);
				Log.e(CLASSNAME, ">>> " + t);
				t.printStackTrace();
			}
		}

		// Set before finish so the onPause that follows does not start PatternCheckService.
		officialUnlock = true;
		finish();
	}

	// Mirrors finishWithResultOk with the given code; the retry count is added only in compare
	// mode, and other modes send the ResultReceiver a null bundle.
	private void finishWithNegativeResult(int resultCode) {
		if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
			mIntentResult.putExtra(EXTRA_RETRY_COUNT, mRetryCount);
		}
		setResult(resultCode, mIntentResult);

		ResultReceiver receiver = getIntent().getParcelableExtra(
				EXTRA_RESULT_RECEIVER);
		if (receiver != null) {
			Bundle resultBundle = null;
			if (ACTION_COMPARE_PATTERN.equals(getIntent().getAction())) {
				resultBundle = new Bundle();
				resultBundle.putInt(EXTRA_RETRY_COUNT, mRetryCount);
			}
			receiver.send(resultCode, resultBundle);
		}
		PendingIntent pi = getIntent().getParcelableExtra(
				EXTRA_PENDING_INTENT_CANCELLED);
		if (pi != null) {
			try {
				pi.send(this, resultCode, mIntentResult);
			} catch (Throwable t) {
				Log.e(CLASSNAME, "Error sending PendingIntent: " + pi);
				Log.e(CLASSNAME, ">>> " + t);
				t.printStackTrace();
			}
		}

		officialUnlock = true;
		finish();
	}

	// Marks the exit as official, switches off any torch and releases the SoundPool; a
	// turnOffFlash error is logged so release still runs.
	@Override
	public void onDestroy() {
		officialUnlock = true;
		stAct = null;
		try {
			turnOffFlash();
		} catch (Exception e) {
			e.printStackTrace();
		}
		sp.release();
		super.onDestroy();
	}

	// Each return to the front locks the home key again, stops PatternCheckService and clears
	// officialUnlock, so the next pause starts the service unless an unlock path sets the flag
	// first.
	@Override
	protected void onResume() {
		if (mlocker != null)
			mlocker.lock(this);
		stopService(new Intent(getApplicationContext(),
				PatternCheckService.class));
		officialUnlock = false;
		overridePendingTransition(0, 0);
		super.onResume();
	}

	// Starts PatternCheckService when the screen is left without an official unlock, no call is
	// ringing or active and the screen is on; an empty anotherPath becomes home first.
	@Override
	protected void onPause() {
		if (mlocker != null)
			mlocker.unlock();
		overridePendingTransition(0, 0);
		try {
			TelephonyManager tmanager = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);

			if (!officialUnlock
					&& tmanager.getCallState() != TelephonyManager.CALL_STATE_RINGING
					&& tmanager.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
				if (PatternCheckService.anotherPath.equals("")) {
					PatternCheckService.anotherPath = "home";
				}
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				if (pm.isScreenOn()) {
					Log.d("main", "StartService");
					startService(new Intent(getApplicationContext(),
							PatternCheckService.class));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	// Each toggle writes its system setting directly; exceptions are caught and dropped without
	// setting the toggle back.
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		try {
			switch (buttonView.getId()) {
			// AIRPLANE MODE
			case R.id.toggle_flight:
				// Airplane mode is changed only below API 17 (JELLY_BEAN_MR1); from API 17 only a
				// toast is shown.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (isChecked) {
						airPlanemodeON();
						operator.setText("");
						network.setImageResource(R.drawable.airplan_icon);
					} else {
						airPlanemodeOFF();
						showNetworkOperator();
					}
				} else {
					Toast.makeText(
							getApplicationContext(),
							"for your android version,airplanemode can not change from here.",
							Toast.LENGTH_LONG).show();
				}
				break;
			// WIFI SETTING
			case R.id.toggle_wifi:
				WifiManager wifiManager = (WifiManager) getBaseContext()
						.getSystemService(Context.WIFI_SERVICE);
				if (isChecked) {
					wifiManager.setWifiEnabled(true);
				} else {
					wifiManager.setWifiEnabled(false);
				}
				break;

			// BLUETOOTH SETTING
			case R.id.toggle_bluetooth:
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				if (isChecked) {

					adapter.enable();
				} else {
					adapter.disable();
				}
				break;

			// SILENT MODE
			case R.id.toggle_dnd:
				AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				if (isChecked) {

					manager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				} else {
					manager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				}
				break;

			// ROTATION
			case R.id.toggle_lock_rotaion:
				// Inverted like in initDrawer: checking the toggle turns auto-rotation off.
				setAutoOrientation(getContentResolver(), !isChecked);
				break;

			// LIGHT SETTTING
			case R.id.btn_torch:
				try {
					if (isChecked) {
						turnOnFlash();
					} else {
						turnOffFlash();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		} catch (Exception e) {

		}
	}

	// Opens the default back camera only when none is held; an open failure is logged and camera
	// stays null.
	public void getCamera() throws Exception {
		if (camera == null) {
			try {
				camera = Camera.open();
				p = camera.getParameters();
			} catch (RuntimeException e) {
				Log.e("Camera Error. Failed to Open. Error: ", e.getMessage());
			}
		}
	}

	public boolean hasFlash;

	Camera.Parameters p;

	public boolean isFlashOn;

	// Each switch-on drops the held references and reopens through getCamera, then sets torch mode
	// and starts preview; if no camera opened, getParameters throws and isFlashOn stays false.
	public void turnOnFlash() throws Exception {
		if (!isFlashOn) {
			camera = null;
			p = null;
			if (camera == null || p == null) {
				try {
					getCamera();
					} catch (Exception e) {
					e.printStackTrace();
				}
			}
			p = camera.getParameters();

			p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(p);
			camera.startPreview();
			isFlashOn = true;
		}

	}

	// Acts only when the torch was turned on here; turns the flash off, stops preview and releases
	// the camera so it can be opened again.
	public void turnOffFlash() throws Exception {
		if (isFlashOn && camera != null && p != null) {
			p = camera.getParameters();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(p);
			camera.stopPreview();
			isFlashOn = false;

			if (camera != null) {
				camera.release();
				p = null;
				camera = null;
			}
		}
	}

	// Writes the setting only when it is currently off; from API 17 isEnabled is forced true, so
	// nothing is written and only the toast appears.
	public void airPlanemodeON() throws Exception {
		boolean isEnabled = false;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			isEnabled = Settings.System.getInt(getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) == 1;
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

	// From API 17 isEnabled stays false, so nothing is written and only the toast appears.
	public void airPlanemodeOFF() throws Exception {
		boolean isEnabled = false;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			isEnabled = Settings.System.getInt(getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0) == 1;
		} else {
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

	// Both branches write the same setting, then broadcast ACTION_AIRPLANE_MODE_CHANGED with the
	// new value under state.
	public void modifyAirplanemode(boolean mode) throws Exception {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			android.provider.Settings.System.putInt(getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, mode ? 1 : 0);
		} else {
			android.provider.Settings.System.putInt(getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, mode ? 1 : 0);
		}

		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", mode);
		sendBroadcast(intent);
	}

	// Writes 1 to turn accelerometer rotation on and 0 to turn it off.
	public void setAutoOrientation(ContentResolver resolver, boolean enabled) {
		android.provider.Settings.System.putInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
	}

	// Each launch path clears officialUnlock and names its target in anotherPath before starting
	// the activity, so the onPause that follows starts PatternCheckService with that target.
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_close_drawer:
				SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
				drawer.animateClose();
				break;
			case R.id.btn_alarm:
				Intent openClockIntent = new Intent(
						AlarmClock.ACTION_SET_ALARM);
				openClockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PatternCheckService.anotherPath = "clock";
				officialUnlock = false;
				startActivity(openClockIntent);
				break;
			case R.id.btn_calc:
				launchCalculator();
				break;
			case R.id.btn_camera:
				Intent it2 = new Intent(getApplicationContext(),
						HomeLockScreenActivity.class);
				it2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				officialUnlock = false;
				PatternCheckService.anotherPath = this.getPackageName();
				startActivity(it2);
				break;
			}
		} catch (Exception e) {
			Log.d("main", "Excep onclick " + e);
		}
	}

	// Picks the first installed package whose lowercased name contains calcul, in the order
	// getInstalledPackages returns; a match without a launch intent does nothing and shows no
	// toast.
	public void launchCalculator() throws Exception {
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		PackageManager p = getPackageManager();
		final List<PackageInfo> packs = p.getInstalledPackages(0);
		Intent i;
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
			i = p.getLaunchIntentForPackage(packageName);

			if (i != null) {
				PatternCheckService.anotherPath = packageName;
				officialUnlock = false;
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		} else {
			Toast.makeText(getApplicationContext(), "Calc Not Found",
					Toast.LENGTH_LONG).show();
		}
	}

	// Keeps a floor of 20, writes the value to system settings and applies it to this window as a
	// fraction of 255; e.g. progress 10 becomes 20, giving about 0.078, and 255 gives 1.0.
	public void onProgressChanged(SeekBar seekBar, int progress,
																	boolean fromUser) {
		try {
			if (progress < 20) {
				bright = 20;
			} else {
				bright = progress;
			}
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, bright);

			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.screenBrightness = 1.0f * bright / 255.0f;
			getWindow().setAttributes(params);
		} catch (Exception e) {
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	// Called when the zipper view stops: plays the click if loaded and enabled, vibrates for 50 ms
	// if enabled, then enables swiping and turns the pager to page 0.
	@Override
	public void doStopSelf() {
		if (loaded && sound_flag) {
			sp.play(soundID, volume, volume, 1, 0, 1f);
		}
		if (vib_flag)
			vb.vibrate(50);
		viewPager.setSwipeable(true);
		viewPager.setCurrentItem(0);
	}
}
