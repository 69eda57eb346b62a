/*
 * Panel for picking a color from nine built-in swatches, up to three custom swatches, or decimal
 * red, green and blue fields. Each swatch keeps its color in its tag and belongs to one
 * SelectableViews group; a click passes it to the group, refills the decimal fields and refreshes
 * the display. Typing in a field caps it at 255, rebuilds the color, selects a swatch with exactly
 * that color or none, and refreshes the display. The hex label's tag holds the current color,
 * which getCurrentColor reads and a long click copies. setupTouch(c) must run first, because it
 * creates the group, listeners and built-in color map that the rest depends on.
 */
package com.selmevan.screenrulerfree.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevan.screenrulerfree.R;
import com.selmevan.screenrulerfree.util.AppUtils;
import com.selmevan.screenrulerfree.util.NumberFormatter;

import java.util.HashMap;

/**
 * Color picker.
 */
public final class ColorPickerView extends BasePanelView {


    /**
     * Hex read-outs of the three channels, filled only by updateDisplay.
     */
    private EditText redDisplay;
    private EditText greenDisplay;
    private EditText blueDisplay;
    private TextView hexLabel;
    /**
     * Group holding every swatch; its selected view supplies the name line shown above the hex
     * value.
     */
    private SelectableViews swatchGroup;
    /**
     * Decimal input fields; each change rebuilds the color from all three of them.
     */
    private EditText redInput;
    private EditText greenInput;
    private EditText blueInput;

    // Colors of the built-in swatches, skipped when reading custom colors.
    private HashMap<Integer,String> builtInColors;

    /**
     * Single instances are kept so that setTextSilently can detach and reattach exactly the
     * watcher that was added.
     */
    private SwatchClickListener swatchClickListener;
    private RedTextWatcher redWatcher;
    private GreenTextWatcher greenWatcher;
    private BlueTextWatcher blueWatcher;


    /**
     * One row per custom slot: container id, image id and name string id; setCustomColors fills
     * the rows from the last to the first.
     */
    private final static int[][] customSwatchArr = new int[][]{
            {R.id.tk, R.id.uk,R.string.rb},{R.id.yk, R.id.nk,R.string.ob},{R.id.mk, R.id.gk,R.string.xb}};


    /**
     * Colors travel in view tags: setupSwatch tags the swatches and updateDisplay tags the hex
     * label. A null view, or a tag that is not an Integer, reads as Color.TRANSPARENT.
     */
    private final int getViewColor(View v) {
        if (v == null) return Color.TRANSPARENT;
        Object tag = v.getTag();
        if (tag instanceof Integer) return ((Integer) tag);
        return Color.TRANSPARENT;
    }

    /**
     * Written silently so that filling the fields from a swatch or a set color does not loop back
     * into onRgbChanged.
     */
    private final void setRgbInputs(int R, int G, int B) {
        if (redInput == null || greenInput == null || blueInput == null) return;
        setTextSilently(redInput, redWatcher, NumberFormatter.toDecimalString(R,false));
        setTextSilently(greenInput, greenWatcher, NumberFormatter.toDecimalString(G,false));
        setTextSilently(blueInput, blueWatcher, NumberFormatter.toDecimalString(B,false));
    }

    private final void updateDisplay(int color, int R, int G, int B, View swatch) {
        if (redDisplay == null || greenDisplay == null || blueDisplay == null || hexLabel == null) return;
        redDisplay.setText(NumberFormatter.toHexString(R,2, true));
        greenDisplay.setText(NumberFormatter.toHexString(G,2, true));
        blueDisplay.setText(NumberFormatter.toHexString(B,2, true));

        // With no selected swatch the label has no name line.
        String swatchLabel = (swatch == null ? "": swatch.getContentDescription() + "\n");

        // Only the low 24 bits are shown, as six hex digits: for 0x80FF0000 the label reads the
        // digits of 0xFF0000, while its background and tag keep the full value with its alpha.
        hexLabel.setText(swatchLabel + NumberFormatter.toHexString(color&0x00FFFFFF,6, true));

        hexLabel.setBackgroundColor(color);
        hexLabel.setTag(color);
    }

