/*
 * Stand-in for Google Mobile Ads (see README): it serves no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** An interstitial that never loads: isLoaded() is always false and show() does nothing. */
public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Loads nothing, so the listener is never called, unlike the real interstitial.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
