/*
 * Stand-in for the ad service's listener (stubs/, not the real ad library): it only has the
 * callback that MainActivity overrides. No ad ever loads or closes, so it is never called.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
