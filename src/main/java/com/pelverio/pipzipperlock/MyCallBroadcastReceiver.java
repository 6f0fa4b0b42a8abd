/*
 * Each state change rereads patternchap to pick between the zipper lock (HudActivity, HUDZipper)
 * and the pattern lock (MainLockPatternActivity, MyPatternService). When ringing, it records in
 * canStart whether that lock's screen was showing.
 */
package com.pelverio.pipzipperlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bratania.android.lockpattern.MainLockPatternActivity;

import lollipop.passphoto.ioslockscreen.pattern.MyPatternService;
import lollipop.passphoto.ioslockscreen.pattern.PatternByQuestionAnswerActivity;

/**
 * The first broadcast registers the one call-state listener. It takes the lock down while a call
 * rings and brings it back when the call ends.
 */
public class MyCallBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Set on ringing and read on the next non-ringing, non-off-hook state. For example, ringing
	 * while HudActivity.act is set gives true, so idle restarts HUDZipper.
	 */
	boolean canStart;
	PowerManager pm;
	SharedPreferences prefs;
	/**
	 * Static, so there is one listener per process; once set, the null check below stops later
	 * broadcasts from registering another.
	 */
	static PhoneStateListener phoneListener;

	@Override
	public void onReceive(final Context context, Intent intent) {
		prefs=PreferenceManager.getDefaultSharedPreferences(context);
		// A missing activatelock counts as true, as in MyBootReciever.
		if(prefs.getBoolean("activatelock", true) && phoneListener == null){
	    TelephonyManager telemanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    phoneListener = new PhoneStateListener(){
	    	@Override
	    	public void onCallStateChanged(int state, String incomingNumber) {
	    		super.onCallStateChanged(state, incomingNumber);
	    		Boolean isPat = prefs.getBoolean("patternchap", false);
	    		// Any state other than off-hook and ringing, idle included, falls to the last branch.
	    		if(state==TelephonyManager.CALL_STATE_OFFHOOK){
	    			// Off-hook is only logged, so a lock taken down while ringing stays down
	    			// during the call.
	    			Log.d("ttts", "hooook received." + incomingNumber);
	    		}else if(state==TelephonyManager.CALL_STATE_RINGING){
	    			if(!isPat){
	    				// officialUnlock is set before the open HudActivity is finished, and
	    				// canStart notes that it was open.
	    				if(HudActivity.act!=null){
		        			HudActivity.officialUnlock=true;
		        			HudActivity.act.finish();
		        			canStart=true;
		    			}else{
			    			canStart=false;
		    			}
			    		context.stopService(new Intent(context,HUDZipper.class));
	    			}else{
		    			MainLockPatternActivity.officialUnlock=true;
		    			context.stopService(new Intent(context,MyPatternService.class));
		    			// canStart records whether a pattern screen instance existed when the call
		    			// rang.
		    			if(MainLockPatternActivity.stAct!=null){
		    				canStart=true;
		    			}else{
			    			canStart=false;
		    			}
	    			}
	    			
	    		}  else{  
	    			if(!isPat){
	    			  if(canStart){
	    		    	  context.startService(new Intent(context,HUDZipper.class));
	    		      }
	    		    	
	    			}else{
	    				// Only re-opens the compare screen if one was showing at ring time.
	    				// Ringing with no stAct gives false, so idle restarts just the service
	    				// below.
	    				if(canStart){
				    		Intent it = new Intent(MainLockPatternActivity.ACTION_COMPARE_PATTERN, null, context,MainLockPatternActivity.class);
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							it.putExtra(MainLockPatternActivity.EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN, new Intent(context, PatternByQuestionAnswerActivity.class));
							it.putExtra("enableBack", false);
							it.putExtra("topBg", false);
				    		context.startActivity(it);
			    		}
	    				context.startService(new Intent(context,MyPatternService.class));
	    			}
	    		}      
	    	}
	    };
	    telemanager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE); 
		}
	}

}
