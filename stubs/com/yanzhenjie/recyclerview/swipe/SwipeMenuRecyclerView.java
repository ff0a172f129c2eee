// Stand-in for recyclerview-swipe (the served 1.1.4 has another OnItemMoveListener): a RecyclerView whose
// rows can be dragged after a long press and swiped away, reported to the OnItemMoveListener.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

public class SwipeMenuRecyclerView extends RecyclerView {

    private boolean longPressDrag;
    private boolean itemViewSwipe;
    private OnItemMoveListener onItemMoveListener;

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
                // These flags are fixed here for any layout manager, unlike the library, whose
                // callback lets grid rows drag in all four directions and not swipe.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return longPressDrag;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return itemViewSwipe;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder from, ViewHolder to) {
                return onItemMoveListener != null
                        && onItemMoveListener.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
            }

            @Override
            public void onSwiped(ViewHolder viewHolder, int direction) {
                if (onItemMoveListener != null) {
                    onItemMoveListener.onItemDismiss(viewHolder.getAdapterPosition());
                }
            }
        }).attachToRecyclerView(this);
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDrag = enabled;
    }

    public void setItemViewSwipeEnabled(boolean enabled) {
        itemViewSwipe = enabled;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        onItemMoveListener = listener;
    }
}
