/*
 * Routes app launch to either the splash screen or the welcome screen, based on the "splash"
 * preference, which defaults to true when unset. It then finishes itself so it does not stay on
 * the back stack.
 */
package com.talrilio.wlp.gs7x;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

public class BouncerActivity extends AppCompatActivity {
	private Intent welcomeActivity, splashActivity;
	private SharedPreferences appPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		welcomeActivity = new Intent(getBaseContext(), WelcomeActivity.class);
		// NEW_TASK together with CLEAR_TASK starts the target in a fresh task and removes earlier
		// activities, so Back does not return here.
		welcomeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		welcomeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		welcomeActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		
		splashActivity = new Intent(getBaseContext(), SplashActivity.class);
		splashActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		splashActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		splashActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		
		appPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		if (appPreferences.getBoolean("splash", true)) {
			startActivity(splashActivity);
			finish();
		}
		else {
			startActivity(welcomeActivity);
			finish();
		}
	}
}
