/*
 * Callback reporting that a WheelView's value moved from oldValue to newValue.
 */
package com.miriren.ge2_android.weekSelector;

public interface OnWheelChangedListener {

  public abstract void onChanged(WheelView wheel, int oldValue, int newValue);
}
