/*
 * Builds a floating ruler overlay when the service is created and keeps the service running as a
 * sticky foreground service. onCreate inflates a control layout into an OverlayRulerView and
 * passes that view to an OverlayManager and a RulerController, then posts a notification and calls
 * startForeground. onDestroy releases both objects. The overlay and controller fields are the only
 * shared state; setupOverlay sets them and onDestroy clears them.
 */
package com.selmevan.screenrulerfree.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.selmevan.screenrulerfree.MainActivity;
import com.selmevan.screenrulerfree.R;
import com.selmevan.screenrulerfree.util.AppUtils;
import com.selmevan.screenrulerfree.ui.RulerController;
import com.selmevan.screenrulerfree.ui.OverlayManager;
import com.selmevan.screenrulerfree.ui.OverlayRulerView;

public final class OverlayService extends Service {
    private OverlayManager overlay;
    private RulerController controller;

    private void setupOverlay() {
        Object systemService = getSystemService(LAYOUT_INFLATER_SERVICE);
        // Returning early leaves overlay and controller null, which onDestroy allows for.
        if (!(systemService instanceof LayoutInflater))
            return;
        LayoutInflater inflater = (LayoutInflater) systemService;
        // The layout is inflated with no parent, so its root's own layout attributes are dropped
        // and the params built below decide its size and gravity.
        View controls = inflater.inflate(R.layout.x, null);
        if (controls == null)
            return;
        OverlayRulerView rulerView = new OverlayRulerView(this);
        // The inflated layout fills the ruler view, anchored right and vertically centred.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        rulerView.addView(controls, params);

        overlay = new OverlayManager(this, rulerView);
        // The controller takes both the view and the overlay, so the overlay must be built first.
        controller = new RulerController(this, rulerView, overlay);
        AppUtils.finishForegroundActivity();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means binding clients get no interface, so the service is only used
        // through start requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setupOverlay();
        // Any failure while building the notification or going foreground is swallowed, so the
        // overlay already set up stays in place.
        try {
            Notification notification = AppUtils.buildNotification(this, MainActivity.class, R.drawable.uz, getString(R.string.a),
                    getString(R.string.a), getString(R.string.me));
            startForeground(129003, notification);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Passing true also removes the notification.
            stopForeground(true);
        } catch (Throwable ignored) {
        }
        if (overlay != null) {
            overlay.release();
            overlay = null;
        }
        if (controller != null) {
            controller.release();
            controller = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUtils.finishForegroundActivity();
        // START_STICKY asks the system to recreate the service if it is killed, which runs
        // onCreate again and rebuilds the overlay.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when clients bind again.
        return true;
    }
}
