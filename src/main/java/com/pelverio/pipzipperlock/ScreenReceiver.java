/*
 * On screen-off, starts the HUDZipper service if chap is true or absent and no call is ringing or
 * in progress; screen-on is only logged.
 */
package com.pelverio.pipzipperlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ScreenReceiver extends BroadcastReceiver {
	SharedPreferences.Editor edit;
	SharedPreferences prefs;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager sTelephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		prefs=PreferenceManager.getDefaultSharedPreferences(context);
		edit=prefs.edit();
		if(prefs.getBoolean("chap", true)){
			if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
				Log.d("main", "Screen on.");	
			}else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
				// Skipping both call states keeps the zipper lock from appearing over a ringing or
				// active call.
				if((sTelephony.getCallState() != TelephonyManager.CALL_STATE_RINGING) && (sTelephony.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK)){
					Log.d("main", "Screen off.");
					Intent it=new Intent(context,HUDZipper.class);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startService(it);
				}
			}
		}
		
	}

}
