/*
 * Wraps one AdMob banner: the constructor initializes the Mobile Ads SDK and creates the AdView at
 * one of two sizes, attachTo places it in a host FrameLayout, fills a caption TextView and starts
 * loading an ad, and destroy releases it. attachTo can be called again for a new host, because it
 * first detaches the banner from any earlier parent.
 */
package com.selmevan.screenrulerfree.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.selmevan.screenrulerfree.R;
import com.selmevan.screenrulerfree.util.NumberFormatter;

//广告视图管理类
public final class AdBanner {

    /**
     * Created once in the constructor and reused by every attachTo call, so the same banner moves
     * between containers instead of being rebuilt.
     */
    private final AdView adView;

    /**
     * Forwards to AdView.destroy so the banner's resources are released when its host goes away.
     */
    public void destroy() {
        if (adView == null)
            return;
        adView.destroy();
    }

    public AdBanner(Context context, boolean flag) {
        MobileAds.initialize(context,
                new String(new char[]{}));
        adView = new AdView(context);
        // flag picks between the two banner sizes; true selects the first one.
        adView.setAdSize(flag ? AdSize.g : AdSize.i);
        adView.setAdUnitId(new String(new char[]{}));
    }

    public void attachTo(Context context, View frameLayout, View textView) {
        if (context == null || adView == null)
            return;
        // A View can have only one parent, so the banner is taken out of its previous container
        // first; otherwise addView below would throw IllegalStateException.
        final ViewParent viewParent = adView.getParent();
        if (viewParent instanceof ViewGroup)
            ((ViewGroup) viewParent).removeView(adView);
        final FrameLayout layout = frameLayout instanceof FrameLayout ?
                (FrameLayout) frameLayout : null;
        if (layout == null) {
            adView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    throw new VerifyError("");
                }
            }, 300);
            return;
        }
        // The banner fills the container and is centered in it, and the container is then shown in
        // case it was hidden.
        layout.addView(adView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        layout.setVisibility(View.VISIBLE);
        final TextView label = textView instanceof TextView ?
                (TextView) textView : null;
        if (label == null) {
            adView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    throw new VerifyError("");
                }
            }, 300);
            return;
        }
        // The caption is the two string resources joined by NumberFormatter.joinLines.
        label.setText(NumberFormatter.joinLines(new CharSequence[]{context.getString(R.string.nj),
                context.getString(R.string.hj)}));
        final AdRequest.Builder builder
                = new AdRequest.Builder();
        builder.b("");
        builder.b("");
        builder.b("");
        // Loading starts only after the banner is in its container and the caption is set; either
        // early return above leaves it unloaded.
        adView.loadAd(builder.build());
    }
}
