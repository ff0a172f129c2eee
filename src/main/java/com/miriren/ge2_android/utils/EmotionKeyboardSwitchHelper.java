package com.miriren.ge2_android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Switches the comment bar between the soft keyboard and the emoji panel: the emoji button shows
 * the panel in place of the keyboard and back, touching the input field closes the panel (the
 * keyboard opens as usual), and Back closes an open panel before it may close the screen.
 */
public class EmotionKeyboardSwitchHelper {
    private InputMethodManager mInputManager;
    private EditText mEditText;
    private View mEmotionLayout;

    private EmotionKeyboardSwitchHelper() {
    }

    public static EmotionKeyboardSwitchHelper with(Activity activity) {
        EmotionKeyboardSwitchHelper helper = new EmotionKeyboardSwitchHelper();
        helper.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return helper;
    }

    /**
     * @param contentView   the content above the bar, which the window resizes
     * @param editText      the comment field
     * @param emotionButton the button that toggles the panel
     * @param emotionLayout the emoji panel, hidden at first
     */
    public EmotionKeyboardSwitchHelper bind(View contentView, EditText editText, View emotionButton, View emotionLayout) {
        mEditText = editText;
        mEmotionLayout = emotionLayout;
        mEmotionLayout.setVisibility(View.GONE);
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmotionLayout.isShown()) {
                    hideEmotion();
                    mEditText.requestFocus();
                    mInputManager.showSoftInput(mEditText, 0);
                } else {
                    mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                    mEmotionLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
                    hideEmotion();
                }
                return false;
            }
        });
        return this;
    }

    /**
     * The emoji panel (null before bind).
     */
    public View getLayout() {
        return mEmotionLayout;
    }

    public void hideEmotion() {
        if (mEmotionLayout != null) {
            mEmotionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @return false when Back only closed the open emoji panel, true when the screen may close
     */
    public boolean onBackPress() {
        if (mEmotionLayout != null && mEmotionLayout.isShown()) {
            hideEmotion();
            return false;
        }
        return true;
    }
}
