package com.pelverio.pipzipperlock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Takes MyPatternService's notification off the screen: it goes foreground with the same id and
 * at once leaves the foreground, removing the notification, while MyPatternService stays a
 * foreground service.
 */
public class HelperService extends Service {
	static final int NOTIFICATION_ID = 11259186;

	public static void removeNotification(Context context) {
		context.startService(new Intent(context, HelperService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		NotificationCompat.Builder nb = new NotificationCompat.Builder(this);
		nb.setSmallIcon(R.drawable.transprent);
		startForeground(NOTIFICATION_ID, nb.build());
		stopForeground(true);
		stopSelf();
		return START_NOT_STICKY;
	}
}
