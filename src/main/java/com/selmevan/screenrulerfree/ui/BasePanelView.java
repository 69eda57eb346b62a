/*
 * Gives every panel an AdBanner that is created in the constructor, attached to the views xx and
 * kx when the panel is attached to a window, and destroyed on detach. Each step catches any
 * Throwable, so a failure never reaches the caller. That includes the null field left behind when
 * the constructor fails.
 */
package com.selmevan.screenrulerfree.ui;

import android.content.Context;

import com.selmevan.screenrulerfree.R;

/**
 * Base class for panel views.
 */
public class BasePanelView extends TouchDismissLayout {

    private AdBanner stateManager;


    public BasePanelView(Context c) {
        super(c);
        try {
            stateManager = new AdBanner(getContext(), true);
        } catch (Throwable th) {}
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            Context c = getContext();
            stateManager.attachTo(c,findViewById(R.id.xx), findViewById(R.id.kx));
        } catch (Throwable th) {}
    }


    @Override
    protected final void onDetachedFromWindow() {
        try {
            stateManager.destroy();
        } catch (Throwable th) {}
        super.onDetachedFromWindow();
    }

}
