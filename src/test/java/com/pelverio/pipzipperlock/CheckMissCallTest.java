package com.pelverio.pipzipperlock;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckMissCallTest {

	/** A call log and SMS store in memory: each URI's last segment names its table. */
	public static class Store extends ContentProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE calls (type INTEGER, new INTEGER)");
			db.execSQL("CREATE TABLE inbox (read INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			db.insert(uri.getLastPathSegment(), null, values);
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static void setUpProviders() {
		Robolectric.setupContentProvider(Store.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(Store.class, "sms");
	}

	static void call(int type, int isNew) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.NEW, isNew);
		RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	static void sms(int read) {
		ContentValues values = new ContentValues();
		values.put("read", read);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
	}

	@Test
	public void countsNewMissedCallsAndUnreadMessagesOnly() {
		setUpProviders();
		call(CallLog.Calls.MISSED_TYPE, 1);
		call(CallLog.Calls.MISSED_TYPE, 1);
		call(CallLog.Calls.MISSED_TYPE, 0);
		call(CallLog.Calls.INCOMING_TYPE, 1);
		sms(0);
		sms(1);
		CheckMissCall cmc = new CheckMissCall(RuntimeEnvironment.getApplication());
		assertEquals(2, cmc.getMissedCall());
		assertEquals(1, cmc.getUnreadSms());
	}

	@Test
	public void countsNothingWhenNoProviderAnswers() {
		CheckMissCall cmc = new CheckMissCall(RuntimeEnvironment.getApplication());
		assertEquals(0, cmc.getMissedCall());
		assertEquals(0, cmc.getUnreadSms());
	}
}
