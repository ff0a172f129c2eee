package com.miriren.ge2_android.timeselecter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * One wheel of a picker: shows the items of a WheelAdapter and reports the index the user stops
 * on to its OnItemSelectedListener.
 */
public class WheelView extends NumberPicker {
    private WheelAdapter adapter;
    private boolean cyclic;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Shows the adapter's items; the current index is kept when it still exists, else the last
     * item becomes current.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = Math.max(adapter.getItemsCount(), 1);
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = i < adapter.getItemsCount() ? String.valueOf(adapter.getItem(i)) : "";
        }
        int current = Math.min(getValue(), count - 1);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(count - 1);
        setDisplayedValues(labels);
        setValue(current);
        setWrapSelectorWheel(cyclic);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onItemSelected(newVal);
            }
        });
    }
}
