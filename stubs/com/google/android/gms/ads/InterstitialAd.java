/*
 * Stand-in for the ad service's full-screen ad (stubs/, not the real ad library): no ad ever
 * loads, so isLoaded() is always false, show() shows nothing and the listener is never called.
 * MainFragment's Load button therefore goes straight to MainFragment.loadChar.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String sAdUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
