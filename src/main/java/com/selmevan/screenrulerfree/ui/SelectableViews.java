/*
 * Holds an ordered list of distinct views, optionally one marked as default, and selects among
 * them by toggling each view's selected state.
 */
package com.selmevan.screenrulerfree.ui;

import android.view.View;

import java.util.ArrayList;

public final class SelectableViews {
 
  public SelectableViews() { }  
  
  public int count() { return views.size(); }   
  
  public View getView(int i) {
    return -1 < i && i < views.size() ? views.get(i) : null;
  }
  
  /**
   * Each stored view is selected only if it equals target; selectedView becomes null when none
   * match, including a null target.
   */
  public void select(View target) {
    View current;
    View selected = null;
    for (int i = views.size() - 1; i > -1; i--) {
      current = views.get(i);
      if (current == null) continue;
      current.setSelected(current.equals(target));
      if (current.isSelected()) selected = current;
    }
    selectedView = selected;
  } 
  
  public void addView(View view, boolean selected) {
    if (view == null || views.contains(view)) return;
    views.add(view);
    if (selected) defaultView = view;
  }
  
  public View getDefaultView() { return defaultView; }
  
  public View getSelectedView() { return selectedView; }
  private final ArrayList<View> views = new ArrayList<>();
  private View defaultView;
  private View selectedView;
}
