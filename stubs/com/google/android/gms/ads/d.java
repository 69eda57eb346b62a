// Stand-in for the ad service's request and its builder: nothing is requested here.
package com.google.android.gms.ads;

public final class d {
    public static final class a_2 {
        public a_2 b(String value) {
            return this;
        }

        public d a() {
            return new d();
        }
    }
}
