/*
 * Callback that receives the index of the newly selected item.
 */
package com.miriren.ge2_android.timeselecter;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
