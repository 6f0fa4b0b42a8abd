/*
 * Starts MyPatternService on any broadcast it receives, but only when the startApplock preference
 * is true. The preference counts as false if it was never written, and the log line is written
 * either way.
 */
package lollipop.passphoto.ioslockscreen.pattern;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class ReceiverPatternCall extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean start = prefs.getBoolean("startApplock", false);

		if (start) {
			context.startService(new Intent(context, MyPatternService.class));
		}
		Log.d("main", "Receiver received restart service");
	}

}
