/*
 * Drives the floating ruler's controls: it wires the button row and a double-tap on the ruler
 * view, opens one dialog panel at a time in the window's center slot, and writes each dialog's
 * result back into the ruler view. The ruler view holds display state (color, orientation, unit,
 * calibration, offset) and the window controller holds position, touchability and the center and
 * cursor views; this class moves values between them and saves or restores both through
 * SharedPreferences. A hold timer fades six of the buttons: clicks cancel it, and closing a panel
 * or changing orientation repositions the button row and schedules it again. After release, the
 * methods that need the ruler view return early.
 */
package com.selmevan.screenrulerfree.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selmevan.screenrulerfree.R;
import com.selmevan.screenrulerfree.util.AppUtils;
import com.selmevan.screenrulerfree.util.DoubleClickDetector;
import com.selmevan.screenrulerfree.util.NumberFormatter;
import com.selmevan.screenrulerfree.util.PrefsHelper;

//主窗口视图的控制器
public final class RulerController {

    /**
     * Ruler view that owns the buttons and the display state; release sets it to null, which is
     * why nearly every method checks it first.
     */
    private OverlayRulerView overlayView;

    /**
     * Button row whose gravity, margins and orientation updateLayoutGravity adjusts to the ruler's
     * orientation.
     */
    private LinearLayout controlPanel;

    /**
     * btnMore and btnUnlock swap visibility in locked mode and are not registered with the hold
     * timer, so they never fade with the others.
     */
    private ImageView btnLock, btnOrientation, btnUnit, btnColor,
            btnInfo, btnSave, btnMore, btnUnlock;

    /**
     * Owns the overlay window: its x and y position, touchability, the single center panel and the
     * cursor view used while locked.
     */
    private OverlayController windowController;

    /**
     * Fades the buttons registered in setUp; MainClickListener cancels it on each click and
     * restartHoldTimer schedules it again.
     */
    private final StaggeredFader holdTimer = new StaggeredFader(20, 70, 3000, true);

    /**
     * The row is positioned for the restored orientation and the hide is scheduled only after
     * setUp has restored preferences.
     */
    public RulerController(Context context, OverlayRulerView view, OverlayController controller) {
        setUp(view, controller);
        restartHoldTimer();
    }

    /**
     * restorePreferences runs last so the orientation and revert flags are set before the
     * constructor's restartHoldTimer places the row from them.
     */
    private void setUp(OverlayRulerView view, OverlayController controller) {
        overlayView = view;
        windowController = controller;
        overlayView.setOverlayListener(controller);
        overlayView.setDoubleDetector(new DoubleTapDetector());
        controlPanel = overlayView.findViewById(R.id.z);
        final MainClickListener mainClickListener = new MainClickListener();
        btnLock = overlayView.findViewById(R.id.x);
        btnLock.setOnClickListener(mainClickListener);
        btnOrientation = overlayView.findViewById(R.id.k);
        btnOrientation.setOnClickListener(mainClickListener);
        btnUnit = overlayView.findViewById(R.id.c);
        btnUnit.setOnClickListener(mainClickListener);
        btnColor = overlayView.findViewById(R.id.r);
        btnColor.setOnClickListener(mainClickListener);
        btnInfo = overlayView.findViewById(R.id.o);
        btnInfo.setOnClickListener(mainClickListener);
        btnSave = overlayView.findViewById(R.id.g);
        btnSave.setOnClickListener(mainClickListener);
        btnMore = overlayView.findViewById(R.id.y);
        btnMore.setOnClickListener(mainClickListener);
        btnUnlock = overlayView.findViewById(R.id.f);
        btnUnlock.setOnClickListener(mainClickListener);
        holdTimer.addView(btnLock);
        holdTimer.addView(btnOrientation);
        holdTimer.addView(btnUnit);
        holdTimer.addView(btnColor);
        holdTimer.addView(btnInfo);
        holdTimer.addView(btnSave);
        holdTimer.reset();
        restorePreferences();
    }

