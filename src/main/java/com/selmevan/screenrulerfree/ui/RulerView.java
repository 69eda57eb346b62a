/*
 * Draws a ruler strip as wide as the display frame, with sixteen ticks per labelled unit in inch
 * mode and ten ticks per label otherwise. The unit starts as the physical dpi of the axis matching
 * the orientation. Dragging replaces it through setCalibratedValue, and configure resets it. From
 * the unit come span, the on-screen length of scale units, and step, the gap between ticks, which
 * onDraw uses. onDraw stores edgeGap, where the span ends relative to the zero mark, and the next
 * touch-down anchors the drag on it.
 */
package com.selmevan.screenrulerfree.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.selmevan.screenrulerfree.util.AppUtils;
import com.selmevan.screenrulerfree.util.NumberFormatter;

public final class RulerView extends View {

  private Paint paint; 
  private float dpiX;
  private float dpiY;
  private float unitPxX;
  private float unitPxY;
  private boolean inchMeasurement;
  private int tickColor;
  private int shadowColor; 
  private int[] inchTicks;
  private int[] metricTicks;
  private int tickSmall;
  private int tickMedium;
  private int tickLarge;
  private int totalHeight;
  private float edgeGap;
  private float scrollX;
  private float dragOffset;  
  private Rect textBounds;
  private float textSize;
  private float scale;
  private float span;
  private float step;

  public RulerView(Context con) {
    super(con); 
    init();
  }
    
  private void init() {   
    final Resources res = getResources();
    final DisplayMetrics m = res.getDisplayMetrics();  
    final int densityDpi = m.densityDpi;
    // Rounded ratio of densityDpi to reported dpi: densityDpi 480 with xdpi 160 gives 3, so xdpi
    // is multiplied by density 3, making 480.
    final int x = (int) (0.5f + densityDpi / m.xdpi);
    final int y = (int) (0.5f + densityDpi / m.ydpi);
    // Reported dpi far below densityDpi is scaled by the density
    final boolean scaled = (x > 1 || y > 1);    
    float dpiX = m.xdpi;      
    if (scaled) dpiX *= m.density; 
    this.dpiX =  dpiX;
    unitPxX = dpiX;
    float dpiY = m.ydpi;
    if (scaled) dpiY *= m.density;
    this.dpiY =  dpiY;
    unitPxY = dpiY;
    tickColor = 0xFF333333;
    shadowColor = 0xFF555555;
    scrollX = 16f; 
    final float density = m.density;
    tickSmall = (int) (density * 16f);
    tickMedium = (int) (density * 18f);
    tickLarge = (int) (density * 22f);
    textSize = 16f *  density; 
    totalHeight = tickSmall + tickMedium + tickLarge; 
    textBounds = new Rect();
    // Sixteen heights per unit: index 0 is longest, 8 next, then 4 and 12, then the other even
    // indices; odd indices are shortest.
    inchTicks = new int[]{
      tickSmall + tickMedium,
      tickSmall, tickSmall + (int) (7f * tickMedium / 32f), 
      tickSmall, tickSmall + (int) (7f * tickMedium / 16f), 
      tickSmall, tickSmall + (int) (7f * tickMedium / 32f), 
      tickSmall, tickSmall + (int) (7f * tickMedium / 8f), 
      tickSmall, tickSmall + (int) (7f * tickMedium / 32f), 
      tickSmall, tickSmall + (int) (7f * tickMedium / 16f), 
      tickSmall, tickSmall + (int) (7f * tickMedium / 32f), 
      tickSmall      
    };
    // Ten heights per label: index 0 longest, index 5 midway, the rest shortest.
    metricTicks = new int[]{
    tickSmall + tickMedium, tickSmall, tickSmall, tickSmall, tickSmall, 
    tickSmall + tickMedium / 2, tickSmall, tickSmall, 
    tickSmall, tickSmall
    };
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
    paint.setStrokeWidth(0f);
    paint.setColor(tickColor);
    paint.setTextSize(textSize); 
    paint.setShadowLayer(0.8f, 1f, 1f, shadowColor);
    setBackgroundColor(0xFFEEEEEE); 
  }
  
  /**
   * Resets the unit to raw dpi, dropping any calibration.
   */
  public void configure(boolean inch, float scale) {
    inchMeasurement = inch;
    this.scale = scale; 
    setDpiUnitSpan(true);
  }

  public boolean isInchMeasurement() { return inchMeasurement; }
   
