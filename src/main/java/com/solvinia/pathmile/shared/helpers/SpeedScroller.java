/*
 * Scroller that scales each requested scroll duration by a factor set through setDurationScale.
 * The factor defaults to 1, so scrolls keep their normal duration until it is changed.
 */
package com.solvinia.pathmile.shared.helpers;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SpeedScroller extends Scroller {
  private double durationScale = 1.0D;

  public void setDurationScale(double scale) {
    durationScale = scale;
  }

  public SpeedScroller(Context context, Interpolator interpolator) {
    super(context, interpolator);
  }

  // Stretches or shortens every scroll by the duration scale
  @Override
  public void startScroll(int startX, int startY, int dx, int dy, int duration) {
    // The product is truncated to int: a 250 ms scroll runs 625 ms at scale 2.5, but becomes 0 ms
    // at scale 0.001.
    super.startScroll(startX, startY, dx, dy, (int)(duration * durationScale));
  }
}
