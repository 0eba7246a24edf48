/*
 * Stand-in for the Google Mobile Ads SDK's MobileAds: initialising does nothing, since no ad
 * service exists on this host.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
