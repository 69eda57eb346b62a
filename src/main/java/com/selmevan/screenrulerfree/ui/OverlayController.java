package com.selmevan.screenrulerfree.ui;

import android.view.View;

/**
 * Positions, adds and removes the panel, cursor and centre overlays, and controls whether the
 * panel takes touches.
 */
public interface OverlayController {
    
  void setY(int y);
  void moveCursor(int x, int y, boolean keepOnScreen);
  void addCenterView(View view);
  void addCursorView(View view, int x, int y, int w, int h);
  void setTouchable(boolean b);
  boolean isTouchable();
  int getX();
  void setX(int x);
  void movePanel(int x, int y, boolean keepOnScreen);
  int getY();
  void removeCenterView();
  void removeCursorView();
}
