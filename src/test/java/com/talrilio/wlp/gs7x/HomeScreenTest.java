/*
 * Drives the app from its launch intent to the home screen through Launcher and checks what each
 * step shows or starts. The checks cover routing by the "splash" preference, the splash and its
 * delayed handover, the six tiles and their intents, back and exit with the interstitial, banner
 * loading, first-run prompts and analytics hits. Robolectric gives each test a fresh application
 * and preferences, so state carries over only between launches within one test.
 */
package com.talrilio.wlp.gs7x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.talrilio.lib.helpers.AdsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches with the splash turned off, up to the home screen. */
    static ActivityController<? extends Activity> home() throws Exception {
        // commit() writes synchronously before the launch, so BouncerActivity reads splash as
        // false and routes straight to WelcomeActivity, where Launcher stops.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("splash", false).commit();
        return Launcher.launch(WelcomeActivity.class);
    }

    /**
     * Clicks a tile with no view and returns the intent it started, taken off Robolectric's queue
     * so each click reads only its own; a tile that starts nothing gives null.
     */
    private Intent clickTile(Activity home, int position) {
        ((GridView) home.findViewById(R.id.gridView)).performItemClick(null, position, 0);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launcherRoutesBySplashSetting() throws Exception {
        // With no saved preference the splash is on, so BouncerActivity finishes after starting
        // SplashActivity; nextStarted reads that intent.
        assertTrue(Launcher.launch(BouncerActivity.class).get().isFinishing());
        assertEquals(SplashActivity.class.getName(), Launcher.nextStarted().getComponent().getClassName());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("splash", false).commit();
        assertTrue(Launcher.launch(BouncerActivity.class).get().isFinishing());
        assertEquals(WelcomeActivity.class.getName(), Launcher.nextStarted().getComponent().getClassName());
    }

    @Test
    public void splashShowsThenHandsOverAfterThreeSeconds() throws Exception {
        Activity splash = Launcher.launch(SplashActivity.class).get();
        assertEquals("v1.0", ((TextView) splash.findViewById(R.id.splashVersion)).getText().toString());
        BitmapDrawable background = (BitmapDrawable) splash.findViewById(R.id.splashBackground).getBackground();
        assertEquals(0xFF1B5E20, background.getBitmap().getPixel(0, 0));
        assertNotSame(((TextView) splash.findViewById(R.id.beauty)).getTypeface(), new TextView(app).getTypeface());

        long start = System.currentTimeMillis();
        // nextStarted polls for up to 4 s; more than 2500 ms of wall time shows the splash waited
        // about its 3 s, with a margin.
        assertEquals(WelcomeActivity.class.getName(), Launcher.nextStarted().getComponent().getClassName());
        assertTrue(System.currentTimeMillis() - start > 2500);
        Thread.sleep(100);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void gridShowsSixTilesFromResources() throws Exception {
        GridView grid = home().get().findViewById(R.id.gridView);
        assertEquals(6, grid.getAdapter().getCount());
        String[] titles = app.getResources().getStringArray(R.array.titles);
        String[] descriptions = app.getResources().getStringArray(R.array.descriptions);
        String[] colors = app.getResources().getStringArray(R.array.colors);

        View tile = grid.getAdapter().getView(5, null, grid);
        TextView title = tile.findViewById(R.id.titleText);
        assertEquals(titles[5], title.getText().toString());
        assertEquals(descriptions[5], ((TextView) tile.findViewById(R.id.descText)).getText().toString());
        // Tile 5 takes colors[1], not colors[5], so the title colour is not indexed by position
        // alone.
        assertEquals(android.graphics.Color.parseColor(colors[1]), ((ColorDrawable) title.getBackground()).getColor());
        assertEquals(R.drawable.home_exit, shadowOf(((ImageView) tile.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tilesOpenStoreOtherAppsAndEmail() throws Exception {
        Activity home = home().get();
        assertEquals("market://details?id=com.talrilio.wlp.gs7x", clickTile(home, 1).getDataString());
        assertEquals(app.getString(R.string.view_other_apps_uri), clickTile(home, 2).getDataString());

        // Tile 4 wraps an ACTION_SEND email in a chooser; the email itself is the chooser's
        // EXTRA_INTENT.
        Intent chooser = clickTile(home, 4);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("developer@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(app.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void facebookTileDependsOnInstalledApp() throws Exception {
        Activity home = home().get();
        String url = app.getString(R.string.join_facebook_url);
        assertEquals(url, clickTile(home, 3).getDataString());

        // The installed version picks the link: no Facebook app gives the web URL, 3002849 gives
        // join_facebook_uri, and 3002850 gives the facewebmodal link wrapping that URL.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002849;
        // Installing the same package name again replaces its entry, so the second install, at the
        // higher code, takes effect.
        shadowOf(app.getPackageManager()).installPackage(facebook);
        assertEquals(app.getString(R.string.join_facebook_uri), clickTile(home, 3).getDataString());

        facebook.versionCode = 3002850;
        shadowOf(app.getPackageManager()).installPackage(facebook);
        assertEquals("fb://facewebmodal/f?href=" + url, clickTile(home, 3).getDataString());
    }

    @Test
    public void exitTileAndDoubleBackFinish() throws Exception {
        Activity home = home().get();
        home.onBackPressed();
        assertEquals(app.getString(R.string.app_exit_click), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        final Activity shown = home;
        // An array lets the listener below write a result; it starts true, so a listener that
        // never runs fails the check.
        final boolean[] finishingWhenShown = {true};
        ((InterstitialAd) ReflectionHelpers.getField(home, "adInterstitial")).setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Records whether finishing had already begun when the ad closed; the
                // InterstitialAd stub's show() closes the ad at once.
                finishingWhenShown[0] = shown.isFinishing();
                shown.finish();
            }
        });
        home.onBackPressed();
        // false means the second back press showed the interstitial before finishing, rather than
        // finishing first.
        assertFalse(finishingWhenShown[0]);
        assertTrue(home.isFinishing());

        home = home().get();
        clickTile(home, 5);
        assertTrue(home.isFinishing());
    }

    @Test
    public void adsLoadLaterThenShowAndCloseFinishes() throws Exception {
        Activity home = home().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());

        // A second AdsHelper on the same activity: loading hides the banner until the stub's
        // posted load runs on the main looper.
        AdsHelper ads = new AdsHelper((WelcomeActivity) home);
        ads.loadBannerAd(R.id.adView, "");
        InterstitialAd interstitial = ads.loadInterstitialAd("unit");
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
        assertFalse(interstitial.isLoaded());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());
        assertTrue(interstitial.isLoaded());
        // The stub closes the ad inside show(), and the helper's close handling finishes the
        // activity.
        interstitial.show();
        assertTrue(home.isFinishing());
    }

    @Test
    public void firstRunShowsDialogAndRateNotificationOnce() throws Exception {
        home();
        // A first launch, with firstRun unset, shows the first-run dialog and posts the rate
        // notification under id 34987.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.first_run_title), shadowOf(dialog).getTitle().toString());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification rate = shadowOf(manager).getNotification(34987);
        assertEquals("market://details?id=com.talrilio.wlp.gs7x", shadowOf(rate.contentIntent).getSavedIntent().getDataString());

        // Cancelling first means a notification seen after the second launch could only come from
        // that launch.
        manager.cancelAll();
        home();
        // The same dialog object still being latest proves the second launch showed none, since
        // preferences persist within the test.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(manager).getNotification(34987));
    }

    @Test
    public void analyticsHitsOnStartAndStop() throws Exception {
        ActivityController<? extends Activity> home = home();
        // The Tracker stub logs each hit under the tag "Tracker": the first comes from the screen
        // starting, the second, a session end, from stopping.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("&t=screenview"));
        home.pause().stop();
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(1).msg.contains("&sc=end"));
    }
}
