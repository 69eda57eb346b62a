/*
 * Checks the app's small rules one helper at a time under Robolectric: number formatting and
 * parsing, input limits, custom colour lists, double-click timing, ruler bounds, selection,
 * overlay window placement and the staggered fade. Each test builds its object directly with the
 * application as context and asserts on returned values or view state.
 */
package com.selmevan.screenrulerfree.ui;

import static com.selmevan.screenrulerfree.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmevan.screenrulerfree.R;
import com.selmevan.screenrulerfree.util.AppUtils;
import com.selmevan.screenrulerfree.util.DoubleClickDetector;
import com.selmevan.screenrulerfree.util.NumberFormatter;
import com.selmevan.screenrulerfree.util.NumberInputFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.text.ParseException;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void numberFormatter() throws ParseException {
        // formatFloat keeps two decimals by cutting, not rounding (3.457 gives 3,45), uses the
        // given separator, and writes the minus sign only when the flag is true.
        assertEquals("3,45", NumberFormatter.formatFloat(3.457f, ',', true));
        assertEquals("-0.50", NumberFormatter.formatFloat(-0.5f, '.', true));
        assertEquals("0.50", NumberFormatter.formatFloat(-0.5f, '.', false));
        // The digit count is a minimum width: 255 pads to 00FF, while -1 needs all eight digits of
        // its 32-bit two's complement form.
        assertEquals("0x00FF", NumberFormatter.toHexString(255, 4, true));
        assertEquals("FFFFFFFF", NumberFormatter.toHexString(-1, 2, false));
        assertEquals("0", NumberFormatter.toHexString(0, 0, false));
        assertEquals("-42", NumberFormatter.toDecimalString(-42, true));
        assertEquals("42", NumberFormatter.toDecimalString(-42, false));
        // Parsing reads the leading number and ignores a trailing unit, but text with no number
        // throws ParseException.
        assertEquals(12.5f, NumberFormatter.parseFloat("12.5cm"), 0f);
        try {
            NumberFormatter.parseFloat("cm");
            throw new AssertionError("parsed");
        } catch (ParseException expected) {
        }
        assertEquals("a\nc", NumberFormatter.joinLines("a", "", null, "c").toString());
    }

    @Test
    public void numberInputIsLimited() {
        SpannableStringBuilder text = new SpannableStringBuilder("0a7");
        // Letters are stripped and the leading zero dropped, and a value above the limit is cut to
        // it: 300 becomes 255.
        AppUtils.limitNumberInput(text, 255);
        assertEquals("7", text.toString());
        text = new SpannableStringBuilder("300");
        AppUtils.limitNumberInput(text, 255);
        assertEquals("255", text.toString());

        NumberInputFilter filter = new NumberInputFilter();
        // As with any InputFilter, null keeps the source as typed: digits, minus, point and comma
        // pass, while other characters are removed.
        assertNull(filter.filter("-1.5,", 0, 5, new SpannableStringBuilder(), 0, 0));
        assertEquals("-15", filter.filter("-1x5", 0, 4, new SpannableStringBuilder(), 0, 0).toString());
    }

    @Test
    public void customColours() {
        ColorPickerView picker = new ColorPickerView(context);
        // Built-in colours and 0 are dropped, and the current colour goes first.
        assertEquals("-7,-255,255,", picker.formatCustomColors("-16711936, -255, 0, 255,", -7));
        assertEquals("-5,-7,", picker.formatCustomColors("-5,-7,", -7));
        assertEquals("-7,", picker.formatCustomColors(null, -7));

        // Three custom swatches at most, filled from the last.
        picker.setCustomColors("-16777216,-5,-6,-7,-8,");
        // Of the four colours left after -16777216, only -5, -6 and -7 get swatches; -8 has none.
        assertEquals(-5, picker.findViewById(R.id.mk).getTag());
        assertEquals(-6, picker.findViewById(R.id.yk).getTag());
        assertEquals(-7, picker.findViewById(R.id.tk).getTag());
        picker.setCurrentColor(-8);
        // A colour without a swatch still shows in the preview: -8 is 0xFFFFFFF8, shown by its low
        // 24 bits as 0xFFFFF8.
        assertEquals("0xFFFFF8", ((TextView) picker.findViewById(R.id.ss)).getText().toString());
        picker.setCurrentColor(-6);
        assertTrue(picker.findViewById(R.id.yk).isSelected());
    }

    @Test
    public void doubleClickWithin280Milliseconds() throws InterruptedException {
        final int[] fired = {0};
        DoubleClickDetector detector = new DoubleClickDetector() {
            @Override
            public void onDoubleClick() {
                fired[0]++;
            }
        };
        // DoubleClickDetector reads the wall clock.
        detector.dispatchClick();
        assertEquals(0, fired[0]);
        detector.dispatchClick();
        assertEquals(1, fired[0]);
        // A pair that fired is used up, so the third click does not fire again.
        detector.dispatchClick();
        assertEquals(1, fired[0]);
        // The real clock must pass the 280 ms window, so the test sleeps 300 ms and the next click
        // cannot complete a pair.
        Thread.sleep(300);
        detector.dispatchClick();
        assertEquals(1, fired[0]);
    }

    @Test
    public void rulerMath() {
        assertEquals(50f, RulerMath.clamp(49f), 0f);
        assertEquals(450f, RulerMath.clamp(451f), 0f);
        assertEquals(100f, RulerMath.clamp(100f), 0f);
        // contains includes the left and top edges but not the right one, and a rectangle with
        // left greater than right contains nothing.
        assertTrue(RulerMath.contains(0, 0, 10, 10, 0, 9.9f));
        assertFalse(RulerMath.contains(0, 0, 10, 10, 10, 5));
        assertFalse(RulerMath.contains(10, 0, 0, 10, 5, 5));
    }

    @Test
    public void selectableViewsKeepOneSelected() {
        SelectableViews views = new SelectableViews();
        View a = new View(context), b = new View(context);
        views.addView(a, false);
        views.addView(b, true);
        // Selecting one view clears the others, even one added as selected; a view never added
        // clears all and leaves no selection, while the default stays b.
        views.select(a);
        assertTrue(a.isSelected());
        assertFalse(b.isSelected());
        assertSame(a, views.getSelectedView());
        views.select(new View(context));
        assertFalse(a.isSelected());
        assertNull(views.getSelectedView());
        assertSame(b, views.getDefaultView());
    }

    @Test
    public void cursorIsKeptOnScreen() {
        OverlayManager manager = new OverlayManager(context, new View(context));
        View cursor = new View(context);
        manager.addCursorView(cursor, 0, 0, 20, 20);
        idle(0);
        // The frame matches Robolectric's default 320 by 470 screen.
        AppUtils.displayFrame.set(0, 0, 320, 470);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) cursor.getLayoutParams();
        // With clamping on, x = 400 is pulled back to 320 - 20 = 300 so the 20 px cursor stays on
        // screen, and y = -3 rises to 0; without it both values are kept.
        manager.moveCursor(400, -3, true);
        assertEquals(300, params.x);
        assertEquals(0, params.y);
        manager.moveCursor(400, -3, false);
        assertEquals(400, params.x);
        assertEquals(-3, params.y);
    }

    @Test
    public void failedAddsLeaveNoWindowToMove() {
        // The window manager refuses every window, as Android does without the overlay permission.
        Context denied = new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                // Every service name gets a WindowManager proxy, so this context serves only code
                // that asks it for the window service.
                Object real = super.getSystemService(name);
                return Proxy.newProxyInstance(getClassLoader(), new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addView"))
                        throw new WindowManager.BadTokenException("permission denied");
                    try {
                        // Other calls go to the real window manager, and the wrapped cause is
                        // rethrown so a failure keeps its own type.
                        return method.invoke(real, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
            }
        };
        OverlayManager manager = new OverlayManager(denied, new View(context));
        // There are no asserts: the test passes as long as moving after the refused adds throws
        // nothing.
        manager.setX(10);
        manager.setY(10);
        manager.movePanel(10, 10, false);
        manager.addCursorView(new View(context), 0, 0, 20, 20);
        manager.moveCursor(10, 10, false);
    }

    @Test
    public void faderShowsAgainAfterReset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(activity);
        View first = new View(activity), last = new View(activity);
        row.addView(first, 10, 10);
        row.addView(last, 10, 10);
        // The row is set as the activity's content so the views are attached to a window.
        activity.setContentView(row);
        StaggeredFader fader = new StaggeredFader(30, 30, 1500, false);
        fader.addView(first);
        fader.addView(last);
        fader.setShown(true);
        // idle(500) gives the staggered sequence time to run before reset hides the views again as
        // GONE.
        idle(500);
        fader.reset();
        assertEquals(View.GONE, first.getVisibility());
        fader.setShown(true);
        idle(500);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.VISIBLE, last.getVisibility());
        // A reset in the middle of a sequence does not leave it running.
        fader.setShown(false);
        fader.reset();
        fader.setShown(true);
        idle(500);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.VISIBLE, last.getVisibility());
    }
}
