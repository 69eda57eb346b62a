// Stand-in for the ad service's request and its builder: nothing is requested here.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public Builder b(String value) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
