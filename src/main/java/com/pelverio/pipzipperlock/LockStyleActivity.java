/*
 * Lets the user choose no lock, a PIN lock or a pattern lock. The choice is stored as boolean
 * flags in the default shared preferences, and MyService and MyPatternService are started or
 * stopped to match. onCreate reads the stored flags, and findViewByID uses them to check a radio
 * button and show the matching change-pin or change-pattern ripple button. Choosing pattern
 * launches pattern creation for a result; onActivityResult then opens the question screen, or on
 * cancel falls back to none by clicking that button. Leaving the screen or changing the PIN may
 * first show an interstitial ad, with the next step run when the ad closes.
 */
package com.pelverio.pipzipperlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;

import com.andexert.library.RippleView;

import com.aplock.utils.AppDBHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bratania.android.lockpattern.MainLockPatternActivity;
import com.bratania.android.lockpattern.util.Settingspattern;

import lollipop.passphoto.ioslockscreen.pattern.MyPatternService;
import lollipop.passphoto.ioslockscreen.pattern.PatternQuestionActivity;

public class LockStyleActivity extends ActionBarActivity implements RippleView.OnRippleCompleteListener{
	Button btn_chngPat,btn_chngPin;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	RadioButton rg_none,rg_pin,rg_pattern;
	Boolean isPin,isPat;
	RippleView ripplevie_pat,ripplevie_pin;
	/**
	 * Snapshot of activatelock taken once in onCreate; the pattern listener uses it to decide
	 * patternchalu.
	 */
	Boolean isLock;
	/**
	 * Request codes that let onActivityResult tell the compare-pattern result from the
	 * create-pattern result.
	 */
	int COMPARE_PATTERN=111;
	int CREATE_PATTERN=121;
	Toolbar mToolbar;
	 /**
	  * Every isLoaded check below decides whether an ad is shown before the next step;
	  * onActivityResult replaces this with a freshly loaded instance.
	  */
	 private InterstitialAd iad;
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Kept on while this screen is up; onStop and onDestroy clear the flag again.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.activity_lock_style);
			iad = new InterstitialAd(this);
			iad.setAdUnitId(getString(R.string.full));
			AdRequest adRequest1 = new AdRequest.Builder().build();
	       	iad.loadAd(adRequest1);
	       	AdRequest adRequest = new AdRequest.Builder().build();
	        AdView mAdView = (AdView) this.findViewById(R.id.adView);
			mAdView.loadAd(adRequest);
			mToolbar=(Toolbar)findViewById(R.id.toolbar);
			setSupportActionBar(mToolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// These are the same default preferences the receivers read, so flags written here
			// decide which services they start.
			prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			edit=prefs.edit();
			// Absent keys count as false, so a fresh install shows none checked.
			isPin=prefs.getBoolean("pin",false);
			isPat=prefs.getBoolean("patternchap",false);
			isLock=prefs.getBoolean("activatelock",false);
			// Must run after the three flags are read, because it sets the initial radio state
			// from them.
			findViewByID();
		}
	    void findViewByID(){
	    	btn_chngPat=(Button)findViewById(R.id.btnChangePattern);
	    	btn_chngPin=(Button)findViewById(R.id.btnChangePincode);
	    	ripplevie_pat=(RippleView)findViewById(R.id.rv_btn_change_pattern);
	    	ripplevie_pat.setOnRippleCompleteListener(this);
	    	ripplevie_pin=(RippleView)findViewById(R.id.rv_btn_change_pincode);
	    	ripplevie_pin.setOnRippleCompleteListener(this);
	    	rg_none=(RadioButton)findViewById(R.id.radio_none);
	    	rg_pin=(RadioButton)findViewById(R.id.radio_pincode);
	    	rg_pattern=(RadioButton)findViewById(R.id.radio_pattern);
	    	// None is checked first and only replaced if a flag says otherwise; pin wins over
	    	// pattern, so pin=true with patternchap=true shows the PIN choice.
	    	rg_none.setChecked(true);
	    	if(isPin){
	    		rg_none.setChecked(false);
		    	rg_pin.setChecked(true);
		    	ripplevie_pin.setVisibility(View.VISIBLE);
	    	}else if(isPat){
	    		rg_pattern.setChecked(true);
	    		rg_none.setChecked(false);
	    		ripplevie_pat.setVisibility(View.VISIBLE);
	    	}
	    	// Two commits in order: chap/chalu land before MyService starts, then the pattern and
	    	// pin flags are cleared before MyPatternService is stopped.
	    	rg_none.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					edit.putBoolean("chap", true);
					edit.putBoolean("chalu", false);
					edit.commit();
					startService(new Intent(LockStyleActivity.this,MyService.class));
					ripplevie_pin.setVisibility(View.GONE);
					ripplevie_pat.setVisibility(View.GONE);
					edit.putBoolean("patternchap", false);
					edit.putBoolean("patternchalu", false);
					edit.putBoolean("pin", false);
			    	edit.commit();
					stopService(new Intent(LockStyleActivity.this, MyPatternService.class));
					// Each listener sets all three buttons itself so that exactly one stays
					// checked.
					rg_pin.setChecked(false);
					rg_pattern.setChecked(false);
					rg_none.setChecked(true);
				}
			});
	    	// This listener does not write pin. It clears the pattern flags, stops the pattern
	    	// service, starts MyService and opens LockActivity with isMainPincode true.
	    	rg_pin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					stopService(new Intent(LockStyleActivity.this,MyPatternService.class));
					edit.putBoolean("patternchap", false);
					edit.putBoolean("patternchalu", false);
			    	edit.commit();
			    	
					edit.putBoolean("chap", true);
					edit.putBoolean("chalu", false);
					edit.commit();
					startService(new Intent(LockStyleActivity.this,MyService.class));
					Intent i=new Intent(LockStyleActivity.this,LockActivity.class);
					i.putExtra("isMainPincode", true);
					startActivity(i);
					ripplevie_pin.setVisibility(View.VISIBLE);
					// INVISIBLE keeps the pattern button's layout space, whereas the none listener
					// uses GONE.
					ripplevie_pat.setVisibility(View.INVISIBLE);
					rg_pin.setChecked(true);
					rg_pattern.setChecked(false);
					rg_none.setChecked(false);
				}
			});
	    	rg_pattern.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					edit.putBoolean("chap", false);
					edit.putBoolean("chalu", false);
			    	edit.commit();
			    	// MyService keeps running if AppDBHelper still lists at least one app whose
			    	// state is true; only an empty list stops it.
			    	AppDBHelper db = new AppDBHelper(getApplicationContext());
			    	if(!(db.getApsHasStateTrue().size()>0)){
			    		stopService(new Intent(LockStyleActivity.this,MyService.class));
			    	}

					edit.putBoolean("pin", false);
			    	edit.commit();
			    	// Auto-save is switched on before the create screen opens, so the drawn
			    	// pattern is stored by the pattern library.
			    	Settingspattern.Security.setAutoSavePattern(LockStyleActivity.this,true);

					Intent it = new Intent(MainLockPatternActivity.ACTION_CREATE_PATTERN, null, LockStyleActivity.this,MainLockPatternActivity.class);
					// Back is disabled on the create screen, so the user leaves it by finishing or
					// cancelling, both of which reach onActivityResult.
					it.putExtra("enableBack", false);
					startActivityForResult(it, CREATE_PATTERN);
					// These flags are committed without waiting for the create result. On cancel,
					// onActivityResult turns the style back to none.
					edit.putBoolean("patternchap", true);
					// patternchalu copies the activatelock snapshot from onCreate, e.g.
					// activatelock true gives patternchalu true.
					if(isLock){
						edit.putBoolean("patternchalu", true);
					}else{
						edit.putBoolean("patternchalu", false);
					}
			    	edit.commit();
					ripplevie_pat.setVisibility(View.VISIBLE);
					ripplevie_pin.setVisibility(View.INVISIBLE);
					startService(new Intent(LockStyleActivity.this,MyPatternService.class));
					rg_pattern.setChecked(true);
					rg_pin.setChecked(false);
					rg_none.setChecked(false);
				}
			});
	    }
	   
	    @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Returns true without inflating any items, so the toolbar only carries the up arrow.
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean t = false;
			switch (item.getItemId()) {
			case android.R.id.home:
				 // If an ad is ready it is shown and finishing waits for the ad to close;
				 // otherwise the screen finishes at once.
				 if(iad.isLoaded()) { 
       	         	iad.show(); 
       	            } else { 
       	            	finish();
       	            }
    	         // Attached after show(); when the ad path was taken, onAdClosed is what finishes
    	         // the activity.
    	         iad.setAdListener(new AdListener() {
    	        	   
    	         	public void onAdOpened() { 
    	         		 super.onAdOpened(); 
    	        	 }
    	        	public void onAdClosed() {
    	        	    finish();
    	        	 }
    	         });
    	         t = true;
				break;

			default:
				t = super.onOptionsItemSelected(item);
			}
			return t;
			
		}
		@SuppressWarnings("null")
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Old pattern confirmed: the create screen is opened, this time not for a result and
			// with back left at its default.
			if(requestCode==COMPARE_PATTERN && resultCode==RESULT_OK){
				rg_pattern.setChecked(true);
				Intent it = new Intent(MainLockPatternActivity.ACTION_CREATE_PATTERN, null, this,MainLockPatternActivity.class);
				startActivity(it);
			}else if(requestCode==CREATE_PATTERN && resultCode==RESULT_OK){
				rg_pattern.setChecked(true);
				Intent it=new Intent(this, PatternQuestionActivity.class);
				it.putExtra("enableBack", true);
				startActivity(it);
			}else if(requestCode==CREATE_PATTERN && resultCode==RESULT_CANCELED){
				rg_pattern.setChecked(false);
				rg_none.setChecked(true);
				ripplevie_pin.setVisibility(View.GONE);
				ripplevie_pat.setVisibility(View.GONE);
				rg_none.performClick();
			}
			// Runs for every result, whatever the request or result code, reloading both the
			// interstitial and the banner.
			iad = new InterstitialAd(this);
			iad.setAdUnitId(getString(R.string.full));
			AdRequest adRequest1 = new AdRequest.Builder().build();
	       	iad.loadAd(adRequest1);
	       	AdRequest adRequest = new AdRequest.Builder().build();
	        AdView mAdView = (AdView) this.findViewById(R.id.adView);
			mAdView.loadAd(adRequest);
			super.onActivityResult(requestCode, resultCode, data);
		}
		@Override
		protected void onStop() {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			super.onStop();
		}
		
		 @Override
			protected void onDestroy() {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				System.gc();
				super.onDestroy();
			}
		@Override
		public void onComplete(RippleView rippleView) {
			switch (rippleView.getId()) {
			case R.id.rv_btn_change_pincode:
				 if(iad.isLoaded()) { 
         	         	iad.show(); 
         	            } else { 
         	            	Intent i=new Intent(LockStyleActivity.this,LockActivity.class);
         					i.putExtra("isAnswered", true);
         					startActivity(i);
         	            }
      	         iad.setAdListener(new AdListener() {
      	        	   
      	         	public void onAdOpened() { 
      	         		 super.onAdOpened(); 
      	        	 }
      	        	public void onAdClosed() {
      	        		Intent i=new Intent(LockStyleActivity.this,LockActivity.class);
        				i.putExtra("isAnswered", true);
        				startActivity(i);
      	        	 }
      	         });
				break;
			case R.id.rv_btn_change_pattern:
				Intent it1 = new Intent(MainLockPatternActivity.ACTION_COMPARE_PATTERN, null, this,MainLockPatternActivity.class);
				it1.putExtra("enableBack", true);
				it1.putExtra("message", getResources().getString(R.string.draw_old_pattern));
				startActivityForResult(it1, COMPARE_PATTERN);
				// Shown right after the compare screen is launched; no new listener is attached
				// here.
				if(iad.isLoaded()) { 
       	         	iad.show(); 
       	            }
				break;

			default:
				break;
			}
			
		}
		@Override
		public void onBackPressed() {
			 // This is the same ad-or-finish step as the home button, followed by the default back
			 // handling.
			 if(iad.isLoaded()) { 
      	         	iad.show(); 
      	            } else { 
      	            	finish();
      	            }
   	         iad.setAdListener(new AdListener() {
   	        	   
   	         	public void onAdOpened() { 
   	         		 super.onAdOpened(); 
   	        	 }
   	        	public void onAdClosed() {
   	        		finish();
   	        	 }
   	         });
			super.onBackPressed();
		}

}
