/*
 * Shows or hides a list of views one after another, each fading, and optionally scaling from its
 * center, before the next starts. setShown picks the first view and starts its animation, and this
 * object listens to every animation. Each end calls advance, which fixes that view's visibility
 * and animates the neighbour, until the index leaves the list and animating is cleared. While
 * animating, addView and setShown are ignored. A Handler message queued by scheduleHide triggers a
 * delayed hide.
 */
package com.selmevan.screenrulerfree.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;

public final class StaggeredFader 
implements Animation.AnimationListener {
    
  public StaggeredFader(long inDuration, 
  long outDuration, long outDelay, boolean scale) {
    // Limiting the input parameters to sensible values
    if (inDuration < 30L) inDuration = 30L;
    else if (inDuration > 1000L) inDuration = 1000L;
    // Example: inDuration 10 becomes 30 and outDelay 5000 becomes 3000.
    showDuration = inDuration;
    if (outDuration < 30L) outDuration = 30L;
    else if (outDuration > 1000L) outDuration = 1000L;
    hideDuration = outDuration;
    if (outDelay < 1500L) outDelay = 1500L;
    else if (outDelay > 3000L) outDelay = 3000L;
    hideDelay = outDelay;
    scaled = scale;
    shown = false;
    animating = false;
    index = -1; 
  }
  
  private Animation createAnimation(
  boolean show, long duration) {   
    // Alpha and, when scaled, scale run together with one AccelerateInterpolator; the listener
    // sits on the set, so each view reports one end.
    final AnimationSet animationSet = new AnimationSet(true); 
    final AlphaAnimation alphaAnimation = new AlphaAnimation(
    show ? 0f : 1f, show ? 1f : 0); 
    alphaAnimation.setDuration(duration);  
    alphaAnimation.setRepeatCount(0); 
    alphaAnimation.setStartOffset(0); 
    animationSet.addAnimation(alphaAnimation);
    if (scaled) {
      final ScaleAnimation scaleAnimation = new ScaleAnimation(
      show ? 0f : 1f, show ? 1f : 0, show ? 0f : 1f, show ? 1f : 0, 
      Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      scaleAnimation.setDuration(duration);  
      scaleAnimation.setRepeatCount(0); 
      scaleAnimation.setStartOffset(0);
      animationSet.addAnimation(scaleAnimation);
    }
    animationSet.setInterpolator(new AccelerateInterpolator()); 
    animationSet.setAnimationListener(this);
    return animationSet;
  }
  
  private void animateView(int i) { 
    if (i < 0 || i > views.size() - 1) {
      animating = false;
      return;
    }
    final View view = views.get(i);
    if (view == null) return;
    if (shown) {
      // A GONE view is first made INVISIBLE so it is laid out while it fades in; advance sets
      // VISIBLE at the end.
      if (view.getVisibility() == View.GONE) {
        view.setVisibility(View.INVISIBLE); 
      }
      view.startAnimation(createAnimation(true, showDuration)); 
    } else {     
      view.startAnimation(createAnimation(false, hideDuration)); 
    }
  }
    
  private void advance() {
    if (index < 0 || index > views.size() - 1) return;
    final View view = views.get(index);
    if (view == null) return;
    // Fixing the final visibility here keeps the end state, because the animation only changes how
    // the view is drawn. Showing then walks the index down and hiding walks it up.
    view.setVisibility(shown ? View.VISIBLE : View.GONE);
    index = shown ? index - 1 : index + 1;
    animateView(index); 
  }
    
  public void addView(View view) {
    if (animating) return;
    if (view == null) return;
    if (views.contains(view)) return;
    views.add(view);
  }
      
  public void setShown(boolean show) {
    if (animating) return;
    if (shown == show) return;
    // Start animation: showing runs from the last view to the first,
    // hiding from the first to the last
    animating = true;
    shown = show;
    index = show ? views.size() - 1 : 0; 
    animateView(index);
  }
    
  public void reset() { 
    final Handler handler = this.handler;
    if (handler != null) handler.removeCallbacksAndMessages(null);
    View view;
    for (int i = views.size() - 1; i > -1; i--) {
      view = views.get(i);
      if (view == null) continue;
      view.setVisibility(View.GONE);
    }
    // Back to the constructor's state, so the next setShown(true) runs.
    shown = false;
    animating = false;
    // index -1 also makes advance ignore the end callback of an animation still running.
    index = -1;
  }

  public void toggle() { setShown(!shown); }
    
  public void scheduleHide() { 
    // Replaces any pending hide, so only the latest call counts; the hide fires after hideDelay ms
    // and is dropped by setShown if already hidden or animating.
    handler.removeMessages(MSG_HIDE);
    handler.sendEmptyMessageDelayed(MSG_HIDE, hideDelay);
  }
  
  public void cancelHide() {
    handler.removeMessages(MSG_HIDE);
  }
  
  // Callback when the view's animation has ended
  @Override
  public void onAnimationEnd(Animation animation) { advance(); }  
  
  @Override
  public void onAnimationRepeat(Animation animation) { 
    // Callback when the view's animation repeated 
    // (Unused in this implementation)
  }  
  
  @Override
  public void onAnimationStart(Animation animation) {
    // Callback when the view's animation started
    // (Unused in this implementation)
  } 
  // Message that triggers the delayed hide
  private static final int MSG_HIDE = 1980;
  private final ArrayList<View> views = new ArrayList<>();
  // Durations in ms
  private final long showDuration;
  private final long hideDuration;
  private final long hideDelay;
  private boolean scaled;
  private boolean shown;
  private boolean animating;
  /**
   * Position in views of the view now animating, -1 when idle.
   */
  private int index;
  @SuppressLint("HandlerLeak")
  private final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message m) {
      if (m == null) return;
      switch (m.what) {
      case MSG_HIDE:               
        setShown(false);
        break;    
      default:  
      }  
    }  
  };
}
