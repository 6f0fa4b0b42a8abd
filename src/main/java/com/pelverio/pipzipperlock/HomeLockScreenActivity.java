package com.pelverio.pipzipperlock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;

import lollipop.passphoto.ioslockscreen.pattern.MyPatternService;

/**
 * The app's start: switches the lock on or off, picks a wallpaper and opens the lock style
 * screen.
 */
public class HomeLockScreenActivity extends ActionBarActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	static final int PICK_IMAGE = 1;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	CompoundButton switchActivate;
	Toolbar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_lock_screen);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		edit = prefs.edit();
		switchActivate = (CompoundButton) findViewById(R.id.switch_activate);
		switchActivate.setChecked(prefs.getBoolean("activatelock", false));
		switchActivate.setOnCheckedChangeListener(this);
		findViewById(R.id.btn_wallpaper).setOnClickListener(this);
		findViewById(R.id.btn_lock_style).setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		boolean isPat = prefs.getBoolean("patternchap", false);
		edit.putBoolean("activatelock", isChecked);
		edit.putBoolean("patternchalu", isChecked && isPat);
		edit.commit();
		// The service of the style in use rereads the preferences and follows the switch.
		startService(new Intent(this, isPat ? MyPatternService.class : MyService.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wallpaper:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
			break;
		case R.id.btn_lock_style:
			startActivity(new Intent(this, LockStyleActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = getPath(data.getData());
			if (path != null) {
				Intent it = new Intent(this, CropImageActivity.class);
				it.putExtra("ImagePath", path);
				startActivity(it);
			}
		}
	}

	/** The file path of a picked image: the path of a file: uri, else the MediaStore data column. */
	String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor c = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			c.close();
		}
		return path;
	}
}
