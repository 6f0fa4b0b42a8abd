/*
 * Handles screen broadcasts. Screen on stops PatternCheckService and sets the static isScreenOn
 * flag. Screen off, unless a call is ringing or active, clears the flag and starts the pattern
 * comparison screen in a new task. Any other action, such as user present, has no effect.
 */
package lollipop.passphoto.ioslockscreen.pattern;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bratania.android.lockpattern.MainLockPatternActivity;

public class PatternScreenReceiver extends BroadcastReceiver {
	/**
	 * Static, so every receiver instance shares one value. It starts true until the first
	 * screen-off broadcast.
	 */
	static boolean isScreenOn = true;
	TelephonyManager teleManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		Log.d("ttts", "Screen Receiver Received.");

		try {
			// A null action would throw here, and the catch below would swallow it.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				
				Log.d("mlock", "Screen on.");
				context.stopService(new Intent(context, PatternCheckService.class));
				isScreenOn = true;
				
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

					// During a ringing or active call, screen off leaves the flag and the screen
					// unchanged.
					if (teleManager.getCallState() != TelephonyManager.CALL_STATE_RINGING && teleManager.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
						isScreenOn = false;
						
						Intent it = new Intent(MainLockPatternActivity.ACTION_COMPARE_PATTERN, null,context,
								MainLockPatternActivity.class);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra(MainLockPatternActivity.EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN,new Intent(context,
								PatternByQuestionAnswerActivity.class));
						it.putExtra("enableBack", false);
						it.putExtra("topBg", false);
						context.startActivity(it);
						
					}
					
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
