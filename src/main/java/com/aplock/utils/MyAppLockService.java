package com.aplock.utils;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import b.b.Utils;

import java.util.Timer;
import java.util.TimerTask;

import lollipop.passphoto.ioslockscreen.pattern.MyApplockPatterServices;

/**
 * Watches the app in front about once a second. When a locked app comes to the front, it starts
 * MyApplockPatterServices, which keeps the pattern compare screen up until the pattern is drawn.
 */
public class MyAppLockService extends Service {
	Timer t;
	AppDBHelper db;
	/** The last app seen in front, other than this one. */
	String lastPackage;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		db = new AppDBHelper(getApplicationContext());
		t = new Timer();
		t.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				checkFrontApp();
			}
		}, 1000, 1000);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	void checkFrontApp() {
		String current = Utils.getProcess(getApplicationContext());
		if (current == null) {
			return;
		}
		String pack = ComponentName.unflattenFromString(current).getPackageName();
		// The compare screen is this app, so the locked app is not asked again once unlocked.
		if (pack.equals(getPackageName()) || pack.equals(lastPackage)) {
			return;
		}
		lastPackage = pack;
		if (db.getApsHasStateTrue().contains(pack)) {
			startService(new Intent(getApplicationContext(), MyApplockPatterServices.class));
		}
	}

	@Override
	public void onDestroy() {
		if (t != null) {
			t.cancel();
			t = null;
		}
		super.onDestroy();
	}
}
