/*
 * Static helpers used across the app: a low-importance notification that reopens a given activity,
 * starting and stopping OverlayService, and small text, hit-test and intent utilities.
 * startOverlayService records its launching activity in the static foregroundActivity field, and
 * finishForegroundActivity later finishes and clears it. The URL and email helpers both go through
 * startActivitySafely, which turns any failure into a false return.
 */
package com.selmevan.screenrulerfree.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selmevan.screenrulerfree.R;
import com.selmevan.screenrulerfree.service.OverlayService;

public final class AppUtils {

    /**
     * Set only by a successful startOverlayService call; because it is static, the reference lives
     * on until finishForegroundActivity clears it.
     */
    public static Activity foregroundActivity = null;

    public static final String extraKey = new String(new char[]{
            'L', 'J', 'V', 'A', 'B'
    });

    /**
     * Returns null when context or clazz is null. On API 26 and above it first creates a
     * minimum-importance channel, ignoring any failure, and binds the builder to that channel.
     * Tapping the notification starts clazz with extraKey set to 102.
     */
    public static final Notification buildNotification(final Context context, final Class<?> clazz,
                                                       final int iconId, final String ticker, final String title,
                                                       final String content) {
        if (context == null || clazz == null) return null;
        final Intent contentIntent = new Intent(context, clazz);
        contentIntent.putExtra(extraKey, 102);
        final String channelId = "NCI_020513082901003";
        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            try {
                final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(channelId,
                        context.getString(R.string.a), NotificationManager.IMPORTANCE_MIN));
            } catch (final Throwable t) {
            }
            builder = new Notification.Builder(context);
            builder.setChannelId(channelId);
        } else builder = new Notification.Builder(context);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(iconId);
        builder.setTicker(ticker);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setVibrate(null);
        builder.setContentIntent(PendingIntent.getActivity(context,
                0, contentIntent, 0));
        return builder.build();
    }

    /**
     * Returns null instead of throwing when the package is missing or the lookup fails.
     */
    public static final PackageInfo getPackageInfo(final Context context, final String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (final Throwable t) {
            return null;
        }
    }

    public static final void finishForegroundActivity() {
        try {
            if (foregroundActivity != null && !foregroundActivity.isFinishing()) {
                foregroundActivity.finish();
            }
        } catch (final Throwable t) {
        }
        // Cleared even if finish threw, so the stale reference is always dropped.
        foregroundActivity = null;
    }

    /**
     * With restart set, the service is stopped first, so the following start creates it anew. API
     * 26 and above must use startForegroundService, which obliges the service to call
     * startForeground shortly after.
     */
    public static final void startOverlayService(final Activity launchingActivity, final boolean restart) {
        final Intent serviceIntent = new Intent(launchingActivity, OverlayService.class);
        if (restart) try {
            launchingActivity.stopService(serviceIntent);
        } catch (final Throwable t) {
        }
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                launchingActivity.startService(serviceIntent);
            } else {
                launchingActivity.startForegroundService(serviceIntent);
            }
            foregroundActivity = launchingActivity;
        } catch (final Throwable t) {
        }
    }

    /**
     * Stops the service and then kills the app's own process. Failures in either step are ignored.
     */
    public static final void stopOverlayAndExit(final Context context) {
        final Intent serviceIntent = new Intent(context, OverlayService.class);
        try {
            context.stopService(serviceIntent);
        } catch (final Throwable t) {
        }
        try {
            Process.killProcess(Process.myPid());
        } catch (final Throwable t) {
        }
    }

    /**
     * Removes non-digit characters and a leading zero, then clamps the value to maxValue.
     */
    public static final void limitNumberInput(final Editable number, final int maxValue) {
        // Trace with max 50: "0a07" loses 'a', then loses each leading zero, and ends as "7". With
        // max 255, "300" is replaced by "255".
        if (number == null || maxValue < 0) return;
        final String maxText = NumberFormatter.toDecimalString(maxValue, false);
        if (maxText == null) return;
        int i, temp, value = 0;
        for (i = 0; i < number.length(); ++i) {
            temp = number.charAt(i);
            if ('0' <= temp && temp <= '9') {
                // A digit in the second position while the value is still 0 means the first
                // character is a zero. Deleting it and stepping i back keeps the index on the
                // current digit.
                if (i == 1) {
                    if (value == 0) {
                        number.replace(i - 1, i, "", 0, 0);
                        --i;
                    }
                }
                value = (value * 10) + (temp - '0');
            } else {
                // Deleting shifts later characters left, so i steps back to look at the same
                // position again.
                number.replace(i, i + 1, "", 0, 0);
                --i;
            }
        }
        if (value > maxValue)
            number.replace(0, number.length(), maxText, 0, maxText.length());
    }

    /**
     * setFilters replaces the whole array, so the existing filters are copied and the new one runs
     * last.
     */
    public static final void addInputFilter(final EditText editor, final InputFilter filter) {
        if (editor == null || filter == null) return;
        final InputFilter[] srcFilters = editor.getFilters();
        if (srcFilters == null) editor.setFilters(new InputFilter[]{filter});
        else {
            final InputFilter[] destFilters = new InputFilter[srcFilters.length + 1];
            System.arraycopy(srcFilters, 0, destFilters, 0, srcFilters.length);
            destFilters[srcFilters.length] = filter;
            editor.setFilters(destFilters);
        }
    }

    /**
     * Returns false on any failure, such as no activity handling the intent.
     */
    public static final boolean startActivitySafely(final Context context, final Intent src) {
        try {
            context.startActivity(src);
            return true;
        } catch (final Throwable t) {
            return false;
        }
    }

    /**
     * The address is used as the entire URI, so it must carry its own scheme. NEW_TASK lets a
     * context that is not an activity launch it.
     */
    public static final boolean sendEmail(final Context context, final String address, final String title, final String content) {
        final Intent src = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        src.putExtra(Intent.EXTRA_SUBJECT, title);
        src.putExtra(Intent.EXTRA_TEXT, content);
        src.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivitySafely(context, src);
    }

    public static final Rect displayFrame = new Rect();

    /**
     * Compares the point against the view's bounds in its parent's coordinates. Right and bottom
     * are exclusive, and views that are not VISIBLE or have no area never match.
     */
    public static final boolean isPointInsideView(final View view, final int x, final int y) {
        if (view == null) return false;
        return view.getVisibility() == View.VISIBLE && view.getLeft() < view.getRight()
                && view.getTop() < view.getBottom()
                && x >= view.getLeft() && x < view.getRight()
                && y >= view.getTop() && y < view.getBottom();
    }

    /**
     * Checks only direct children, from last to first, and stops at the first hit.
     */
    public static final boolean hitTestChildren(final ViewGroup container, final int x, final int y) {
        if (container == null) return false;
        final int N = container.getChildCount();
        for (int i = N - 1; i > -1; i--) {
            final View child = container.getChildAt(i);
            if (isPointInsideView(child, x, y)) return true;
        }
        return false;
    }

    public static final boolean openUrl(final Context context, final String url) {
        if (context == null || url == null) return false;
        final Intent src = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        src.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivitySafely(context, src);
    }
}
