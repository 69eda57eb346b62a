/*
 * Robolectric tests for the launch path, plus shared helpers that the overlay tests import
 * statically. The helpers launch MainActivity with the permission granted, build OverlayService
 * from the intent the activity started, run its command and find overlay windows through the
 * shadow window manager. The touch and click helpers drive views directly and drain the main
 * looper, so posted work runs before the assertions. One test checks the granted path (ruler
 * window, foreground notification, finishing activity); the other checks the denied path (settings
 * intent for this package, no service started).
 */
package com.selmevan.screenrulerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.selmevan.screenrulerfree.service.OverlayService;
import com.selmevan.screenrulerfree.ui.BasePanelView;
import com.selmevan.screenrulerfree.ui.OverlayRulerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Launches MainActivity from the launcher, the overlay permission granted as the user would. */
    public static MainActivity launch() {
        // Set before building, since onCreate reads the permission.
        ShadowSettings.setCanDrawOverlays(true);
        // setup runs create, start and resume, so onCreate has already run.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Builds the service from the intent that the activity started, as Android does. */
    public static ServiceController<OverlayService> startService(MainActivity activity) {
        // Built from the intent the activity recorded as started, so the service receives the same
        // extras.
        ServiceController<OverlayService> service = Robolectric.buildService(OverlayService.class,
                shadowOf(activity).getNextStartedService());
        // Creates the service and delivers one start command; idle(0) then runs the tasks it
        // posted.
        service.create().startCommand(0, 1);
        idle(0);
        return service;
    }

    public static void start() {
        startService(launch());
    }

    public static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Every view currently added through the window manager.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The ruler overlay window, or null when none is added. */
    public static OverlayRulerView ruler() {
        for (View window : windows())
            if (window instanceof OverlayRulerView) return (OverlayRulerView) window;
        return null;
    }

    /** The panel window in the centre, or null when none is open. */
    public static BasePanelView panel() {
        for (View window : windows())
            if (window instanceof BasePanelView) return (BasePanelView) window;
        return null;
    }

    public static void idle(long millis) {
        // Advances the paused main looper's clock and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // No offset is ever applied, so getX and getRawX return the same values, which the
        // window-move tests rely on.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Dispatched straight to the view, bypassing the window's touch routing.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static void click(View root, int id) {
        // performClick runs the listener at once; idle(0) then runs whatever it posted.
        root.findViewById(id).performClick();
        idle(0);
    }

    /** "more" shows the faded control buttons and the confirm panel; Cancel closes the panel. */
    public static void showButtons(OverlayRulerView ruler) {
        click(ruler, R.id.y);
        // 500 ms is when OverlayJobsTest finds every faded button visible.
        idle(500);
        click(panel(), R.id.b);
    }

    @Test
    public void startShowsTheRulerAndFinishes() {
        MainActivity activity = launch();
        ServiceController<OverlayService> service = startService(activity);

        OverlayRulerView ruler = ruler();
        assertNotNull(ruler);
        assertNotNull(ruler.findViewById(R.id.z));
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutPermissionOpensTheSettingsScreen() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.getAction());
        // The data URI names this package, so the settings screen opens for this app.
        assertEquals("package:com.selmevan.screenrulerfree", next.getDataString());
        // No service is started while the permission is missing.
        assertNull(shadowOf(activity).getNextStartedService());
        assertTrue(activity.isFinishing());
    }
}
