/*
 * Keeps initialize's arguments and the auto-cache flags in public static fields that tests read.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Appodeal ad SDK, which no registry here serves. It keeps the key, ad types,
 * consent and auto-cache types that the app sets; it draws no ads and opens no connection, so the
 * view and network settings have nothing to act on. Ad types are bit flags, as the app passes
 * them (3 interstitial, 64 banner, 256 MREC).
 */
public class Appodeal {

    public static String appKey;
    public static int adTypes;
    public static boolean consent;
    public static int autoCacheTypes;

    public static void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
        Appodeal.appKey = appKey;
        Appodeal.adTypes = adTypes;
        Appodeal.consent = consent;
    }

    public static void setAutoCache(int adTypes, boolean autoCache) {
        autoCacheTypes = autoCache ? autoCacheTypes | adTypes : autoCacheTypes & ~adTypes;
    }

    /**
     * An ad of these types counts as loaded once initialize included them and auto-cache is on.
     */
    public static boolean isLoaded(int adTypes) {
        return adTypes != 0 && (Appodeal.adTypes & adTypes) == adTypes
                && (autoCacheTypes & adTypes) == adTypes;
    }

    /**
     * Returns isLoaded and displays nothing, unlike the Appodeal SDK, whose show puts the ad on
     * screen.
     */
    public static boolean show(Activity activity, int adTypes) {
        return isLoaded(adTypes);
    }

    public static void setTesting(boolean testing) {
    }

    public static void setSmartBanners(boolean smartBanners) {
    }

    public static void disableNetwork(Context context, String network) {
    }

    public static void setBannerViewId(int bannerViewId) {
    }

    public static void setMrecViewId(int mrecViewId) {
    }

    /**
     * Nothing is drawn, so there is no ad view to bring back.
     */
    public static void onResume(Activity activity, int adTypes) {
    }
}
