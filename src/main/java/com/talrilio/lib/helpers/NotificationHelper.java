/*
 * Posts a status-bar notification that opens the app's store page, built from a rate URI with the
 * package name appended. The same notification can then be reused as a progress display.
 * createNotification must run first because it creates the builder, the manager and the id that
 * progressUpdate and completed reuse. All three methods post under the stored id, so each call
 * replaces the notification already shown.
 */
package com.talrilio.lib.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.talrilio.wlp.gs7x.R;

public class NotificationHelper {
	private Bitmap largeIcon;

	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotifyManager;

	private int id = 0;

	private Context mContext;

	private PendingIntent pi;

	public NotificationHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * Creates a simple notification with no progress bar.
	 */
	public void createNotification(int id, String packageName) {
		this.id = id;
		
		Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getResources().getString(R.string.rate_this_uri) + packageName));
		
		this.largeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
		this.pi = PendingIntent.getActivity(mContext, 0, playStoreIntent, 0);
		this.mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		this.mBuilder = new NotificationCompat.Builder(mContext);

		mBuilder.setAutoCancel(true);
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setOngoing(false);
		mBuilder.setTicker("Rate " + mContext.getResources().getString(R.string.app_name));

		mBuilder.setContentTitle(mContext.getResources().getString(R.string.app_name)).setContentText(mContext.getResources().getString(R.string.notification_message)).setLargeIcon(largeIcon).setSmallIcon(R.drawable.ic_notification_star);

		mBuilder.setContentIntent(pi);
		mNotifyManager.notify(id, mBuilder.build());
	}

	public void progressUpdate(int percentageComplete) {
		// The maximum is fixed at 100, so the argument is treated as a percentage. For 40, the bar
		// is 40/100 filled and the text reads "40% complete".
		mBuilder.setProgress(100, percentageComplete, false);
		mBuilder.setContentText(percentageComplete + "% complete");
		mNotifyManager.notify(id, mBuilder.build());
	}

	public void completed() {
		// setProgress(0, 0, false) removes the bar. The notification is then posted and cancelled
		// straight after, which takes it off the status bar.
		mBuilder.setContentText("Download completed").setSmallIcon(android.R.drawable.stat_sys_download_done).setTicker("Download completed").setProgress(0, 0, false);

		mNotifyManager.notify(id, mBuilder.build());
		mNotifyManager.cancel(id);
	}
}