  @Override
  public boolean dispatchTouchEvent(MotionEvent e) {   
    switch (e.getAction()) {
    case MotionEvent.ACTION_DOWN:
      // Keeps the span end at a fixed offset from the finger: span end 300 and touch at 280 give
      // 20, so moving to 330 requests 350, clamped to 50..450.
      dragOffset = edgeGap - e.getX();
      return true;    
    case MotionEvent.ACTION_MOVE:
      setCalibratedValue(RulerMath.clamp(dragOffset + e.getX()));
      return true;
    case MotionEvent.ACTION_UP:
      return true;
    default:
      return super.dispatchTouchEvent(e); 
    }
  }
 
  public float getSpan() { return span; }
  
  @Override
  protected void onDraw(Canvas c) {  
    super.onDraw(c);
    final boolean inch = inchMeasurement;
    final int[] inchTicks = this.inchTicks;
    final int[] metricTicks = this.metricTicks;
    // In inches a label falls every 16 steps, one whole unit; otherwise every 10 steps, 10/25.4
    // of a unit.
    final int alternateMarks = inch ? 16 : 10;
    final float step = this.step;
    final int t = tickSmall + tickMedium; 
    int h = AppUtils.displayFrame.width();
    scrollX = Math.max(0f, Math.min(scrollX, h - 1f));
    final float edgeGap = Math.max(0f, 
    Math.min(span + scrollX, h)) - scrollX;
    this.edgeGap = edgeGap;
    // Four floats per tick line, enough ticks for width h: h 1080 and step 10 give 109 ticks, 436
    // floats.
    h = ((int) (h / step) + 1) * 4; 
    final float[] pts = new float[h];
    int k = 0;
    // The tick counter runs down to the zero mark, then counts up
    int direction = -1;
    // Starting at scrollX % step with unit (int)(scrollX / step) lands unit 0 exactly on scrollX;
    // ticks left of it reuse units 1, 2 and up as a mirror, so unit never goes negative and
    // indexing stays valid.
    float x = scrollX % step;
    float textX;
    float textY;
    int unit = (int) (scrollX / step);
    int s; 
    while (k < pts.length) {     
      s = inch ? inchTicks[unit % alternateMarks] 
      : metricTicks[unit % alternateMarks];
      pts[k++] = x; 
      pts[k++] = 0f; 
      pts[k++] = x;
      pts[k++] = s;   
      if (unit % alternateMarks == 0) { 
        final String text = NumberFormatter.toDecimalString(
        unit / alternateMarks, false);
         paint.getTextBounds(
        text, 0, text.length(), textBounds);
        textX = x - textBounds.width() / 2;
        textY = (tickLarge + textBounds.height()) / 2;
        c.drawText(text, textX, textY + t, paint);  
      }
      if (unit == 0) {
        this.scrollX = x;
        direction = 1;
      }
      x += step;
      unit += direction;     
    }   
    c.drawLines(pts, 0, pts.length, paint); 
  }
    
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Recomputes span and step from the calibrated unit without invalidating, as this runs during
    // layout.
    setDpiUnitSpan(false);
    setMeasuredDimension(AppUtils.displayFrame.width(), totalHeight);
  }
   
  public void setCalibratedValue(float unit) {
    final Resources res = getResources();
    if (res == null) return;
    final Configuration cfg = res.getConfiguration();
    if (cfg == null) return;
    // unit arrives as a span length, so dividing by scale makes span equal the clamped value.
    // Portrait calibrates X and scales Y by the dpi ratio: dpiX 400, dpiY 420 and unit 200 give
    // unitPxY 210.
    unit /= scale;
    final int o = cfg.orientation;
    if (o == Configuration.ORIENTATION_PORTRAIT) {
      unitPxX = unit;
      unitPxY = (dpiY * unit) / dpiX;
      span = scale * unit;
    } else {
      unitPxX = (dpiX * unit) / dpiY;
      unitPxY = unit;
      span = scale * unit;
    }  
    step = unit / (inchMeasurement ? 16f : 25.4f);
    invalidate();
  }
  
  public void setDpiUnitSpan(boolean dpi) {
    final Resources res = getResources();
    if (res == null) return;
    final Configuration cfg = res.getConfiguration();
    if (cfg == null) return;
    final int o = cfg.orientation;
    final float unit;
    if (o == Configuration.ORIENTATION_PORTRAIT) {
      span = scale * (dpi ? dpiX : unitPxX);
      unit = (dpi ? dpiX : unitPxX);
    } else {
      span = scale * (dpi ? dpiY : unitPxY);
      unit = (dpi ? dpiY : unitPxY);
    }
    // With unit 160, inch mode gives step 10 (sixteenths) and metric about 6.3.
    step = unit / (inchMeasurement ? 16f : 25.4f);
    if (dpi) invalidate();
  }
}
