/*
 * Shows a full-screen splash with a wallpaper background, titles in an asset font and the app
 * version. After a three-second pause on a background thread, it opens the welcome screen in a
 * cleared task and finishes itself.
 */
package com.talrilio.wlp.gs7x;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SplashActivity extends AppCompatActivity {
	private ApplicationData appData;
	
	private Intent welcomeActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before content is set, so it runs ahead of
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		
		appData = new ApplicationData(getApplicationContext());

		// Wallpaper
		Bitmap bitmapImage = BitmapFactory.decodeResource(getResources(), R.raw.wallpaper_2, appData.getBitmapOptions());
		RelativeLayout splashBackground = findViewById(R.id.splashBackground);
		splashBackground.setBackground(new BitmapDrawable(getResources(), bitmapImage));

		// Section title
		TextView beauty = findViewById(R.id.beauty);
		TextView appName = findViewById(R.id.splashAppName);
		beauty.setTypeface(appData.getFont("metro.ttf"));
		appName.setTypeface(appData.getFont("metro.ttf"));
		TextView version = findViewById(R.id.splashVersion);
		// When the version lookup fails, getVersionName returns an empty string, and the text
		// shows only "v".
		version.setText("v" + appData.getVersionName());
		
		Thread background = new Thread() {
			public void run() {
				try {
					welcomeActivity = new Intent(getBaseContext(), WelcomeActivity.class);
					welcomeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					welcomeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					welcomeActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					
					sleep(3 * 1000);
					
					startActivity(welcomeActivity);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}
		};
		
		background.start();
	}
}
