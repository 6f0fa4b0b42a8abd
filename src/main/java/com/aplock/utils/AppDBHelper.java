package com.aplock.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that the app lock guards: one row per package name with its lock state (1 locked,
 * 0 not).
 */
public class AppDBHelper extends SQLiteOpenHelper {
	static final String DATABASE_NAME = "applock.db";
	static final String TABLE_APPS = "apps";
	static final String KEY_PACKAGE = "package_name";
	static final String KEY_STATE = "state";

	public AppDBHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_APPS + " (" + KEY_PACKAGE + " TEXT PRIMARY KEY, " + KEY_STATE
				+ " INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The package names of the apps whose lock state is true. */
	public List<String> getApsHasStateTrue() {
		List<String> apps = new ArrayList<String>();
		Cursor c = getReadableDatabase().query(TABLE_APPS, new String[] { KEY_PACKAGE }, KEY_STATE + "=?",
				new String[] { "1" }, null, null, null);
		while (c.moveToNext()) {
			apps.add(c.getString(0));
		}
		c.close();
		return apps;
	}
}
