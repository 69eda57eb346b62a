/*
 * Turns single click notifications into double-click callbacks by comparing each click's
 * wall-clock time with the last unpaired one; subclasses supply onDoubleClick.
 */
package com.selmevan.screenrulerfree.util;

/**
 * Calls {@link #onDoubleClick()} only when two clicks arrive within 280 ms of each other.
 */
public abstract class DoubleClickDetector {

    /**
     * 0 until the first click, so the first click always starts a pair.
     */
    private long lastClickTime = 0;

    public final void dispatchClick() {
        final long clickTime = System.currentTimeMillis();
        final long diffMillis = clickTime - this.lastClickTime;
        // The absolute value also pairs two clicks when the clock has stepped back by under 280
        // ms.
        if (((diffMillis < 0) ? -diffMillis : diffMillis) < 280) {
            // Clearing the time makes a third quick click start a new pair instead of firing
            // again.
            this.lastClickTime = 0;
            this.onDoubleClick();
        } else this.lastClickTime = clickTime;
    }

    public abstract void onDoubleClick();
}
