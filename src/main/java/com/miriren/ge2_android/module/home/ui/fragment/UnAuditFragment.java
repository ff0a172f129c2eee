/*
 * Lists circles in pending-review state ("0") under a parent circle taken from the host activity's
 * tribeId extra, ten rows per page. Three things reset mPage to 1 and set isRefresh:
 * pull-to-refresh, the first load, and a return from the review details screen with result code 2.
 * Scrolling to the last row instead increments mPage and sets isLoading. requestNetCricleList uses
 * isRefresh to decide whether to clear mList before appending the new page. The two flags stop a
 * second request from starting while one is in flight; both response handlers clear them and undo
 * a failed page increment.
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

public class UnAuditFragment extends BaseFragment2 implements View.OnClickListener {

    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycle;
    private BaseRecyclerAdapter<CricleListBean.DataBean> mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Stays "" when the intent carries no tribeId, and is sent as parentCircleId on every request.
     */
    private String mTribeId = "";
    private int mPage = 1;
    /**
     * isRefresh and isLoading are each true only while their kind of request is in flight; every
     * entry point checks both before starting a request.
     */
    private boolean isRefresh = false;
    private boolean isLoading = false;
    private List<CricleListBean.DataBean> mList = new ArrayList<>();
    /**
     * Request code for the details screen; onActivityResult matches on it to know a review may
     * have changed the list.
     */
    private int CLAB_DETAILS_CODE = 456;
    /**
     * Sent as circleStatus and also decides the isAudit flag set on each returned row ("0" gives
     * false).
     */
    private String mAuditStatus = "0";

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setAdapter() {
        mRecycle.setAdapter(mAdapter);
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
                RelativeLayout rl_item_main = (RelativeLayout) holder.getView(R.id.rl_item_main);

                String update_time = item.getUpdate_time();
                TextView tvTime = (TextView) holder.getView(R.id.tv_time);

                if (!TextUtils.isEmpty(update_time)) {
                    tvTime.setText(DateUtils.getDate3(update_time));
                } else {
                    tvTime.setText("");
                }
                btAudit.setText("审核");
                // Kept as Object and cast to String where used; the image viewer and the icon load
                // below both branch on it.
                final Object circlelogo = item.getCirclelogo();
                btAudit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进行详情
                        Intent intent = new Intent(getActivity(), ClabAuditDetailsActivity.class);
                        intent.putExtra("cricleId", item.getId());
                        intent.putExtra("fuCricleId", item.getF_id());
                        intent.putExtra("auditStauts", "0");
                        // Started for a result so that a completed review (result code 2) can
                        // refresh this list.
                        startActivityForResult(intent, CLAB_DETAILS_CODE);
                    }
                });
                rl_item_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进行详情
                        Intent intent = new Intent(getActivity(), ClabAuditDetailsActivity.class);
                        intent.putExtra("cricleId", item.getId());
                        intent.putExtra("fuCricleId", item.getF_id());
                        intent.putExtra("auditStauts", "0");
                        startActivityForResult(intent, CLAB_DETAILS_CODE);
                    }
                });

                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A missing logo or the literal text "null" opens the viewer with an empty
                        // path. Any other value, including "", is passed through as is.
                        if (circlelogo == null || "null".equals((String) circlelogo)) {
                            Intent intent = new Intent(getActivity(), PicPhotoViewActivity.class);
                            intent.putExtra("sendPaths", "");
                            intent.putExtra("type", "活动");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), PicPhotoViewActivity.class);
                            intent.putExtra("sendPaths", (String) circlelogo);
                            intent.putExtra("type", "活动");
                            startActivity(intent);
                        }
                    }
                });

                if (circlelogo != null
                        && !"null".equals(circlelogo)
                        && !"".equals(circlelogo)) {
                    // Uses the application context for the load and falls back to the default
                    // image if loading fails; the else branch sets the same default so a recycled
                    // row never keeps another item's icon.
                    Glide
                            .with(getActivity().getApplicationContext())
                            .load(HeadUtils.isAddHead((String) circlelogo))
                            .error(R.mipmap.actiondefault)
                            .into(ivIcon);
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
                    tvLocation.setText(area);
                } else {
                    tvLocation.setText("");
                }

                // 标签的数据显示, 以逗号分隔
                String label = item.getLabel();
                // Null, empty and the literal "null" all hide every tag.
                if (label != null && !"".equals(label) && !"null".equals(label)) {

                    if (label.contains(",")) {
                        // String.split drops trailing empty pieces, so a label of "," yields
                        // length 0 and reaches case 0, while ",a" yields ["", "a"] and shows an
                        // empty first tag.
                        String[] split = label.split(",");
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
                            // More than three tags shows only the first three. For example,
                            // "a,b,c,d" shows a, b and c.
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
                        // A label with no comma is shown whole in the first tag.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CLAB_DETAILS_CODE) {
            // Result code 2 from the details screen triggers a reload of page 1. It is skipped if
            // another request is already running, and setRefreshing shows the spinner because no
            // pull gesture started it.
            if (resultCode == 2) {
                //审核详情页返回后刷新列表
                if (!isRefresh && !isLoading) {
                    mSwipe.setRefreshing(true);
                    mPage = 1;
                    isRefresh = true;
                    requestNetCricleList();
                }

            }
        }

    }

    @Override
    protected void initEvent() {
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a request is running is ignored. The spinner is still stopped when
                // that running request finishes.
                if (!isRefresh && !isLoading) {
                    isRefresh = true;
                    mPage = 1;
                    requestNetCricleList();
                }
            }
        });

        //滑动监听
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //什么时候加载更多.
                if (mList.size() < 10) {
                    return;
                }
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                // Fires when the last adapter item is visible. The page is incremented before the
                // request and rolled back if it fails, so a retry asks for the same page.
                if (lastVisibleItemPosition + 1 == mAdapter.getItemCount()) {
                    if (!isLoading && !isRefresh) {
                        isLoading = true;
                        Log.e("tian", "滚动加载");
                        mPage++;
                        requestNetCricleList();
                    }

                }

            }
        });
    }

    //得到Intent传递过来的tribeId
    private void getIntentData() {
        // Read from the host activity's intent, so every fragment in that activity shares the same
        // parent circle.
        String tribeId = getActivity().getIntent().getStringExtra("tribeId");
        if (!TextUtils.isEmpty(tribeId)) {
            this.mTribeId = tribeId;
        }
    }


    @Override
    public View initView(LayoutInflater inflater) {
        // Must run before the first request, because requestNetCricleList sends mTribeId.
        getIntentData();
        View view = inflater.inflate(R.layout.fragment_audit_layout, null);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mRecycle = (RecyclerView) view.findViewById(R.id.recycle);
        //设置layout
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecycle.setLayoutManager(mLayoutManager);
        return view;


    }

    @Override
    public void initData() {
        // The first load is treated as a refresh, so its rows replace whatever mList holds.
        mPage = 1;
        isRefresh = true;
        requestNetCricleList();
    }

    /**
     * Does not call super, so nothing is written to outState here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    /**
     * 请求网络圈子列表
     */
    private void requestNetCricleList() {
        HashMap<String, String> requestMap = new HashMap<String, String>();
        //添加基础请求参数
        SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        requestMap.put("uid", uid);
        requestMap.put("token", token);
        requestMap.put("page", mPage + "");
        // Page size 10 matches the threshold checked in onScrolled and isLoadFooter.
        requestMap.put("perPage", "10");
        requestMap.put("parentCircleId", mTribeId);
        //待审核"0"
        requestMap.put("circleStatus", mAuditStatus);

        // The call runs on an io thread and delivers its result on the main thread, so the
        // callbacks may touch views and adapter state.
        HttpService httpService = RetrofitHelper.createApi(HttpService.class);
        httpService.requestCricleList(requestMap)
                .subscribeOn(Schedulers.io())//线程
                .observeOn(AndroidSchedulers.mainThread())//主线程
                .subscribe(new RxSubscriber<CricleListBean>() {
                    @Override
                    public void onSuccess(CricleListBean cricleListBean) {
                        String status = cricleListBean.getStatus();
                        TokenUtils.changeTokenMethod(status, getActivity());
                        // Only status "2" counts as success; any other status on a load-more
                        // undoes the page increment.
                        if ("2".equals(status)) {
                            Log.e("田", "圈子列表成功");
                            List<CricleListBean.DataBean> data = cricleListBean.getData();
                            // A refresh clears the list first, so page 1 replaces rather than
                            // extends the old rows.
                            if (isRefresh) {
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }

                            // A null data list adds no rows and leaves the footer state untouched.
                            if (data != null) {
                                // Called before addAll, so it sees the list size before the new
                                // rows arrive. On a refresh the list was just cleared, so it sees
                                // 0 and turns load-more off.
                                isLoadFooter(data.size());
                                // Tags every returned row with its audit state before the rows
                                // join mList.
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
                        } else if (isLoading) {
                            mPage--;
                        }
                        // Reset after every response, successful or not, so the next refresh or
                        // load-more can start.
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undoes the increment made in onScrolled so mPage again names the last
                        // page actually loaded.
                        if (isLoading) {
                            mPage--;
                        }
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }
                        Log.e("田", "圈子列表失败" + e.getMessage());
                    }
                });
    }

    /**
     * Decides whether the adapter shows load-more. For example, with 10 rows already listed, a
     * page of 10 turns it on and an empty page turns it off; with under 10 rows it is always off.
     */
    private void isLoadFooter(int size) {
        if (mList.size() < 10) {
            mAdapter.setLoadMore(false);
            return;
        }
        if (size > 0) {
            mAdapter.setLoadMore(true);
        } else {
            mAdapter.setLoadMore(false);
        }
    }


}
