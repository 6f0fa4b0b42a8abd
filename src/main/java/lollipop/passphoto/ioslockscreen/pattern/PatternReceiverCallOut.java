/*
 * On receiving its broadcast, it calls onDestroy on the MyApplockPatterServices instance this
 * receiver creates, then asks the system to stop the running MyApplockPatterServices.
 */
package lollipop.passphoto.ioslockscreen.pattern;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PatternReceiverCallOut extends BroadcastReceiver {

	MyApplockPatterServices myserv = new MyApplockPatterServices();

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d("main", "Resultok broadcast");

		myserv.onDestroy();

		// stopService just returns false if the service is not running.
		context.stopService(new Intent(context, MyApplockPatterServices.class));

		Log.d("main", "Receiver received stop service");

	}

}
