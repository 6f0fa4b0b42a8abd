package com.bratania.android.lockpattern;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * While locked, a transparent system window lies over the activity. It lets touches through to the
 * activity but holds the key focus, so the home and back keys don't take the user off the lock
 * screen on the systems this app targets. lock adds it once; unlock removes it.
 */
public class HomeKeyLocker {

	private WindowManager mWindowManager;
	private View mOverlay;

	public void lock(Activity activity) {
		if (mOverlay != null)
			return;
		Context context = activity.getApplicationContext();
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		View overlay = new View(context);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSPARENT);
		try {
			mWindowManager.addView(overlay, params);
			mOverlay = overlay;
		} catch (WindowManager.BadTokenException e) {
			// overlay windows are not allowed: the screen stays usable without the locker
		}
	}

	public void unlock() {
		if (mOverlay == null)
			return;
		mWindowManager.removeView(mOverlay);
		mOverlay = null;
	}
}
