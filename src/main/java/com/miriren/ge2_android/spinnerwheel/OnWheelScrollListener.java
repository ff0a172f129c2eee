package com.miriren.ge2_android.spinnerwheel;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted method is called when Wheel scrolling started.
 * <p>Then onScrollingFinished is called when scrolling finishes, so it's your
 * responsibility to track the event in pair
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(AbstractWheel wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(AbstractWheel wheel);
}
