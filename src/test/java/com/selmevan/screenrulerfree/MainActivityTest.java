package com.selmevan.screenrulerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.selmevan.screenrulerfree.service.OverlayService;
import com.selmevan.screenrulerfree.ui.RulerView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as Android does: MainActivity, then the service it asked for. */
    static ServiceController<OverlayService> start(Intent launch) {
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<OverlayService> service = Robolectric.buildService(OverlayService.class, started);
        service.create().startCommand(0, 1);
        return service;
    }

    static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The ruler overlay window, or null when none is added. */
    static RulerView2 ruler() {
        for (View window : windows())
            if (window instanceof RulerView2) return (RulerView2) window;
        return null;
    }

    @Test
    public void startShowsTheRulerAndFinishes() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(activity).getNextStartedService();
        ServiceController<OverlayService> service = Robolectric.buildService(OverlayService.class, started);
        service.create().startCommand(0, 1);

        RulerView2 ruler = ruler();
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
        assertEquals("package:com.selmevan.screenrulerfree", next.getDataString());
        assertNull(shadowOf(activity).getNextStartedService());
        assertTrue(activity.isFinishing());
    }
}
