/*
 * Tests the settings screen, the update check against a local HTTP server, the wallpapers screen
 * and the download notification, reaching each screen through Launcher. runUpdateCheck is the
 * shared step after a launch: it lets the update thread start, waits for it and runs what it
 * posted to the main looper, so the assertions see any dialog or toast.
 */
package com.talrilio.wlp.gs7x;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.talrilio.lib.helpers.NotificationHelper;
import com.talrilio.lib.runnables.UpdateRunnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void settingsSwitchesDriveSplashAndUpdate() throws Exception {
        Launcher.launch(WelcomeActivity.class).get().findViewById(R.id.floatAction).performClick();
        Activity settings = Launcher.follow(shadowOf(app).getNextStartedActivity(), SettingsActivity.class).get();
        // SettingsActivity puts its fragment in android.R.id.content, so it is found by that
        // container id.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(((SwitchPreference) fragment.findPreference("splash")).isChecked());
        assertTrue(((SwitchPreference) fragment.findPreference("update")).isChecked());

        // List row 1 is the update switch and row 0 the splash switch; each click toggles and
        // saves it.
        fragment.getListView().performItemClick(null, 1, 1);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("update", true));
        fragment.getListView().performItemClick(null, 0, 0);
        // Launching stops at BouncerActivity, and nextStarted shows where it routed under the
        // current splash value.
        Launcher.launch(BouncerActivity.class);
        assertEquals(WelcomeActivity.class.getName(), Launcher.nextStarted().getComponent().getClassName());
        fragment.getListView().performItemClick(null, 0, 0);
        Launcher.launch(BouncerActivity.class);
        assertEquals(SplashActivity.class.getName(), Launcher.nextStarted().getComponent().getClassName());
    }

    private void runUpdateCheck() throws Exception {
        // Main-looper tasks due in the next 2 s of its clock run first, so an update check
        // scheduled by the launch has started before the threads are searched.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // Joining every UpdateRunnable waits out its network read; the idle after it runs the
        // dialog or toast it posted.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof UpdateRunnable)
                thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateCheckOnLaterLaunches() throws Exception {
        // With firstRun false, no first-run dialog appears; that dialog would otherwise be the
        // latest one and break the assertNull checks.
        app.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("firstRun", false).commit();
        HomeScreenTest.home();
        // No server listens yet, so the read fails, is only logged, and no dialog appears.
        runUpdateCheck();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A served 1 is not newer than the installed code, which these results fix at 1 (2 is
        // newer), so only the forced check reacts, with the toast.
        HttpServer server = UpdateServer.start(8765, "1");
        try {
            WelcomeActivity home = (WelcomeActivity) HomeScreenTest.home().get();
            runUpdateCheck();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            new ApplicationData(home).checkUpdates(true);
            runUpdateCheck();
            assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
        } finally {
            // stop(0) in finally frees port 8765 for the next server even when an assertion fails.
            server.stop(0);
        }

        server = UpdateServer.start(8765, "2");
        try {
            HomeScreenTest.home();
            runUpdateCheck();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("market://details?id=com.talrilio.wlp.gs7x", shadowOf(app).getNextStartedActivity().getDataString());

            // reset clears the recorded dialogs, so the later assertNull sees only what the next
            // launch shows.
            ShadowAlertDialog.reset();
            // With update off, the launch makes no check at all, though the server would offer 2.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("update", false).commit();
            HomeScreenTest.home();
            runUpdateCheck();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void wallpapersSetAndSave() throws Exception {
        ((GridView) HomeScreenTest.home().get().findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        Activity wallpapers = Launcher.follow(shadowOf(app).getNextStartedActivity(), WallpapersActivity.class).get();
        // WallpapersActivity sets a bare GridView as its content view, so it is the first child of
        // the content frame.
        GridView grid = (GridView) ((ViewGroup) wallpapers.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, grid.getAdapter().getCount());
        ImageView third = (ImageView) grid.getAdapter().getView(2, null, grid);
        assertEquals(0xFF4A148C, ((BitmapDrawable) third.getDrawable()).getBitmap().getPixel(0, 0));

        // Each set replaces the last, so after both only wallpaper_2 is the resource wallpaper.
        int[] set = {R.raw.wallpaper_1, R.raw.wallpaper_2};
        for (int i = 0; i < set.length; i++) {
            grid.performItemClick(null, i, i);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            assertTrue(WallpaperManager.getInstance(app).hasResourceWallpaper(set[i]));
            assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(WallpaperManager.getInstance(app).hasResourceWallpaper(set[0]));

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "wallpaper_3.png");
        grid.performItemClick(null, 2, 2);
        // Save without the permission only requests it, so no file is written.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(wallpapers).getLastRequestedPermission().requestedPermissions);
        assertFalse(saved.exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grid.performItemClick(null, 2, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        byte[] image = app.getResources().openRawResource(R.raw.wallpaper_3).readAllBytes();
        // The save runs on its own thread, so this polls for up to 5 s for identical bytes and a
        // cleared notification.
        long end = System.currentTimeMillis() + 5000;
        while (!(saved.exists() && Arrays.equals(image, Files.readAllBytes(saved.toPath())) && shadowOf(notifications).getNotification(34988) == null) && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
        assertNull(shadowOf(notifications).getNotification(34988));
    }

    @Test
    public void downloadNotificationShowsProgressThenGoes() {
        NotificationHelper helper = new NotificationHelper(app);
        helper.createNotification(7, app.getPackageName());
        helper.progressUpdate(40);
        Notification progress = shadowOf(notifications).getNotification(7);
        assertEquals("40% complete", progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(40, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        helper.completed();
        assertNull(shadowOf(notifications).getNotification(7));
    }
}