    /**
     * Does nothing unless setupTouch(c) has already created the group, the listener and the map.
     */
    private final void setupSwatch(View container, ImageView img, String name, int color, boolean def, boolean builtIn) {

        if (container == null || img == null || swatchGroup == null || swatchClickListener == null || builtInColors == null) return;

        img.setImageDrawable(new ColorDrawable(color));

        container.setTag(color); // Keep the color information.
        container.setContentDescription(name);
        container.setOnClickListener(swatchClickListener);
        // The def flag marks the group's default view; among the built-ins only white passes true,
        // and resetColor shows that view.
        swatchGroup.addView(container, def); // Add RadioView to the group.

        // The map serves as a set of built-in colors; only its keys are ever read.
        if (builtIn) builtInColors.put(color,""); // Register built-in color.

    }

    /**
     * Removing tw before setText keeps afterTextChanged from firing for this write. Reattaching
     * also attaches tw for the first time if it was never added, which is how the decimal fields
     * get their watchers.
     */
    private final void setTextSilently(EditText e, TextWatcher tw, String t) { // Disables the Listener when updating text.
        if (e == null || t == null) return;
        e.removeTextChangedListener(tw);
        e.setText(t);
        e.setSelection(t.length());
        e.addTextChangedListener(tw);
    }

    /**
     * True only for zero-length text; a missing view or editable counts as not empty, so the focus
     * listeners leave that field alone.
     */
    private final boolean isEmpty(EditText e) {
        if (e == null) return false;

        Editable ee = e.getEditableText();
        if (ee == null) return false;

        String s = ee.toString();
        if (s == null || s.length() == 0) return true;

        return false;

    }


    private final void onRgbChanged() {
        if (swatchGroup == null) return;

        if (redInput == null || greenInput == null || blueInput == null) return;


        // Empty or unparsable fields count as 0 through parseIntOrDefault.
        int R = NumberFormatter.parseIntOrDefault(redInput.getEditableText().toString(),0);
        int G = NumberFormatter.parseIntOrDefault(greenInput.getEditableText().toString(),0);
        int B = NumberFormatter.parseIntOrDefault(blueInput.getEditableText().toString(),0);

        // Alpha is forced to 0xFF and each channel is masked to its own byte; for example 255,
        // 128, 0 gives 0xFFFF8000.
        int color = (0xFF000000) | ((R << 16) & 0x00FF0000) | ((G << 8) & 0x0000FF00) | (B & 0x000000FF);

        // Selects the swatch with exactly this color, or none, before the selected view is read
        // for the name line; the decimal fields are left as typed.
        selectSwatchOfColor(color);
        updateDisplay(color, R, G, B, swatchGroup.getSelectedView());

    }


    /**
     * After select(v) the color is read back from the group's selected view rather than from v, so
     * the fields and display follow whatever the group actually selected.
     */
    private final void showSwatchColor(View v) {
        if (swatchGroup == null) return;
        swatchGroup.select(v); // Allows RadioButton behavior.

        View selectedSwatch = swatchGroup.getSelectedView();
        int color = getViewColor(selectedSwatch);
        // Splits the color into channels; 0xFF00FF00 gives 0, 255, 0.
        int R = (color >> 16) & 0xFF;
        int G = (color >> 8) & 0xFF;
        int B = color & 0xFF;
        setRgbInputs(R,G,B);
        updateDisplay(color, R ,G, B, selectedSwatch);

    }


    private final void selectSwatchOfColor(int color) {
        if (swatchGroup == null) return;

        // Find the view for this color, null when there is none.
        View v = null;
        // Scans from the last swatch to the first and stops at the first match, so among swatches
        // of the same color the later-added one wins. The comparison includes alpha: 0x00FF0000
        // does not match red's 0xFFFF0000.
        for (int i = swatchGroup.count() - 1; i > -1; i--) {
            View candidate = swatchGroup.getView(i);
            if (color == getViewColor(candidate)) {
                v = candidate;
                break;
            }
        }

        // Select this view in the Swatch group.
        swatchGroup.select(v);

    }


