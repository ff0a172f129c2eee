/*
 * Shows a paged, pull-to-refresh list of activity-audit entries requested with status "2", each
 * row marked "未通过". initView builds the swipe layout and RecyclerView, and initAdapter creates an
 * adapter that fills each row from the entry's activityinfo JSON. initEvent wires pull-to-refresh
 * and scroll-to-end paging to requestNetActionAuditList, which fetches 10 entries per page and
 * either replaces or appends to mList. The shared isRefresh and isLoading flags decide whether a
 * response replaces the list, and they block new refresh or paging requests while one is pending.
 * Returning from the details screen with result code 2 reloads page 1.
 */
package com.miriren.ge2_android.module.home.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseFragment2;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.ActionAuditListBean;
import com.miriren.ge2_android.module.home.ui.activity.ActionAuditDetails;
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

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActionAuditFalseFragment extends BaseFragment2 implements View.OnClickListener {

    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycle;
    /**
     * Backed by mList; the request callback changes that same list and then calls
     * notifyDataSetChanged.
     */
    private BaseRecyclerAdapter<ActionAuditListBean.DataBean> mAdapter;
    private String mTribeId = ""; //圈子id
    private LinearLayoutManager mLayoutManager;
    /**
     * Reset to 1 for a refresh and incremented for scroll paging.
     */
    private int mPage = 1;  //数据加载的页数
    /**
     * True while a page-1 request is pending; when the response arrives it decides whether mList
     * is cleared first.
     */
    private boolean isRefresh = false;
    /**
     * True while a next-page request started by scrolling is pending; on failure it decides
     * whether mPage is rolled back.
     */
    private boolean isLoading = false;
    private List<ActionAuditListBean.DataBean> mList = new ArrayList<>();
    /**
     * Holds the size of the last non-null response before entries are filtered out; scroll paging
     * starts only when it is at least 10, meaning the last page was full.
     */
    private int mSize;      //获取数据的条数

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setAdapter() {
        // mAdapter is created in initAdapter, so it must run first or the RecyclerView receives
        // null.
        mRecycle.setAdapter(mAdapter);

    }
    /**
     * Used both to launch ActionAuditDetails and to recognise its result below.
     */
    private  int ACTION_DETAILS_CODE = 456;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from the details screen triggers a reload; other results are ignored.
        if(requestCode == ACTION_DETAILS_CODE && resultCode == 2){

            // Skipped while a request is pending, so two responses never both change mList.
            if ((!isRefresh) && (!isLoading)) {
                //设置刷新标识符为true

                mSwipe.setRefreshing(true);
                mPage = 1;
                isRefresh = true;
                requestNetActionAuditList();
            }
        }
    }

    @Override
    protected void initAdapter() {


        mAdapter = new BaseRecyclerAdapter<ActionAuditListBean.DataBean>(getActivity(), mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_action_aduit_layout;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final ActionAuditListBean.DataBean dataBean) {
                ImageView iv_icon = holder.getView(R.id.iv_image_personal);
                RelativeLayout rl_personal = holder.getView(R.id.ll_home_personal);
                TextView tv_personTitle = holder.getView(R.id.tv_title_personal);
                TextView tv_time = holder.getView(R.id.tv_time_personal);
                final TextView tag = holder.getView(R.id.tv_tag);
                final TextView tag2 = holder.getView(R.id.tv_tag2);
                final TextView tag3 = holder.getView(R.id.tv_tag3);
                TextView tvState = holder.getView(R.id.tv_state);
                // Every row gets the same state text, since the request only asks for status "2"
                // entries.
                tvState.setText("未通过");
                // Recycled holders may still show extra tags from an earlier row, so tag2 and tag3
                // are hidden first and shown again below only for two- or three-part labels.
                tag2.setVisibility(View.GONE);
                tag3.setVisibility(View.GONE);
                TextView tv_progress = holder.getView(R.id.tv_action_progress);
                TextView tv_applyNum = holder.getView(R.id.tv_apply_num);
                TextView tv_likeNum = holder.getView(R.id.tv_like_people);
                TextView tv_commentNum = holder.getView(R.id.tv_comment_num);
                final TextView tvLocation = holder.getView(R.id.tv_location);
                RelativeLayout rl_shenhe = holder.getView(R.id.rl_shenhe);

                String status = dataBean.getStatus();
                Log.e("tian2","status"+status);
                String activityinfo2 = dataBean.getActivityinfo();
                // A missing "area" key, bad JSON or empty info clears the text, so a recycled row
                // never keeps the previous row's location.
                if (!TextUtils.isEmpty(activityinfo2)) {
                    try {
                        JSONObject jsonObject = new JSONObject(activityinfo2);
                        String area = jsonObject.getString("area");

                        if (!TextUtils.isEmpty(area)) {
                            tvLocation.setText(area);
                        } else {
                            tvLocation.setText("");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    tvLocation.setText("");
                    }
                }else {
                    tvLocation.setText("");
                }


                String mStartTime = null, mEndTime = null, mApplyTime = null;
                String activityinfo = dataBean.getActivityinfo();
                try {
                    // getString throws JSONException for any missing key, which skips the title,
                    // tags, icon and click setup below. Times read before the failure still reach
                    // the progress calculation.
                    JSONObject jsonObject = new JSONObject(activityinfo);
                    mStartTime = jsonObject.getString("startTime");
                    mEndTime = jsonObject.getString("endTime");
                    mApplyTime = jsonObject.getString("applyTime");
                    // The literal "null" counts as missing, because getString returns "null" for a
                    // JSON null value.
                    if (TextUtils.isEmpty(mStartTime) || "null".equals(mStartTime)) {
                        mStartTime = null;
                        tv_time.setText("");
                    } else {
                        tv_time.setText(DateUtils.getNoyearTime(Long.parseLong(mStartTime)));
                    }
                    Log.e("tian", "startTime" + mStartTime + "endTime:" + mEndTime + "applyTime:" + mApplyTime + "");

                    String label = jsonObject.getString("label");
                    String activityTitle = jsonObject.getString("activityTitle");
                    if (activityTitle != null && !"".equals(activityTitle) && !"null".equals(activityTitle)) {
                        tv_personTitle.setText(activityTitle + "");
                    } else {
                        tv_personTitle.setText("");
                    }
                    String create_time = dataBean.getCreate_time();
                    Log.e("tian", "个人活动的create_time:" + create_time);
                    if (create_time != null && !"".equals(create_time) && "null".equals(create_time)) {

                    }
                    final String activitylogo = dataBean.getActivitylogo();
                    // Tapping the icon opens PicPhotoViewActivity with the logo path, or with an
                    // empty path when the logo is missing or "null".
                    iv_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (activitylogo == null || "null".equals(activitylogo) || "".equals(activitylogo)) {
                                Intent intent = new Intent(getActivity(), PicPhotoViewActivity.class);
                                intent.putExtra("sendPaths","");
                                intent.putExtra("type","活动");
                                startActivity(intent);

                            } else {
                                Intent intent = new Intent(getActivity(), PicPhotoViewActivity.class);
                                intent.putExtra("sendPaths",activitylogo);
                                intent.putExtra("type","活动");
                                startActivity(intent);
                            }

                        }
                    });
                    tvLocation.setVisibility(View.VISIBLE);
                    // For example, "a,b" puts "a" in tag and "b" in tag2. "a," splits to one part,
                    // because trailing empty strings are dropped, so only tag is set. Four or more
                    // parts show just the first in tag, with tag2 and tag3 left hidden.
                    if (label.contains(",")) {
                        String[] split = label.split(",");
                        tag.setText(split.length > 0 ? split[0] : "");
                        switch (split.length) {
                            case 1:
                                break;
                            case 2:
                                tag2.setVisibility(View.VISIBLE);
                                tag3.setVisibility(View.GONE);
                                tag.setText(split[0]);
                                tag2.setText(split[1]);

                                break;
                            case 3:
                                tag2.setVisibility(View.VISIBLE);
                                tag3.setVisibility(View.VISIBLE);
                                tag.setText(split[0]);
                                tag2.setText(split[1]);
                                tag3.setText(split[2]);
                                break;
                        }

                    } else {
                        tag2.setVisibility(View.GONE);
                        tag3.setVisibility(View.GONE);
                        // With no comma the whole label, even an empty one, goes into the first
                        // tag.
                        tag.setText(label);
                    }


                    String personalIconUrl = dataBean.getActivitylogo();
                    Log.e("tian", "个人活动的url" + personalIconUrl);
                    // The URL passes through HeadUtils.isAddHead before Glide loads it with the
                    // application context. A missing logo shows the default mipmap.
                    if (personalIconUrl != null && !"".equals(personalIconUrl) && !"null".equals(personalIconUrl)) {
                        Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(personalIconUrl)).into(iv_icon);
                    } else {
                        iv_icon.setImageResource(R.mipmap.actiondefault);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With no apply time, registration is treated as closing when the activity starts.
                if (mApplyTime == null || "".equals(mApplyTime) || "null".equals(mApplyTime)) {
                    mApplyTime = mStartTime;

                    Log.e("tian", "赋值执行了");
                }
                // Status is only computed when all three times are present. Otherwise the progress
                // view is cleared.
                if ((mStartTime != null) && (mEndTime != null) && (mApplyTime != null) && (!"".equals(mStartTime)) && (!"".equals(mEndTime)) && (!"".equals(mApplyTime))) {
                    Log.e("tian", "执行了");
                    Long mStartDate = Long.parseLong(mStartTime);
                    Long mEndDate = Long.parseLong(mEndTime);
                    long applyDate = Long.parseLong(mApplyTime);
                    // The current time is converted from milliseconds to seconds to match the
                    // timestamps it is compared with.
                    long currentTime = System.currentTimeMillis() / 1000;

                    // The checks run in order, and each later match overwrites the text. Example:
                    // apply=100, start=200, end=300, now=250 gives "报名截止", then "正在进行"; the end
                    // check fails, so "正在进行" stays. When now equals applyDate and start has not
                    // passed, none of the checks matches.
                    if ((applyDate - currentTime) > 0) {
                        tv_progress.setText("正在报名");
                        tv_progress.setBackgroundColor(Color.parseColor("#4C4ED6"));
                    }
                    if ((currentTime > applyDate)) {
                        tv_progress.setText("报名截止");
                        tv_progress.setBackgroundColor(Color.parseColor("#9c9c9c"));
                    }
                    if ((mStartDate - currentTime) < 0) {
                        tv_progress.setText("正在进行");
                        tv_progress.setBackgroundColor(Color.parseColor("#FB9732"));
                    }
                    if ((mEndDate - currentTime) < 0) {
                        tv_progress.setText("已经结束");
                        tv_progress.setBackgroundColor(Color.RED);
                    }

                } else {
                    tv_progress.setText("");
                    tv_progress.setBackgroundColor(Color.TRANSPARENT);
                }


                // The details screen is opened for a result, so a reply with code 2 reloads this
                // list through onActivityResult.
                rl_personal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String activityId = dataBean.getId();
                        Intent intent = new Intent(getActivity(), ActionAuditDetails.class);
                        intent.putExtra("activityId", activityId);
                        intent.putExtra("auditStauts","2");
                        startActivityForResult(intent,ACTION_DETAILS_CODE);
                        CommonMethod.startAnim(getActivity());
                    }
                });

            }
        };


    }

    @Override
    protected void initEvent() {
        // The widget shows its spinner before this runs. If a request is already pending, the
        // spinner stays until that request's callback hides it.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新时触发,在此请求数据
                if ((!isRefresh) && (!isLoading)) {
                    //设置刷新标识符为true
                    isRefresh = true;
                    mPage = 1;
                    //请求数据
                    requestNetActionAuditList();
                }
            }
        });
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, final int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // Paging needs both a full last page and the last adapter item to be visible.
                if (mSize >= 10) {
                    int position = mLayoutManager.findLastVisibleItemPosition();
                    if (position + 1 == mAdapter.getItemCount()) {
                        if (!isLoading && !isRefresh) {
                            isLoading = true;
                            //请求数据
                            Log.e("tian", "滚动加载");
                            // mPage is advanced before the request and is rolled back if it
                            // fails.
                            mPage++;
                            requestNetActionAuditList();
                        }

                    }
                }


            }


        });
    }


    /**
     * super is not called, so nothing is written to outState here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Reads tribeId from the host activity's intent; a missing or empty value leaves mTribeId as
     * "".
     */
    private void getIntentData() {

        String tribeId = getActivity().getIntent().getStringExtra("tribeId");
        if (!TextUtils.isEmpty(tribeId)) {
            mTribeId = tribeId;
        }

    }

    @Override
    public View initView(LayoutInflater inflater) {
        // The layout is inflated with no parent, so the root's layout params come from the
        // container the base class places it in.
        View view = inflater.inflate(R.layout.fragment_audit_layout, null);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mRecycle = (RecyclerView) view.findViewById(R.id.recycle);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecycle.setLayoutManager(mLayoutManager);

        return view;
    }

    @Override
    public void initData() {
        // The first load counts as a refresh, so its response replaces the list; the spinner is
        // not shown here.
        mPage = 1;
        isRefresh = true;
        requestNetActionAuditList();

    }

    private void requestNetActionAuditList() {

        // perPage 10 matches the threshold of 10 used by the scroll listener and isLoadFooter.
        HashMap<String, String> baseMap = CommonMethod.getRequestBaseMap();
        baseMap.put("page", mPage + "");
        baseMap.put("perPage", "10");
        baseMap.put("status", "2");

        HttpService api = RetrofitHelper.createApi(HttpService.class);
        // The request runs on the io scheduler, and results are delivered on the main thread,
        // where mList and the views can be touched.
        api.requestActionAuditList(baseMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ActionAuditListBean>() {
                    @Override
                    public void onSuccess(ActionAuditListBean actionAuditListBean) {
                        Log.e("田", "活动审核列表stuts" + actionAuditListBean.getStatus());
                        String status = actionAuditListBean.getStatus();
                        // The token helper receives every status before the success check.
                        TokenUtils.changeTokenMethod(status, getActivity());
                        // Only status "2" counts as success. Any other status rolls back the page
                        // number when the request was a page load.
                        if ("2".equals(status)) {
                            Log.e("田", "圈子列表成功");

                            List<ActionAuditListBean.DataBean> data = actionAuditListBean.getData();

                            // On refresh the old rows are cleared and the adapter is told at once,
                            // before the new rows are added.
                            if (isRefresh) {
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }

                            // An entry is kept only when its activityinfo parses, has a "label"
                            // key, and that label is not exactly "个人情景赛". Entries with empty info
                            // or no label are dropped as well.
                            if (data != null) {
                                for (int i = 0; i < data.size(); i++) {
                                    ActionAuditListBean.DataBean dataBean = data.get(i);
                                    String activityinfo = dataBean.getActivityinfo();
                                    if (!TextUtils.isEmpty(activityinfo)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(activityinfo);
                                            String label = jsonObject.getString("label");
                                            if(label!=null&&"个人情景赛".equals(label)){

                                            }else {
                                                mList.add(dataBean);
                                            }


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                                // Counts the raw page size before filtering, so a full page of 10
                                // keeps paging even when some entries were dropped.
                                mSize = data.size();
                                isLoadFooter(data.size());
                                mAdapter.notifyDataSetChanged();
                            }


                        } else if (isLoading) {
                            mPage--;
                        }
                        // Both flags are cleared and the spinner is hidden on every success path,
                        // including a non-"2" status and null data.
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("田", "活动审核列表失败" + e.getMessage());
                        // A failed refresh leaves mPage at 1; only a failed page load is rolled
                        // back.
                        if (isLoading) {
                            mPage--;
                        }

                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }
                    }
                });


    }

    /**
     * 判断adapter的加载状态
     *
     * @param dataSize 数据的大小
     */
    private void isLoadFooter(int dataSize) {
        // The load-more footer is enabled only when the page came back full with 10 or more
        // entries.
        if (dataSize >= 10) {
            mAdapter.setLoadMore(true);
        } else {
            mAdapter.setLoadMore(false);
        }
    }


}
