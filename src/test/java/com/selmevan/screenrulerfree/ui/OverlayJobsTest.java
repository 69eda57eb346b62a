/*
 * Robolectric tests that drive the running overlay through touches and clicks, then check the
 * view, its window layout params, the panel, shared preferences, services and the process. Each
 * test starts from a fresh launch in setUp, so the ruler window is shown and the service is
 * running. The cases cover resizing the span by its handle and scrolling and moving the window by
 * dragging elsewhere. They also cover the timed show and hide of the faded buttons, the rotation
 * cycle, locking and unlocking, saving on exit, and the restart from the notification.
 */
package com.selmevan.screenrulerfree.ui;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.selmevan.screenrulerfree.MainActivityTest.click;
import static com.selmevan.screenrulerfree.MainActivityTest.idle;
import static com.selmevan.screenrulerfree.MainActivityTest.panel;
import static com.selmevan.screenrulerfree.MainActivityTest.ruler;
import static com.selmevan.screenrulerfree.MainActivityTest.showButtons;
import static com.selmevan.screenrulerfree.MainActivityTest.start;
import static com.selmevan.screenrulerfree.MainActivityTest.touch;
import static com.selmevan.screenrulerfree.MainActivityTest.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;

import com.selmevan.screenrulerfree.MainActivity;
import com.selmevan.screenrulerfree.R;
import com.selmevan.screenrulerfree.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class OverlayJobsTest {

    /**
     * Checked as a group: right after y is clicked the first five are GONE and g is INVISIBLE, and
     * all are VISIBLE 500 ms later.
     */
    private static final int[] FADED = {R.id.x, R.id.k, R.id.c, R.id.r, R.id.o, R.id.g};

    private OverlayRulerView ruler;

    @Before
    public void setUp() {
        // Every test begins with the ruler window shown and the service running.
        start();
        ruler = ruler();
    }

    private WindowManager.LayoutParams window() {
        // The ruler's window params; tests write y to set up a position and read x, y and flags
        // after actions.
        return (WindowManager.LayoutParams) ruler.getLayoutParams();
    }

    @Test
    public void handleDragChangesTheSpan() {
        // Drawing first places handleRect; 97 is the thickness at density 1.
        ruler.draw(new Canvas(Bitmap.createBitmap(320, 97, Bitmap.Config.ARGB_8888)));
        // The span starts empty, so the handle is centred on the zero mark, below ticks and labels.
        touch(ruler, ACTION_DOWN, 2, 60);
        // With span 0 the handle covers x -16 to 16 and y 54 to 86, and remainder is 0.
        // spanDragOffset is therefore -2, and x 162 makes the span 160, one inch at the test
        // display's dpi.
        touch(ruler, ACTION_MOVE, 162, 60);
        touch(ruler, ACTION_UP, 162, 60);
        assertEquals("160.00", ruler.formatPixel(true));
        assertEquals("1.00", ruler.formatInch(true));
        assertEquals("2.54", ruler.formatCm(true));
    }

    @Test
    public void dragOffTheHandleScrollsAndMovesTheWindowInsideTheScreen() {
        ruler.draw(new Canvas(Bitmap.createBitmap(320, 97, Bitmap.Config.ARGB_8888)));
        // y 20 lies above the handle band, so this drag scrolls and moves the window instead of
        // resizing.
        touch(ruler, ACTION_DOWN, 100, 20);
        touch(ruler, ACTION_MOVE, 150, 220);
        // dragOffset is 0 - 100, so x 150 gives offset 50, and the window follows raw y to 200.
        assertEquals(50f, ruler.getOffset(), 0f);
        assertEquals(200, window().y);
        touch(ruler, ACTION_MOVE, 150, 620);
        touch(ruler, ACTION_UP, 150, 620);
        assertEquals(0, window().x);
        // During moves y follows the finger, but the final movePanel leaves the window at 470
        // minus thickness, inside the screen.
        assertEquals(470 - ruler.getThickness(), window().y);
    }

    @Test
    public void moreShowsTheButtonsInTurnAndTheyHideAfterThreeSeconds() {
        ruler.findViewById(R.id.y).performClick();
        for (int i = 0; i < 5; i++)
            assertEquals(View.GONE, ruler.findViewById(FADED[i]).getVisibility());
        assertEquals(View.INVISIBLE, ruler.findViewById(R.id.g).getVisibility());
        // After 500 ms every faded button is visible.
        idle(500);
        for (int id : FADED)
            assertEquals(View.VISIBLE, ruler.findViewById(id).getVisibility());

        // Measured from here, the buttons are still visible after 2900 ms and gone after 3100 ms.
        click(panel(), R.id.b);
        idle(2900);
        assertEquals(View.VISIBLE, ruler.findViewById(R.id.x).getVisibility());
        idle(200);
        for (int id : FADED)
            assertEquals(View.GONE, ruler.findViewById(id).getVisibility());
    }

    @Test
    public void rotateTurnsThroughFourSides() {
        showButtons(ruler);
        window().y = 200;
        // Each click of k advances one step through vertical reverted, horizontal reverted,
        // vertical, horizontal.
        click(ruler, R.id.k);
        assertTrue(ruler.isVertical() && ruler.isRevert());
        // The window y set before rotating becomes the new offset.
        assertEquals(200f, ruler.getOffset(), 0f);
        assertEquals(-ruler.getThickness(), window().x);
        click(ruler, R.id.k);
        assertTrue(!ruler.isVertical() && ruler.isRevert());
        click(ruler, R.id.k);
        assertTrue(ruler.isVertical() && !ruler.isRevert());
        click(ruler, R.id.k);
        assertTrue(!ruler.isVertical() && !ruler.isRevert());
    }

    @Test
    public void lockLetsTouchesThroughUntilUnlocked() {
        // Window count before locking, to check that locking adds exactly one window and unlocking
        // removes it.
        int before = windows().size();
        showButtons(ruler);
        click(ruler, R.id.x);
        assertTrue((window().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        assertEquals(View.VISIBLE, ruler.findViewById(R.id.f).getVisibility());
        assertEquals(View.GONE, ruler.findViewById(R.id.y).getVisibility());
        assertEquals(before + 1, windows().size());

        // Clicking f unlocks: the flag clears, y returns and the extra window goes away.
        click(ruler, R.id.f);
        assertEquals(0, window().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals(View.VISIBLE, ruler.findViewById(R.id.y).getVisibility());
        assertEquals(before, windows().size());

        showButtons(ruler);
        click(ruler, R.id.x);
        // The last listed window is taken as the one the lock added; clicking it unlocks as well.
        View cursor = windows().get(windows().size() - 1);
        cursor.performClick();
        idle(0);
        assertEquals(0, window().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals(before, windows().size());
    }

    @Test
    public void saveAndExitStoresStopsAndKills() {
        showButtons(ruler);
        // The float saved under RSPY must match this window y.
        window().y = 123;
        click(ruler, R.id.g);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(123f, app.getSharedPreferences("", Context.MODE_PRIVATE).getFloat("RSPY", 0), 0f);
        assertNotNull(shadowOf(app).getNextStoppedService());
        // Exiting also stops the service and kills the process, and the shadows record both.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void notificationReopensMainActivityWhichRestartsTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first posted notification, whose content intent reopens MainActivity.
        Notification notification = shadowOf(app.getSystemService(android.app.NotificationManager.class))
                .getAllNotifications().get(0);
        Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(102, reopen.getIntExtra(AppUtils.extraKey, 0));
        // Clears earlier starts, so the next assertions see only what the reopened activity does.
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(MainActivity.class, reopen).setup();
        // Both a stop and a start are recorded, so the service is restarted rather than only
        // started.
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertNotNull(shadowOf(app).getNextStartedService());
    }
}
