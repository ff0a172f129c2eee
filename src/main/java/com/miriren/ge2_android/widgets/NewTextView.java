package com.miriren.ge2_android.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The copyable contact lines (email, phone) of the feedback screen, declared in its layout; the
 * screen makes them selectable and copies the text on a long press.
 */
public class NewTextView extends AppCompatTextView {

    public NewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
