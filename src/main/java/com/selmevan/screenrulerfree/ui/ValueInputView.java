/*
 * Panel for typing a numeric value. setupTouch(c) inflates the layout and attaches a
 * NumberInputFilter to the field dk, plus a watcher that enables button h only while the text
 * parses to a float strictly between -100 and 100. A label beside the field shows the unit name
 * chosen by setMeasurementName. setDismissAction hides button v and view j, leaving buttons b and
 * h.
 */
package com.selmevan.screenrulerfree.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selmevan.screenrulerfree.R;
import com.selmevan.screenrulerfree.util.AppUtils;
import com.selmevan.screenrulerfree.util.NumberFormatter;
import com.selmevan.screenrulerfree.util.NumberInputFilter;

/**
 * Input custom value.
 */
public final class ValueInputView extends BasePanelView {


    private EditText valueInput;
    private TextView unitLabel;


    @Override
    protected final void setupTouch(final Context c) {
        super.setupTouch(c);
        if (c == null) return;

        ((LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.g, this);

        ((TextView) findViewById(R.id.a)).setText(R.string.f);

        unitLabel = findViewById(R.id.qk);
        valueInput = findViewById(R.id.dk);
        // The watcher reacts only to later changes, so button h keeps its earlier enabled state
        // until the text first changes.
        valueInput.addTextChangedListener(new ValueTextWatcher());
        AppUtils.addInputFilter(valueInput,new NumberInputFilter());

    }

    /**
     * @throws NullPointerException when setupTouch(c) is not called.
     */
    @Override
    protected final void setDismissAction(Runnable action, View.OnClickListener cl) {
        super.setDismissAction(action, cl);

        Button b1 = findViewById(R.id.b);
        b1.setText(R.string.c);
        b1.setOnClickListener(cl);

        Button b2 = findViewById(R.id.v);
        b2.setVisibility(View.GONE);

        View v = findViewById(R.id.j);
        v.setVisibility(View.GONE);

        Button b3 = findViewById(R.id.h);
        b3.setText(R.string.b);
        b3.setOnClickListener(cl);

    }

    public final String getCurrentValue() {
        // A null result, rather than empty text, means the panel was never set up.
        if (valueInput == null) return null;
        return valueInput.getText().toString();
    }

    public final void setCurrentValue(String value) {
        if (valueInput == null || value == null) return;
        // setText runs the watcher, so the enabled state of button h follows the new value; the
        // cursor is then placed after the last character.
        valueInput.setText(value);
        valueInput.setSelection(value.length());
    }

    public final void setMeasurementName(boolean inch) {
        if (unitLabel == null) return;
        unitLabel.setText(inch ? "INCH":"CM");
    }


    private final class ValueTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public final void afterTextChanged(Editable s) {

            Button b = findViewById(R.id.h);
            try {
                // Examples: 99.9 enables the button, while 100 and -100 disable it; any Throwable
                // from parsing lands in the catch and also disables it.
                float f = NumberFormatter.parseFloat(getCurrentValue());
                b.setEnabled(-100f < f && f < 100f);
            } catch (Throwable th) {b.setEnabled(false);}

        }

    }



    public ValueInputView(Context c) {
        super(c);
    }

}