    /**
     *
     * @param colors Examples: null, “”, “-16711936, -255, 0, 255,”.
     * Integer parsing starts at the first char and continues until there is no integer. If the integer is preceded by a minus the number is reversed.
     *
     * @return The custom colors, each followed by a comma.
     * The current color is put first unless it was already written.(Empty list is possible)
     */
    public final String formatCustomColors(String colors, int currentColor) {
        // Must run after setupTouch(c); builtInColors is null before that.
        if (colors == null) colors = "";

        StringBuilder b = new StringBuilder();

        int colorCount = 8;
        int customSwatchCount = customSwatchArr.length;
        int[] state = new int[]{1,customSwatchCount}; // [0] 1 while the current color is not written. [1] Remaining custom swatch slots.

        int l = colors.length();
        int negCheck = 0;
        int color = 0;
        // Digits build the number, a minus sign sets the sign flag and restarts the number, and
        // any other character ends it. A number with no separator after it is never handled, so
        // the input is expected to end in a separator, as the javadoc examples do.
        for (int i = 0; i < l; i++) {

            if (colorCount < 0) break; // Writes at most nine colors.
            char ch = colors.charAt(i);

            if ('0' <= ch && ch <= '9') {
                color = (color * 10) + (ch - '0');
            }
            else if (ch == '-') {
                negCheck = 1;
                color = 0;
            }
            else {
                if (negCheck == 1) color = -color;
                final int parsed = color;
                // Every separator ends the number, kept or skipped, so the next one starts afresh.
                negCheck = 0;
                color = 0;

                // An empty entry, as between the two commas in ",,", also parses as 0 and is
                // skipped here.
                if (parsed == 0 || builtInColors.containsKey(parsed)) continue;

                // The current color is written at most once, and only while a custom slot remains;
                // state[1] counts down with every written color. A repeat, or an occurrence after
                // the slots run out, is dropped, while other colors are kept even when repeated.
                if (parsed == currentColor) {
                    if (state[0] < 1 || state[1] < 1) continue;
                    state[0] -= 1;
                }
                b.append(parsed).append(',');
                state[1] -= 1;
                colorCount -= 1;
            }
        }

        // Trace: "-255,-254," with current -254 returns "-255,-254,"; with current -100 it returns
        // "-100,-255,-254,".
        if (state[0] < 1) return b.toString();
        else return b.insert(0,',').insert(0,currentColor).toString();

    }

    /**
     * The default view is the white swatch, the only one added with def true; the fields and
     * display are refilled from it.
     */
    public final void resetColor() {
        if (swatchGroup == null) return; // Ignore method calls before setupTouch(c).

        View v = swatchGroup.getDefaultView();
        showSwatchColor(v);

    }


