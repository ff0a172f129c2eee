/*
 * Callback pair telling a listener when a RangeWheelView starts scrolling and when that scrolling
 * finishes.
 */
package com.miriren.ge2_android.weekSelector;

public interface OnWheelRangeScrollListener {

  public abstract void onScrollingStarted(com.miriren.ge2_android.weekSelector.RangeWheelView wheel);

  public abstract void onScrollingFinished(com.miriren.ge2_android.weekSelector.RangeWheelView wheel);
}
