package com.selmevan.screenrulerfree.util;

/**
 * Calls {@link #onDebouncedClick()} only when two clicks arrive within 280 ms of each other.
 */
public abstract class ClickDebouncer {

    private long lastClickTime = 0;

    public final void dispatchClick() {
        final long ClickTime = System.currentTimeMillis();
        final long diffMillis = ClickTime - this.lastClickTime;
        if (((diffMillis < 0) ? -diffMillis : diffMillis) < 280) {
            // Clearing the time makes a third quick click start a new pair instead of firing
            // again.
            this.lastClickTime = 0;
            this.onDebouncedClick();
        } else this.lastClickTime = ClickTime;
    }

    public abstract void onDebouncedClick();
}
