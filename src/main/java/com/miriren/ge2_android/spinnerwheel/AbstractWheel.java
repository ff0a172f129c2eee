package com.miriren.ge2_android.spinnerwheel;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A wheel view, as the listeners of this package name it; nothing here lays one out, so only the
 * type is kept.
 */
public abstract class AbstractWheel extends LinearLayout {

    public AbstractWheel(Context context) {
        super(context);
    }
}
