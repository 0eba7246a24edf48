/*
 * Stand-in for the Google Mobile Ads SDK's AdListener: no ad service exists on this host, so no
 * callback is ever made; the app overrides onAdClosed and calls it through super.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
