/*
 * Decides what a launch does: when the overlay permission is missing on API 23 or later, it opens
 * the system screen that grants it to this package and closes. Otherwise it passes control to the
 * overlay service through AppUtils.
 */
package com.selmevan.screenrulerfree;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.selmevan.screenrulerfree.util.AppUtils;

/**
 * Launcher without content: asks for the overlay permission where it is missing, else starts the
 * overlay service, which finishes this activity.
 */
public final class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 23 the check is skipped, since canDrawOverlays does not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())));
            finish();
            return;
        }
        // The notification reopens this activity with the extra set to 102, which restarts the
        // service.
        AppUtils.startOverlayService(this, getIntent().getIntExtra(AppUtils.extraKey, 0) == 102);
    }
}