    /**
     * Ignores clicks on views that are not shown, then ends any drag and stops the hold timer
     * before acting. Paths that open a panel rely on closePanel to restart the timer later, and
     * the orientation path restarts it itself because it opens nothing.
     */
    private final class MainClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == null || !v.isShown())
                return;
            clearDragging();
            stopHoldTimer();
            switch (v.getId()) {
            case R.id.f:
                setLockedMode(false);
                return;
            case R.id.g:
                savePreferences();
                AppUtils.stopOverlayAndExit(v.getContext());
                return;
            case R.id.y:
                toggleButtons();
                showRateDialog();
                return;
            case R.id.c:
                showInchMeasureDialog();
                return;
            case R.id.r:
                showColorDialog();
                return;
            case R.id.k:
                toggleOrientation();
                restartHoldTimer();
                return;
            case R.id.x:
                hideButtons();
                setLockedMode(true);
                return;
            case R.id.o:
                showDeviceInfoDialog();
            }
        }
    }

    /**
     * A double tap on the ruler opens the dialog for typing an exact length.
     */
    private final class DoubleTapDetector extends DoubleClickDetector {
        @Override
        public void onDoubleClick() {
            showMeasurementDialog();
        }
    }

    /**
     * Given to every panel as its dismiss action, which TouchDismissLayout runs on Back or on a
     * touch outside the panel.
     */
    private final class DismissRunnable implements Runnable {
        @Override
        public void run() {
            closePanel();
        }
    }

    /**
     * Any button first records a true flag in preferences, so showRateDialog skips this dialog
     * from then on; both confirm ids also go on to the calibration panel.
     */
    private final class RateClickListener implements View.OnClickListener {

        private final ConfirmView rateDialog;

        public RateClickListener(ConfirmView confirmView) {
            rateDialog = confirmView;
        }

        @Override
        public void onClick(View v) {
            if (v == null || !v.isShown())
                return;
            Context context = overlayView.getContext();
            PrefsHelper.setBoolean(context, "", true);
            switch (v.getId()) {
            case R.id.hk:
            case R.id.h:
                closePanel();
                showCalibrationDialog();
                break;
            default:
                closePanel();
                break;
            }
        }
    }

    private final class ColorClickListener implements View.OnClickListener {
        private final ColorPickerView colorDialog;

        public ColorClickListener(ColorPickerView colorPickerView) {
            colorDialog = colorPickerView;
        }

        @Override
        public void onClick(View v) {
            if (v == null || !v.isShown())
                return;
            // R.id.v resets the picker and keeps the panel open; R.id.h has no break, so it
            // applies the color and then also closes the panel through default.
            switch (v.getId()) {
            case R.id.v:
                resetColorPicker(colorDialog);
                break;
            case R.id.h:
                applyColor(colorDialog);
            default:
                closePanel();
                break;
            }
        }
    }

    private final class CalibrationClickListener implements View.OnClickListener {

        private final CalibrationView calibrationDialog;

        public CalibrationClickListener(
                CalibrationView calibrationView) {
            calibrationDialog = calibrationView;
        }

        @Override
        public void onClick(View v) {
            if (v == null || !v.isShown())
                return;
            // Reset and the two span steps keep the panel open so the user can keep adjusting;
            // R.id.h falls through to default, committing and then closing.
            switch (v.getId()) {
            case R.id.v:
                resetCalibration(calibrationDialog);
                break;
            case R.id.jx:
                decrementSpan(calibrationDialog);
                break;
            case R.id.px:
                incrementSpan(calibrationDialog);
                break;
            case R.id.h:
                commitCalibration(calibrationDialog);
            default:
                closePanel();
                break;
            }
        }
    }

    private final class MeasurementClickListener implements View.OnClickListener {

        private final ValueInputView measurementDialog;

        public MeasurementClickListener(
            ValueInputView measurementView) {
            measurementDialog = measurementView;
        }

        @Override
        public void onClick(View v) {
            if (v == null || !v.isShown())
                return;
            // Only R.id.h applies the typed value, but every click closes the panel.
            if (v.getId() == R.id.h)
                applyMeasurement(measurementDialog);
            closePanel();
        }
    }

    private final class InchClickListener implements View.OnClickListener {

        private final MeasurementUnitView inchDialog;

        public InchClickListener(MeasurementUnitView myInchDialog) {
            inchDialog = myInchDialog;
        }

        @Override
        public void onClick(View v) {
            if (v == null || !v.isShown())
                return;
            // R.id.v switches the dialog back to centimetres without closing it; R.id.hk leads
            // from the unit panel straight to calibration.
            switch (v.getId()) {
            case R.id.v:
                resetInchMeasure(inchDialog);
                break;
            case R.id.h:
                applyInchMeasure(inchDialog);
                closePanel();
                break;
            case R.id.hk:
                closePanel();
                showCalibrationDialog();
                break;
            default:
                closePanel();
                break;
            }
        }
    }

    private final class DeviceInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == null || !v.isShown())
                return;
            // Each path closes the panel before launching the market search or the email, so the
            // center slot is empty when the other app opens.
            switch (v.getId()) {
            case R.id.b:
                closePanel();
                openMarketSearch();
                break;
            case R.id.v:
                closePanel();
                emailAppInfo();
                break;
            default:
                closePanel();
                break;
            }
        }
    }

    /**
     * Only the view references are cleared; the window controller is kept, and later calls that
     * check overlayView become no-ops.
     */
    public void release() {
        if (overlayView == null)
            return;
        overlayView = null;
        controlPanel = null;
    }

    private void decrementSpan(final CalibrationView calibrationDialog) {
        if (calibrationDialog == null)
            return;
        calibrationDialog.decrementSpan();
    }

    private void incrementSpan(final CalibrationView calibrationDialog) {
        if (calibrationDialog == null)
            return;
        calibrationDialog.incrementSpan();
    }

    /**
     * The unit is recomputed from the dialog's inch flag before the clamped span is stored as the
     * calibrated value, so the ruler's mode, unit and calibration all come from the same dialog
     * choice.
     */
    private void commitCalibration(final CalibrationView calibrationDialog) {
        if (calibrationDialog == null || overlayView == null)
            return;

        overlayView.setInchMeasurement(calibrationDialog.isInchMeasurement());
        overlayView.setInch(RulerMath.convertUnit(calibrationDialog.isInchMeasurement(), 1.0F));
        overlayView.setCalibratedValue(RulerMath.clamp(
                calibrationDialog.getSpan()));
    }

    /**
     * The new color is applied, then read back from the view and merged with the stored custom
     * colors by formatCustomColors, and the result is written back to preferences.
     */
    private void applyColor(final ColorPickerView colorDialog) {
        if (colorDialog == null || overlayView == null)
            return;
        final Context context = overlayView.getContext();
        overlayView.setColor(colorDialog.getCurrentColor());
        PrefsHelper.setString(context, "", colorDialog.formatCustomColors(
                PrefsHelper.getString(context, ""),
                overlayView.getColor()));
    }

    /**
     * The typed value is turned into a span as value × 16 in inch mode or × 10 in centimetre mode,
     * times the ruler's unit; for example 2.5 cm gives 25 × unit and 3 in gives 48 × unit.
     * Anything thrown is caught and ignored, and the listener still closes the panel.
     */
    private void applyMeasurement(final ValueInputView measurementDialog) {
        if (measurementDialog == null || overlayView == null)
            return;
        try {
            overlayView.setSpan(NumberFormatter.parseFloat(
                    measurementDialog.getCurrentValue()) * (overlayView.isInchMeasurement() ?
                    16.0F : 10.0F) * overlayView.getUnit());
        } catch (Throwable e) {
        }
    }

    /**
     * Composes an email whose subject is string a followed by the version name and the package
     * name in angle brackets; a toast is shown when sendEmail reports failure.
     */
    private void emailAppInfo() {
        if (overlayView == null)
            return;
        final Context context = overlayView.getContext();
        final String packageName = context.getPackageName();
        final PackageInfo packageInfo = AppUtils.getPackageInfo(context, packageName);
        if (!AppUtils.sendEmail(context, new String(new char[]{}), context.getString(R.string.a) + "" +
                packageInfo.versionName + " <" + packageName + ">", null))
            Toast.makeText(context, context.getString(R.string.aj),
                    Toast.LENGTH_LONG).show();
    }

    private void applyInchMeasure(final MeasurementUnitView inchDialog) {
        if (inchDialog == null || overlayView == null)
            return;
        overlayView.setInchMeasurement(inchDialog.isInchSelected());
    }

    /**
     * Resetting selects centimetres in the dialog only; the ruler changes only when the user
     * confirms.
     */
    private void resetInchMeasure(final MeasurementUnitView inchDialog) {
        if (inchDialog == null)
            return;
        inchDialog.setInchMeasurement(false);
    }

    private void clearDragging() {
        if (overlayView == null)
            return;
        overlayView.setDragging(false);
    }

    private void resetColorPicker(final ColorPickerView colorDialog) {
        if (colorDialog == null)
            return;
        colorDialog.resetColor();
    }

    /**
     * Removes whichever panel is in the center slot and restarts the hold timer, so the buttons
     * reposition and schedule their fade after every dialog.
     */
    private void closePanel() {
        if (windowController == null)
            return;
        windowController.removeCenterView();
        restartHoldTimer();
    }

    /**
     * Puts the dialog's ruler back to the unit RulerMath gives for 1.0 in the dialog's current
     * mode, discarding the span the user adjusted.
     */
    private void resetCalibration(final CalibrationView calibrationDialog) {
        if (calibrationDialog == null)
            return;
        calibrationDialog.updateRuler(calibrationDialog.isInchMeasurement(),
                RulerMath.convertUnit(calibrationDialog.isInchMeasurement(), 1.0F));
    }

    private void hideButtons() {
        if (holdTimer == null)
            return;
        holdTimer.setShown(false);
    }

    private void toggleButtons() {
        if (holdTimer == null)
            return;
        holdTimer.toggle();
    }

    private void stopHoldTimer() {
        if (holdTimer == null)
            return;
        holdTimer.cancelHide();
    }

    /**
     * The row is repositioned first so it is in place for the current orientation before the hide
     * is scheduled.
     */
    private void restartHoldTimer() {
        updateLayoutGravity();
        if (holdTimer == null)
            return;
        holdTimer.scheduleHide();
    }

    /**
     * Works only when the row's params are FrameLayout params. Vertical: row at bottom center,
     * stacked vertically, with half the text span as left margin when reverted or right margin
     * otherwise. Horizontal: row at right center, laid out horizontally, with that margin on top
     * when reverted or at the bottom otherwise. A text span of 41 gives a margin of 20 through
     * integer division.
     */
    private void updateLayoutGravity() {
        if (overlayView == null || controlPanel == null)
            return;
        final ViewGroup.LayoutParams layoutParams =
            controlPanel.getLayoutParams();
        if (!(layoutParams instanceof FrameLayout.LayoutParams))
            return;
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
        final int textSpan = overlayView.getTextSpan() / 2;
        if (overlayView.isVertical()) {
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            if (overlayView.isRevert()) {
                params.leftMargin = textSpan;
                params.topMargin = 0;
                params.rightMargin = 0;
            } else {
                params.leftMargin = 0;
                params.topMargin = 0;
                params.rightMargin = textSpan;
            }
            params.bottomMargin = 0;
            overlayView.updateViewLayout(controlPanel, params);
            controlPanel.setOrientation(LinearLayout.VERTICAL);
        } else {
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            params.leftMargin = 0;
            if (overlayView.isRevert()) {
                params.topMargin = textSpan;
                params.rightMargin = 0;
                params.bottomMargin = 0;
            } else {
                params.topMargin = 0;
                params.rightMargin = 0;
                params.bottomMargin = textSpan;
            }
            overlayView.updateViewLayout(controlPanel, params);
            controlPanel.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    /**
     * Steps through four states, vertical → horizontal → vertical reverted → horizontal reverted →
     * vertical. Each step swaps the ruler's offset with the window coordinate on the other axis,
     * shifted by the thickness in reverted states. Example: vertical, not reverted, offset 120,
     * window x 50 gives window y 120 and offset 50; the same reverted with thickness 30 gives y 90
     * and offset 80.
     */
    private void toggleOrientation() {
        if (overlayView == null || windowController == null)
            return;
        final int rulerThickness = overlayView.getThickness();
        if (overlayView.isVertical()) {
            if (!overlayView.isRevert()) {
                windowController.setY(
                        (int) overlayView.getOffset());
                overlayView.setOffset(windowController.getX());
                overlayView.setVertical(false);
                overlayView.setRevert(false);
                return;
            }
            windowController.setY(
                    (int) (overlayView.getOffset() - rulerThickness));
            overlayView.setOffset(windowController.getX() + rulerThickness);
            overlayView.setVertical(false);
        } else {
            if (overlayView.isRevert()) {
                windowController.setX(
                        (int) overlayView.getOffset());
                overlayView.setOffset(windowController.getY() + rulerThickness);
                overlayView.setVertical(true);
                overlayView.setRevert(false);
                return;
            }
            windowController.setX(
                    (int) (overlayView.getOffset() - rulerThickness));
            overlayView.setOffset(windowController.getY());
            overlayView.setVertical(true);
        }
        // Reached only from the two branches that do not return early, so it marks the new state
        // as reverted.
        overlayView.setRevert(true);
    }

    private void openMarketSearch() {
        if (overlayView == null)
            return;
        final Context context = overlayView.getContext();
        if (AppUtils.openUrl(context, "market://search?q=pub:ExamplePublisher"))
            return;
        // A toast tells the user when no handler could open the market URL.
        Toast.makeText(context, context.getString(R.string.bj),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Saves the ruler's color, orientation, revert flag, unit mode, offset, inch value, both
     * calibrated dpi values and the window position. commit() writes synchronously, which the save
     * button needs because it exits the overlay right after this call.
     */
    private void savePreferences() {
        if (overlayView == null || windowController == null)
            return;
        final Context context = overlayView.getContext();
        final SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("", overlayView.getColor());
        editor.putBoolean("", overlayView.isVertical());
        editor.putBoolean("", overlayView.isRevert());
        editor.putBoolean("RSIM", overlayView.isInchMeasurement());
        editor.putFloat("", overlayView.getOffset());
        editor.putFloat("", overlayView.getInch());
        editor.putFloat("", overlayView.getCalibratedDpiX());
        editor.putFloat("RSCDY", overlayView.getCalibratedDpiY());
        editor.putFloat("", windowController.getX());
        editor.putFloat("RSPY", windowController.getY());
        editor.commit();
    }

    /**
     * Defaults are white, horizontal, not reverted, centimetres, offset 0 and window at 0,0. The
     * calibrated dpi values are applied only when the stored value is positive, so a missing entry
     * (0) keeps the view's own value. The unit span is recomputed last, after the unit and dpi
     * values are set. Positions are stored as floats and truncated to int here.
     */
    private void restorePreferences() {
        if (overlayView == null || windowController == null)
            return;
        final SharedPreferences preferences = overlayView.getContext().
                getSharedPreferences("", Context.MODE_PRIVATE);
        overlayView.setColor(preferences.getInt("",
                Color.WHITE));
        overlayView.setVertical(preferences.getBoolean("", false));
        overlayView.setRevert(preferences.getBoolean("", false));
        overlayView.setInchMeasurement(preferences.getBoolean("RSIM",
                false));
        overlayView.setOffset(preferences.getFloat("", 0));
        final float inch = preferences.getFloat("",
                0);
        overlayView.setInch(inch);
        final float x = preferences.getFloat("",
                0);
        if (x > 0)
            overlayView.setCalibratedDpiX(x);
        final float y = preferences.getFloat("RSCDY",
                0);
        if (y > 0)
            overlayView.setCalibratedDpiY(y);
        windowController.setX((int) preferences.getFloat("", 0));
        windowController.setY((int) preferences.getFloat("RSPY", 0));
        overlayView.setDpiUnitSpan(overlayView.getResources());
    }

    /**
     * The input starts with the current reading in the active unit. The old panel is removed
     * before the new one is added, so only one panel is ever in the center slot, as in the other
     * show methods.
     */
    private void showMeasurementDialog() {
        if (overlayView == null || windowController == null)
            return;
        final Context context = overlayView.getContext();
        final ValueInputView measurementView =
                new ValueInputView(context);
        measurementView.setMeasurementName(
                overlayView.isInchMeasurement());
        measurementView.setCurrentValue(overlayView.isInchMeasurement() ?
                overlayView.formatInch(true) : overlayView.formatCm(true));
        measurementView.setDismissAction(new DismissRunnable(),
                new MeasurementClickListener(measurementView));
        windowController.removeCenterView();
        windowController.addCenterView(measurementView);
    }

    private void showColorDialog() {
        if (overlayView == null || windowController == null)
            return;
        final Context context = overlayView.getContext();
        final ColorPickerView colorPicker =
                new ColorPickerView(context);
        colorPicker.setCustomColors(PrefsHelper.
                getString(context, ""));
        colorPicker.setCurrentColor(overlayView.getColor());
        colorPicker.setDismissAction(new DismissRunnable(),
                new ColorClickListener(colorPicker));
        windowController.removeCenterView();
        windowController.addCenterView(colorPicker);
    }

    /**
     * Once the flag is set the dialog is skipped, and the hold timer, stopped by
     * MainClickListener, is restarted here since no panel will close to restart it.
     */
    private void showRateDialog() {
        if (overlayView == null || windowController == null)
            return;
        final Context context = overlayView.getContext();
        if (PrefsHelper.getBoolean(context, ""))
            restartHoldTimer();
        else {
            final ConfirmView rateDialog =
                    new ConfirmView(context);
            rateDialog.setDismissAction(new DismissRunnable(),
                    new RateClickListener(rateDialog));
            windowController.removeCenterView();
            windowController.addCenterView(rateDialog);
        }
    }

    private void showInchMeasureDialog() {
        if (overlayView == null || windowController == null)
            return;
        final Context context = overlayView.getContext();
        final MeasurementUnitView inchDialog =
                new MeasurementUnitView(context);
        inchDialog.setInchMeasurement(overlayView.isInchMeasurement());
        inchDialog.setDismissAction(new DismissRunnable(),
                new InchClickListener(inchDialog));
        windowController.removeCenterView();
        windowController.addCenterView(inchDialog);
    }

    private void showDeviceInfoDialog() {
        if (overlayView == null || windowController == null)
            return;
        final Context context = overlayView.getContext();
        final DeviceInfoPanel infoDialog =
                new DeviceInfoPanel(context);
        infoDialog.setDismissAction(
                new DismissRunnable(), new DeviceInfoClickListener());
        windowController.removeCenterView();
        windowController.addCenterView(infoDialog);
    }

    /**
     * The dialog starts from the default unit for the ruler's current mode, not from the
     * calibrated value in use.
     */
    private void showCalibrationDialog() {
        if (overlayView == null || windowController == null)
            return;
        final Context context = overlayView.getContext();
        final CalibrationView calibrationDialog =
                new CalibrationView(context);
        calibrationDialog.updateRuler(overlayView.isInchMeasurement(),
                RulerMath.convertUnit(overlayView.isInchMeasurement(), 1.0F));
        calibrationDialog.setDismissAction(new DismissRunnable(),
                new CalibrationClickListener(calibrationDialog));
        windowController.removeCenterView();
        windowController.addCenterView(calibrationDialog);
    }

    /**
     * Locking covers btnMore's screen area with a cursor view whose click performs btnUnlock's
     * click, which reaches MainClickListener as R.id.f and unlocks. The window is made untouchable
     * so touches go to what lies beneath. btnUnlock is made visible here, as the isShown check in
     * MainClickListener requires for that forwarded click. Any previous cursor view is removed
     * before adding, and unlocking reverses each step.
     */
    private void setLockedMode(boolean locked) {
        if (windowController == null || btnMore == null || btnUnlock == null)
            return;
        if (locked) {
            final int[] location = new int[2];
            btnMore.getLocationOnScreen(location);
            final View cursorView = new View(btnMore.getContext());
            cursorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnUnlock != null)
                        btnUnlock.performClick();
                }
            });
            windowController.removeCursorView();
            windowController.addCursorView(cursorView, location[0],
                    location[1], btnMore.getWidth(), btnMore.getHeight());
            windowController.setTouchable(false);
            btnUnlock.setVisibility(View.VISIBLE);
            btnMore.setVisibility(View.GONE);
        } else {
            windowController.removeCursorView();
            windowController.setTouchable(true);
            btnUnlock.setVisibility(View.GONE);
            btnMore.setVisibility(View.VISIBLE);
        }
    }
}
