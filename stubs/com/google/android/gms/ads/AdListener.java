package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: the ad events that the project handles.
 */
public abstract class AdListener {
	/**
	 * The real class also has other callbacks, such as onAdOpened.
	 */
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
