/*
 * Watches which process is in the foreground from a background thread. Once a package other than
 * this app's, and not matching anotherPath, is reported, it starts the HUDZipper service and stops
 * itself. The volatile run flag is shared by that thread and onDestroy, so either side can end the
 * loop.
 */
package com.pelverio.pipzipperlock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import b.b.Utils;

public class CheckService extends Service {
	Thread th;
	/**
	 * Declared volatile so the polling thread sees the false written by onDestroy on the main
	 * thread.
	 */
	volatile boolean run = true;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	static String anotherPath = "";

	@Override
	public void onCreate() {
		Log.d("main", "Service Oncreate");
		th = new Thread(new Runnable() {
			@Override
			public void run() {

				// Poll the foreground process; once another app is in front, start the lock and stop polling
				while (run) {
					// If getProcess throws, pack stays the empty string for this pass, and that
					// value is still checked below.
					String pack = "";
					try {
						pack = Utils.getProcess(getApplicationContext());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					Log.d("main", "current pack: " + pack);
					if (pack != null) {
						if (!pack.contains(getPackageName()) && !pack.contains(anotherPath)) {
							Intent i = new Intent(getApplicationContext(), HUDZipper.class);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startService(i);
							run=false;
							stopSelf();
						}
					}
					try {
						// Pauses 100 ms between checks; once run is false, the loop ends at its
						// next condition test.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		th.start();
		super.onCreate();
	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.d("main", "Service Ondestroy");
		run = false;
		th=null;
		super.onDestroy();
	}
}
