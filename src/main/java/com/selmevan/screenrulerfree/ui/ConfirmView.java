/*
 * Panel whose dismiss wiring routes the view hk and the buttons b and h to one listener, while
 * button v and view j are hidden. Without setupTouch(c) the layout is never inflated, and
 * setDismissAction fails on its first lookup.
 */
package com.selmevan.screenrulerfree.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.selmevan.screenrulerfree.R;

/**
 * Panel with a close button, a negative and a positive button.
 */
public final class ConfirmView extends BasePanelView {


    @Override
    protected final void setupTouch(final Context c) {
        super.setupTouch(c);
        if (c == null) return;
        ((LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.f, this);
    }

    /**
     * @throws NullPointerException when setupTouch(c) is not called.
     */
    @Override
    protected final void setDismissAction(Runnable action, View.OnClickListener cl) {
        super.setDismissAction(action, cl);

        View v = findViewById(R.id.hk);
        v.setOnClickListener(cl);

        Button b1 = findViewById(R.id.b);
        b1.setText(R.string.c);
        b1.setOnClickListener(cl);

        Button b2 = findViewById(R.id.v);
        // Hidden with GONE, so it takes no space and the panel shows only two buttons.
        b2.setVisibility(View.GONE);

        View v1 = findViewById(R.id.j);
        v1.setVisibility(View.GONE);

        Button b3 = findViewById(R.id.h);
        b3.setText(R.string.b);
        b3.setOnClickListener(cl);

    }


    public ConfirmView(Context c) {
        super(c);
    }

}
