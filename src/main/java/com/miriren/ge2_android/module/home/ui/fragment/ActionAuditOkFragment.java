/*
 * Shows a paged list of audit items that the server returns for status "1", with pull-to-refresh
 * and load-more on scroll. Each request reads `mPage` and the shared `isRefresh`/`isLoading`
 * flags. Its Rx callback appends the results to `mList`, which backs the adapter, and then clears
 * both flags. `initData`, the refresh listener and a result code of 2 from the details screen each
 * restart at page 1. The scroll listener asks for the next page. Every row parses the item's
 * `activityinfo` JSON to fill its location, start time, title, tags, icon and a timeline badge.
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

public class ActionAuditOkFragment extends BaseFragment2 implements View.OnClickListener {
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycle;
    private String mTribeId = "";
    private BaseRecyclerAdapter<ActionAuditListBean.DataBean> mAdapter;
    private LinearLayoutManager mLayoutManager;
    private int mPage = 1;
    /** 判断是否刷新 */
    private boolean isRefresh = false;
    /** 判断是否正在加载 */
    private boolean isLoading = false;
    /**
     * Size of the last successful page before filtering. A value below 10 stops scroll paging. It
     * is set again by each later page, so a refresh that returns 10 or more turns paging back on.
     */
    private int mSize;
    /**
     * Backing list shared with the adapter. It is cleared on refresh and appended to on each
     * successful page, and every change is followed by `notifyDataSetChanged`.
     */
    private List<ActionAuditListBean.DataBean> mList = new ArrayList<>();
    /**
     * Request code for the details screen. `onActivityResult` reloads only when this code comes
     * back with result code 2.
     */
    private int ACTION_DETAILS_CODE = 456;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_audit_layout, null);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mRecycle = (RecyclerView) view.findViewById(R.id.recycle);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecycle.setLayoutManager(mLayoutManager);
        return view;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void initData() {
        // Marking the request as a refresh makes the success callback clear `mList` before adding
        // page 1.
        mPage = 1;
        isRefresh = true;
        requestNetActionAuditList();
    }




    @Override
    protected void initAdapter() {
        mAdapter = new BaseRecyclerAdapter<ActionAuditListBean.DataBean>(getActivity(), mList) {


            @Override
            public int getItemType(int position) {
                // Every row uses the same single layout.
                return 0;
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_action_aduit_layout;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final ActionAuditListBean.DataBean dataBean) {

                    ImageView iv_icon =   (ImageView) holder.getView(R.id.iv_image_personal);
                RelativeLayout rl_personal = (RelativeLayout)holder.getView(R.id.ll_home_personal);
                    TextView tv_personTitle = (TextView)holder.getView(R.id.tv_title_personal);
                    TextView tv_time = (TextView)holder.getView(R.id.tv_time_personal);
                    TextView tag = (TextView) holder.getView(R.id.tv_tag);
                    TextView tag2 = (TextView) holder.getView(R.id.tv_tag2);
                    TextView tag3 = (TextView) holder.getView(R.id.tv_tag3);
                    TextView tvState = (TextView) holder.getView(R.id.tv_state);
                    // The state label is the same fixed text on every row, since the list is
                    // always requested with status "1".
                    tvState.setText("通过");
                    // Rows are recycled, so the extra tags are hidden first and only re-shown when
                    // the label has enough parts.
                    tag2.setVisibility(View.GONE);
                    tag3.setVisibility(View.GONE);
                    TextView tv_progress = (TextView) holder.getView(R.id.tv_action_progress);
                    TextView tv_applyNum = (TextView) holder.getView(R.id.tv_apply_num);
                    TextView tv_likeNum = (TextView) holder.getView(R.id.tv_like_people);
                    TextView tv_commentNum = (TextView) holder.getView(R.id.tv_comment_num);
                    TextView tvLocation = (TextView) holder.getView(R.id.tv_location);
                    RelativeLayout rl_shenhe = (RelativeLayout) holder.getView(R.id.rl_shenhe);
                    String status = dataBean.getStatus();
                    Log.e("dev2","status"+status);
                    String activityinfo2 = dataBean.getActivityinfo();
                    if (!TextUtils.isEmpty(activityinfo2)) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(activityinfo2);
                            // getString throws when "area" is absent, and the catch then clears
                            // the location. An empty area clears the text as well.
                            String area = jsonObject1.getString("area");
                            if (!TextUtils.isEmpty(area)) {
                                tvLocation.setText(area);
                            } else {
                                tvLocation.setText("");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            tvLocation.setText("");
                        }

                    } else {
                        tvLocation.setText("");
                    }

                    // These start as null so the badge logic below can tell whether each time was
                    // actually read from the JSON.
                    String mStartTime = null;
                    String mEndTime = null;
                    String mApplyTime = null;
                    String activityinfo = dataBean.getActivityinfo();
                    try {
                        // A missing `startTime`, `endTime` or `applyTime` key throws here, and the
                        // rest of this block is skipped. That includes the title, tags and icon.
                        JSONObject jsonObject = new JSONObject(activityinfo);
                        mStartTime = jsonObject.getString("startTime");
                        mEndTime = jsonObject.getString("endTime");
                        mApplyTime = jsonObject.getString("applyTime");
                        try {
                            // Times are epoch seconds, as the badge comparison below shows. A
                            // non-numeric start clears the text and nulls `mStartTime`, so neither
                            // the apply-time fallback nor the badge can use it.
                            tv_time.setText(DateUtils.getNoyearTime(Long.parseLong(mStartTime)));
                        } catch (NumberFormatException e) {
                            mStartTime = null;
                            tv_time.setText("");
                        }
                        Log.e("dev","startTime"+mStartTime+"endTime:"+mEndTime+"applyTime:"+mApplyTime);
                        String label = jsonObject.getString("label");
                        String activityTitle = jsonObject.getString("activityTitle");
                        // The server may send the literal text "null", so it is treated the same
                        // as an empty title.
                        if (activityTitle == null || "".equals(activityTitle) || "null".equals(activityTitle)) {
                            tv_personTitle.setText("");
                        }else {
                            tv_personTitle.setText(activityTitle+"");
                        }
                        String create_time = dataBean.getCreate_time();
                        Log.e("dev","个人活动的create_time:"+create_time);
                        if (create_time == null || "".equals(create_time)|| "null".equals(create_time)) {
                        } else {
                        }
                        final String activitylogo = dataBean.getActivitylogo();
                        // Tapping the icon opens the photo viewer with the logo path. An empty
                        // string is passed when no logo is set.
                        iv_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(activitylogo == null || "null".equals(activitylogo) || "".equals(activitylogo)){
                                    Intent PIntent = new Intent(getActivity(), PicPhotoViewActivity.class);
                                    PIntent.putExtra("sendPaths", "");
                                    PIntent.putExtra("type", "活动");
                                    startActivity(PIntent);
                                }else {
                                    Intent PIntent = new Intent(getActivity(), PicPhotoViewActivity.class);
                                    PIntent.putExtra("sendPaths", activitylogo);
                                    PIntent.putExtra("type", "活动");
                                    startActivity(PIntent);
                                }
                            }
                        });
                      tvLocation.setVisibility(View.VISIBLE);
                        // Labels are comma-separated. Only one to three parts fill the tags; any
                        // other count clears the first tag and leaves the others as reset above.
                        // Example: "a,b" shows tags "a" and "b".
                        if (label.contains(",")) {
                            String[] split = label.split(",");
                            tag.setText("");
                            switch (split.length) {
                                case 1:
                                    tag.setText(split[0]);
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

                                default:
                                    break;

                            }
                        } else {
                            tag2.setVisibility(View.GONE);
                            tag3.setVisibility(View.GONE);
                            tag.setText(label);
                        }

                        String personalIconUrl = dataBean.getActivitylogo();
                        Log.e("dev","个人活动的url"+personalIconUrl);
                        // With no usable logo the default image is set explicitly. Without it a
                        // recycled row would keep the previous item's picture.
                        if (personalIconUrl == null || "".equals(personalIconUrl)|| "null".equals(personalIconUrl)) {
                            iv_icon.setImageResource(R.mipmap.actiondefault);
                        } else {
                            // The application context is passed to Glide, and the URL first goes
                            // through `HeadUtils.isAddHead`.
                            Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(personalIconUrl)).into(iv_icon);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A blank or "null" apply time falls back to the start time. For example, with
                    // no `applyTime` and start 2000, the apply time is taken as 2000.
                    if (mApplyTime == null||"".equals(mApplyTime)|| "null".equals(mApplyTime)) {
                            mApplyTime = mStartTime;
                        Log.e("dev","赋值执行了");
                    }
                    // This block only runs when all three times were read. If parsing failed
                    // partway, any field not reached stays null and the badge stays cleared.
                    tv_progress.setText("");
                    tv_progress.setBackgroundColor(Color.TRANSPARENT);
                    // The four checks run in order, and each later match overwrites the earlier
                    // badge. Example with apply 1000, start 2000, end 3000: at now 1500 the result
                    // is the grey closed badge, and at now 2500 the orange in-progress badge
                    // replaces it. When now equals the apply time exactly, neither of the first
                    // two checks matches.
                    if (mStartTime != null && mEndTime != null &&mApplyTime!=null) {
                        if("".equals(mStartTime)|| "".equals(mEndTime)||"".equals(mApplyTime)){

                        }else {
                            Log.e("dev","执行了");
                            Long mStartDate = Long.parseLong(mStartTime);
                            Long mEndDate = Long.parseLong(mEndTime);
                            long applyDate = Long.parseLong(mApplyTime);
                            // The current time is converted to seconds to match the stored
                            // timestamps.
                            final long currentTime = System.currentTimeMillis() / 1000;
                            if (applyDate - currentTime > 0) {
                                tv_progress.setText("正在报名");
                                tv_progress.setBackgroundColor(Color.parseColor("#4C4ED6"));
                            }
                            if (currentTime > applyDate) {
                                tv_progress.setText("报名截止");
                                tv_progress.setBackgroundColor(Color.parseColor("#9c9c9c"));
                            }
                            if ((mStartDate - currentTime) < 0) {
                                tv_progress.setText("正在进行");
                                tv_progress.setBackgroundColor(Color.parseColor("#FB9732"));
                            }
                            if (mEndDate - currentTime < 0) {
                                tv_progress.setText("已经结束");
                                tv_progress.setBackgroundColor(Color.RED);
                            }
                        }
                    }
                // Opening details uses `startActivityForResult`, so a result code of 2 from that
                // screen reloads this list through `onActivityResult`.
                rl_personal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String activityId = dataBean.getId();
                        Intent intent = new Intent(getActivity(), ActionAuditDetails.class);
                        intent.putExtra("activityId", activityId);
                        intent.putExtra("auditStauts", "1");
                        startActivityForResult(intent, ACTION_DETAILS_CODE);
                        CommonMethod.startAnim(getActivity());

                    }
                });
                }

        };
    }



    @Override
    protected void initEvent() {
        //下拉刷新;
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While any request is running a new pull is ignored. That request's callbacks
                // still stop the spinner, because both of them check `isRefreshing`.
                if (isRefresh || isLoading) {
                    return;
                }
                isRefresh = true;
                mPage = 1;
                requestNetActionAuditList();

            }
        });
        //滑动监听
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A page of fewer than 10 raw items means no more pages, so scrolling no longer
                // triggers loads.
                if (mSize < 10) {
                    return;
                }
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                // Only the moment the last adapter position becomes visible counts as reaching the
                // end.
                if (lastVisibleItemPosition + 1 == mAdapter.getItemCount()) {
                    if (isLoading || isRefresh) {
                        return;
                    }
                    isLoading = true;
                    Log.e("dev", "滚动加载");
                    // The page is advanced before the request. The callbacks step it back if this
                    // load fails, so the same page is retried on the next scroll.
                    mPage += 1;
                    requestNetActionAuditList();
                }
            }
        });

    }

    @Override
    protected void setAdapter() {
        mRecycle.setAdapter(mAdapter);

    }

    private void getIntentData() {
        String tribeId = getActivity().getIntent().getStringExtra("tribeId");
        if (!TextUtils.isEmpty(tribeId)) {
            mTribeId = tribeId;
        }
    }

    private void requestNetActionAuditList() {
        // The page size of 10 sent here matches the size-10 checks in the scroll listener and in
        // `isLoadFooter`.
        HashMap params = CommonMethod.getRequestBaseMap();
        params.put("page", "" + mPage);
        params.put("perPage", "10");
        params.put("status", "1");
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        // The request runs on the io scheduler, and its results are delivered on the main thread,
        // where touching views and `mList` is allowed.
        api.requestActionAuditList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ActionAuditListBean>() {
                    @Override
                    public void onSuccess(ActionAuditListBean data) {
                        Log.e("dev", "活动审核列表stuts" + data.getStatus());
                        String status = data.getStatus();
                        // The status is passed to `TokenUtils` before the success check, whatever
                        // its value.
                        TokenUtils.changeTokenMethod(status, getActivity()) ;
                       //获取数据成功
                        if ("2".equals(status)) {
                            Log.e("dev", "圈子列表成功");
                            List<ActionAuditListBean.DataBean> mAuditList = data.getData();
                            // On a refresh the old rows are dropped before the new page is
                            // appended, so page 1 replaces the list instead of extending it.
                            if (isRefresh) {
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            if (mAuditList != null) {
                                for (int i = 0; i < mAuditList.size(); i++) {
                                    ActionAuditListBean.DataBean dataBean = mAuditList.get(i);
                                    String activityinfo = dataBean.getActivityinfo();
                                    // An item is kept only if its JSON can be parsed and has a
                                    // `label` that differs from the one excluded value. Items with
                                    // blank `activityinfo`, or with JSON that has no `label`, are
                                    // dropped.
                                    if (!TextUtils.isEmpty(activityinfo)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(activityinfo);
                                            String label = jsonObject.getString("label");
                                            if (label == null || !"个人情景赛".equals(label)) {
                                                mList.add(dataBean);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // `mSize` uses the unfiltered count, so paging continues even when
                                // filtering removes most items. Example: 10 returned with 3
                                // excluded still sets 10.
                                mSize = mAuditList.size();
                                isLoadFooter(mAuditList.size());
                                mAdapter.notifyDataSetChanged();

                            }
                        }
                        // A failed scroll load steps `mPage` back so the same page is requested
                        // again next time.
                        if (isLoading && !"2".equals(status)) {
                            mPage -= 1;
                        }
                        // Both flags are cleared on every response, which allows the next pull or
                        // scroll to send a request.
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("dev", "活动审核列表失败" + e.getMessage());
                        // A network error on a scroll load also steps back the page counter, just
                        // as a non-"2" status does.
                        if (isLoading) {
                            mPage -= 1;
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
     * The adapter's `setLoadMore` is given true only when a full page of 10 raw items arrived.
     */
    private void isLoadFooter(int size) {
        if (size >= 10) {
            mAdapter.setLoadMore(true);
        } else {
            mAdapter.setLoadMore(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTION_DETAILS_CODE
                && resultCode == 2) {
            // A reload is skipped if another request is already running. Otherwise the spinner is
            // shown by hand, because calling `setRefreshing` does not fire the refresh listener.
            if (!isRefresh && !isLoading) {
                mSwipe.setRefreshing(true);
                mPage = 1;
                isRefresh = true;
                requestNetActionAuditList();
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

}
