// Stand-in for the ad service's banner sizes: plain markers, as no ad is ever shown here.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize g = new AdSize();
    public static final AdSize i = new AdSize();
}
