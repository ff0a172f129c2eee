/*
 * Shows a paged, pull-to-refresh list of activities awaiting audit, requested from the server with
 * status "0" and 10 items per page. initView builds the swipe layout and RecyclerView, initAdapter
 * binds each row from the JSON held in activityinfo, and initEvent wires swipe refresh and
 * scroll-to-bottom paging. Every path ends in requestNetActionAuditList, which fills the shared
 * mList and notifies the adapter. The flags isRefresh and isLoading keep a second request from
 * starting while one is running. Returning from the detail screen with result code 2 reloads page
 * 1.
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

public class ActionUnAuditFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Filled by getIntentData from the host activity's "tribeId" extra; the empty default stays
     * when that extra is null or empty.
     */
    private String mTribeId = "";
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycle;
    private BaseRecyclerAdapter<ActionAuditListBean.DataBean> mAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * 1-based page sent as "page". It is reset to 1 on refresh, incremented before a scroll load,
     * and decremented again when that load fails, so the next scroll retries the same page.
     */
    private int mPage = 1;
    /**
     * Each trigger starts a request only while both isRefresh and isLoading are false, and both
     * flags are cleared in onSuccess and onError. isRefresh also tells onSuccess to clear mList
     * before appending.
     */
    private boolean isRefresh = false;
    private boolean isLoading = false;
    /**
     * Backing list handed to the adapter. onSuccess mutates it in place and then calls
     * notifyDataSetChanged.
     */
    private List<ActionAuditListBean.DataBean> mList = new ArrayList<>();
    /**
     * Request code passed to startActivityForResult in the row click and matched in
     * onActivityResult.
     */
    private int ACTION_DETAILS_CODE = 456;

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void setAdapter() {
        mRecycle.setAdapter(mAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from the audit detail screen forces a reload from page 1. The spinner is
        // turned on by hand because no swipe started it, and the reload is skipped if a request is
        // already in flight.
        if (requestCode == ACTION_DETAILS_CODE && resultCode == 2) {
            if (!isRefresh && !isLoading) {
                mSwipe.setRefreshing(true);
                mPage = 1;
                isRefresh = true;
                requestNetActionAuditList();
            }
        }
    }
    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initAdapter() {
        // Adapter over mList with a single view type (0) and one row layout.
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
                TextView tag = holder.getView(R.id.tv_tag);
                TextView tag2 = holder.getView(R.id.tv_tag2);
                TextView tag3 = holder.getView(R.id.tv_tag3);
                TextView tvState = holder.getView(R.id.tv_state);

                tvState.setText("审核");
                tag2.setVisibility(View.GONE);
                tag3.setVisibility(View.GONE);
                TextView tv_progress = holder.getView(R.id.tv_action_progress);
                TextView tv_applyNum = holder.getView(R.id.tv_apply_num);
                TextView tv_likeNum = holder.getView(R.id.tv_like_people);
                TextView tv_commentNum = holder.getView(R.id.tv_comment_num);
                TextView tvLocation = holder.getView(R.id.tv_location);
                RelativeLayout rl_shenhe = holder.getView(R.id.rl_shenhe);

                String status = dataBean.getStatus();
                Log.e("devlog2","status"+status);
                final String activityinfo2 = dataBean.getActivityinfo();
                String area = "";
                // If activityinfo is empty, or its JSON has no "area" key (getString throws
                // JSONException), the location is blanked.
                if (!TextUtils.isEmpty(activityinfo2)) {
                    try {
                        JSONObject jsonObject = new JSONObject(activityinfo2);
                        area = jsonObject.getString("area");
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
                String create_time;
                String activityinfo = dataBean.getActivityinfo();
                // This parse is not guarded by an isEmpty check; any JSONException skips the
                // title, the tags, the cover click and the cover image, and jumps straight to the
                // progress logic below.
                try {
                    JSONObject jsonObject = new JSONObject(activityinfo);
                    mStartTime = jsonObject.getString("startTime");
                    mEndTime = jsonObject.getString("endTime");
                    mApplyTime = jsonObject.getString("applyTime");
                    try {
                        // startTime is read as a number of seconds, matching the comparison with
                        // currentTimeMillis()/1000 below. A non-numeric value nulls mStartTime, so
                        // the progress label later falls to its blank branch.
                        tv_time.setText(DateUtils.getNoyearTime(Long.parseLong(mStartTime)));
                    } catch (NumberFormatException e) {
                        mStartTime = null;
                        tv_time.setText("");
                    }
                    Log.e("devlog", "startTime" + mStartTime + "endTime:" + mEndTime + "applyTime:" + mApplyTime);

                    String label = jsonObject.getString("label");
                    String activityTitle = jsonObject.getString("activityTitle");
                    // The literal "null" is treated as empty, because org.json's getString returns
                    // "null" for a JSON null value.
                    if (activityTitle == null || "".equals(activityTitle) || "null".equals(activityTitle)) {
                        tv_personTitle.setText("");
                    } else {
                        tv_personTitle.setText(activityTitle + "");
                    }

                    create_time = dataBean.getCreate_time();
                    Log.e("devlog", "个人活动的create_time:" + create_time);

                    if (create_time == null || "".equals(create_time) || "null".equals(create_time)) {

                    }

                    //封面
                    final String activitylogo = dataBean.getActivitylogo();

                    // Tapping the cover opens PicPhotoViewActivity, passing an empty path when no
                    // logo is set.
                    iv_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (activitylogo == null || "null".equals(activitylogo) || "".equals(activitylogo)) {
                                Intent intent = new Intent(getActivity(), PicPhotoViewActivity.class);
                                intent.putExtra("sendPaths", "");
                                intent.putExtra("type", "活动");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), PicPhotoViewActivity.class);
                                intent.putExtra("sendPaths", activitylogo);
                                intent.putExtra("type", "活动");
                                startActivity(intent);
                            }
                        }
                    });

                    tvLocation.setVisibility(View.VISIBLE);
                    //活动标签，分割标签
                    if (label.contains(",")) {
                        String[] split = label.split(",");
                        switch (split.length) {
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
                            default:
                                tag.setText(label);
                                break;
                        }

                    } else {
                        tag2.setVisibility(View.GONE);
                        tag3.setVisibility(View.GONE);
                        tag.setText(label);
                    }

                    //活动封面读取
                    String personalIconUrl = dataBean.getActivitylogo();
                    Log.e("devlog", "个人活动的url" + personalIconUrl);
                    // A missing logo shows the bundled default image. Otherwise Glide loads the
                    // URL after it passes through HeadUtils.isAddHead, using the application
                    // context.
                    if (personalIconUrl == null || "".equals(personalIconUrl) || "null".equals(personalIconUrl)) {
                        iv_icon.setImageResource(R.mipmap.actiondefault);
                    } else {
                        Glide.with(getActivity().getApplicationContext())
                                .load(HeadUtils.isAddHead(personalIconUrl))
                                .into(iv_icon);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // With no application deadline, the start time is used as the deadline.
                if (mApplyTime == null || "".equals(mApplyTime) || "null".equals(mApplyTime)) {
                    mApplyTime = mStartTime;
                    Log.e("devlog", "赋值执行了");
                }
                //进度状态
                if (mStartTime != null && mEndTime != null && mApplyTime != null && !"".equals(mStartTime) && !"".equals(mEndTime) && !"".equals(mApplyTime)) {
                    Log.e("devlog", "执行了");
                    Long mStartDate = Long.parseLong(mStartTime);
                    Long mEndDate = Long.parseLong(mEndTime);
                    long mApplyDate = Long.parseLong(mApplyTime);
                    // The server times are in seconds, so milliseconds are divided by 1000 before
                    // comparing.
                    long mCurrentDate = System.currentTimeMillis() / 1000;
                    if (mApplyDate - mCurrentDate > 0) {//报名中
                        tv_progress.setText("正在报名");
                        tv_progress.setBackgroundColor(Color.parseColor("#4C4ED6"));
                    }
                    if (mCurrentDate > mApplyDate) {//报名截止
                        tv_progress.setText("报名截止");
                        tv_progress.setBackgroundColor(Color.parseColor("#9c9c9c"));
                    }
                    if (mStartDate - mCurrentDate < 0) {//正在进行
                        tv_progress.setText("正在进行");
                        tv_progress.setBackgroundColor(Color.parseColor("#FB9732"));
                    }
                    if (mEndDate - mCurrentDate < 0) {//已经结束
                        tv_progress.setText("已经结束");
                        tv_progress.setBackgroundColor(Color.RED);
                    }
                } else {
                    // Missing times clear both the text and the background, so a recycled row does
                    // not keep an old status.
                    tv_progress.setText("");
                    tv_progress.setBackgroundColor(Color.TRANSPARENT);
                }

                /**
                 * 跳转至到详情页的监听
                 */
                rl_personal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String activityId = dataBean.getId();
                        Intent intent = new Intent(getActivity(), ActionAuditDetails.class);
                        intent.putExtra("activityId", activityId);
                        intent.putExtra("auditStauts", "0");
                        startActivityForResult(intent, ACTION_DETAILS_CODE);
                        CommonMethod.startAnim(getActivity());
                    }
                });
            }
        };
    }

    @Override
    protected void initEvent() {

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe during a running request starts nothing new; the running request's
                // callback stops the spinner.
                if (!isRefresh && !isLoading) {
                    isRefresh = true;
                    mPage = 1;
                    requestNetActionAuditList();
                }
            }
        });

        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //数据的条数不少于10条的时候才执行滑动到底部加载
                if (mSize < 10) return;
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                // Loads the next page once the last adapter position is visible. Without the
                // isLoading check, each further scroll event at the bottom would fire another
                // request.
                if ((lastVisibleItemPosition + 1) == mAdapter.getItemCount()) {
                    if (!isLoading && !isRefresh) {
                        isLoading = true;
                        Log.e("devlog", "滚动加载");
                        mPage++;
                        requestNetActionAuditList();
                    }
                }
            }
        });
    }

    /**
     * Reads the extra from the host activity's intent, not from fragment arguments.
     */
    private void getIntentData() {
        Intent intent = getActivity().getIntent();
        String tribeId = intent.getStringExtra("tribeId");
        if (!TextUtils.isEmpty(tribeId)) {
            mTribeId = tribeId;
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_audit_layout,null);
        mSwipe = view.findViewById(R.id.swipe);
        mRecycle = view.findViewById(R.id.recycle);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecycle.setLayoutManager(mLayoutManager);
        return view;
    }

    /**
     * isRefresh is set so that the first response clears mList and the spinner logic treats it as
     * a refresh.
     */
    @Override
    public void initData() {
        mPage = 1;
        isRefresh = true;
        requestNetActionAuditList();
    }

    private int mSize;

    /**
     * 加载待审核活动列表数据
     */
    private void requestNetActionAuditList() {
        // On top of the shared base parameters, perPage 10 matches the thresholds in the scroll
        // listener and isLoadFooter, and status "0" selects the not-yet-audited entries.
        HashMap<String, String> requestBaseMap = CommonMethod.getRequestBaseMap();
        requestBaseMap.put("page", mPage + "");
        requestBaseMap.put("perPage", 10 + "");
        requestBaseMap.put("status", "0");

        HttpService api = RetrofitHelper.createApi(HttpService.class);
        // The network call runs on the io scheduler, and callbacks are delivered on the Android
        // main thread, where mList and the views are changed.
        api.requestActionAuditList(requestBaseMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<ActionAuditListBean>() {
            @Override
            public void onSuccess(ActionAuditListBean actionAuditListBean) {
                Log.e("devlog","活动审核列表stuts"+actionAuditListBean.getStatus());
                //状态结果
                String status = actionAuditListBean.getStatus();
                //对token失效的处理
                TokenUtils.changeTokenMethod(status, getActivity());

                // Only "2" counts as success. Any other status on a scroll load rolls the page
                // back. On a refresh with another status, the old list is kept.
                if ("2".equals(status)) {
                    Log.e("devlog","圈子列表成功");
                    List<ActionAuditListBean.DataBean> data = actionAuditListBean.getData();

                    // Clearing happens only on refresh, so scroll loads append to what is already
                    // shown.
                    if (isRefresh) {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    if (data != null) {
                        //不显示个人情景赛的活动
                        for (int i = 0; i < data.size(); i++) {
                            ActionAuditListBean.DataBean dataBean = data.get(i);
                            String activityinfo = dataBean.getActivityinfo();
                            // Entries with empty activityinfo, unparseable JSON or no "label" key
                            // are dropped along with the excluded label, since nothing reaches
                            // mList.add in those cases.
                            if (!TextUtils.isEmpty(activityinfo)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(activityinfo);
                                    String label = jsonObject.getString("label");
                                    if (label != null && "个人情景赛".equals(label)) {

                                    } else {
                                        mList.add(dataBean);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // mSize and the footer use the server's count, not the number kept.
                        // Example: 10 returned with 3 filtered leaves 7 added, mSize 10, and the
                        // footer on, so paging continues.
                        mSize = data.size();
                        isLoadFooter(data.size());
                        mAdapter.notifyDataSetChanged();

                    }
                } else if (isLoading) {
                    // Undoes the mPage++ from the scroll listener so the same page is requested
                    // next time.
                    mPage--;
                }
                // Both flags are cleared on every success path, including non-"2" statuses, so
                // triggers are unblocked.
                isRefresh = false;
                isLoading = false;
                if (mSwipe.isRefreshing()) mSwipe.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.e("devlog","活动审核列表失败"+e.getMessage());
                // Only a scroll load moved mPage forward, so only it is rolled back; a refresh
                // already uses page 1.
                if (isLoading) mPage--;
                isRefresh = false;
                isLoading = false;
                if (mSwipe.isRefreshing()) mSwipe.setRefreshing(false);
            }
        });
    }

    /**
     * 根据返回的数据填充适配器里的footer
     *
     * @param length
     */
    private void isLoadFooter(int length) {
        // A full page of 10 means more may exist, so the adapter's load-more footer is shown; a
        // shorter page hides it.
        if (length >= 10) {
            mAdapter.setLoadMore(true);
        } else {
            mAdapter.setLoadMore(false);
        }
    }


}
