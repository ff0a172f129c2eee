// Stand-in for recyclerview-swipe (the served 1.1.4 has another OnItemMoveListener): hears a dragged or
// swiped-away row.
package com.yanzhenjie.recyclerview.swipe.touch;

public interface OnItemMoveListener {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
