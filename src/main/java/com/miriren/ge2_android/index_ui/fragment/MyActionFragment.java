/*
 * Shows the signed-in user's activities as a paged, pull-to-refresh list. Pages of ten are fetched
 * from the server with the saved uid and token, and each entry is drawn as an official or a
 * personal card. initView loads the credentials and builds the list views, initAdapter builds the
 * adapter over mList, setAdapter attaches it, and initData asks for page 1. requsestNetMy is the
 * one network path: pull-to-refresh, scrolling to the end, and a result code 2 from a launched
 * screen all call it after setting mPage and one of the flags isRefresh or isLoading, which stop
 * user-triggered requests from overlapping and tell the response handler whether to replace or
 * append. Tapping a card opens a detail, sign-up or live-race screen chosen by the entry's type,
 * label and times, always with request code 101 so the result can trigger a reload.
 */
package com.miriren.ge2_android.index_ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseFragment;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.HomeBean;
import com.miriren.ge2_android.module.home.ui.activity.AfficialActionDetailActivity;
import com.miriren.ge2_android.module.home.ui.activity.PersonActionDetialsActivity;
import com.miriren.ge2_android.module.home.ui.activity.PersonSceneMatchApplyActivity;
import com.miriren.ge2_android.module.home.ui.activity.PersonScenePlayingActivity;
import com.miriren.ge2_android.module.home.ui.activity.PublishActionPublishActivity;
import com.miriren.ge2_android.module.home.ui.activity.TeamSceneApplyActivity;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.HeadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的活动界面
 *
 */
public class MyActionFragment extends BaseFragment implements View.OnClickListener {
    private ABaseTransformer transforemer;
    private boolean isFrist = true;
    private ConvenientBanner viewPager;
    /**
     * Opened once by getIntentData from the "config" preferences; mToken and mUid are read at the
     * same time and sent with every request.
     */
    private SharedPreferences mSp;

    private String mToken;
    private String mUid;
    private boolean iscreate = true;
    private ArrayList<String> imgs = new ArrayList<>();
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycle;
    private LinearLayoutManager mLayoutManager;
    private RelativeLayout mRlAddAction;
    private Button mBtAddAction;

