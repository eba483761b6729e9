/*
 * Other tests use these static helpers to reach a screen. launch() takes the package's launch
 * intent, and follow() builds and fully sets up each activity in turn. nextStarted() takes the
 * next started intent off Robolectric's queue, running the main looper while it waits.
 */
package com.talrilio.wlp.gs7x;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start. Robolectric is the Android host here, so this does the phone launcher's part: it
 * launches the activity that the manifest registers for MAIN/LAUNCHER and follows each activity
 * that the running screen starts until one starts none, printing the name of each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // A null target matches no class, so this follows the whole chain until a screen starts
        // nothing.
        launch(null);
    }

    /** Launches the app and follows its screens until one of class target, or one that starts none. */
    public static ActivityController<? extends Activity> launch(Class<?> target) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), target);
    }

    public static ActivityController<? extends Activity> follow(Intent intent, Class<?> target) throws Exception {
        ActivityController<? extends Activity> screen = null;
        // The loop ends on a null intent (nothing started before the timeout) or on one without a
        // component, such as a market: link.
        while (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup();
            System.out.println(type.getSimpleName());
            // When the target is never reached, the last screen built is returned, or null if the
            // first intent already ended the loop.
            if (type == target) break;
            intent = nextStarted();
        }
        return screen;
    }

    /** The next activity that the app starts, waiting up to 4 s for it (the splash waits 3 s). */
    public static Intent nextStarted() throws InterruptedException {
        long end = System.currentTimeMillis() + 4000;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return intent;
    }
}
