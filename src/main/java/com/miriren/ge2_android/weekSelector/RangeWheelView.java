/*
 * Maps a range of whole numbers onto the index-based wheel. Index i shows min + i, padded to two
 * digits. getCurrentValue, setCurrentValue and the two listener wrappers convert between indexes
 * and values by adding or subtracting min. setRange must be called before any value call, because
 * min stays zero and no adapter is installed until then.
 */
package com.miriren.ge2_android.weekSelector;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * A wheel over the whole numbers of a range, shown with two digits (hours, minutes). Its range
 * listeners hear values, not indexes.
 */
public class RangeWheelView extends WheelView {
    /**
     * This is the value at index 0. Only setRange sets it, and every index-to-value conversion
     * reads it, including listeners that were added before setRange.
     */
    private int min;

    public RangeWheelView(Context context) {
        this(context, null);
    }

    public RangeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(final int min, final int max) {
        this.min = min;
        setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                // The range is inclusive, so 0..23 gives 24 items. If max is below min the count
                // is zero or negative, and setAdapter then raises it to a single blank item.
                return max - min + 1;
            }

            @Override
            public String getItem(int index) {
                return String.format(Locale.getDefault(), "%02d", min + index);
            }

            @Override
            public int getMaximumLength() {
                return Math.max(String.valueOf(max).length(), 2);
            }
        });
    }

    public int getCurrentValue() {
        return min + getCurrentItem();
    }

    public void setCurrentValue(int value) {
        setCurrentItem(value - min);
    }

    public void addChangingListener(final OnWheelRangeChangedListener listener) {
        addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                listener.onChanged(RangeWheelView.this, min + oldValue, min + newValue);
            }
        });
    }

    public void addScrollingListener(final OnWheelRangeScrollListener listener) {
        addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                listener.onScrollingStarted(RangeWheelView.this);
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                listener.onScrollingFinished(RangeWheelView.this);
            }
        });
    }
}
