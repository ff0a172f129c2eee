package com.miriren.ge2_android.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The picture grid of the publish screens, which sits inside a scrolling page: the grid shows all
 * its rows and does not scroll by itself. GridLayoutManager's auto-measure already sizes a
 * wrap_content RecyclerView to all its rows; this one only turns its own scrolling off.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
