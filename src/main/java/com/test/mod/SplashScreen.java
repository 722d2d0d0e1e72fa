package com.test.mod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appodeal.ads.Appodeal;

public class SplashScreen extends Activity {

    private Thread delay;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        String appKey = getString(R.string.appodeal_app_id);
        Appodeal.setTesting(false);
        Appodeal.setSmartBanners(true);
        Appodeal.disableNetwork(this, "adcolony"); // Disable AdColony network
        Appodeal.disableNetwork(this, "picasso"); // Disable Picasso network
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        Appodeal.setAutoCache(64, true);
        Appodeal.setAutoCache(3, true);
        Appodeal.setAutoCache(256, true);
        Appodeal.setMrecViewId(R.id.appodealMrecView);
        int adType = 323;
        // consent is false when the launching intent carries no "consent" extra, as with a plain
        // launch.
        Appodeal.initialize(this, appKey, adType, getIntent().getBooleanExtra("consent", false));


        // Waits 9000 ms (9 s), then opens MainActivity unless the splash is finishing, as when the
        // user left it; onDestroy interrupts the sleep so that the thread ends at once.
        delay = new Thread() {
            public void run() {
                try {
                    sleep(9000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (!isFinishing()) {
                        startActivity(new Intent(SplashScreen.this,
                                MainActivity.class));
                    }
                }
            }
        };
        delay.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause removes the splash from the back stack once MainActivity covers it,
        // so Back never returns here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delay.interrupt();
    }

    /**
     * Builds the intent that carries the consent flag read in onCreate.
     */
    public static Intent createConsentIntent(Context packageContext, boolean consent) {
        Intent intent = new Intent(packageContext, SplashScreen.class);
        intent.putExtra("consent", consent);
        return intent;
    }
}
