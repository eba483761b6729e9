/*
 * Keeps one analytics tracker per application object, made on first request from the
 * ga_tracking_id string.
 */
package com.talrilio.wlp.gs7x;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class CommonApplication extends Application {
	private Tracker mTracker;

	/**
	 * Makes the tracker on the first call and returns that one on every later call.
	 */
	synchronized public Tracker getDefaultTracker() {
		// Because the method is synchronized, concurrent first calls cannot each create a tracker.
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
		}

		return mTracker;
	}
}
