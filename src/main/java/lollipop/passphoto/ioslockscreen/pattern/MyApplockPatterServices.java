/*
 * Runs a fixed-rate timer from onCreate. Each tick checks the foreground process and the call
 * state, and starts the pattern comparison activity in a new task when both allow it. onDestroy
 * cancels the timer and its task. Binding returns no interface, so the service is only used by
 * starting it.
 */
package lollipop.passphoto.ioslockscreen.pattern;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import b.b.Utils;

import com.bratania.android.lockpattern.MainLockPatternActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Once a second, this brings MainLockPatternActivity's compare screen to the front. It does not do so while a process
 * from the com.bratania package is in the foreground, or while a call is ringing or active.
 */
public class MyApplockPatterServices extends Service {
	Timer t;
	TimerTask tt;
	TelephonyManager teleManager;
	boolean isCancled;
	SharedPreferences prefs;
	Intent stract;
	IntentFilter filter;
	ActivityManager actManager;
	boolean flag;

	BroadcastReceiver mReceiver;


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.d("main", "ondestroy");
		isCancled = true;
		stopSelf();
		this.stop_timer();
		super.onDestroy();
	}

	/**
	 * Each field is nulled after being cancelled, so a second call finds nothing to do.
	 */
	private void stop_timer(){
		if(t!=null){
		   t.cancel();
		   t.purge();
		   Log.i("main", "Number of cancelled tasks: "+t.purge());
		   t=null;
		}

		if(tt!=null){
		   tt.cancel();
		   // This cancel call returns false because the task was already cancelled on the line
		   // above.
		   Log.i("main", "Tracking cancellation status " + tt.cancel());
		   tt=null;
		}
	}

	@Override
	public int onStartCommand(Intent i, int startFlags, int startId) {
		// START_STICKY has the system recreate the service after it is killed, and the timer is
		// set up again in onCreate.
		return START_STICKY;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		teleManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		actManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		tt = new TimerTask() {

			@Override
			public void run() {
				String currentrunTask = "";
				try {
					// If getProcess throws, the name stays an empty string. That passes the null
					// check and does not contain the package prefix, so the activity is still
					// launched.
					currentrunTask = Utils.getProcess(getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (currentrunTask != null && !currentrunTask.contains("com.bratania")) {

					// No launch happens while a call is ringing or off-hook.
					if (teleManager.getCallState() != TelephonyManager.CALL_STATE_RINGING
							&& teleManager.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
							 
						stract = new Intent(MainLockPatternActivity.ACTION_COMPARE_PATTERN, null, MyApplockPatterServices.this,MainLockPatternActivity.class);
						// NEW_TASK is required to start an activity from a service context.
						stract.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(stract);
						
					}

				}

			}
		};

		t = new Timer();
		// First run after 1000 ms, then every 1000 ms on the Timer's own background thread.
		t.scheduleAtFixedRate(
		//1000ms delay before the timer executes the tt first time.
		tt,1000,1000);

	} 
	
	

}
