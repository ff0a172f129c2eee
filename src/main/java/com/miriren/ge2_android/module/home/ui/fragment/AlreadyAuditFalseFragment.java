/*
 * Shows a paged list of circles under the parent circle id from the host activity's "tribeId"
 * extra, filtered by circleStatus "2" and labelled 未通过. requestNetCricleList is the only loader.
 * The first load, pull-to-refresh and a return from the details screen reset mPage to 1 and set
 * isRefresh, so the answer replaces mList. Scrolling to the last row once at least 10 rows are
 * shown raises mPage and sets isLoading, so the answer is appended. Both flags block a second
 * request while one runs, and both are cleared on every success or error.
 */
package com.miriren.ge2_android.module.home.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseFragment2;
import com.miriren.ge2_android.module.home.bean.CricleListBean;
import com.miriren.ge2_android.module.home.ui.activity.ClabAuditDetailsActivity;
import com.miriren.ge2_android.module.home.ui.activity.PicPhotoViewActivity;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能： 已审核 - 未通过
 */

public class AlreadyAuditFalseFragment extends BaseFragment2 implements View.OnClickListener {
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycle;
    private LinearLayoutManager mLayoutManager;
    /**
     * Built in initAdapter over mList; setAdapter and every request callback use it, so
     * initAdapter must run before them.
     */
    private BaseRecyclerAdapter<CricleListBean.DataBean> mAdapter;
    /**
     * Stays "" when the activity intent has no tribeId, and is sent as parentCircleId in every
     * request.
     */
    private String mTribeId = "";//部落id
    /**
     * 1-based page number sent with each request; a scroll load raises it first and the callbacks
     * lower it again if that load fails or returns nothing.
     */
    private int mPage = 1;

    /**
     * True while a page-1 request is in flight; onSuccess then clears mList before adding the new
     * rows.
     */
    private boolean isRefresh = false;
    /**
     * True while a next-page request is in flight; the callbacks use it to undo the mPage++ when
     * that page brings no rows.
     */
    private boolean isLoading = false;
    /**
     * Passed to the adapter constructor; each change to it here is followed by
     * notifyDataSetChanged.
     */
    private List<CricleListBean.DataBean> mList = new ArrayList<>();

    /**
     * Request code for the details screen, matched again in onActivityResult.
     */
    private int CLAB_DETAILS_CODE = 456;//俱乐部详情code
    /**
     * Sent as circleStatus, and since it is not "0" every loaded row is marked with
     * setIsAudit(true).
     */
    private String mAuditStatus = "2";


