/*
 * A compound layout shows a block of text with a toggle label that raises the line cap to 100 and
 * sets it back to 3. The constructor inflates the layout and wires the click handler once.
 * setContent sets the text and, after layout, shows the toggle only when exactly three lines are
 * reported. The hideOrShow field holds the state: 0 before any click, 2 while expanded, 1 after
 * collapsing.
 */
package com.miriren.ge2_android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miriren.ge2_android.R;

public class ShowMoreTextView extends LinearLayout {
    private TextView textView, button;
    private int hideOrShow = 0;

    public ShowMoreTextView(Context context) {
        this(context, null);
    }

    public ShowMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.showmore, this);
        textView = (TextView) findViewById(R.id.content);
        button = (TextView) findViewById(R.id.hide_show);
        // setContent never resets hideOrShow or the line cap, so new text keeps whatever toggle
        // state was last chosen.
        hideOrShow();
    }

    public void setContent(String content) {
        textView.setText(content);
        // The toggle appears only when the text reports exactly three lines. The count is known
        // only once the text is laid out, so it is read after the next layout pass.
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (textView.getLineCount() == 3) {
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
            }
        });
    }

    public void hideOrShow() {
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // States 0 and 1 behave the same (expand); 0 only marks that the label has not yet
                // been clicked.
                if (hideOrShow == 0) {
                    button.setText("收起");
                    // 100 serves as the cap for "show all"; text longer than 100 lines stays
                    // clipped even when expanded.
                    textView.setMaxLines(100);
                    hideOrShow = 2;
                } else if (hideOrShow == 2) {
                    button.setText("展开");
                    // Collapsing restores the three-line cap that the visibility check in
                    // setContent compares against.
                    textView.setMaxLines(3);
                    hideOrShow = 1;
                } else if (hideOrShow == 1) {
                    button.setText("收起");
                    textView.setMaxLines(100);
                    hideOrShow = 2;
                }
            }
        });
    }
}
