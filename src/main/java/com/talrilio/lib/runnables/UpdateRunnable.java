/*
 * Checks for a newer release on a worker thread and hands all UI back through the handler, so the
 * dialog and toast are built on the handler's thread. A caller passes an activity and a handler,
 * may chain force(true), then calls start(). run() compares one integer read from update_url with
 * the installed versionCode. Any failure ends the check with only a log line.
 */
package com.talrilio.lib.runnables;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.talrilio.wlp.gs7x.R;

import java.net.URL;
import java.util.Scanner;

/**
 * Reads the newest version code from update_url off the UI thread and, through the handler,
 * offers the store page when it is newer than the installed one.
 */
public class UpdateRunnable extends Thread {
	private AppCompatActivity mActivity;
	private Handler mHandler;
	private boolean force;

	public UpdateRunnable(AppCompatActivity activity, Handler handler) {
		this.mActivity = activity;
		this.mHandler = handler;
	}

	/**
	 * With force set, an installed version that is already the newest is told with a toast.
	 */
	public UpdateRunnable force(boolean force) {
		this.force = force;
		return this;
	}

	@Override
	public void run() {
		try (Scanner scanner = new Scanner(new URL(mActivity.getString(R.string.update_url)).openStream())) {
			// The body must begin with an integer; an empty or non-numeric body throws here and
			// lands in the catch below, so no dialog appears.
			int newest = scanner.nextInt();
			int installed = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;

			// Only a strictly greater code offers the update: with installed 1, a served 2 shows
			// the dialog and a served 1 shows at most the toast.
			if (newest > installed) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showUpdateDialog();
					}
				});
			}
			else if (force) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mActivity, "You have the latest version", Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (Exception e) {
			Log.e("TFD", "Update check failed: " + e);
		}
	}

	private void showUpdateDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
		alertDialog.setTitle("Update available");
		alertDialog.setMessage("A new version of " + mActivity.getString(R.string.app_name) + " is out.");
		alertDialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mActivity.getString(R.string.rate_this_uri) + mActivity.getPackageName())));
			}
		});
		alertDialog.setNegativeButton("Later", null).show();
	}
}