    @Override
    protected final void setupTouch(final Context c) {
        super.setupTouch(c);
        // With a null context nothing is created, and every method that checks swatchGroup or the
        // display fields does nothing.
        if (c == null) return;

        Resources r = getResources();

        ((LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.e, this);

        // The map, group, click listener and watchers must exist before the setupSwatch calls
        // below, which return early when any of them is null.
        builtInColors = new HashMap<>();

        swatchGroup = new SelectableViews();

        swatchClickListener = new SwatchClickListener();

        redWatcher = new RedTextWatcher();
        greenWatcher = new GreenTextWatcher();
        blueWatcher = new BlueTextWatcher();

        ((TextView) findViewById(R.id.a)).setText(R.string.m);

        // Only focus listeners are attached here. The text watchers are first attached through
        // setTextSilently, so typing rebuilds the color only after setRgbInputs, or a focus-loss
        // reset, has run on that field.
        redInput = findViewById(R.id.ls);
        redInput.setOnFocusChangeListener(new RedFocusListener());

        greenInput = findViewById(R.id.ek);
        greenInput.setOnFocusChangeListener(new GreenFocusListener());

        blueInput = findViewById(R.id.jk);
        blueInput.setOnFocusChangeListener(new BlueFocusListener());

        redDisplay = findViewById(R.id.js);
        greenDisplay = findViewById(R.id.ok);
        blueDisplay = findViewById(R.id.pk);
        hexLabel = findViewById(R.id.ss);
        hexLabel.setOnLongClickListener(new HexCopyListener());

        setupSwatch(
                findViewById(R.id.hx),
                findViewById(R.id.ix),
                r.getString(R.string.nb),
                Color.BLACK, false, true);
        setupSwatch(
                findViewById(R.id.wx),
                findViewById(R.id.qx),
                r.getString(R.string.hb),
                Color.GRAY,false, true);
        setupSwatch(
                findViewById(R.id.dx),
                findViewById(R.id.zs),
                r.getString(R.string.tb),
                Color.WHITE,true, true);
        setupSwatch(
                findViewById(R.id.ks),
                findViewById(R.id.es),
                r.getString(R.string.sb),
                Color.RED,false, true);
        setupSwatch(
                findViewById(R.id.rs),
                findViewById(R.id.ms),
                r.getString(R.string.wb),
                Color.GREEN,false, true);
        setupSwatch(
                findViewById(R.id.ys),
                findViewById(R.id.fs),
                r.getString(R.string.fb),
                Color.BLUE,false, true);
        setupSwatch(
                findViewById(R.id.hs),
                findViewById(R.id.is),
                r.getString(R.string.ib),
                Color.YELLOW,false, true);
        setupSwatch(
                findViewById(R.id.as),
                findViewById(R.id.ds),
                r.getString(R.string.vb),
                Color.CYAN,false, true);
        setupSwatch(
                findViewById(R.id.zk),
                findViewById(R.id.sk),
                r.getString(R.string.lb),
                Color.MAGENTA,false, true);

    }

    /**
     * @throws NullPointerException when setupTouch(c) is not called.
     */
    @Override
    protected final void setDismissAction(Runnable action, View.OnClickListener cl) {
        // Wires buttons b, v and h to the one listener cl, which must tell them apart by view.
        super.setDismissAction(action, cl);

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

    /**
     * Color.TRANSPARENT until updateDisplay has tagged the label.
     */
    public final int getCurrentColor() {
        return getViewColor(hexLabel);
    }

    public final void setCurrentColor(int color) {
        if (swatchGroup == null) return; // Ignore method calls before setupTouch(c).

        int R = (color >> 16) & 0xFF;
        int G = (color >> 8) & 0xFF;
        int B = color & 0xFF;

        // The swatch match uses the full value with alpha, while the decimal fields get only the
        // three channels; the display's background and tag keep the alpha.
        selectSwatchOfColor(color);
        setRgbInputs(R ,G, B);
        updateDisplay(color, R ,G, B, swatchGroup.getSelectedView());

    }

    /**
     * @param colors null, “”, “-16711936, -255, 0, 255,” are possible.
     * Integer parsing starts at the first char and continues until there is no integer. If the integer is preceded by a minus the number is reversed.
     */
    public final void setCustomColors(String colors) {
        // Must run after setupTouch(c); builtInColors is null before that.
        if (colors == null) colors = "";

        Resources r = getResources();

        int customSwatchCount = customSwatchArr.length;

        int l = colors.length();
        int color = 0;
        // Slots are filled from the last row of customSwatchArr to the first, at most three
        // colors. Custom swatches pass builtIn false, so they stay out of builtInColors.
        int colorIndex = customSwatchCount - 1;
        int negCheck = 0;
        for (int i = 0; i < l; i++) {

            if (colorIndex < 0) break;
            char ch = colors.charAt(i);

            if ('0' <= ch && ch <= '9') {
                color = (color * 10) + (ch - '0');
            }
            else if (ch == '-') {
                negCheck = 1;
                color = 0;
            }
            else {
                if (negCheck == 1) color = -color;
                final int parsed = color;
                negCheck = 0;
                color = 0;

                // Zero, empty entries and built-in colors are skipped without using a slot.
                // Example: "-255,-254," puts -255 in the last row and -254 in the middle row,
                // leaving the first row untouched.
                if (parsed == 0 || builtInColors.containsKey(parsed)) continue;

                View v = findViewById(customSwatchArr[colorIndex][0]);
                ImageView img = findViewById(customSwatchArr[colorIndex][1]);
                String name = r.getString(customSwatchArr[colorIndex][2]);
                // Tags, draws and names the slot's swatch, so clicking it shows its color the same
                // way a built-in swatch does.
                setupSwatch(v, img, name, parsed, false, false);
                colorIndex--;
            }

        }

    }


    /**
     * Copies the six hex digits of the label's tag, alpha dropped, to the clipboard under the clip
     * label "text" and shows a long toast with the value. Returns true, consuming the long click,
     * only when the tag holds an Integer.
     */
    private final class HexCopyListener implements View.OnLongClickListener {

        @Override
        public final boolean onLongClick(View v) {

            if (hexLabel == null) return false;

            Object tag = hexLabel.getTag();
            if (tag instanceof Integer) {
                String hex = NumberFormatter.toHexString(((Integer) tag) & 0x00FFFFFF,6, true);

                Context c = getContext();

                ClipboardManager cm = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("text", hex));

                Toast.makeText(c, c.getString(R.string.cj,hex), Toast.LENGTH_LONG).show();

                return true;
            }

            return false;
        }

    }

    /**
     * The three focus listeners differ only in their field: when the field loses focus while
     * empty, it is set to "0" silently, matching the 0 that onRgbChanged already used for the
     * empty text.
     */
    private final class BlueFocusListener implements View.OnFocusChangeListener {

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {

            if (v == null) return;
            if (hasFocus == false) {
                if (isEmpty(blueInput)) setTextSilently(blueInput, blueWatcher, "0");
            }

        }

    }

    private final class GreenFocusListener implements View.OnFocusChangeListener {

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {

            if (v == null) return;
            if (hasFocus == false) {
                if (isEmpty(greenInput)) setTextSilently(greenInput, greenWatcher, "0");
            }

        }

    }

    private final class RedFocusListener implements View.OnFocusChangeListener {

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {

            if (v == null) return;
            if (hasFocus == false) {
                if (isEmpty(redInput)) setTextSilently(redInput, redWatcher, "0");
            }

        }

    }

    private final class BlueTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public final void afterTextChanged(Editable s) {

            if (blueInput == null || blueWatcher == null) return;

            // The watcher detaches itself while limitNumberInput edits s, so that edit does not
            // re-enter this method; the green and red watchers do the same. The cap of 255 is one
            // color channel's maximum.
            blueInput.removeTextChangedListener(blueWatcher);
            AppUtils.limitNumberInput(s,255);
            blueInput.addTextChangedListener(blueWatcher);

            // The color is rebuilt from all three fields, not just this one.
            onRgbChanged();
        }

    }

    private final class GreenTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public final void afterTextChanged(Editable s) {

            if (greenInput == null || greenWatcher == null) return;

            greenInput.removeTextChangedListener(greenWatcher);
            AppUtils.limitNumberInput(s,255);
            greenInput.addTextChangedListener(greenWatcher);

            onRgbChanged();
        }

    }

    private final class RedTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public final void afterTextChanged(Editable s) {

            if (redInput == null || redWatcher == null) return;

            redInput.removeTextChangedListener(redWatcher);
            AppUtils.limitNumberInput(s,255);
            redInput.addTextChangedListener(redWatcher);
            
            onRgbChanged();
        }

    }

    /**
     * One shared listener serves every swatch; the clicked view tells which swatch it was.
     */
    private final class SwatchClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {

            showSwatchColor(v);

        }

    }


    public ColorPickerView(Context c) {
        super(c);
    }

}
