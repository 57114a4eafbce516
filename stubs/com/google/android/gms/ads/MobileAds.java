/*
 * Stand-in for Google Mobile Ads' entry point: there is no ad service here, so it does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing, unlike the real SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
