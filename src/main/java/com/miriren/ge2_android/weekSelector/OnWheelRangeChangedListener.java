/*
 * Callback reporting that a RangeWheelView's value moved from oldValue to newValue.
 */
package com.miriren.ge2_android.weekSelector;

public interface OnWheelRangeChangedListener {

  public abstract void onChanged(RangeWheelView wheel, int oldValue, int newValue);
}
