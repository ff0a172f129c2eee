package com.miriren.ge2_android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter over the caller's own list (callers change that list and then notify). Rows come
 * from getItemLayoutId(getItemType(position)) and are filled by bindData. With setLoadMore(true) a
 * footer row follows the data and is counted in getItemCount(), so the screens' scroll listeners
 * see "last visible + 1 == getItemCount()" when the footer shows. getItemType is never asked about
 * the footer position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    protected Context mContext;
    private final List<T> mData;
    private final LayoutInflater mInflater;
    private boolean isLoadMore;
    private String mFooterText = "正在加载...";

    public BaseRecyclerAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(context);
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract int getItemType(int position);

    public abstract void bindData(RecyclerViewHolder holder, int position, T item);

    /**
     * Shows or hides the footer row; a shown footer reads "loading" until setNoDataFooterView.
     */
    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
        mFooterText = "正在加载...";
        notifyDataSetChanged();
    }

    /**
     * Turns the footer into the "no more data" row.
     */
    public void setNoDataFooterView() {
        isLoadMore = true;
        mFooterText = "没有更多数据了";
        notifyDataSetChanged();
    }

    private boolean isFooter(int position) {
        return isLoadMore && position == mData.size();
    }

    @Override
    public int getItemCount() {
        return mData.size() + (isLoadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : getItemType(position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(mContext);
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            footer.setPadding(0, padding, 0, padding);
            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(Color.GRAY);
            return new RecyclerViewHolder(footer);
        }
        return new RecyclerViewHolder(mInflater.inflate(getItemLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        if (isFooter(position)) {
            ((TextView) holder.getConvertView()).setText(mFooterText);
        } else {
            bindData(holder, position, mData.get(position));
        }
    }

    /**
     * In a grid the footer spans the whole row.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFooter(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
