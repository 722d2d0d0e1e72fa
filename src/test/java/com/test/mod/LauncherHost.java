/*
 * Resolves the launcher intent, builds that activity, polls its shadow until it starts another,
 * and then builds and prints the started one. start drives this chain and the static helpers do
 * each step; awaitStartedActivity also serves SplashScreenTest.
 */
package com.test.mod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start, with Robolectric as its host: it launches the manifest's launcher activity,
 * lets the splash run its course, brings up the screen that the splash started and prints what
 * that screen shows. Not a test (surefire's default includes skip it); the README runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherHost {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's package manager answers from the app's merged manifest, so this intent's
        // component is the launcher activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<? extends Activity> splash = bringUp(launch);
        Intent next = awaitStartedActivity(splash.get());
        // Pausing the splash lets it finish, as it would if a user left it, before the next screen
        // is built.
        splash.pause();
        print(bringUp(next).get().findViewById(android.R.id.content));
    }

    private static ActivityController<? extends Activity> bringUp(Intent intent) throws Exception {
        // Loads the class named in the intent; asSubclass throws ClassCastException if that class
        // is not an Activity.
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, so its views exist when this
        // returns.
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    /**
     * Waits up to 15 s for activity to start another one, as the splash does from its own thread.
     */
    static Intent awaitStartedActivity(Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the last call. A null after 15 s means nothing was started.
        while ((next = shadowOf(activity).getNextStartedActivity()) == null
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        return next;
    }

    private static void print(View view) {
        // Buttons are TextViews too, so their labels print; views that are neither text nor groups
        // print nothing.
        if (view instanceof TextView) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