    private BaseRecyclerAdapter<HomeBean.DataBean> mAdapter;
    /**
     * One-based page number sent with each request. It goes up before a load-more, is reset to 1
     * on refresh, and steps back when a load-more fails so the same page is asked for again.
     */
    private int mPage = 1;
    /**
     * Page size, sent as a string. The scroll listener's threshold of 10 rows matches it, so
     * load-more only starts once at least one full page is shown.
     */
    private String mPerPage = "10";
    /**
     * isRefresh and isLoading are set just before a request and cleared in both response
     * callbacks; isRefresh also tells onSuccess to drop the old rows before adding the new page.
     */
    private boolean isRefresh = false;
    private boolean isLoading;
    /**
     * Rows shown by the adapter and read back by position in getItemType; it is changed only in
     * onSuccess, which runs on the main thread and ends with notifyDataSetChanged.
     */
    private ArrayList<HomeBean.DataBean> mList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        Log.e("tiantian", "resume执行");
        // Only records that the first resume has happened; nothing is reloaded here, so returning
        // to this screen keeps the current list until a refresh or a result code 2.
        if (iscreate) {

            iscreate = false;
        }

    }

    @Override
    protected void setAdapter() {
        // Needs mRecycle from initView and mAdapter from initAdapter to exist before it runs.
        mRecycle.setAdapter(mAdapter);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new BaseRecyclerAdapter<HomeBean.DataBean>(getActivity(), mList) {

            @Override
            public int getItemLayoutId(int viewType) {
                // Maps view types to layouts. getItemType below yields only 3 (official card) and
                // 2 (personal card); an unmapped type gives -1.
                int layout = -1;
                switch (viewType) {
                    case 1:
                        layout = R.layout.item_home_vp2;
                        break;
                    case 2:
                        layout = R.layout.item_home_personal;
                        break;
                    case 3:
                        layout = R.layout.item_home_my_off;
                        break;
                    case 5:
                        layout = R.layout.serch_home_layout;
                        break;
                }
                return layout;
            }

            @Override
            public int getItemType(int position) {
                // Type "0" marks an official activity; any other value, including null, gets the
                // personal layout, which the binding below fills only for type "1".
                if ("0".equals(mList.get(position).getType())) {
                    return 3;


                } else {
                    return 2;
                }

            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int position, final HomeBean.DataBean dataBean) {
                // Empty or "null" types leave the recycled views untouched and set no click
                // listener.
                if (dataBean.getType() == null || "".equals(dataBean.getType()) || "null".equals(dataBean.getType())) {
                    return;
                }
                switch (dataBean.getType()) {
                    case "0":

                        // Official activity card; its times, title and tag all come from the JSON
                        // string in activityinfo.
                        Log.e("tian", "官方的");
                        boolean isTeamRace = false;

                        TextView tv_officialTitle = (TextView) holder.getView(R.id.tv_title_my_off);
                        TextView tv_officialTag = (TextView) holder.getView(R.id.tv_aciton_tag_my_off);
                        TextView tv_time1 = (TextView) holder.getView(R.id.tv_time_my_off);
                        TextView tv_pro = (TextView) holder.getView(R.id.tv_action_progress);
                        // The holder is recycled, so the status badge is cleared first; if the
                        // times below are missing or fail to parse, the card shows no badge
                        // instead of the last row's.
                        tv_pro.setText("");
                        tv_pro.setBackgroundColor(Color.TRANSPARENT);
                        ImageView iv_icon1 = (ImageView) holder.getView(R.id.iv_image_my_off);
                        ImageView view = (ImageView) holder.getView(R.id.iv_off_my_off);
                        String activityinfo1 = dataBean.getActivityinfo();
                        dataBean.getCreate_time();
                        String activitylogourl = dataBean.getActivitylogo();
                        // A missing logo, including the literal string "null", falls back to the
                        // bundled default image; otherwise HeadUtils.isAddHead builds the address
                        // passed to Glide.
                        if (activitylogourl == null || activitylogourl.equals("") || "null".equals(activitylogourl)) {
                            iv_icon1.setImageResource(R.mipmap.actiondefault);
                        } else {
                            Glide.with(getActivity()).load(HeadUtils.isAddHead(activitylogourl)).into(iv_icon1);
                        }

                        try {
                            // A missing startTime, endTime or applyTime key throws JSONException
                            // here and skips only the badge; title and tag are parsed again in the
                            // separate block below, so they still show.
                            JSONObject jsonObject1 = new JSONObject(activityinfo1);
                            String startTime = jsonObject1.getString("startTime");
                            String endTime = jsonObject1.getString("endTime");
                            String applyTime = jsonObject1.getString("applyTime");
                            // The times are epoch seconds held in strings; a non-numeric value
                            // throws NumberFormatException, which the catch below handles.
                            tv_time1.setText(DateUtils.getNoyearTime(Long.parseLong(startTime)));
                            if (applyTime == null || "".equals(applyTime) || "null".equals(applyTime)) {

                                // With no sign-up deadline the start time stands in for it, so
                                // sign-up counts as open until the activity starts.
                                applyTime = startTime;
                            }
                            if (startTime != null && endTime != null && applyTime != null && !"".equals(startTime) && !"".equals(endTime) && !"".equals(applyTime)) {
                                Log.e("tian", "执行了");
                                long startDate = Long.parseLong(startTime);
                                long endDate = Long.parseLong(endTime);
                                long applyDate = Long.parseLong(applyTime);
                                // Converted to seconds to match the server's timestamps.
                                long currentTime = System.currentTimeMillis() / 1000;
                                // These four checks run in this order, and each later match
                                // overwrites the earlier label, so the last true one wins.
                                // Example: apply=100, start=200, end=300, now=250 first sets
                                // "报名截止", then "正在进行"; end is still ahead, so "正在进行" stays. If now
                                // equals applyDate exactly and start is still ahead, nothing
                                // matches and the label stays cleared.
                                if (applyDate - currentTime > 0) {
                                    tv_pro.setText("正在报名");
                                    tv_pro.setBackgroundColor(Color.parseColor("#4C4ED6"));

                                }
                                if (currentTime > applyDate) {
                                    tv_pro.setText("报名截止");
                                    tv_pro.setBackgroundColor(Color.parseColor("#9c9c9c"));
                                }
                                if (startDate - currentTime < 0) {
                                    tv_pro.setText("正在进行");
                                    tv_pro.setBackgroundColor(Color.parseColor("#FB9732"));
                                }
                                if (endDate - currentTime < 0) {
                                    tv_pro.setText("已经结束");
                                    tv_pro.setBackgroundColor(Color.RED);
                                }

                            }


                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Parsed again on its own so a failure in the time block above cannot hide
                        // the title; a missing activityTitle or label key skips both title and tag
                        // here.
                        try {
                            JSONObject jsonObject = new JSONObject(activityinfo1);
                            String activityTitle = jsonObject.getString("activityTitle");
                            String label = jsonObject.getString("label");
                            // A missing tag hides the view but keeps its space, so the card layout
                            // does not shift.
                            if (label == null || "".equals(label) || "null".equals(label)) {
                                tv_officialTag.setVisibility(View.INVISIBLE);

                            } else {
                                // Only the label "团体赛", ignoring surrounding spaces, sends the tap
                                // to the team sign-up screen.
                                if ("团体赛".equals(label.trim())) {

                                    isTeamRace = true;
                                }

                                tv_officialTag.setVisibility(View.VISIBLE);
                                tv_officialTag.setText(label + "");
                            }
                            tv_officialTitle.setText(activityTitle);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RelativeLayout rl_official = (RelativeLayout) holder.getView(R.id.ll_home_my_off);
                        // Copied into an effectively final local so the anonymous listener can
                        // capture it.
                        boolean finalIsTeamRace = isTeamRace;
                        // A new listener is set on each bind, so a recycled card opens the
                        // activity of the row it now shows.
                        rl_official.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (finalIsTeamRace) {
                                    Intent intent = new Intent(getActivity(), TeamSceneApplyActivity.class);
                                    String activityId = dataBean.getId();
                                    intent.putExtra("activityId", activityId);
                                    // Request code 101 ties the result back to onActivityResult,
                                    // where result code 2 reloads page 1.
                                    startActivityForResult(intent, 101);
                                    CommonMethod.startAnim(getActivity());
                                } else {
                                    Intent intent = new Intent(getActivity(), AfficialActionDetailActivity.class);
                                    String activityId = dataBean.getId();
                                    intent.putExtra("activityId", activityId);
                                    startActivityForResult(intent, 101);
                                    CommonMethod.startAnim(getActivity());
                                }

                            }
                        });


                        break;

                    case "1":
                        Log.e("tian2", "个人");
                        // Personal activity card. It is either a personal scenario race, shown
                        // with a distance image and a VS mark, or a general personal activity,
                        // shown with its tag and logo.
                        boolean isPersonSence = false;
                        ImageView iv_icon = (ImageView) holder.getView(R.id.iv_image_personal);
                        RelativeLayout rl_personal = (RelativeLayout) holder.getView(R.id.ll_home_personal);
                        TextView tv_personTitle = (TextView) holder.getView(R.id.tv_title_personal);
                        TextView tv_tag = (TextView) holder.getView(R.id.tv_aciton_tag_personal);
                        TextView tv_time = (TextView) holder.getView(R.id.tv_time_personal);
                        TextView tv_progress = (TextView) holder.getView(R.id.tv_action_progress);
                        ImageView iv_vs = (ImageView) holder.getView(R.id.iv_vs_personal);
                        RelativeLayout rlShenHe = (RelativeLayout) holder.getView(R.id.rl_shenhe);
                        String status = dataBean.getStatus();
                        Log.e("tian2","status"+status);
                        // Only status "1" hides the rl_shenhe overlay; null or any other value
                        // shows it.
                        if(status!=null&&"1".equals(status)){
                            rlShenHe.setVisibility(View.GONE);
                        }else {
                            rlShenHe.setVisibility(View.VISIBLE);
                        }
                        String activityinfo = dataBean.getActivityinfo();
                        // These fields are shared across binds, so they are cleared first;
                        // otherwise a row whose JSON fails to parse would reuse the previous row's
                        // times.
                        mStartTime = null; mEndTime = null; mApplyTime = null;
                        try {
                            JSONObject jsonObject = new JSONObject(activityinfo);
                            mStartTime = jsonObject.getString("startTime");

                            mEndTime = jsonObject.getString("endTime");
                            mApplyTime = jsonObject.getString("applyTime");
                            // If startTime is not numeric, or any key read in this block is
                            // missing, the rest of the block is skipped and title, tag and icon
                            // are not set for this row.
                            tv_time.setText(DateUtils.getNoyearTime(Long.parseLong(mStartTime)));
                            Log.e("tian", "startTime" + mStartTime + "endTime:" + mEndTime + "applyTime:" + mApplyTime);
                            String label = jsonObject.getString("label");
                            String activityTitle = jsonObject.getString("activityTitle");
                            // The title is set only when present; empty or "null" leaves the text
                            // view unchanged.
                            if (activityTitle != null && !"".equals(activityTitle) && !"null".equals(activityTitle)) {

                                tv_personTitle.setText(activityTitle + "");
                            }

                            String create_time = dataBean.getCreate_time();
                            Log.e("tian","个人活动的create_time:"+create_time);

                            if (create_time != null && !"".equals(create_time) && "null".equals(create_time)) {
                            }

                            // The label "个人情景赛" marks a personal scenario race: the tag is hidden,
                            // the VS mark shown, and the icon chosen from the miles value instead
                            // of a loaded logo.
                            if ("个人情景赛".equals(label)) {
                                isPersonSence = true;
                                tv_tag.setVisibility(View.INVISIBLE);
                                iv_vs.setVisibility(View.VISIBLE);
                                String miles = jsonObject.getString("miles");
                                // Distance in kilometres as a string; 21 and 42 map to the half
                                // and full marathon images, and a value not listed here leaves the
                                // image view as it was.
                                switch (miles) {
                                    case "1":
                                        iv_icon.setImageResource(R.mipmap.home_1km);
                                        break;
                                    case "2":
                                        iv_icon.setImageResource(R.mipmap.home_2km);
                                        break;
                                    case "3":
                                        iv_icon.setImageResource(R.mipmap.home_3km);
                                        break;
                                    case "5":
                                        iv_icon.setImageResource(R.mipmap.home_5km);
                                        break;
                                    case "6":
                                        iv_icon.setImageResource(R.mipmap.home_6km);
                                        break;
                                    case "8":
                                        iv_icon.setImageResource(R.mipmap.home_8km);
                                        break;
                                    case "10":
                                        iv_icon.setImageResource(R.mipmap.home_10km);
                                        break;
                                    case "21":
                                        iv_icon.setImageResource(R.mipmap.home_halfmarathon);
                                        break;
                                    case "42":
                                        iv_icon.setImageResource(R.mipmap.home_marathon);
                                        break;
                                }
                            } else {
                                isPersonSence = false;

                                tv_tag.setVisibility(View.VISIBLE);
                                iv_vs.setVisibility(View.INVISIBLE);
                                tv_tag.setText(label);
                                String personalIconUrl = dataBean.getActivitylogo();
                                Log.e("tian","个人活动的url"+personalIconUrl);
                                // Same fallback as the official card: an empty or "null" address
                                // uses the default image.
                                if (personalIconUrl == null || "".equals(personalIconUrl) ||"null".equals(personalIconUrl)) {
                                    iv_icon.setImageResource(R.mipmap.actiondefault);
                                } else {
                                    Glide.with(getActivity()).load(HeadUtils.isAddHead(personalIconUrl)).into(iv_icon);
                                }
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }

                        //正在报名的，报名截至的，正在进行的，已经结束的

                        if (mApplyTime == null || "".equals(mApplyTime) ||"null".equals(mApplyTime)) {
                            mApplyTime = mStartTime;
                            Log.e("tian", "赋值执行了");
                        }
                        // Cleared for the same recycling reason as the official badge.
                        tv_progress.setText("");
                        tv_progress.setBackgroundColor(Color.TRANSPARENT);
                        // The badge is set only when all three times are present and startTime is
                        // not "null". Example: apply=500, start=1000, end=2000. At now=400 the
                        // card shows "正在报名" and no later check matches; at now=2500 the last three
                        // checks all match and "已经结束" wins.
                        if (mStartTime != null && mEndTime != null && mApplyTime != null && !"".equals(mStartTime) && !"".equals(mEndTime) && !"".equals(mApplyTime) && !"null".equals(mStartTime)) {
                            Log.e("tian", "执行了");
                            // mStartDate and mEndDate are fields, so they hold the values of the
                            // most recently bound personal card; the click handler logs them but
                            // decides from the JSON it parses itself.
                            mStartDate = Long.parseLong(mStartTime);
                            mEndDate = Long.parseLong(mEndTime);
                            long applyDate = Long.parseLong(mApplyTime);
                            long currentTime = System.currentTimeMillis() / 1000;
                            if (applyDate - currentTime > 0) {
                                tv_progress.setText("正在报名");
                                tv_progress.setBackgroundColor(Color.parseColor("#4C4ED6"));

                            }
                            if (currentTime > applyDate) {
                                tv_progress.setText("报名截止");
                                tv_progress.setBackgroundColor(Color.parseColor("#9c9c9c"));
                            }
                            if (mStartDate - currentTime < 0) {
                                tv_progress.setText("正在进行");
                                tv_progress.setBackgroundColor(Color.parseColor("#FB9732"));
                            }
                            if (mEndDate - currentTime < 0) {
                                tv_progress.setText("已经结束");
                                tv_progress.setBackgroundColor(Color.RED);
                            }

                        }

                        // Effectively final copy for the click listener below to capture.
                        boolean issence = isPersonSence;
                        rl_personal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (issence) {

                                    // 判断当前时间是否在比赛的时间内，如果是，跳到比赛的界面，不是，跳到报名的界面

                                    String activityId = dataBean.getId();
                                    // The times are read again when the card is tapped, so the
                                    // choice follows the clock at the tap, not at the bind.
                                    long current = System.currentTimeMillis() / 1000;
                                    Log.e("tiantian", "现在时间" + current + "开始时间" + mStartDate + "结束时间" + mEndDate);
                                    String activityinfo = dataBean.getActivityinfo();
                                    try {
                                        JSONObject jsonObject = new JSONObject(activityinfo);
                                        String startTime = jsonObject.getString("startTime");
                                        String endTime = jsonObject.getString("endTime");
                                        // The live race screen opens only when now is strictly
                                        // inside the window; otherwise the sign-up screen opens.
                                        // Example: start=1000, end=2000; a tap at 1000 or 2000
                                        // opens sign-up, a tap at 1500 opens the race.
                                        if (current > Long.parseLong(startTime) && current < Long.parseLong(endTime)) {
                                            //在比赛的期间内

                                            Log.e("tiantian", "跳转到比赛页");
                                            String miles = jsonObject.getString("miles");
                                            String startTime1 = jsonObject.getString("startTime");
                                            String endTime1 = jsonObject.getString("endTime");

                                            String existActivityUser = dataBean.getExistActivityUser();

                                            String sign = dataBean.getSign();
                                            // The race screen gets the distance, both times, the
                                            // EXIST_ACTIVITY_USER value and sign, all as strings
                                            // taken straight from the row.
                                            Intent intent = new Intent(getActivity(), PersonScenePlayingActivity.class);
                                            intent.putExtra("activityId", activityId);
                                            intent.putExtra("runningDistance", miles);
                                            intent.putExtra("startTime", startTime1);
                                            intent.putExtra("endTime", endTime1);
                                            intent.putExtra("EXIST_ACTIVITY_USER", existActivityUser);
                                            intent.putExtra("sign", sign);
                                            Log.e("tiantian","wodeSign"+sign);


                                            startActivityForResult(intent, 101);
                                            CommonMethod.startAnim(getActivity());


                                        } else {
                                            //不在时间内
                                            Log.e("tiantian", "跳转到报名页");
                                            Intent intent = new Intent(getActivity(), PersonSceneMatchApplyActivity.class);
                                            intent.putExtra("activityId", activityId);
                                            intent.putExtra("EXIST_ACTIVITY_USER", dataBean.getExistActivityUser());
                                            intent.putExtra("sign", dataBean.getSign());
                                            startActivityForResult(intent, 101);
                                            CommonMethod.startAnim(getActivity());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                } else {

                                    String activityId = dataBean.getId();
                                    // A general personal activity goes to the detail screen with
                                    // the same EXIST_ACTIVITY_USER and sign extras as the race
                                    // screens.
                                    Intent intent = new Intent(getActivity(), PersonActionDetialsActivity.class);
                                    intent.putExtra("activityId", activityId);
                                    intent.putExtra("EXIST_ACTIVITY_USER", dataBean.getExistActivityUser());
                                    intent.putExtra("sign", dataBean.getSign());
                                    startActivityForResult(intent, 101);
                                    CommonMethod.startAnim(getActivity());
                                }
                            }
                        });
                        break;


                }

            }
        };
    }

    @Override
    protected void initEvent() {
        // The add-activity button is handled by this fragment's onClick.
        mBtAddAction.setOnClickListener(this);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both flags must be clear, so a pull during a load-more starts nothing; the
                // running request's callback then stops the spinner.
                if (!isRefresh && !isLoading) {//防止下拉刷新的重复请求
                    isRefresh = true;
                    // Page 1 together with isRefresh makes onSuccess replace the list instead of
                    // appending to it.
                    mPage = 1;
                    requsestNetMy();
                }
            }
        });
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Below 10 rows the list holds less than one page, so there is nothing more to
                // load.
                if (mList.size() >= 10) {//当listsize有10条以上的时候，再开始加载更多
                    //获得加载线性布局方式，判断最后一个显示的条目的位置
                    int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                    // 这里加载的界面判断使用最后一个条目是否是整个集适配数据的长度
                    if (lastVisibleItemPosition + 1 == mAdapter.getItemCount() && !isLoading && !isRefresh) {
                        // Set before the request so further scroll callbacks do nothing while it
                        // runs; onSuccess or onError clears it.
                        isLoading = true;
                        Log.e("tian", "滚动加载");
                        // Example: with pages 1 and 2 shown and mPage at 2, reaching the end asks
                        // for page 3; if that fails, onError sets mPage back to 2.
                        mPage++;
                        requsestNetMy();
                    }
                }
            }
        });
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Credentials are loaded here so later requests can send them.
        getIntentData();
        // Inflated with a null parent, so no container layout parameters are applied to the root
        // here.
        View view = inflater.inflate(R.layout.item_home_fragment_layout, null);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe_item_home);
        mRecycle = (RecyclerView) view.findViewById(R.id.recycler_item_home);
        mRlAddAction = (RelativeLayout) view.findViewById(R.id.rl_add_action_home);
        mBtAddAction = (Button) view.findViewById(R.id.bt_add_action_home);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecycle.setLayoutManager(mLayoutManager);
        // Swipe styling is left to CommonMethod.SwipeConfig.
        CommonMethod.SwipeConfig(mSwipe);
        return view;
    }

    /**
     * 获取判断登录的token
     */
    private void getIntentData() {
        // The mSp check makes the token and uid load once per fragment instance; missing keys
        // become empty strings.
        if (mSp == null) {
            mSp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
            mToken = mSp.getString("token", "");
            Log.i("====", "getIntentData");
            mUid = mSp.getString("id", "");
        }
    }

    @Override
    public void initData() {
        // Requests page 1 with neither flag set, so the response is appended to the empty list.
        requsestNetMy();

    }

    private String mStartTime;
    private String mEndTime;
    private String mApplyTime;
    private long mStartDate;
    private long mEndDate;

    private void isLoadFooter() {
        // The footer is enabled at 11 or more rows, one more than the 10-row scroll threshold.
        if (mList.size() >= 11) {
            mAdapter.setLoadMore(true);
        } else {
            mAdapter.setLoadMore(false);
        }
    }

    private void requsestNetMy() {
        // All request parameters are strings; mPage is converted here.
        HashMap<String, String> findMap = new HashMap<>();
        findMap.put("uid", mUid);
        findMap.put("token", mToken);
        findMap.put("page", mPage + "");
        findMap.put("perPage", mPerPage);
        com.miriren.ge2_android.net.HttpService api = RetrofitHelper.createApi(HttpService.class);
        // The call runs on the IO scheduler and its result arrives on the main thread, where the
        // list and views are changed.
        api.requestMyAction(findMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HomeBean>() {

                    @Override
                    public void onSuccess(HomeBean homeBean) {
                        String status = homeBean.getStatus();
                        Log.e("tian", "status" + status);
                        // Status "2" is the only reply that changes the list; any other status
                        // keeps it and, for a load-more, steps mPage back.
                        if ("2".equals(status)) {
                            String message = homeBean.getMessage();
                            Log.e("tian", "MYmessage" + message);
                            int size = homeBean.getData().size();
                            Log.e("tian", "MY请求数量" + size);
                            List<HomeBean.DataBean> data = homeBean.getData();
                            if (isRefresh) {
                                // Cleared only after the new page has arrived, so a failed refresh
                                // keeps the old rows on screen.
                                mList.clear();

                            }
                            mList.addAll(data);
                            // The footer and the empty-state panel depend on the new list size, so
                            // both run after addAll.
                            isLoadFooter();
                            createAddAcitionMethod();
                            mAdapter.notifyDataSetChanged();
                        } else if (isLoading) mPage--;
                        // Both flags are cleared on every reply so the next refresh or load-more
                        // can start.
                        isRefresh = false;
                        isLoading = false;
                        // Stops the spinner whether it came from a pull or from onActivityResult.
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("tian", "官方message" + e.toString() + "失败");
                        isRefresh = false;
                        // A failed load-more gives the page number back, so the next scroll asks
                        // for the same page again.
                        if (isLoading) mPage--;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }

                    }
                });
    }


    private void createAddAcitionMethod() {
        Log.e("tian", "显示的集合长度" + mList.size());
        // With no rows, the panel holding the add-activity button is shown instead of the empty
        // list.
        if (mList.size() == 0) {
            mRlAddAction.setVisibility(View.VISIBLE);

        } else {
            mRlAddAction.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add_action_home:

                // The uid is read again from preferences here rather than taken from mUid.
                String uid = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getString("id", "");
                Intent intent = new Intent(getActivity(), PublishActionPublishActivity.class);
                intent.putExtra("TRIBE_ID", "0");
                intent.putExtra("actionType", "");
                intent.putExtra("send_class", "0");
                intent.putExtra("actionPublic", "0");
                intent.putExtra("userId", uid);
                // Uses request code 101 like the cards, so a result code 2 from the publish screen
                // reloads the list.
                startActivityForResult(intent, 101);

                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }

    /**
     * 返回结果为2时重新请求第一页
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from one of this fragment's screens reloads; other results leave the
        // list as it is.
        if (requestCode == 101 && resultCode == 2) {
            if (!isRefresh && !isLoading) {//防止下拉刷新的重复请求
                // setRefreshing does not fire the OnRefreshListener, so the spinner is shown here
                // and the request is made directly, behind the same flag check as a pull.
                mSwipe.setRefreshing(true);
                mPage = 1;
                isRefresh = true;
                requsestNetMy();
            }
        }
    }


}
