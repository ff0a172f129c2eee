/*
 * Builds the pages of an emoji picker. Each page is a grid made in code, with an adapter over one
 * slice of a fixed code-point table plus a last cell for deleting. The page count comes from the
 * table length, cell clicks go to one listener, and setupWithPagerPoint keeps a row of dots in
 * step with the pager.
 */
package com.miriren.ge2_android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pages of the emoji panel of the comment bars: each page is a grid of 20 emoji and a delete key.
 * A tap reports the emoji text, or "del" for the delete key.
 */
public class EmojiVpAdapter extends PagerAdapter {
    private static final int COLUMNS = 7;
    /**
     * Twenty emoji per page, so with the delete cell a page fills three rows of seven.
     */
    private static final int PER_PAGE = COLUMNS * 3 - 1;
    private static final String DELETE = "del";
    /**
     * Forty code points, which make two full pages.
     */
    private static final int[] EMOJI = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F609, 0x1F60A, 0x1F60B,
            0x1F60D, 0x1F60E, 0x1F618, 0x1F61C, 0x1F61D, 0x1F622, 0x1F62D, 0x1F631, 0x1F620, 0x1F621,
            0x1F614, 0x1F633, 0x1F634, 0x1F637, 0x1F644, 0x1F60F, 0x1F612, 0x1F613, 0x1F62A, 0x1F625,
            0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x270C, 0x1F44C, 0x2764, 0x1F494, 0x1F389};
    private final Context mContext;
    private OnEmojiClickListener mListener;

    public interface OnEmojiClickListener {
        void onClick(String emoji);
    }

    public EmojiVpAdapter(Context context) {
        mContext = context;
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // Ceiling division: (40 + 19) / 20 = 2, and a forty-first entry would make 3.
        return (EMOJI.length + PER_PAGE - 1) / PER_PAGE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The grid returned by instantiateItem is the page's key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int first = position * PER_PAGE;
        // For page 1, first is 20 and count is min(20, 40 − 20) = 20; a short last page would get
        // fewer.
        final int count = Math.min(PER_PAGE, EMOJI.length - first);
        GridView grid = new GridView(mContext);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One extra cell, at index count, is the delete key.
                return count + 1;
            }

            @Override
            public Object getItem(int index) {
                // toChars turns a code point above U+FFFF into a surrogate pair, so such an emoji
                // becomes a two-char string.
                return index == count ? DELETE : new String(Character.toChars(EMOJI[first + index]));
            }

            @Override
            public long getItemId(int index) {
                return index;
            }

            @Override
            public View getView(int index, View convertView, ViewGroup parent) {
                // A recycled cell is reused, so every property is set again below.
                TextView cell = convertView == null ? new TextView(mContext) : (TextView) convertView;
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(22);
                cell.setPadding(0, 12, 0, 12);
                // The delete cell shows a symbol, while its item stays "del" for the listener.
                cell.setText(index == count ? "⌫" : (String) getItem(index));
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if (mListener != null) {
                    // getItemAtPosition returns the grid adapter's getItem, so the listener gets
                    // the emoji text or "del".
                    mListener.onClick((String) parent.getItemAtPosition(index));
                }
            }
        });
        // The grid must be in the container and be the returned object for isViewFromObject to
        // match it.
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Fills the dot row with one dot per page and keeps the current page's dot dark.
     */
    public void setupWithPagerPoint(ViewPager viewPager, final LinearLayout pointLayout) {
        pointLayout.removeAllViews();
        int size = (int) (6 * mContext.getResources().getDisplayMetrics().density);
        for (int i = 0; i < getCount(); i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            dot.setLayoutParams(params);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // Each dot gets its own drawable so that selectPoint can color it alone.
            dot.setBackground(circle);
            pointLayout.addView(dot);
        }
        selectPoint(pointLayout, viewPager.getCurrentItem());
        // Each call adds one more listener to the pager.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(pointLayout, position);
            }
        });
    }

    private void selectPoint(LinearLayout pointLayout, int selected) {
        // The cast holds because every dot above was given a GradientDrawable background.
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            ((GradientDrawable) pointLayout.getChildAt(i).getBackground())
                    .setColor(i == selected ? Color.DKGRAY : Color.LTGRAY);
        }
    }
}
