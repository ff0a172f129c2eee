/*
 * Supplies a wheel with its item count, item text by index, and maximum length.
 */
package com.miriren.ge2_android.weekSelector;

public interface WheelAdapter {
  int getItemsCount();

  String getItem(int index);

  int getMaximumLength();
}
