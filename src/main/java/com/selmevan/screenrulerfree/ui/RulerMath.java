/*
 * Static helpers: clamping into 50..450, an optional fixed-factor scaling, and a half-open
 * point-in-rectangle test that rejects empty rectangles.
 */
package com.selmevan.screenrulerfree.ui;

public final class RulerMath {
    
  public static float clamp(float v) {
    if (v < 50f) v = 50f;
    else if (v > 450f) v = 450f;
    return v;
  }
  
  public static float convertUnit(boolean m, float to) {
    return to * (m ? 1f : 0.39370078f);
  }
  
  public static boolean contains(float left, 
  float top, float right, float bottom, float x, float y) {
    return left < right && top < bottom 
    && x >= left && x < right && y >= top && y < bottom;
  } 
}
