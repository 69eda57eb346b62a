/*
 * Panel that inflates its layout, places a RulerView in the container vx, and lets callers set the
 * ruler's unit and scale or move its span by 0.05 either way, passing each new span through
 * RulerMath.clamp. Every public method checks for a null ruler first, so calls made before
 * setupTouch(c) are ignored or return a default.
 */
package com.selmevan.screenrulerfree.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmevan.screenrulerfree.R;

/**
 * Ruler can be changed during calibration.
 */
public final class CalibrationView extends BasePanelView {

    private RulerView ruler;


    @Override
    protected final void setupTouch(final Context c) {
        super.setupTouch(c);
        // With a null context nothing is inflated and ruler stays null, which is what the null
        // checks in the public methods guard against.
        if (c == null) return;
        ((LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.z, this);

        ((TextView) findViewById(R.id.a)).setText(R.string.s);

        LinearLayout container = findViewById(R.id.vx);
        container.addView(ruler = new RulerView(c));


    }

    /**
     * @throws NullPointerException when setupTouch(c) is not called.
     */
    @Override
    protected final void setDismissAction(Runnable action, View.OnClickListener cl) {
        // One listener cl serves all five views, so it must tell them apart by the view it
        // receives; these views only exist after setupTouch(c) has inflated the layout.
        super.setDismissAction(action, cl);

        View v = findViewById(R.id.jx);
        v.setOnClickListener(cl);

        v = findViewById(R.id.px);
        v.setOnClickListener(cl);

        Button b1 = findViewById(R.id.b);
        b1.setText(R.string.c);
        b1.setOnClickListener(cl);

        Button b2 = findViewById(R.id.v);
        b2.setText(R.string.n);
        b2.setOnClickListener(cl);

        Button b3 = findViewById(R.id.h);
        b3.setText(R.string.b);
        b3.setOnClickListener(cl);

    }


    public final void updateRuler(boolean inch, float scale) {
        if (ruler == null) return; // Ignore method calls before setupTouch(c).
        ruler.configure(inch, scale);
    }

    public final void incrementSpan() {
        if (ruler == null) return; // Ignore method calls before setupTouch(c).
        // Example: a span of 1.00 becomes 1.05 before clamping; the permitted range lives in
        // RulerMath.clamp.
        ruler.setCalibratedValue(RulerMath.clamp(ruler.getSpan() + 0.05f));
    }

    public final void decrementSpan() {
        if (ruler == null) return; // Ignore method calls before setupTouch(c).
        ruler.setCalibratedValue(RulerMath.clamp(ruler.getSpan() - 0.05f));
    }

    public final boolean isInchMeasurement() {
        if (ruler == null) return false; // Ignore method calls before setupTouch(c).
        return ruler.isInchMeasurement();
    }

    public final float getSpan() {
        // -1f tells callers that the panel has not been set up yet.
        if (ruler == null) return -1f; // Ignore method calls before setupTouch(c).
        return ruler.getSpan();
    }


    public CalibrationView(Context c) {
        super(c);
    }

}
