/*
 * Loads AdMob banner and interstitial ads for one activity, and both ad types share a single
 * AdRequest that the constructor builds once. The banner stays hidden until its listener reports a
 * successful load. The interstitial's listener finishes the owning activity when the ad is closed.
 */
package com.talrilio.lib.helpers;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdsHelper {
	private AppCompatActivity mActivity;
	private AdRequest adRequest;

	private AdView adView;
	private InterstitialAd adInterstitial;

	public AdsHelper(final AppCompatActivity mActivity) {
		this.mActivity = mActivity;
		this.adRequest = new AdRequest.Builder().build();
	}

	/**
	 * Looks up the AdView by its layout id. The view stays GONE until onAdLoaded makes it VISIBLE,
	 * so a failed load leaves no blank space in the layout.
	 */
	public void loadBannerAd(final int id, String adUnitId) {
		this.adView = mActivity.findViewById(id);
		this.adView.loadAd(adRequest);
		this.adView.setVisibility(View.GONE);
		
		this.adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				Log.i("TFD", "Banner ad loaded successfully for " + mActivity.getClass().getSimpleName() + ".");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				adView.setVisibility(View.GONE);
				Log.e("TFD", "Error loading banner ad for " + mActivity.getClass().getSimpleName() + ".");
			}
		});
	}
	
	/**
	 * Each call replaces adInterstitial with a new instance, and closing the returned ad finishes
	 * mActivity.
	 */
	public InterstitialAd loadInterstitialAd(String adUnitId) {
		adInterstitial = new InterstitialAd(mActivity);
		adInterstitial.setAdUnitId(adUnitId);
		adInterstitial.loadAd(adRequest);

		adInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				mActivity.finish();
			}
			
			@Override
			public void onAdLoaded() {
				Log.i("TFD", "Interstitial ad loaded successfully for " + mActivity.getClass().getSimpleName() + ".");
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e("TFD", "Error loading interstitial ad for " + mActivity.getClass().getSimpleName() + ".");
			}
		});
		
		return adInterstitial;
	}
}
