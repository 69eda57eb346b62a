// Stand-in for the ad service's start-up call: this build has no ad service, so it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
