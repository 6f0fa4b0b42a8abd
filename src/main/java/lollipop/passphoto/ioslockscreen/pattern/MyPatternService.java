/*
 * Runs as a foreground service with an ongoing notification. On each start command it registers or
 * unregisters a PatternScreenReceiver for screen on, screen off and user present broadcasts,
 * depending on three stored preference flags. isRegistered tracks the current state so neither
 * call is repeated. On destruction the service unregisters the receiver and broadcasts a restart
 * action.
 */
package lollipop.passphoto.ioslockscreen.pattern;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.pelverio.pipzipperlock.HelperService;
import com.pelverio.pipzipperlock.HomeLockScreenActivity;
import com.pelverio.pipzipperlock.R;

public class MyPatternService extends Service {
	
	SharedPreferences prefs;
	IntentFilter filter;
	boolean isChap,isChalu,isLock; 

	BroadcastReceiver mReceiver;
	boolean isRegistered;


	@Override
	public IBinder onBind(Intent i) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Foreground status is set first, so the notification is in place before preferences and
		// the receiver are prepared.
		startNotification();

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// Screen on and screen off broadcasts reach only receivers registered at runtime, which is
		// why this filter is registered in code.
		filter = new IntentFilter("android.intent.action.SCREEN_ON");
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.USER_PRESENT");
	    
		mReceiver = new PatternScreenReceiver(); 
		
	}
	
	@Override
	public int onStartCommand(Intent i, int flags, int startId) {
		// The flags are read again on every start command, so preference changes take effect the
		// next time the service is started.
		isChap = prefs.getBoolean("patternchap",false);
		isChalu = prefs.getBoolean("patternchalu",false);
		isLock = prefs.getBoolean("activatelock",false);
		
		try {
			// The non-short-circuit & gives the same result as && here: all three flags must be
			// true. If registration throws, isRegistered stays false.
			if (isChap & isLock & isChalu) {
				if (!isRegistered) {
					registerReceiver(mReceiver, filter);
					isRegistered = true;
					Log.d("tab", "Registering...");
				}
			} else {
				if (isRegistered) {
					unregisterReceiver(mReceiver);
					isRegistered = false;
					Log.d("tab", "Unregistered");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		try {
			if (isRegistered) {
				unregisterReceiver(mReceiver);
				isRegistered = false;
			}
		} catch (Exception e) {
		}
		// ask the restart receiver to bring the service back
		Intent i = new Intent("test.applock.restartservice");
		MyPatternService.this.sendBroadcast(i);
	}

	private void startForegroundWithNotification() {
		Intent i = new Intent(this, HomeLockScreenActivity.class);
		// Uses request code 0 and no flags, so the PendingIntent simply opens
		// HomeLockScreenActivity.
		PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);
		String title = getString(R.string.app_name);
		String content = getString(R.string.app_name);

		NotificationCompat.Builder nb = new NotificationCompat.Builder(this);
		nb.setSmallIcon(R.drawable.transprent);
		nb.setContentTitle(title);
		nb.setContentText(content);
		nb.setWhen(System.currentTimeMillis());
		nb.setContentIntent(pi);
		nb.setOngoing(true);
		nb.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		// The fixed notification id identifies this notification, and the same id must be used to
		// update or remove it.
		startForeground(11259186, nb.build());
	}

	private void startNotification() {
		startForegroundWithNotification();
		HelperService.removeNotification(this);
		
	}

}
