/*
 * Wraps a Context to answer app-level queries: the package name and version, whether another
 * package is installed, asset fonts, bitmap decode options, storage permission and an update
 * check. The package name is read once, in the constructor. Version and install checks query
 * PackageManager on every call.
 */
package com.talrilio.wlp.gs7x;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.talrilio.lib.runnables.UpdateRunnable;

import java.util.ArrayList;

public class ApplicationData {
	private final int NOTIFICATION_ID_RATE = 34987;

	private Context mContext;
	private BitmapFactory.Options bitmapOptions;

	private final String PACKAGE_NAME;

	ApplicationData(Context context) {
		this.mContext = context;
		this.bitmapOptions = new BitmapFactory.Options();
		this.PACKAGE_NAME = context.getPackageName();
	}

	/**
	 * Returns an empty string when PackageManager cannot find this package.
	 */
	public String getVersionName() {
		String versionName = "";
		try {
			versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	public String getPackageName() {
		return this.PACKAGE_NAME;
	}

	public int getNotificationIdRate() {
		return this.NOTIFICATION_ID_RATE;
	}

	/**
	 * Returns [0] when targetPackage is not installed, [1] when it is, or [1, versionCode] when it
	 * is and withVersionCode is true.
	 */
	public ArrayList<Integer> isPackageExists(String targetPackage, boolean withVersionCode) {
		ArrayList<Integer> packageData = new ArrayList<Integer>();
		
		PackageManager packageManager = mContext.getPackageManager();
		try
		{
			PackageInfo pkgInfo = packageManager.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);

			// The 1 is added only after getPackageInfo returns, so the first element is either 1
			// or 0, never both.
			packageData.add(1);
			if (withVersionCode)
				packageData.add(pkgInfo.versionCode);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{ 
			packageData.add(0);
		}
		
		return packageData;
	}

	public Typeface getFont(String filename) {
		return Typeface.createFromAsset(mContext.getAssets(), filename);
	}

	/**
	 * Mutates and returns the same Options instance on every call, so changes a caller makes carry
	 * into later decodes. RGB_565 uses 2 bytes per pixel instead of 4, and inScaled false keeps
	 * the stored size whatever the screen density.
	 */
	public BitmapFactory.Options getBitmapOptions() {
		bitmapOptions.inDither = true;
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmapOptions.inScaled = false;

		return bitmapOptions;
	}

	public void checkUpdates(boolean force) {
		// mContext must be an AppCompatActivity, or the cast throws ClassCastException.
		new UpdateRunnable((AppCompatActivity)mContext, new Handler()).force(force).start();
	}

	public boolean isStoragePermissionGranted() {
		// Below API 23 there is no runtime permission check, so this returns true.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		else {
			if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				return true;
			}
			else {
				return false;
			}
		}
	}
}
