/*
 * Stand-in for the ad service's request (stubs/, not the real ad library): a request that asks
 * for nothing, built the way MainActivity builds one.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String sDevice) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
