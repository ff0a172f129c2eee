package com.miriren.ge2_android.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel showing the current item with one neighbour above and below. Dragging by an
 * item's height moves to the next or previous item; a tap on an item reports it as clicked.
 */
public class WheelView extends AbstractWheel {
    private static final int VISIBLE_ITEMS = 3;
    private final GestureDetector gestureDetector;
    private boolean scrolling;
    private float scrolled;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scrolling) {
                    scrolling = true;
                    notifyScrollingStarted();
                }
                scrolled += distanceY;
                int itemHeight = Math.max(getHeight() / VISIBLE_ITEMS, 1);
                while (Math.abs(scrolled) >= itemHeight) {
                    setCurrentItem(currentItem + (scrolled > 0 ? 1 : -1));
                    scrolled -= scrolled > 0 ? itemHeight : -itemHeight;
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    Object index = child.getTag();
                    if (e.getY() >= child.getTop() && e.getY() < child.getBottom() && index != null) {
                        notifyClicked((Integer) index);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
            scrolling = false;
            scrolled = 0;
            notifyScrollingFinished();
        }
        return true;
    }

    /**
     * Lays out the items around the current one; an item's tag is its index, and param0 of the
     * adapter's getItem is its offset from the current item (-1, 0 or 1).
     */
    @Override
    protected void rebuildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = currentItem + offset;
            if (cyclic && count > 0) {
                index = (index % count + count) % count;
            }
            View item;
            if (index >= 0 && index < count) {
                item = viewAdapter.getItem(index, null, this, offset);
                item.setTag(index);
            } else {
                item = viewAdapter.getEmptyItem(null, this);
            }
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }
}
