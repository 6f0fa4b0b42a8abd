package com.bratania.android.lockpattern.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the pattern lock, kept in their own shared preferences.
 */
public class Settingspattern {

	private static final String PREFS_NAME = Settingspattern.class.getName();

	private static SharedPreferences p(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * How the pattern pad is shown.
	 */
	public static class Display {

		private static final String KEY_MIN_WIRED_DOTS = "min_wired_dots";
		private static final String KEY_CAPTCHA_WIRED_DOTS = "captcha_wired_dots";
		private static final String KEY_STEALTH_MODE = "stealth_mode";

		/** A pattern has at most 9 dots. */
		private static final int MAX_DOTS = 9;
		private static final int DEFAULT_MIN_WIRED_DOTS = 4;
		private static final int DEFAULT_CAPTCHA_WIRED_DOTS = 4;

		/** The fewest dots a new pattern may have. */
		public static int getMinWiredDots(Context context) {
			return validateMinWiredDots(context,
					p(context).getInt(KEY_MIN_WIRED_DOTS, DEFAULT_MIN_WIRED_DOTS));
		}

		/** A value outside 1..9 gives the default, 4. */
		public static int validateMinWiredDots(Context context, int v) {
			if (v <= 0 || v > MAX_DOTS)
				v = DEFAULT_MIN_WIRED_DOTS;
			return v;
		}

		/** How many dots a captcha pattern has. */
		public static int getCaptchaWiredDots(Context context) {
			return validateCaptchaWiredDots(context, p(context).getInt(
					KEY_CAPTCHA_WIRED_DOTS, DEFAULT_CAPTCHA_WIRED_DOTS));
		}

		/** A value outside 1..9 gives the default, 4. */
		public static int validateCaptchaWiredDots(Context context, int v) {
			if (v <= 0 || v > MAX_DOTS)
				v = DEFAULT_CAPTCHA_WIRED_DOTS;
			return v;
		}

		/** In stealth mode the drawn path is not shown. */
		public static boolean isStealthMode(Context context) {
			return p(context).getBoolean(KEY_STEALTH_MODE, false);
		}
	}

	/**
	 * The stored pattern and how it is stored.
	 */
	public static class Security {

		private static final String KEY_AUTO_SAVE_PATTERN = "auto_save_pattern";
		private static final String KEY_PATTERN = "pattern";
		private static final String KEY_ENCRYPTER_CLASS = "encrypter_class";

		/** Whether a newly created pattern is stored by the pattern screen itself. */
		public static boolean isAutoSavePattern(Context context) {
			return p(context).getBoolean(KEY_AUTO_SAVE_PATTERN, false);
		}

		public static void setAutoSavePattern(Context context, boolean v) {
			p(context).edit().putBoolean(KEY_AUTO_SAVE_PATTERN, v).commit();
		}

		/** The stored pattern, or null when none is stored. */
		public static char[] getPattern(Context context) {
			String pattern = p(context).getString(KEY_PATTERN, null);
			return pattern == null ? null : pattern.toCharArray();
		}

		public static void setPattern(Context context, char[] pattern) {
			p(context).edit().putString(KEY_PATTERN,
					pattern != null ? new String(pattern) : null).commit();
		}

		/** The class name of the {@link IEncrypter} in use, or null for none. */
		public static char[] getEncrypterClass(Context context) {
			String clazz = p(context).getString(KEY_ENCRYPTER_CLASS, null);
			return clazz == null ? null : clazz.toCharArray();
		}
	}
}
