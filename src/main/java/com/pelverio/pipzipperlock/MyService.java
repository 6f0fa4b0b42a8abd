package com.pelverio.pipzipperlock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Keeps ScreenReceiver registered for screen on and off while "chap" and "activatelock" are
 * true, for the zipper and PIN lock styles.
 */
public class MyService extends Service {

	SharedPreferences prefs;
	IntentFilter filter;
	BroadcastReceiver mReceiver;
	boolean isRegistered;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new ScreenReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The preferences are reread on every start, so restarting the service follows them.
		if (prefs.getBoolean("chap", true) && prefs.getBoolean("activatelock", false)) {
			if (!isRegistered) {
				registerReceiver(mReceiver, filter);
				isRegistered = true;
			}
		} else {
			unregister();
		}
		return START_STICKY;
	}

	private void unregister() {
		if (isRegistered) {
			unregisterReceiver(mReceiver);
			isRegistered = false;
		}
	}

	@Override
	public void onDestroy() {
		unregister();
		super.onDestroy();
	}
}
