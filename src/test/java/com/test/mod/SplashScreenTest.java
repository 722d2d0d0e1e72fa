/*
 * Checks SplashScreen by reading what it handed to the Appodeal stub's static fields and by
 * watching which activity it starts from its own thread. The tests cover a plain launch, leaving
 * early and a consent launch.
 */
package com.test.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.appodeal.ads.Appodeal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void plainLaunchInitialisesAdsThenOpensMainAndFinishesOnPause() throws Exception {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = controller.get();
        assertEquals(splash.getString(R.string.appodeal_app_id), Appodeal.appKey);
        // 323 is 3 + 64 + 256, the interstitial, banner and MREC flags together.
        assertEquals(323, Appodeal.adTypes);
        assertFalse(Appodeal.consent);
        // MainActivity is started later from the splash thread, so nothing has been started when
        // setup returns.
        assertNull(shadowOf(splash).getNextStartedActivity());

        Intent next = LauncherHost.awaitStartedActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        controller.pause();
        // Pausing after the hand-off ends the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingDuringTheWaitEndsItAndOpensNothing() throws Exception {
        // These are the threads alive before the launch, so the splash's new thread can be told
        // apart from them.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        controller.pause().stop().destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The splash thread is recognised by its class being nested in SplashScreen; it must
            // end within 2 s of destroy.
            if (!before.contains(thread) && thread.getClass().getEnclosingClass() == SplashScreen.class) {
                thread.join(2000);
                assertFalse(thread.isAlive());
            }
        }
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void consentLaunchInitialisesAdsWithConsent() {
        Intent intent = SplashScreen.createConsentIntent(RuntimeEnvironment.getApplication(), true);
        Robolectric.buildActivity(SplashScreen.class, intent).setup();
        assertTrue(Appodeal.consent);
    }
}
