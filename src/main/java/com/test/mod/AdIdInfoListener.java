/*
 * Callback contract that hands over advertising-ID info once it has been fetched.
 */
package com.test.mod;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public interface AdIdInfoListener {
    void onAdIdInfoReady(AdvertisingIdClient.Info adIdInfo);
}
