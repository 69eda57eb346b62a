/*
 * Panel offering two radio buttons, ik for centimetres and wk for inches, plus dismiss wiring of
 * view hk and buttons b, v and h to one listener. Both radio fields stay null until setupTouch(c)
 * inflates the layout, and the public methods check for that first.
 */
package com.selmevan.screenrulerfree.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selmevan.screenrulerfree.R;

/**
 * Measurement unit(CM, inch) settings.
 */
public final class MeasurementUnitView extends BasePanelView {

    private RadioButton cmRadio;
    private RadioButton inchRadio;


    @Override
    protected final void setupTouch(final Context c) {
        super.setupTouch(c);
        if (c == null) return;
        ((LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.s, this);


        ((TextView) findViewById(R.id.a)).setText(R.string.t);

        cmRadio = findViewById(R.id.ik);
        inchRadio = findViewById(R.id.wk);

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
        b2.setText(R.string.n);
        b2.setOnClickListener(cl);

        Button b3 = findViewById(R.id.h);
        b3.setText(R.string.b);
        b3.setOnClickListener(cl);

    }

    public final boolean isInchSelected() {
        if (cmRadio == null || inchRadio == null) return false;
        // Reports inch only when inch is checked and cm is not; both checked, neither checked, or
        // a panel that is not set up all give false, meaning centimetres.
        if (cmRadio.isChecked() == false && inchRadio.isChecked()) return true;
        return false;
    }

    public final void setInchMeasurement(boolean inchCheck) {
        if (cmRadio == null || inchRadio == null) return;
        // Both buttons are set explicitly rather than relying on one unchecking the other.
        cmRadio.setChecked(!inchCheck);
        inchRadio.setChecked(inchCheck);
    }



    public MeasurementUnitView(Context c) {
        super(c);
    }

}
