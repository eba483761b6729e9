package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics' entry point (not served by any registry here): it only makes
 * trackers.
 */
public class GoogleAnalytics {
	public static GoogleAnalytics getInstance(Context context) {
		// Returns a new object per call, unlike the library's single shared instance.
		return new GoogleAnalytics();
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
