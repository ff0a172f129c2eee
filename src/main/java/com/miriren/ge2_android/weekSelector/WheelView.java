/*
 * Turns NumberPicker into an index-based wheel. setAdapter installs the adapter's texts as
 * displayed values over indexes 0..count-1, so the picker's value is the item index. The picker's
 * own value and scroll callbacks are registered once, in the constructor, and passed on to the two
 * listener lists. Scroll-state changes are reduced to start and finish events. The cyclic flag is
 * stored so that every later adapter reapplies wrapping.
 */
package com.miriren.ge2_android.weekSelector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel over the texts of a WheelAdapter. Its changing listeners hear each change of the current
 * item (old and new index), its scrolling listeners the start and end of each scroll.
 */
public class WheelView extends NumberPicker {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private boolean cyclic;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the picker's inner text field from taking focus, so an item cannot be typed in.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Iterating over a copy lets a listener add listeners during the callback without
                // a ConcurrentModificationException.
                for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                    listener.onChanged(WheelView.this, oldVal, newVal);
                }
            }
        });
        setOnScrollListener(new OnScrollListener() {
            private boolean scrolling;

            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                boolean idle = scrollState == SCROLL_STATE_IDLE;
                // NumberPicker reports idle, touch-scroll and fling. Touch-scroll followed by
                // fling is one scroll, so events fire only when the state crosses between idle and
                // not idle.
                if (idle == !scrolling) {
                    return;
                }
                scrolling = !idle;
                for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                    if (scrolling) {
                        listener.onScrollingStarted(WheelView.this);
                    } else {
                        listener.onScrollingFinished(WheelView.this);
                    }
                }
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        int count = Math.max(adapter.getItemsCount(), 1);
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = i < adapter.getItemsCount() ? adapter.getItem(i) : "";
        }
        // The old index is read before the range changes and clamped to the new last index. For
        // example, item 30 with a new count of 10 becomes 9.
        int current = Math.min(getValue(), count - 1);
        // Clearing the labels first means the old, possibly shorter, label array is never indexed
        // against the new min and max.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(count - 1);
        setDisplayedValues(labels);
        setValue(current);
        setWrapSelectorWheel(cyclic);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }
}
