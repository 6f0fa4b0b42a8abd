package com.pelverio.pipzipperlock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

/**
 * The activity under HUDZipper's overlay. It shows nothing of its own; its window serves the
 * brightness bar, it holds the torch, and when it is left without an official unlock it starts
 * CheckService, which brings the lock back.
 */
public class HudActivity extends Activity {
	/** This instance while it lives. */
	public static HudActivity act;
	public static boolean officialUnlock;

	Camera camera;
	boolean isFlashOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
	}

	@Override
	protected void onResume() {
		stopService(new Intent(getApplicationContext(), CheckService.class));
		officialUnlock = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		TelephonyManager tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (!officialUnlock
				&& tmanager.getCallState() != TelephonyManager.CALL_STATE_RINGING
				&& tmanager.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK
				&& pm.isScreenOn()) {
			if (CheckService.anotherPath.equals(""))
				CheckService.anotherPath = "home";
			startService(new Intent(getApplicationContext(), CheckService.class));
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			turnOffFlash();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (act == this)
			act = null;
		super.onDestroy();
	}

	public void turnOnFlash() throws Exception {
		if (!isFlashOn) {
			camera = Camera.open();
			Camera.Parameters p = camera.getParameters();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(p);
			camera.startPreview();
			isFlashOn = true;
		}
	}

	public void turnOffFlash() throws Exception {
		if (isFlashOn) {
			Camera.Parameters p = camera.getParameters();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(p);
			camera.stopPreview();
			camera.release();
			camera = null;
			isFlashOn = false;
		}
	}
}
