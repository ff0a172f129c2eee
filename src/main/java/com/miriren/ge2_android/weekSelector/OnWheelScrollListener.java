/*
 * Callback pair fired when a WheelView starts scrolling and when it finishes.
 */
package com.miriren.ge2_android.weekSelector;

public interface OnWheelScrollListener {

  public abstract void onScrollingStarted(WheelView wheel);

  public abstract void onScrollingFinished(WheelView wheel);
}
