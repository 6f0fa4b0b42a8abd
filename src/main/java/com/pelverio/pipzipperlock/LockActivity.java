/*
 * Collects a four-digit PIN on a digit pad and shows one filled dot per digit entered. onCreate
 * tags each digit button with its digit and routes every button to onClick. It also skins the
 * buttons and dots with pressed and checked images from the asset frame chosen by "selected_pip".
 * onClick appends or drops a digit and calls insertDot to redraw, and on the fourth digit it
 * commits the PIN and finishes.
 */
package com.pelverio.pipzipperlock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;

import lollipop.passphoto.ioslockscreen.pattern.PatternQuestionActivity;

/**
 * PIN set-up on the PIN pad that HUDZipper shows: four digits are saved as "password" and turn
 * the HUD's PIN page on ("pin"). With "isMainPincode" the recovery answer is asked for next.
 */
public class LockActivity extends Activity implements OnClickListener {
	/**
	 * The index of each id is the digit it enters, because onCreate tags DIGITS[i] with
	 * String.valueOf(i); reordering this array changes what each button types.
	 */
	static final int[] DIGITS = { R.id.lock_btn_zero, R.id.lock_btn_one, R.id.lock_btn_two,
			R.id.lock_btn_three, R.id.lock_btn_four, R.id.lock_btn_five, R.id.lock_btn_six,
			R.id.lock_btn_seven, R.id.lock_btn_eight, R.id.lock_btn_nine };
	/**
	 * Four dot views, matching the size of dots and the length of four that onClick saves at.
	 */
	static final int[] DOTS = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4 };

	SharedPreferences prefs;
	/**
	 * Digits entered so far, as text. It never passes four, since onClick saves and finishes as
	 * soon as it reaches four. It starts empty so insertDot first shows cancel.
	 */
	String password = "";
	ImageButton cancel, delete;
	ToggleButton[] dots = new ToggleButton[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		((TextView) findViewById(R.id.lock_textView1)).setText("Choose your Passcode");
		findViewById(R.id.help).setVisibility(View.INVISIBLE);
		cancel = (ImageButton) findViewById(R.id.cancel);
		delete = (ImageButton) findViewById(R.id.delete);
		cancel.setOnClickListener(this);
		delete.setOnClickListener(this);
		for (int i = 0; i < DIGITS.length; i++) {
			// The tag is the text onClick appends, for example "7" for the button at index 7.
			findViewById(DIGITS[i]).setTag(String.valueOf(i));
			findViewById(DIGITS[i]).setOnClickListener(this);
		}
		for (int i = 0; i < DOTS.length; i++)
			dots[i] = (ToggleButton) findViewById(DOTS[i]);
		// A missing asset throws and skips every skin after it, so the buttons not yet reached
		// keep their earlier drawables.
		try {
			cancel.setImageDrawable(states(android.R.attr.state_pressed, "pin_back_presed.png", "pin_back_unpresed.png"));
			delete.setImageDrawable(states(android.R.attr.state_pressed, "pin_back_presed.png", "pin_back_unpresed.png"));
			for (int id : DIGITS)
				((ImageButton) findViewById(id)).setImageDrawable(
						states(android.R.attr.state_pressed, "pin_number_presed.png", "pin_number_unpresed.png"));
			for (ToggleButton dot : dots)
				dot.setBackgroundDrawable(states(android.R.attr.state_checked, "pin_dot_fill.png", "pin_dot_unfill.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Sets the starting cancel and delete visibility before any tap.
		insertDot();
	}

	/** The PIN pad's images for one state and its opposite, as HUDZipper draws them. */
	StateListDrawable states(int state, String on, String off) throws IOException {
		// For example, "selected_pip" set to 2 gives "piplock/frame2/Number/", and with no value
		// set it falls back to frame0.
		String folder = "piplock/frame" + prefs.getInt("selected_pip", 0) + "/Number/";
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { state },
				new BitmapDrawable(getResources(), BitmapFactory.decodeStream(getAssets().open(folder + on))));
		// A negated state matches when that state is absent, so the off image shows whenever the
		// button is not pressed or checked.
		drawable.addState(new int[] { -state },
				new BitmapDrawable(getResources(), BitmapFactory.decodeStream(getAssets().open(folder + off))));
		return drawable;
	}

	@Override
	public void onClick(View view) {
		// Cancel leaves without saving anything.
		if (view == cancel) {
			finish();
			return;
		}
		// The pattern ".$" removes the last character, so "123" becomes "12". An empty string has
		// no match and stays empty.
		if (view == delete)
			password = password.replaceFirst(".$", "");
		else
			password = password + view.getTag();
		insertDot();
		// Checked after every tap. commit writes synchronously, so the PIN is stored before the
		// next screen starts.
		if (password.length() == 4) {
			prefs.edit().putString("password", password).putBoolean("pin", true).commit();
			Toast.makeText(this, "Your Password saved. \n" + password, Toast.LENGTH_LONG).show();
			// The recovery screen opens only with this extra, but finish runs either way, so back
			// never returns to the pad.
			if (getIntent().getBooleanExtra("isMainPincode", false)) {
				Intent it = new Intent(this, PatternQuestionActivity.class);
				it.putExtra("enableBack", true);
				startActivity(it);
			}
			finish();
		}
	}

	/** Fills one dot per digit; cancel shows while no digit is entered, delete after that. */
	void insertDot() {
		// Dot i is filled while i is below the length, so two digits fill dots 0 and 1.
		for (int i = 0; i < dots.length; i++)
			dots[i].setChecked(i < password.length());
		cancel.setVisibility(password.length() == 0 ? View.VISIBLE : View.GONE);
		delete.setVisibility(password.length() == 0 ? View.GONE : View.VISIBLE);
	}
}
