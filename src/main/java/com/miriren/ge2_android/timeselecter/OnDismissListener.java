/*
 * Callback that receives an untyped object when something is dismissed.
 */
package com.miriren.ge2_android.timeselecter;

public interface OnDismissListener {
    void onDismiss(Object o);
}
