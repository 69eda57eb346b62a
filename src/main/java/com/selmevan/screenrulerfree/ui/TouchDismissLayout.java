/*
 * Base panel for the ruler's dialogs: it stores one dismiss action and runs it when Back is
 * released or when a touch lands outside the view as judged by AppUtils.isPointInsideView.
 */
package com.selmevan.screenrulerfree.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.selmevan.screenrulerfree.util.AppUtils;

/**
 * Subclasses pass their dismiss action through setDismissAction; the touch listener is installed
 * on the layout itself by the constructor.
 */
public class TouchDismissLayout extends FrameLayout implements View.OnTouchListener {

    private Runnable dismissAction;

    protected void setupTouch(final Context context) {
        setOnTouchListener(this);
    }

    protected void setDismissAction(final Runnable runnable, final OnClickListener onClickListener) {
        this.dismissAction = runnable;
    }

    public TouchDismissLayout(Context context) {
        super(context);
        setupTouch(context);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up Back events are consumed so Back never reaches anything else, but
        // dismissing happens only on release, which runs it once per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP)
                dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (!AppUtils.isPointInsideView(view, (int) event.getX(),
                (int) event.getY()))
            dismiss();
        // Returns false so the touch is not consumed and normal touch handling of the view still
        // runs.
        return false;
    }

    private void dismiss() {
        // With no action set, Back and outside touches do nothing.
        if (dismissAction == null)
            return;
        dismissAction.run();
    }
}
