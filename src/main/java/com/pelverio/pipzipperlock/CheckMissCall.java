package com.pelverio.pipzipperlock;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

/**
 * Counts the missed calls not yet seen and the unread messages that the lock screens show as
 * badges.
 */
public class CheckMissCall {
	/** Whether the HUD has a PIN page; HUDZipper sets it. */
	static boolean hasPinPage;

	Context context;

	public CheckMissCall(Context context) {
		this.context = context;
	}

	public int getMissedCall() {
		return count(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
				new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" });
	}

	public int getUnreadSms() {
		return count(Uri.parse("content://sms/inbox"), "read=?", new String[] { "0" });
	}

	int count(Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
		if (cursor == null)
			return 0;
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}