    /**
     * Item clicks are wired per row in bindData, so the fragment's own listener does nothing.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void setAdapter() {
        // Needs mRecycle from initView and mAdapter from initAdapter to both exist already.
        mRecycle.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 2 from the details screen reloads page 1; a request already
        // running makes it skip the reload, so no second request overlaps it.
        if (requestCode == CLAB_DETAILS_CODE && resultCode == 2) {
            if (!isRefresh && !isLoading) {
                mSwipe.setRefreshing(true);
                mPage = 1;
                isRefresh = true;
                requestNetCricleList();
            }
        }
    }

    @Override
    protected void initAdapter() {
        mAdapter = new BaseRecyclerAdapter<CricleListBean.DataBean>(getActivity(), mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_clab_audit_layout;
            }

            @Override
            public int getItemType(int position) {
                // One view type, so every row uses item_clab_audit_layout.
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final CricleListBean.DataBean item) {

                TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
                TextView tvLocation = (TextView) holder.getView(R.id.tv_location);
                Button btAudit = (Button) holder.getView(R.id.bt_audit);
                ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);
                TextView tv_tag1 = (TextView) holder.getView(R.id.tv_tag1);
                TextView tv_tag2 = (TextView) holder.getView(R.id.tv_tag2);
                TextView tv_tag3 = (TextView) holder.getView(R.id.tv_tag3);
                TextView tvTime = (TextView) holder.getView(R.id.tv_time);

                RelativeLayout rl_item_main = (RelativeLayout) holder.getView(R.id.rl_item_main);

                // Every field is set on both branches, so a recycled row never keeps text from an
                // earlier item.
                String update_time = item.getUpdate_time();
                if (!TextUtils.isEmpty(update_time)) {
                    tvTime.setText(DateUtils.getDate3(update_time));
                } else {
                    tvTime.setText("");
                }

                btAudit.setText("未通过");

                final Object circlelogo = item.getCirclelogo();

                // The button and the whole row open the same details screen with the same extras,
                // for a result, so a change there can refresh this list.
                btAudit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ClabAuditDetailsActivity.class);
                        intent.putExtra("cricleId", item.getId());
                        intent.putExtra("fuCricleId", item.getF_id());
                        intent.putExtra("auditStauts", "2");
                        startActivityForResult(intent, CLAB_DETAILS_CODE);
                    }
                });

                rl_item_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ClabAuditDetailsActivity.class);
                        intent.putExtra("cricleId", item.getId());
                        intent.putExtra("fuCricleId", item.getF_id());
                        intent.putExtra("auditStauts", "2");
                        startActivityForResult(intent, CLAB_DETAILS_CODE);
                    }
                });

                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null logo or the text "null" opens the viewer with an empty path
                        // instead of the logo.
                        if (circlelogo != null && !"null".equals((String) circlelogo)) {
                            Intent intent = new Intent(getActivity(), PicPhotoViewActivity.class);
                            intent.putExtra("sendPaths", (String) circlelogo);
                            intent.putExtra("type", "活动");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), PicPhotoViewActivity.class);
                            intent.putExtra("sendPaths", "");
                            intent.putExtra("type", "活动");
                            startActivity(intent);
                        }
                    }
                });

                // Glide loads the logo only when it is non-null, not "null" and not empty;
                // otherwise the default image is set directly so a recycled row drops its old
                // picture.
                if (circlelogo != null && !"null".equals(circlelogo) && !"".equals(circlelogo)) {
                    Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead((String) circlelogo)).error(R.mipmap.actiondefault).into(ivIcon);
                } else {
                    ivIcon.setImageResource(R.mipmap.actiondefault);
                }


                String circledata = item.getCircledata();
                if (!TextUtils.isEmpty(circledata)) {
                    tvTitle.setText(circledata);
                } else {
                    tvTitle.setText("");
                }

                String area = item.getArea();
                if (!TextUtils.isEmpty(area)) {
                    tvLocation.setText("地区 : " + area);
                } else {
                    tvLocation.setText("");
                }

                String label = item.getLabel();
                // A label that is null, empty or "null" hides all three tag views.
                if (label != null && !"".equals(label) && !"null".equals(label)) {
                    if (label.contains(",")) {
                        String[] split = label.split(",");
                        // String.split drops trailing empty strings, so "," gives 0 parts (all
                        // hidden) and "a," gives 1 part, shown in tag1 only.
                        switch (split.length) {
                            case 0:
                                tv_tag1.setVisibility(View.INVISIBLE);
                                tv_tag2.setVisibility(View.INVISIBLE);
                                tv_tag3.setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                tv_tag1.setVisibility(View.VISIBLE);
                                tv_tag2.setVisibility(View.INVISIBLE);
                                tv_tag3.setVisibility(View.INVISIBLE);
                                tv_tag1.setText(split[0]);
                                break;
                            case 2:
                                tv_tag1.setVisibility(View.VISIBLE);
                                tv_tag2.setVisibility(View.VISIBLE);
                                tv_tag3.setVisibility(View.INVISIBLE);
                                tv_tag1.setText(split[0]);
                                tv_tag2.setText(split[1]);
                                break;
                            case 3:
                                tv_tag1.setVisibility(View.VISIBLE);
                                tv_tag2.setVisibility(View.VISIBLE);
                                tv_tag3.setVisibility(View.VISIBLE);
                                tv_tag1.setText(split[0]);
                                tv_tag2.setText(split[1]);
                                tv_tag3.setText(split[2]);
                                break;
                            // More than three parts, e.g. "a,b,c,d", shows only the first three.
                            default:
                                tv_tag1.setVisibility(View.VISIBLE);
                                tv_tag2.setVisibility(View.VISIBLE);
                                tv_tag3.setVisibility(View.VISIBLE);
                                tv_tag1.setText(split[0]);
                                tv_tag2.setText(split[1]);
                                tv_tag3.setText(split[2]);
                                break;
                        }
                    } else {
                        // A label with no comma is shown whole in tag1.
                        tv_tag1.setVisibility(View.VISIBLE);
                        tv_tag2.setVisibility(View.INVISIBLE);
                        tv_tag3.setVisibility(View.INVISIBLE);
                        tv_tag1.setText(label);
                    }
                } else {
                    tv_tag1.setVisibility(View.INVISIBLE);
                    tv_tag2.setVisibility(View.INVISIBLE);
                    tv_tag3.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    @Override
    protected void initEvent() {
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe during any running request is ignored; the spinner is cleared later by
                // the running request's callback.
                if (!isRefresh && !isLoading) {
                    isRefresh = true;
                    mPage = 1;
                    requestNetCricleList();
                }
            }
        });
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Paging starts only after at least 10 rows, one full page of perPage, are in the
                // list.
                if (mList.size() >= 10) {
                    int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                    // Fires when the last visible position is the adapter's final item, e.g.
                    // position 9 of 10 items.
                    if (lastVisibleItemPosition + 1 == mAdapter.getItemCount()) {
                        if (!isLoading) {
                            if (!isRefresh) {
                                isLoading = true;
                                Log.e("dev", "滚动加载");
                                // The page is raised before the call, so the request asks for the
                                // next page; the callbacks step it back if nothing arrives.
                                mPage++;
                                requestNetCricleList();
                            }
                        }
                    }
                }


            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 获取intent数据
     */
    private void getIntentData() {
        // Reads the host activity's intent, so this only works once the fragment is attached.
        String tribeId = getActivity().getIntent().getStringExtra("tribeId");
        if (!TextUtils.isEmpty(tribeId)) {
            mTribeId = tribeId;
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        getIntentData();
        View view = inflater.inflate(R.layout.fragment_audit_layout, null);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mRecycle = (RecyclerView) view.findViewById(R.id.recycle);
        // Kept in a field because the scroll listener asks it for the last visible position.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecycle.setLayoutManager(mLayoutManager);

        return view;
    }

    @Override
    public void initData() {
        // The first load uses page 1 with isRefresh true, so a swipe during it is skipped and
        // its answer replaces mList.
        mPage = 1;
        isRefresh = true;
        requestNetCricleList();
    }

    /**
     * 请求圈子列表
     */
    private void requestNetCricleList() {
        HashMap<String, String> hashMap = new HashMap<>();
        // uid and token come from the "config" preferences and are sent as "" when not stored.
        SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");

        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("page", mPage + "");
        // Page size 10 matches the 10-row threshold used by the scroll listener and isLoadFooter.
        hashMap.put("perPage", "10");
        hashMap.put("parentCircleId", mTribeId);
        hashMap.put("circleStatus", mAuditStatus);


        HttpService api = RetrofitHelper.createApi(HttpService.class);
        // The call runs on the io scheduler and its results are handled on the main thread, so the
        // views and mList are only touched there.
        api.requestCricleList(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<CricleListBean>() {
            @Override
            public void onSuccess(CricleListBean cricleListBean) {
                String status = cricleListBean.getStatus();
                // The status goes to TokenUtils.changeTokenMethod before success is checked, so
                // every status reaches it.
                TokenUtils.changeTokenMethod(status, getActivity());
                if ("2".equals(status)) {
                    Log.e("开发", "圈子列表成功");
                    List<CricleListBean.DataBean> data = cricleListBean.getData();
                    // A refresh clears the list even when data is null, so an empty answer to a
                    // refresh leaves an empty list.
                    if (isRefresh) {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if (data != null) {
                        // Called before addAll, so isLoadFooter sees the row count from before
                        // this page; right after a refresh clear that count is 0.
                        isLoadFooter(data.size());

                        if ("0".equals(mAuditStatus)) {
                            for (int i = 0; i < data.size(); i++) {
                                CricleListBean.DataBean dataBean = data.get(i);
                                dataBean.setIsAudit(false);
                            }
                        } else {
                            for (int i = 0; i < data.size(); i++) {
                                CricleListBean.DataBean dataBean = data.get(i);
                                dataBean.setIsAudit(true);
                            }
                        }
                        mList.addAll(data);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // A next-page load that fails by status, or returns null or no rows, lowers mPage,
                // e.g. page 3 empty leaves mPage at 2, so the next scroll asks for page 3 again.
                if (isLoading && (!"2".equals(status) || cricleListBean.getData() == null || cricleListBean.getData().isEmpty())) {
                    mPage--;
                }
                // Clearing both flags here and in onError lets the next swipe or scroll start a
                // new request.
                isRefresh = false;
                isLoading = false;
                if (mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only a scroll load undoes its mPage++; a failed refresh leaves mPage at 1.
                if (isLoading) {
                    mPage--;
                }
                isRefresh = false;
                isLoading = false;
                if (mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }
                Log.e("开发", "圈子列表失败" + e.getMessage());
            }
        });
    }

    /**
     * 是否加载更多的底部  和可以加载更多
     */
    private void isLoadFooter(int size) {
        // Turns the adapter's load-more state on only when the list already holds 10 or more rows
        // and the new page has rows, e.g. 10 rows plus 5 new gives true, and 0 new gives false.
        if (mList.size() >= 10) {
            if (size > 0) {
                mAdapter.setLoadMore(true);
            } else {
                mAdapter.setLoadMore(false);
            }
        } else {
            mAdapter.setLoadMore(false);
        }
    }

}
