/*
 * Restarts lock services from broadcasts, using the flags LockStyleActivity writes. Nothing runs
 * unless activatelock is true, and here a missing key counts as true. On boot, patternchap chooses
 * between the pattern lock (its services plus the compare screen) and the zipper lock (MyService
 * and HUDZipper).
 */
package com.pelverio.pipzipperlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.aplock.utils.MyAppLockService;
import com.bratania.android.lockpattern.MainLockPatternActivity;

import lollipop.passphoto.ioslockscreen.pattern.MyPatternService;
import lollipop.passphoto.ioslockscreen.pattern.PatternByQuestionAnswerActivity;

public class MyBootReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
		
		if(prefs.getBoolean("activatelock", true)){
			if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
				Boolean isPat=prefs.getBoolean("patternchap", false);
				if(isPat){
					context.startService(new Intent(context,MyPatternService.class));
					context.startService(new Intent(context,MyAppLockService.class));
					Intent it = new Intent(MainLockPatternActivity.ACTION_COMPARE_PATTERN, null, context,MainLockPatternActivity.class);
					// A new-task flag is required to start an activity from a receiver's
					// non-activity context.
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Hands the compare screen an intent to open if the user has forgotten the
					// pattern.
					it.putExtra(MainLockPatternActivity.EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN, new Intent(context, PatternByQuestionAnswerActivity.class));
					it.putExtra("enableBack", false);
					it.putExtra("topBg", false);
					context.startActivity(it);
				}else{
					context.startService(new Intent(context,MyService.class));
					context.startService(new Intent(context,HUDZipper.class));
				}
			}else if(intent.getAction().equals("RESTART_APPLOCK_SERVICE")){
				// This action restarts only MyAppLockService, and only when startApplock was set;
				// it defaults to false.
				boolean start=prefs.getBoolean("startApplock", false);
				if(start){
					context.startService(new Intent(context,MyAppLockService.class));
				}
			}else{
				// Any other action starts MyService whenever chap is true or absent.
				if(prefs.getBoolean("chap", true)){
					context.startService(new Intent(context,MyService.class));
				}
			}
		}
		
	}
	
}
