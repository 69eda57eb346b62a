/*
 * Drives the ruler's panels end to end under Robolectric, using the shared MainActivityTest
 * helpers to start the activity, send touches and clicks, run the looper and read the panel on
 * show. Each test opens a panel from a ruler button, works its views, then checks the ruler's
 * state and that panel() gives the next panel, or null once it has closed. setUp calls start()
 * before ruler(), so every test gets a freshly started ruler.
 */
package com.selmevan.screenrulerfree.ui;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static com.selmevan.screenrulerfree.MainActivityTest.click;
import static com.selmevan.screenrulerfree.MainActivityTest.idle;
import static com.selmevan.screenrulerfree.MainActivityTest.panel;
import static com.selmevan.screenrulerfree.MainActivityTest.ruler;
import static com.selmevan.screenrulerfree.MainActivityTest.showButtons;
import static com.selmevan.screenrulerfree.MainActivityTest.start;
import static com.selmevan.screenrulerfree.MainActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.selmevan.screenrulerfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PanelJobsTest {

    private OverlayRulerView ruler;

    @Before
    public void setUp() {
        start();
        ruler = ruler();
    }

    /** Opens a panel from a control button, shown first through "more" and the confirm panel. */
    private BasePanelView open(int button) {
        // Only a hidden button goes through showButtons first; a button already on screen is
        // clicked at once.
        if (!ruler.findViewById(button).isShown())
            showButtons(ruler);
        click(ruler, button);
        return panel();
    }

    private static String text(BasePanelView panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the field's text watchers, so the panel checks the value just as it would for
     * typed input.
     */
    private static void type(BasePanelView panel, int id, String text) {
        ((EditText) panel.findViewById(id)).setText(text);
    }

    @Test
    public void doubleTapOpensLengthInputThatSetsTheLength() {
        // Two down/up pairs at one point, sent back to back, fall inside the double-tap window and
        // open the length input.
        for (int i = 0; i < 2; i++) {
            touch(ruler, ACTION_DOWN, 100, 20);
            touch(ruler, ACTION_UP, 100, 20);
        }
        BasePanelView input = panel();
        assertTrue(input instanceof ValueInputView);
        assertEquals(ruler.formatCm(true), text(input, R.id.dk));
        assertEquals("CM", text(input, R.id.qk));

        Button ok = input.findViewById(R.id.h);
        // A value of 150 and a lone minus sign both keep OK disabled; only 12.5 enables it, and
        // confirming applies it with two decimals and closes the panel.
        type(input, R.id.dk, "150");
        assertFalse(ok.isEnabled());
        type(input, R.id.dk, "-");
        assertFalse(ok.isEnabled());
        type(input, R.id.dk, "12.5");
        assertTrue(ok.isEnabled());
        click(input, R.id.h);
        assertEquals("12.50", ruler.formatCm(true));
        assertNull(panel());
    }

    @Test
    public void unitPanelSwitchesToInchAndResets() {
        BasePanelView unit = open(R.id.c);
        // ik is checked by default; choosing wk and confirming switches the ruler to inches.
        assertTrue(((RadioButton) unit.findViewById(R.id.ik)).isChecked());
        ((RadioButton) unit.findViewById(R.id.wk)).setChecked(true);
        click(unit, R.id.h);
        assertTrue(ruler.isInchMeasurement());
        // In inches one unit is a sixteenth of an inch in pixels, so a calibrated 160 dpi gives 10
        // px per unit.
        assertEquals(ruler.getCalibratedDpiX() / 16f, ruler.getUnit(), 0.001f);

        unit = open(R.id.c);
        assertTrue(((RadioButton) unit.findViewById(R.id.wk)).isChecked());
        // v resets the choice to ik inside the open panel, and hk leaves for calibration instead.
        click(unit, R.id.v);
        assertTrue(((RadioButton) unit.findViewById(R.id.ik)).isChecked());
        click(unit, R.id.hk);
        assertTrue(panel() instanceof CalibrationView);
    }

    @Test
    public void colourPanelPicksTypesAppliesAndResets() {
        BasePanelView colour = open(R.id.r);
        assertEquals("White\n0xFFFFFF", text(colour, R.id.ss));
        click(colour, R.id.ks);
        // Picking ks fills the channel fields with 255, 0 and 0xFF and names the preview Red.
        assertEquals("255", text(colour, R.id.ls));
        assertEquals("0", text(colour, R.id.ek));
        assertEquals("0xFF", text(colour, R.id.js));
        assertEquals("Red\n0xFF0000", text(colour, R.id.ss));
        // Input above 255 is cut down to 255; raising the ek channel to it turns red into yellow,
        // 0xFFFF00.
        type(colour, R.id.ek, "300");
        assertEquals("255", text(colour, R.id.ek));
        assertEquals("Yellow\n0xFFFF00", text(colour, R.id.ss));

        // A long click on the preview copies its hex value and shows a toast; performLongClick
        // returns true only when a listener handled it.
        assertTrue(colour.findViewById(R.id.ss).performLongClick());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("0xFFFF00", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("0xFFFF00 copied", ShadowToast.getTextOfLatestToast());

        click(colour, R.id.h);
        assertEquals(Color.YELLOW, ruler.getColor());
        // The applied colour sticks on reopening, and v resets the preview to white.
        colour = open(R.id.r);
        assertEquals("Yellow\n0xFFFF00", text(colour, R.id.ss));
        click(colour, R.id.v);
        assertEquals("White\n0xFFFFFF", text(colour, R.id.ss));
    }

    @Test
    public void calibrationStepsResetsAndGivesTheRulerItsDpi() {
        // The calibration button first shows the confirm panel; h goes on to calibration.
        click(ruler, R.id.y);
        click(panel(), R.id.h);
        CalibrationView calibration = (CalibrationView) panel();
        float dpi = ruler.getCalibratedDpiX();
        // The span starts at one centimetre in pixels: at 160 dpi, 160 / 2.54 is about 62.99 px.
        float centimetre = dpi / 2.54f;
        assertEquals(centimetre, calibration.getSpan(), 0.01f);
        // Each px press adds 0.05 px and each jx press removes as much, so two up and one down
        // leave centimetre + 0.05.
        click(calibration, R.id.px);
        click(calibration, R.id.px);
        assertEquals(centimetre + 0.1f, calibration.getSpan(), 0.001f);
        click(calibration, R.id.jx);
        assertEquals(centimetre + 0.05f, calibration.getSpan(), 0.001f);
        click(calibration, R.id.v);
        assertEquals(centimetre, calibration.getSpan(), 0.01f);
        click(calibration, R.id.px);
        click(calibration, R.id.h);
        // Confirming scales the dpi by span / centimetre: at 160 dpi, 160 × 63.04 / 62.99 gives
        // about 160.13.
        assertEquals(dpi * (centimetre + 0.05f) / centimetre, ruler.getCalibratedDpiX(), 0.01f);
        assertNull(panel());
    }

    @Test
    public void confirmPanelCancelsOrOpensCalibration() {
        click(ruler, R.id.y);
        assertTrue(panel() instanceof ConfirmView);
        click(panel(), R.id.b);
        assertNull(panel());
        click(ruler, R.id.y);
        click(panel(), R.id.hk);
        assertTrue(panel() instanceof CalibrationView);
    }

    @Test
    public void deviceInfoShowsMetricsAndReachesStoreAndEmail() {
        BasePanelView info = open(R.id.o);
        // idle(0) runs posted work before reading; 320, 160 and 1.0 match Robolectric's default
        // display of 320 px at 160 dpi and density 1.0.
        idle(0);
        assertEquals("320", text(info, R.id.rx));
        assertEquals("160", text(info, R.id.yx));
        assertEquals("1.0", text(info, R.id.cx));
        assertFalse(text(info, R.id.ex).isEmpty());
        Application app = RuntimeEnvironment.getApplication();
        // b starts an activity with a market: URI and v one with ACTION_VIEW; the shadow records
        // each start.
        click(info, R.id.b);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market", store.getData().getScheme());
        info = open(R.id.o);
        click(info, R.id.v);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        // From here an intent no activity resolves makes startActivity throw, so the panel must
        // catch it and show a toast instead.
        shadowOf(app).checkActivities(true);
        click(open(R.id.o), R.id.b);
        assertEquals("No store app found", ShadowToast.getTextOfLatestToast());
        click(open(R.id.o), R.id.v);
        assertEquals("No e-mail app found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void touchOutsideOrBackClosesThePanel() {
        BasePanelView panel = open(R.id.c);
        // A touch at -5, -5 lies outside the panel's bounds and closes it.
        touch(panel, ACTION_DOWN, -5, -5);
        idle(0);
        assertNull(panel());
        panel = open(R.id.c);
        // A full back press, down then up, closes the panel as a touch outside does.
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
        assertNull(panel());
    }

    @Test
    public void adStandInSitsBesideTheTwoLines() {
        BasePanelView panel = open(R.id.c);
        // The first child of the xx container is the banner, and kx holds the two label lines
        // beside it.
        assertTrue(((ViewGroup) panel.findViewById(R.id.xx)).getChildAt(0) instanceof AdView);
        assertEquals("Advertisement\nAds keep this ruler free", text(panel, R.id.kx));
    }
}
