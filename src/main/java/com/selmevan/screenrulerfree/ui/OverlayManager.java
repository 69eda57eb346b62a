/*
 * Declares how overlay views are added, moved and removed: a panel whose position and touchability
 * can be read and set, a cursor view and a centered view.
 */
package com.selmevan.screenrulerfree.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.selmevan.screenrulerfree.util.AppUtils;

import java.lang.reflect.Field;

public final class OverlayManager implements OverlayController {

  public OverlayManager(Context ctx, View view) {  
    windowManager = (WindowManager) 
    ctx.getSystemService(Context.WINDOW_SERVICE);
    removePanelView(); 
    addPanelView(view);
  }

  /**
   * Above API 25 (N_MR1) the window type is TYPE_APPLICATION_OVERLAY, otherwise TYPE_PHONE; x and
   * y are offsets from the given gravity.
   */
  private WindowManager.LayoutParams createParams(
  int x, int y, int w, int h, int flags, int g) {   
    int t;
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
      t = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    } else {
      t = WindowManager.LayoutParams.TYPE_PHONE;
    }    
    final WindowManager.LayoutParams p = 
    new WindowManager.LayoutParams(w, h, t, flags, PixelFormat.RGBA_8888);    
    // Sets one fixed bit in the hidden privateFlags field by reflection; any failure is swallowed
    // and the params are returned without it.
    try {  
      final Field f = p.getClass().getField("privateFlags");
      f.setAccessible(true);     
      f.set(p, f.getInt(p) | 0x00000040);
    } catch (Throwable t0) { }    
    p.x = x;
    p.y = y;
    p.gravity = g;
    return p;
  }
  
  @Override
  public void setY(int y) { 
    if (panelView != null && panelParams != null) {
      panelParams.y = y;
      windowManager.updateViewLayout(panelView, panelParams);
    }
  }
  
  @Override
  public void moveCursor(int x, int y, boolean keepOnScreen) {   
    if (cursorView == null) return;
    final WindowManager.LayoutParams p = cursorParams;
    if (p == null) return;
    if (keepOnScreen) {
      final Rect r = AppUtils.displayFrame;
      // Keeps the cursor wholly inside displayFrame. For example, width 1080 and a 100 px view give x
      // in 0..980.
      final int maxx = r.width() - cursorView.getWidth(),
      maxy = r.height() - cursorView.getHeight();
      // When the view is wider than the frame, maxx is negative: frame 100 and view 150 turn x 10
      // into -50 but x -10 into 0.
      if (x < 0) p.x = 0;
      else if (x > maxx) p.x = maxx;
      else p.x = x;
      if (y < 0) p.y = 0;
      else if (y > maxy) p.y = maxy;
      else p.y = y;
    } else {
      p.x = x;
      p.y = y;
    }
    windowManager.updateViewLayout(cursorView, p);
  }
  
  @Override
  public void addCenterView(View view) {
    if (view == null || (view == centerView)) return;  
    try {
      centerView = view;
      // Only FLAG_FULLSCREEN is set, without FLAG_NOT_FOCUSABLE, and CENTER gravity makes the (0,
      // 0) offset the screen middle.
      windowManager.addView(view, createParams(0, 0, 
      WindowManager.LayoutParams.WRAP_CONTENT,
      WindowManager.LayoutParams.WRAP_CONTENT, 
      WindowManager.LayoutParams.FLAG_FULLSCREEN,
      Gravity.CENTER));
    } catch (Throwable t) { }     
  }
  
  @Override
  public void addCursorView(View view, int x, int y, int w, int h) {
    if (view == null || (view == cursorView)) return;     
    try {
      final int f = WindowManager.LayoutParams.
      FLAG_NOT_FOCUSABLE |
      WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
      WindowManager.LayoutParams.FLAG_FULLSCREEN;
      cursorParams = createParams(x, y, 
      w, h, f, Gravity.TOP | Gravity.LEFT);
      windowManager.addView(view, cursorParams);
      // Set only after addView succeeds, so a failed add leaves cursorView null and a later call
      // retries; cursorParams is kept either way.
      cursorView = view;
    } catch (Throwable t) { }     
  }
  
  @Override
  public void setTouchable(boolean b) {   
    if (panelView == null || panelParams == null) return;
    // Clearing FLAG_NOT_TOUCHABLE lets the panel take touches; setting it lets them pass to
    // windows below. A failed update is ignored but the flag stays in panelParams, so isTouchable
    // reports the requested state.
    panelParams.flags = b ? 
    panelParams.flags & (~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    :
    panelParams.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    try {
      windowManager.updateViewLayout(panelView, panelParams);  
    } catch (Throwable t) { } 
  }
  
  @Override
  public boolean isTouchable() {
    return panelParams == null ? 
    true : ((panelParams.flags 
    & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0); 
  }
  
  /**
   * -1 means no panel params exist; getY does the same, and isTouchable answers true in that case.
   */
  @Override
  public int getX() { return panelParams == null ? -1 : panelParams.x; }
  
  @Override
  public void setX(int x) {
    if (panelView == null || panelParams == null) return;
    panelParams.x = x;
    windowManager.updateViewLayout(panelView, panelParams);
  }
  
  @Override
  public void movePanel(int x, int y, boolean keepOnScreen) {  
    if (panelView == null || panelParams == null) return;  
    if (keepOnScreen) {
      final Rect r = AppUtils.displayFrame;
      final int maxx = r.width() - panelView.getWidth(),
      maxy = r.height() - panelView.getHeight();
      if (x < 0) panelParams.x = 0;
      else if (x > maxx) panelParams.x = maxx;
      else panelParams.x = x;
      if (y < 0) panelParams.y = 0;
      else if (y > maxy) panelParams.y = maxy;
      else panelParams.y = y;
    } else {
      panelParams.x = x;
      panelParams.y = y;
    }  
    windowManager.updateViewLayout(panelView, panelParams);
  }
  
  public void addPanelView(View view) {  
    if (view == null || (view == panelView)) return;
    try {
      final int f = WindowManager.LayoutParams.
      FLAG_NOT_FOCUSABLE |
      WindowManager.LayoutParams.FLAG_FULLSCREEN;
      // TOP | LEFT gravity makes panel x and y offsets from the top-left, the frame movePanel
      // clamps in; panelView is set only once addView succeeds.
      panelParams = createParams(0, 0, 
      WindowManager.LayoutParams.WRAP_CONTENT,
      WindowManager.LayoutParams.WRAP_CONTENT, 
      f, Gravity.TOP | Gravity.LEFT);
      windowManager.addView(view, panelParams);  
      panelView = view;
    } catch (Throwable t) { } 
  }
    
  @Override
  public int getY() { return panelParams == null ? -1 : panelParams.y; }
    
  @Override
  public void removeCenterView() {
    if (centerView == null || windowManager == null) return;
    try {
      // Removal errors are swallowed and the reference is cleared either way, so a repeated call
      // returns early.
      windowManager.removeView(centerView);
    } catch (Throwable t) {}
    centerView = null;
  }
    
  @Override
  public void removeCursorView() {
    if (cursorView == null || windowManager == null) return;
    try {
      windowManager.removeView(cursorView); 
    } catch (Throwable t) {} 
    cursorView = null;
  }
  
  /**
   * Views are removed before windowManager is nulled, because each remove method returns early
   * once it is null.
   */
  public void release() {
    removePanelView();
    removeCenterView();
    removeCursorView(); 
    panelParams = null; 
    cursorParams = null;
    windowManager = null; 
  }
     
  public void removePanelView() {
    if (panelView == null || windowManager == null) return;
    try {
      windowManager.removeView(panelView);
    } catch (Throwable t) {} 
    panelView = null;   
  }
  
  private WindowManager.LayoutParams panelParams;
  private WindowManager.LayoutParams cursorParams;
  private WindowManager windowManager; 
  private View panelView; 
  private View cursorView;
  private View centerView; 
}
