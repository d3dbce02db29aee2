// Stand-in for Google Mobile Ads' AdRequest, which no registry serves: the banner stand-in fetches
// nothing, so the request holds nothing; the builder takes the test devices its callers name.
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Drops the id; Google Mobile Ads' builder records test devices.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
