/*
 * Shows one tribe's feed of activities and posts in a pull-to-refresh, paged list, and lets the
 * user join, leave or publish into that tribe. onCreate reads the tribe id, title, membership flag
 * and tribe details from the Intent, binds views and popups, then requests page 1.
 * requestNetAllianceList fills the shared mList, which the anonymous adapter reads to pick a row
 * layout and bind each row. Refresh, resume reload and scroll-to-end each start a list request
 * only when both isRefresh and isLoading are clear, and the callbacks clear them again. Membership
 * lives in isApplyed: when it is false the top-right option sends a join request, and when it is
 * true it opens a menu of publish, info and exit actions.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.module.home.bean.AllianceListBean;
import com.miriren.ge2_android.module.home.bean.ExitClabBean;
import com.miriren.ge2_android.module.home.bean.JionClabBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.DensityUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.PopuWindowUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AllianceActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvOptions;
    private RelativeLayout mRlOptions;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycler;
    private LinearLayoutManager mLayoutManager;
    private BaseRecyclerAdapter<AllianceListBean.DataBean> mAdapter;
    /**
     * Tribe id from the TRIBE_ID extra. It is sent as tribeId in list requests and as circleId in
     * join and exit requests, and it is forwarded to the publish and info screens. It keeps its
     * empty default when the extra is missing or empty.
     */
    private String mTribeId = "";
    /**
     * True while a page-1 request is in flight. On success it makes the callback clear mList
     * before appending, so a refresh replaces the list instead of growing it.
     */
    private boolean isRefresh = false;
    /**
     * Page number sent with each list request. Refresh and resume reset it to 1, and scroll-to-end
     * increments it before requesting. A failed load-more decrements it again, so the same page is
     * asked for next time.
     */
    private int mPage = 1;
    /**
     * Page size sent as perPage. The scroll listener's threshold of 10 loaded items equals this
     * value.
     */
    private String mPerPage = "10";
    private ArrayList<AllianceListBean.DataBean> mList = new ArrayList<>();
    private boolean isLoading = false;//是否上拉加载
    private String mTitle = "";
    private View mPopuView;
    private View mPopuView2;
    /**
     * Marks the first onResume after onCreate, which is skipped because initData has already
     * requested page 1.
     */
    private boolean isCreate = true;
    /**
     * Handle to the bottom publish popup. It is set only when bt_apply is tapped, which is why
     * every publish-option listener null-checks it before dismissing.
     */
    private PopuWindowUtils mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alliance);
        isCreate = true;

        // Order matters here. getIntentData must run before assignViews, which reads mTitle and
        // calls initApply with isApplyed from the extras, and initEvent needs the views to be
        // assigned first. initData starts the request before the adapter exists. That works
        // because results are observed on the main thread, so they cannot arrive until onCreate
        // has returned.
        getIntentData();
        assignViews();
        initEvent();
        initData();
        initAdapter();//创建适配器
        setAdapter();//设置适配器;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume except the first reloads page 1, so the feed picks up anything changed on
        // screens opened from here. The reload is skipped while a refresh or load-more is already
        // running.
        if (isCreate) {
            isCreate = false;
        } else {
            if (!isRefresh && !isLoading) {
                isRefresh = true;
                mPage = 1;
                requestNetAllianceList();
            }
        }
    }

    /**
     * Copies the launch extras into fields. The title and manager id overwrite their defaults only
     * when non-empty. The tribe detail extras are copied as they are and may be null; they are
     * passed on unchanged to the tribe info screen.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        String tribeId = intent.getStringExtra("TRIBE_ID");
        if (!TextUtils.isEmpty(tribeId)) {
            mTribeId = tribeId;
            Log.e("tian2", "mTribeId" + mTribeId);
        }
        String title = intent.getStringExtra("titleName");
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
        }
        String managerID = intent.getStringExtra("TRICE_MANAGER_ID");
        if (!TextUtils.isEmpty(managerID)) {
            mManagerID = managerID;
        }
        mIsBelongClab = intent.getStringExtra("isBelongClab");
        //部落的一些数据
        mClabImage = intent.getStringExtra("image");
        mClabContent = intent.getStringExtra("content");
        mClabLabel = intent.getStringExtra("label");
        mClabTitle = intent.getStringExtra("title");
        // An isBelongClab of "0" means not a member, and any other non-empty value means member.
        // When the extra is missing or empty, isApplyed keeps its default of true, so the menu
        // icon is shown rather than the join label.
        if (!TextUtils.isEmpty(mIsBelongClab)) {
            if ("0".equals(mIsBelongClab)) {
                isApplyed = false;
            } else {
                isApplyed = true;
            }
        }
    }

    private void setAdapter() {
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * Tribe manager id from TRICE_MANAGER_ID. It is not used here except to forward it to the
     * activity, race, post and info screens.
     */
    private String mManagerID = "";

    /**
     * Builds the adapter over mList, the same list the network callback mutates, so
     * notifyDataSetChanged is all that's needed after a page arrives. The row type comes from
     * getItemType and the layout from getItemLayoutId. bindData then fills the views and installs
     * that row's click handler.
     */
    private void initAdapter() {
        mAdapter = new BaseRecyclerAdapter<AllianceListBean.DataBean>(this, mList) {
            // Adapter-wide scratch values reused by every personal-activity binding. After each
            // bind they hold the values of whichever row was bound last, not those of any
            // particular row.
            private String mStartTime;
            private String mEndTime;
            private String mApplyTime;
            private long mStartDate;
            private long mEndDate;

            // Maps the types from getItemType to layouts. Type 1 uses the video layout and type 5
            // the image layout, while 2 and 3 (personal and official activities) both keep the
            // default action layout. Any other type yields -1.
            @Override
            public int getItemLayoutId(int viewType) {
                int layoutId = R.layout.item_alliance_action_layout;
                switch (viewType) {
                    case 1:
                        layoutId = R.layout.item_alliance_video_layout;
                        break;
                    case 2:
                    case 3:
                        break;
                    case 5:
                        layoutId = R.layout.item_alliance_img_layout;
                        break;
                    default:
                        layoutId = -1;
                        break;
                }
                return layoutId;
            }

            // A missing topicId (null, empty or the literal "null") means an activity row,
            // otherwise a post row. A null type also falls into 2 here, although bindData leaves
            // such rows unbound.
            @Override
            public int getItemType(int position) {
                String video = mList.get(position).getVideo();
                String topicId = mList.get(position).getTopicId();
                if (topicId == null || "".equals(topicId) || "null".equals(topicId)) {
                    if ("0".equals(mList.get(position).getType())) {
                        return 3;//类型为0是官方活动
                    } else {
                        return 2;//其他类型是个人活动
                    }
                } else {
                    if (video == null || "".equals(video) || "null".equals(video)) {
                        return 5;//说明是图片
                    } else {
                        return 1;//说明是视频
                    }
                }
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, AllianceListBean.DataBean item) {
                String video = item.getVideo();
                String topicId = mList.get(position).getTopicId();
                if (topicId == null || "".equals(topicId) || "null".equals(topicId)) {
                    // Activity rows whose type is null, empty, "null", or anything other than "0"
                    // or "1" are left unbound, and their views keep whatever they showed before.
                    if (item.getType() == null || "".equals(item.getType()) || "null".equals(item.getType())) {
                    } else {
                        switch (item.getType()) {
                            case "1"://个人活动
                                boolean isPersonSence = false;
                                ImageView iv_icon = holder.getView(R.id.iv_image_personal);
                                RelativeLayout rl_personal = holder.getView(R.id.ll_home_personal);
                                TextView tv_personTitle = holder.getView(R.id.tv_title_personal);
                                TextView tv_time = holder.getView(R.id.tv_time_personal);
                                TextView tag = holder.getView(R.id.tv_tag);
                                TextView tv_progress = holder.getView(R.id.tv_action_progress);
                                TextView applyNum = holder.getView(R.id.tv_apply_num);
                                TextView likeNum = holder.getView(R.id.tv_like_people);
                                TextView commentNum = holder.getView(R.id.tv_comment_num);
                                TextView tvLocation = holder.getView(R.id.tv_location);

                                // The location comes from the area key of the activityinfo JSON. A
                                // missing key throws JSONException, which is logged and leaves the
                                // location text unchanged.
                                String activityinfo1 = item.getActivityinfo();
                                if (!TextUtils.isEmpty(activityinfo1)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(activityinfo1);
                                        String area = jsonObject.getString("area");
                                        if (!TextUtils.isEmpty(area)) {
                                            tvLocation.setText(area);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                                String commitCount1 = item.getCommitCount();
                                if (!TextUtils.isEmpty(commitCount1)) {
                                    commentNum.setText(commitCount1 + "");
                                }
                                String likesCount1 = item.getLikesCount();
                                if (!TextUtils.isEmpty(likesCount1)) {
                                    likeNum.setText(likesCount1 + "");
                                }
                                String applyCount = item.getApplyCount();
                                if (!TextUtils.isEmpty(applyCount)) {
                                    applyNum.setText(applyCount + "人已报名");
                                }
                                String activityinfo = item.getActivityinfo();
                                // Cleared before parsing so that a JSON failure leaves them null.
                                // The status step below then skips instead of reusing the previous
                                // row's times.
                                mStartTime = mEndTime = mApplyTime = null;
                                try {
                                    JSONObject jsonObject = new JSONObject(activityinfo);
                                    mStartTime = jsonObject.getString("startTime");
                                    mEndTime = jsonObject.getString("endTime");
                                    mApplyTime = jsonObject.getString("applyTime");
                                    // The time strings are expected to be numeric epoch values.
                                    // The same strings are compared against the current time in
                                    // seconds further down, so they are treated as epoch seconds.
                                    if (!TextUtils.isEmpty(mStartTime) && !"null".equals(mStartTime)) {
                                        tv_time.setText(DateUtils.getNoyearTime(Long.parseLong(mStartTime)));
                                    }
                                    Log.e("tian", "startTime" + mStartTime + "endTime:" + mEndTime + "applyTime:" + mApplyTime);

                                    String label = jsonObject.getString("label");
                                    String activityTitle = jsonObject.getString("activityTitle");
                                    if (activityTitle != null && !"".equals(activityTitle) && !"null".equals(activityTitle)) {
                                        tv_personTitle.setText("" + activityTitle);
                                    }
                                    String create_time = item.getCreate_time();
                                    Log.e("tian", "个人活动的create_time:" + create_time);
                                    if (create_time != null && !"".equals(create_time) && "null".equals(create_time)) {
                                    }
                                    // The 个人情景赛 label marks a personal scenario race. Such a row
                                    // hides the location, shows the fixed tag 情景赛 and picks a
                                    // distance icon from miles. Its taps are later routed to the
                                    // race or sign-up screen instead of the detail screen.
                                    if ("个人情景赛".equals(label)) {
                                        isPersonSence = true;
                                        tvLocation.setVisibility(View.INVISIBLE);
                                        tag.setText("情景赛");
                                        String miles = jsonObject.getString("miles");
                                        // Only the listed miles values have icons; any other value
                                        // leaves the holder's previous image in place. A missing
                                        // miles key throws JSONException, which skips to the catch
                                        // below.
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
                                            default:
                                                break;

                                        }
                                    } else {
                                        tvLocation.setVisibility(View.VISIBLE);
                                        isPersonSence = false;//不是情景赛
                                        tag.setText(label);
                                        // Non-scenario activities show the label as the tag and
                                        // load activitylogo through HeadUtils.isAddHead. They fall
                                        // back to the default action image when the logo is null,
                                        // empty or "null".
                                        String personalIconUrl = item.getActivitylogo();
                                        Log.e("tian", "个人活动的url" + personalIconUrl);
                                        if (personalIconUrl == null || "".equals(personalIconUrl) || "null".equals(personalIconUrl)) {
                                            iv_icon.setImageResource(R.mipmap.actiondefault);

                                        } else {
                                            Glide.with(AllianceActivity.this).load(HeadUtils.isAddHead(personalIconUrl)).into(iv_icon);

                                        }

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (mApplyTime == null || "".equals(mApplyTime) || "null".equals(mApplyTime)) {
                                    mApplyTime = mStartTime;//如果没有报名时间,就用开始时间赋值
                                    Log.e("tian", "赋值执行了");
                                }
                                // The status step runs only when the start, end and apply times
                                // are all present. Because mApplyTime was replaced by the start
                                // time just above, a "null" apply time is already handled through
                                // the start-time checks.
                                if (mStartTime == null || mEndTime == null || mApplyTime == null || "".equals(mStartTime) || "".equals(mEndTime) || "".equals(mApplyTime) || "null".equals(mStartTime) || "null".equals(mEndTime)) {

                                } else {
                                    Log.e("tian", "执行了");
                                    mStartDate = Long.parseLong(mStartTime);
                                    mEndDate = Long.parseLong(mEndTime);
                                    long applyDate = Long.parseLong(mApplyTime);
                                    // Server times are compared in seconds, so the current time is
                                    // divided down from milliseconds.
                                    long currentDate = (System.currentTimeMillis()) / 1000;
                                    // The four checks run in order and later ones overwrite
                                    // earlier ones, so the last true check wins. Example with
                                    // now=1000, apply=900, start=950, end=2000: the first check is
                                    // false, the second sets registration closed, the third sets
                                    // in progress and the fourth is false, so in progress shows.
                                    // If now equals the apply time exactly and start is still
                                    // ahead, nothing fires and the recycled label stays.
                                    if ((applyDate - currentDate) > 0) {//如果现在时间小于报名时间,可以参与,显示正在报名
                                        tv_progress.setText("正在报名");
                                        tv_progress.setBackgroundColor(Color.parseColor("#4C4ED6"));
                                    }
                                    if (currentDate > applyDate) {//如果现在时间大于报名时间,显示报名截止
                                        tv_progress.setText("报名截止");
                                        tv_progress.setBackgroundColor(Color.parseColor("#9c9c9c"));
                                    }
                                    if ((mStartDate - currentDate) < 0) {
                                        tv_progress.setText("正在进行");
                                        tv_progress.setBackgroundColor(Color.parseColor("#FB9732"));
                                    }
                                    if ((mEndDate - currentDate) < 0) {
                                        tv_progress.setText("已经结束");
                                        tv_progress.setBackgroundColor(Color.RED);
                                    }
                                }
                                // isPersonSence is reassigned above, so the anonymous listener
                                // cannot capture it directly. This copy is effectively final.
                                boolean issence = isPersonSence;
                                rl_personal.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // For scenario races the decision is made at tap time by
                                        // re-parsing this row's activityinfo1; the adapter-wide
                                        // mStartDate and mEndDate are only logged. A time strictly
                                        // between start and end opens the race screen with the
                                        // distance and time window. A time at or outside those
                                        // bounds opens the sign-up screen.
                                        if (issence) {
                                            String activityId = item.getActivityId();
                                            long currentTime = System.currentTimeMillis() / 1000;
                                            Log.e("tiantian", "现在时间" + currentTime + "开始时间" + mStartDate + "结束时间" + mEndDate);
                                            try {
                                                JSONObject object = new JSONObject(activityinfo1);
                                                String startTime = object.getString("startTime");
                                                String endTime = object.getString("endTime");
                                                if ((currentTime > Long.parseLong(startTime)) && (currentTime < Long.parseLong(endTime))) {
                                                    Log.e("tiantian", "跳转到比赛页");
                                                    String miles = object.getString("miles");
                                                    String startTime1 = object.getString("startTime");
                                                    String endTime1 = object.getString("endTime");

                                                    int existActivityUser = item.getExistActivityUser();
                                                    int sign = item.getSign();
                                                    Intent intent = new Intent(AllianceActivity.this, PersonScenePlayingActivity.class);
                                                    intent.putExtra("activityId", activityId);
                                                    intent.putExtra("runningDistance", miles);
                                                    intent.putExtra("startTime", startTime1);
                                                    intent.putExtra("endTime", endTime1);
                                                    intent.putExtra("EXIST_ACTIVITY_USER", existActivityUser + "");
                                                    intent.putExtra("sign", sign + "");

                                                    Log.e("tiantian", "wodeSign" + sign);
                                                    startActivity(intent);
                                                    CommonMethod.startAnim(AllianceActivity.this);
                                                } else {
                                                    Log.e("tiantian", "跳转到报名页");
                                                    Intent intent = new Intent(AllianceActivity.this, PersonSceneMatchApplyActivity.class);
                                                    intent.putExtra("activityId", activityId);
                                                    intent.putExtra("EXIST_ACTIVITY_USER", item.getExistActivityUser() + "");
                                                    intent.putExtra("sign", item.getSign() + "");
                                                    intent.putExtra("TRICE_MANAGER_ID", mManagerID);
                                                    startActivity(intent);
                                                    CommonMethod.startAnim(AllianceActivity.this);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            // Other personal activities open the detail screen,
                                            // passing the like count captured at bind time
                                            // together with the manager id.
                                            String activityId = item.getActivityId();
                                            Intent intent = new Intent(AllianceActivity.this, PersonActionDetialsActivity.class);
                                            intent.putExtra("activityId", activityId);
                                            intent.putExtra("EXIST_ACTIVITY_USER", item.getExistActivityUser() + "");
                                            intent.putExtra("sign", item.getSign() + "");
                                            intent.putExtra("LICK_NUM", likesCount1);
                                            intent.putExtra("TRICE_MANAGER_ID", mManagerID);
                                            startActivity(intent);
                                            CommonMethod.startAnim(AllianceActivity.this);
                                        }
                                    }
                                });
                                break;
                            case "0"://官方的
                                Log.e("tian", "官方的");
                                // Set to true only when the trimmed label is 团体赛. It is captured
                                // through finalIsOffical so that taps go to the team sign-up
                                // screen instead of the official detail screen.
                                boolean isOffical = false;
                                TextView tv_officialTitle = holder.getView(R.id.tv_title_personal);
                                TextView tv_time1 = holder.getView(R.id.tv_time_personal);
                                TextView tv_pro = holder.getView(R.id.tv_action_progress);
                                ImageView iv_icon1 = holder.getView(R.id.iv_image_personal);
                                RelativeLayout rl_official = holder.getView(R.id.ll_home_personal);
                                TextView tag1 = holder.getView(R.id.tv_tag);
                                TextView view = holder.getView(R.id.tv_apply_num);
                                TextView view1 = holder.getView(R.id.tv_like_people);
                                TextView view2 = holder.getView(R.id.tv_comment_num);

                                String activityinfo_officiai = item.getActivityinfo();
                                String create_time1 = item.getCreate_time();//创建时间
                                String activitylogourl = item.getActivitylogo();
                                // The logo is loaded before the JSON is parsed, so a malformed
                                // activityinfo still gets an icon or the default image.
                                if (activitylogourl == null || activitylogourl.equals("") || "null".equals(activitylogourl)) {
                                    iv_icon1.setImageResource(R.mipmap.actiondefault);
                                } else {
                                    Glide.with(AllianceActivity.this).load(HeadUtils.isAddHead(activitylogourl)).into(iv_icon1);
                                }
                                // Uses the same status ladder as the personal branch, but with
                                // locals, so no values carry over between rows. This try is
                                // separate from the title and tag parsing below, so a missing time
                                // key does not stop the title and tag from being set.
                                try {
                                    JSONObject jsonObject = new JSONObject(activityinfo_officiai);
                                    String startTime = jsonObject.getString("startTime");
                                    String endTime = jsonObject.getString("endTime");
                                    String applyTime = jsonObject.getString("applyTime");
                                    if (!TextUtils.isEmpty(startTime) && !"null".equals(startTime)) {
                                        tv_time1.setText(DateUtils.getNoyearTime(Long.parseLong(startTime)));
                                    }
                                    if (applyTime == null || "".equals(applyTime) || "null".equals(applyTime)) {
                                        applyTime = startTime;//如果没有报名时间,就用开始时间赋值
                                    }
                                    // If any time is empty or "null", the status ladder is skipped and
                                    // tv_pro keeps whatever text it already had.
                                    if (startTime == null || endTime == null || applyTime == null || "".equals(startTime) || "".equals(endTime) || "".equals(applyTime) || "null".equals(startTime) || "null".equals(endTime)) {
                                    } else {
                                        Log.e("tian", "执行了");
                                        long startDate = Long.parseLong(startTime);
                                        long endDate = Long.parseLong(endTime);
                                        long applyDate = Long.parseLong(applyTime);
                                        long currentDate = (System.currentTimeMillis()) / 1000;
                                        if ((applyDate - currentDate) > 0) {//如果现在时间小于报名时间,可以参与,显示正在报名
                                            tv_pro.setText("正在报名");
                                            tv_pro.setBackgroundColor(Color.parseColor("#4C4ED6"));
                                        }
                                        if (currentDate > applyDate) {//如果现在时间大于报名时间,显示报名截止
                                            tv_pro.setText("报名截止");
                                            tv_pro.setBackgroundColor(Color.parseColor("#9c9c9c"));
                                        }
                                        if ((startDate - currentDate) < 0) {
                                            tv_pro.setText("正在进行");
                                            tv_pro.setBackgroundColor(Color.parseColor("#FB9732"));
                                        }
                                        if ((endDate - currentDate) < 0) {
                                            tv_pro.setText("已经结束");
                                            tv_pro.setBackgroundColor(Color.RED);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Parses activityinfo a second time for the title and label. A
                                // null, empty or "null" label shows 官方 as the tag. If
                                // activityTitle is missing, the exception is thrown before the tag
                                // is touched.
                                try {
                                    JSONObject jsonObject = new JSONObject(activityinfo_officiai);
                                    String activityTitle = jsonObject.getString("activityTitle");
                                    String label = jsonObject.getString("label");
                                    if (label == null || "".equals(label) || "null".equals(label)) {
                                        tag1.setText("官方");
                                    } else {
                                        if (("团体赛").equals(label.trim())) {//判断是否是团队赛
                                            isOffical = true;
                                        }
                                        tag1.setText((label));
                                    }
                                    tv_officialTitle.setText(activityTitle);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                final boolean finalIsOffical = isOffical;
                                rl_official.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (finalIsOffical) {//团队赛
                                            Intent intent = new Intent(AllianceActivity.this, TeamSceneApplyActivity.class);
                                            String activityId = item.getActivityId();
                                            intent.putExtra("activityId", activityId);
                                            startActivity(intent);
                                            CommonMethod.startAnim(AllianceActivity.this);
                                        } else {
                                            Intent intent = new Intent(AllianceActivity.this, AfficialActionDetailActivity.class);
                                            String activityId = item.getActivityId();
                                            intent.putExtra("activityId", activityId);
                                            startActivity(intent);
                                            CommonMethod.startAnim(AllianceActivity.this);
                                        }
                                    }
                                });
                                break;
                        }
                    }
                } else {//有topicId就是动态
                    if (video == null || "".equals(video) || "null".equals(video)) {//如果video的值是空,说明是图片动态
                        RelativeLayout rlimgLayout = holder.getView(R.id.rl_img_layout);
                        TextView tvTitle = holder.getView(R.id.tv_title);
                        TextView tvTime = holder.getView(R.id.tv_time);
                        TextView tvName = holder.getView(R.id.tv_name);
                        TextView tvComment = holder.getView(R.id.tv_comment_num);
                        TextView tvLikePeople = holder.getView(R.id.tv_like_people);
                        ImageView ivIcon = holder.getView(R.id.iv_icon);
                        ImageView ivImg1 = holder.getView(R.id.iv_img1);
                        LinearLayout llImgLayout = holder.getView(R.id.ll_img_layout);
                        RelativeLayout rl_comlike = holder.getView(R.id.rl_com_like);
                        // Counts are shown as the raw strings from the server and are left
                        // unchanged when empty.
                        String commitCount = item.getCommitCount();
                        if (!TextUtils.isEmpty(commitCount)) {
                            tvComment.setText(commitCount + "");
                        }
                        String likesCount = item.getLikesCount();
                        if (!TextUtils.isEmpty(likesCount)) {
                            tvLikePeople.setText(likesCount + "");
                        }
                        String avatar = item.getAvatar();
                        if (!TextUtils.isEmpty(avatar)) {
                            Glide.with(AllianceActivity.this.getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(ivIcon);
                        } else {
                            ivIcon.setImageResource(R.mipmap.head);
                        }
                        final String nickname = item.getNickname();
                        if (!TextUtils.isEmpty(nickname)) {
                            tvName.setText(nickname);
                        }
                        final String images = item.getImages();
                        Log.e("tian2", "图片" + images);
                        // A non-empty images string shows the image strip and pulls the
                        // comment/like row up to a zero top margin. With no images the strip is
                        // gone and the row gets a 100dp top margin. Both branches set the margin
                        // because holders are recycled between rows with and without images.
                        if (!TextUtils.isEmpty(images)) {
                            llImgLayout.setVisibility(View.VISIBLE);
                            ivImg1.setVisibility(View.VISIBLE);

                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_comlike.getLayoutParams();

                            layoutParams.setMargins(0, 0, 0, 0);

                            rl_comlike.setLayoutParams(layoutParams);

                            // images is a comma-separated list of file names under ge_app/Uploads/
                            // on BASE_URL, and only the first is shown. For example, "a.jpg,b.jpg"
                            // loads a.jpg, while the full string is passed to ImgDetailsActivity.
                            if (images.contains(",")) {
                                String[] split = images.split(",");
                                Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + split[0]).into(ivImg1);

                            } else {
                                Glide.with(getApplicationContext()).load(URLs.BASE_URL + "ge_app/Uploads/" + images).into(ivImg1);
                            }

                        } else {
                            llImgLayout.setVisibility(View.GONE);

                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_comlike.getLayoutParams();

                            layoutParams.setMargins(0, DensityUtils.dp2px(AllianceActivity.this, 100), 0, 0);

                            rl_comlike.setLayoutParams(layoutParams);
                        }
                        // Image-post content is URL-decoded as UTF-8 before display. If decoding
                        // throws UnsupportedEncodingException, the title keeps its previous text.
                        // The raw, still-encoded string is what gets passed to ImgDetailsActivity.
                        final String content = item.getContent();
                        if (!(content == null || "".equals(content) || "null".equals(content))) {
                            String decode = null;
                            try {
                                decode = URLDecoder.decode(content, "UTF-8");
                                tvTitle.setText(decode);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                        }
                        // When present, create_time is parsed as a numeric epoch value for
                        // display. The raw string is passed on as startTime to the detail screen.
                        final String create_time = item.getCreate_time();
                        if (!(create_time == null || "".equals(create_time) || "null".equals(create_time))) {
                            tvTime.setText(DateUtils.getNoyearTime(Long.parseLong(create_time)));
                        }
                        // Sends this row's content, images, author, topic, like count, uid and
                        // manager id to the image detail screen. Unlike the activity rows, it
                        // opens without CommonMethod.startAnim.
                        rlimgLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AllianceActivity.this, ImgDetailsActivity.class);
                                intent.putExtra("titleName", content);
                                intent.putExtra("startTime", create_time);
                                intent.putExtra("imges", images);
                                intent.putExtra("USER_LOGIN_NICKNAME", nickname);
                                intent.putExtra("avatar", avatar);//用户头像
                                intent.putExtra("TOPIC_ID", item.getTopicId());
                                intent.putExtra("LICK_NUM", likesCount);
                                intent.putExtra("id", item.getUid());
                                intent.putExtra("TRICE_MANAGER_ID", mManagerID);
                                startActivity(intent);
                            }
                        });
                    } else {//显示视频
                        // Video posts show their content as it is, without the URL decoding done
                        // for image posts. The thumbnail is loaded from videoImage through
                        // HeadUtils.isAddHead, and a missing thumbnail or avatar falls back to the
                        // default images.
                        RelativeLayout rlVideo = holder.getView(R.id.rl_video);
                        ImageView ivCreateIcon = holder.getView(R.id.iv_create_icon);
                        TextView tv_name = holder.getView(R.id.tv_name);
                        TextView tvTitle1 = holder.getView(R.id.tv_title);
                        TextView tvTime1 = holder.getView(R.id.tv_time);
                        TextView tvCommentNum = holder.getView(R.id.tv_comment_num);
                        TextView tvLikeNum = holder.getView(R.id.tv_like_people);
                        ImageView iv_image = holder.getView(R.id.iv_image_personal);

                        String commitCount = item.getCommitCount();
                        if (!TextUtils.isEmpty(commitCount)) {
                            tvCommentNum.setText(commitCount + "");
                        }
                        final String likesCount = item.getLikesCount();
                        if (!TextUtils.isEmpty(likesCount)) {
                            tvLikeNum.setText(likesCount + "");
                        }
                        final String video_image = item.getVideoImage();
                        if (!TextUtils.isEmpty(video_image)) {
                            Glide.with(AllianceActivity.this.getApplicationContext()).load(HeadUtils.isAddHead(video_image)).into(iv_image);
                        } else {
                            iv_image.setImageResource(R.mipmap.actiondefault);
                        }
                        final String avatar1 = item.getAvatar();
                        if (!TextUtils.isEmpty(avatar1)) {
                            Glide.with(AllianceActivity.this.getApplicationContext()).load(HeadUtils.isAddHead(avatar1)).into(ivCreateIcon);//用户的头像
                        } else {
                            ivCreateIcon.setImageResource(R.mipmap.head);
                        }
                        final String nickname1 = item.getNickname();
                        if (!TextUtils.isEmpty(nickname1)) {
                            tv_name.setText(nickname1);
                        }
                        final String content1 = item.getContent();
                        if (!(content1 == null || "".equals(content1) || "null".equals(content1))) {
                            tvTitle1.setText(content1);
                        }
                        final String create_time = item.getCreate_time();
                        if (!(create_time == null || "".equals(create_time) || "null".equals(create_time))) {
                            tvTime1.setText(DateUtils.getNoyearTime(Long.parseLong(create_time)));
                        }
                        // Passes the video URL, author, like count, topic and uid to the video
                        // screen. The thumbnail goes in as video_imag only when it is non-empty.
                        rlVideo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("tian2", "跳转执行");
                                Intent intent = new Intent(AllianceActivity.this, VideoDetailsActivity.class);
                                intent.putExtra("titleName", content1);
                                intent.putExtra("video", video);
                                intent.putExtra("USER_LOGIN_NICKNAME", nickname1);
                                intent.putExtra("avatar", avatar1);//用户头像
                                intent.putExtra("LICK_NUM", likesCount);
                                intent.putExtra("TOPIC_ID", item.getTopicId());
                                intent.putExtra("id", item.getUid());
                                intent.putExtra("TRICE_MANAGER_ID", mManagerID);
                                if (!TextUtils.isEmpty(video_image)) {//判空
                                    intent.putExtra("video_imag", video_image);
                                }
                                intent.putExtra("startTime", create_time);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * Marks the first load as a refresh so the callback clears mList before filling it. The page
     * is already 1 from the field default.
     */
    private void initData() {
        //请求网络
        isRefresh = true;
        requestNetAllianceList();
    }

    /**
     * Builds the request from CommonMethod's base map plus page, perPage and tribeId. It runs on
     * the io scheduler and the result is handled on the main thread. Callers set isRefresh or
     * isLoading and mPage beforehand; both callbacks clear the flags and stop the swipe spinner.
     */
    private void requestNetAllianceList() {

        HashMap<String, String> findMap = CommonMethod.getRequestBaseMap();
        findMap.put("page", mPage + "");
        findMap.put("perPage", mPerPage);
        findMap.put("tribeId", mTribeId);//部落id
        Log.e("tian2", "部落id" + mTribeId);

        final HttpService httpService = RetrofitHelper.createApi(HttpService.class);
        httpService.requestAllianceList(findMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<AllianceListBean>() {
                    @Override
                    public void onSuccess(AllianceListBean allianceListBean) {
                        // The status is handed to TokenUtils before this check. Only "2" is
                        // treated as success here, and any other status leaves mList and the
                        // adapter untouched.
                        String status = allianceListBean.getStatus();
                        TokenUtils.changeTokenMethod(status, AllianceActivity.this);
                        Log.e("tian2", "status" + status);

                        if (status.equals("2")) {
                            String message = allianceListBean.getMessage();
                            Log.e("tian2", "message" + message);
                            int size = allianceListBean.getData().size();
                            List<AllianceListBean.DataBean> data = allianceListBean.getData();
                            // A refresh replaces the list and a load-more appends to it.
                            // isLoadFooter receives this response's item count, not the total, to
                            // decide whether more may follow.
                            if (isRefresh) {
                                mList.clear();
                            }
                            mList.addAll(data);
                            isLoadFooter(size);
                            mAdapter.notifyDataSetChanged();
                        } else if (isLoading) {
                            mPage--;
                        }
                        // Clearing both flags here and in onError is what allows the next refresh,
                        // resume reload or load-more to start.
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);//结束刷新
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("tian2", "message" + e.toString() + "失败");
                        if (isLoading) {
                            mPage--;
                        }
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);//结束刷新
                        }
                    }
                });

    }

    /**
     * Turns on the adapter's load-more footer only once at least 11 items are loaded and the last
     * response was non-empty. Page 1 with 10 items gives 10 loaded, so it stays off. Page 2 with 5
     * items gives 15 loaded and 5 > 0, so it turns on, and a later empty page turns it off.
     */
    private void isLoadFooter(int size) {
        if (mList.size() >= 11 && size > 0) {
            mAdapter.setLoadMore(true);//加载更多
        } else {
            mAdapter.setLoadMore(false);
        }
    }

    /**
     * Wires up the back button, the options button (handled in onClick), pull-to-refresh and the
     * scroll-to-end trigger.
     */
    private void initEvent() {
        mRlOptions.setOnClickListener(this);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                if (!isRefresh && !isLoading) {
                    isRefresh = true;
                    mPage = 1;
                    requestNetAllianceList();
                }

            }
        });
        // Load-more starts when at least 10 items are loaded, the last visible position is the
        // adapter's final item and no request is running. onScrolled fires repeatedly while
        // scrolling, so setting isLoading before the request is what prevents several pages from
        // being requested at once.
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mList.size() >= 10) {
                    int visibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                    if (visibleItemPosition + 1 == mAdapter.getItemCount() && !isLoading && !isRefresh) {//当最后一条可见数据索引和最后一条索引相等的时候
                        isLoading = true;
                        Log.e("tian", "滚动加载");
                        mPage++;
                        requestNetAllianceList();
                    }
                }
            }
        });
    }


    /**
     * Binds the header and list views and builds both popup views up front, so onClick only has to
     * show them. The title is set only when the extra supplied one; otherwise the layout's own
     * text stays.
     */
    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvOptions = (TextView) findViewById(R.id.mtv_select_options);
        mRlOptions = (RelativeLayout) findViewById(R.id.rl_options);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mLayoutManager);

        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }
        // Bottom publish popup. Each of the four options opens a different screen with TRIBE_ID
        // for this tribe and then dismisses the popup, while cancel only dismisses it.
        mPopuView = LayoutInflater.from(this).inflate(R.layout.apply_popu_layout, null);
        TextView tvApplyAction = (TextView) mPopuView.findViewById(R.id.tv_apply_action);
        TextView tvApplyVideo = (TextView) mPopuView.findViewById(R.id.tv_apply_video);
        TextView tvApplyImg = (TextView) mPopuView.findViewById(R.id.tv_apply_img);
        TextView tvcancel = (TextView) mPopuView.findViewById(R.id.tv_cancel);
        TextView tv_select_video = (TextView) mPopuView.findViewById(R.id.tv_select_video);

        tvApplyAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllianceActivity.this, PublishActionTypeActivity.class);
                intent.putExtra("TRIBE_ID", mTribeId);
                startActivity(intent);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
            }
        });

        tvApplyVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllianceActivity.this, CameraActivity.class);
                intent.putExtra("TRIBE_ID", mTribeId);
                startActivity(intent);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
            }
        });

        tv_select_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllianceActivity.this, ApplyVedioActivity.class);
                intent.putExtra("TRIBE_ID", mTribeId);
                startActivity(intent);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
            }
        });

        tvApplyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllianceActivity.this, ApplyImgActivity.class);
                intent.putExtra("TRIBE_ID", mTribeId);
                startActivity(intent);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
            }
        });

        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInstance != null) {
                    mInstance.dismiss();
                }
            }
        });
        // Runs here because mTvOptions is bound by now and isApplyed was already set from the
        // extras.
        initApply();

        // Dropdown menu for members with apply, tribe info and exit buttons. All three are handled
        // in this activity's onClick, and the view is wrapped in a PopupWindow only on first use.
        mPopuView2 = LayoutInflater.from(this).inflate(R.layout.popu_alliance_layout, null);
        Button mBtapply = (Button) mPopuView2.findViewById(R.id.bt_apply);
        Button mBtClabInfo = (Button) mPopuView2.findViewById(R.id.bt_clab_info);
        Button mBtExitClab = (Button) mPopuView2.findViewById(R.id.bt_exit_clab);

        mBtapply.setOnClickListener(this);
        mBtClabInfo.setOnClickListener(this);
        mBtExitClab.setOnClickListener(this);
    }

    /**
     * Membership flag. When true, the button shows the menu icon and a tap opens the dropdown;
     * when false, it shows 加入 and a tap sends a join request. The join and exit callbacks update
     * it.
     */
    private boolean isApplyed = true;
    private PopupWindow mPopupWindow;

    /**
     * Updates the options button to match isApplyed: the menu icon with no text for members, or
     * text on a transparent background otherwise.
     */
    private void initApply() {
        if (isApplyed) {
            mTvOptions.setText("");
            mTvOptions.setBackgroundResource(R.mipmap.home_club_hamburg_icon);
        } else {
            mTvOptions.setText("加入");
            mTvOptions.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Handles the options button and the three dropdown buttons. Each dropdown button first
     * dismisses the dropdown if it is showing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_options:
                if (isApplyed) {
                    // Created once and then reused, so the options tap toggles it: it is shown as
                    // a dropdown under the options button and dismissed on the next tap.
                    if (mPopupWindow == null) {
                        mPopupWindow = new PopupWindow(mPopuView2,
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        mPopupWindow.setTouchable(true);
                        mPopupWindow.setOutsideTouchable(true);
                        // An empty BitmapDrawable is set as the background. Older Android versions
                        // ignore setOutsideTouchable without a background, so this lets outside
                        // touches dismiss the window.
                        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(this.getResources(),
                                (Bitmap) null));
                    }
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    } else {
                        mPopupWindow.showAsDropDown(mRlOptions);
                    }
                } else {
                    // Stays disabled until the join callback re-enables it, so repeated taps
                    // cannot send several join requests.
                    mRlOptions.setEnabled(false);
                    requestNetJionClab();
                }
                break;
            case R.id.bt_apply:
                if (mPopupWindow != null && mPopupWindow.isShowing()
                        ) {
                    mPopupWindow.dismiss();
                }
                // Shows the publish popup at the bottom of ll_alliance. The instance is kept in
                // mInstance so the popup's options can dismiss it.
                mInstance = PopuWindowUtils.getInstance(this);
                mInstance.showPopuWindow(mPopuView, findViewById(R.id.ll_alliance), Gravity.BOTTOM);

                break;
            case R.id.bt_clab_info:
                if (mPopupWindow != null && mPopupWindow.isShowing()
                        ) {
                    mPopupWindow.dismiss();
                }
                // Forwards the tribe details received in the launch Intent, unchanged, to the info
                // screen, along with the manager and tribe ids.
                Intent intent = new Intent(AllianceActivity.this, ClabInfoActivity.class);
                intent.putExtra("TRICE_MANAGER_ID", mManagerID);
                intent.putExtra("TRIBE_ID", mTribeId);
                intent.putExtra("image", mClabImage);
                intent.putExtra("content", mClabContent);
                intent.putExtra("label", mClabLabel);
                intent.putExtra("title", mClabTitle);

                startActivity(intent);
                break;
            case R.id.bt_exit_clab:
                if (mPopupWindow != null && mPopupWindow.isShowing()
                        ) {
                    mPopupWindow.dismiss();
                }
                requestNetExitJionClab();
                break;
        }

    }

    private String mClabImage;

    /**
     * The exit request reads token and id from the config preferences, falling back to empty
     * strings, and sends them with circleId set to the tribe id.
     */
    private void requestNetExitJionClab() {
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("circleId", mTribeId);
        HttpService httpService = RetrofitHelper.createApi(HttpService.class);
        httpService.requestExitClab(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ExitClabBean>() {
                    @Override
                    public void onSuccess(ExitClabBean exitClabBean) {
                        mRlOptions.setEnabled(true);
                        Log.e("tian2", "退出status" + exitClabBean.getStatus() + "mess" + exitClabBean.getMessage());
                        // Status "2" means the user has left: isApplyed becomes false and
                        // initApply switches the button to the join text. Any other status keeps
                        // the member state.
                        if (exitClabBean.getStatus().equals("2")) {
                            isApplyed = false;
                            initApply();
                        } else {
                            isApplyed = true;
                        }
                    }

                    // On failure the user is still treated as a member and the button's look is
                    // left as it was.
                    @Override
                    public void onError(Throwable e) {
                        mRlOptions.setEnabled(true);
                        Log.e("tian2", "失败" + e.getMessage());
                        isApplyed = true;
                    }
                });

    }

    private String mClabContent;
    private String mClabLabel;
    private String mClabTitle;

    /**
     * Built like the exit request. It is sent only from the options tap while isApplyed is false,
     * after the button has been disabled.
     */
    private void requestNetJionClab() {
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("circleId", mTribeId);

        HttpService httpService = RetrofitHelper.createApi(HttpService.class);
        httpService.requestJionClab(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<JionClabBean>() {
                    @Override
                    public void onSuccess(JionClabBean jionClabBean) {
                        mRlOptions.setEnabled(true);
                        Log.e("tian2", "status" + jionClabBean.getStatus() + "mess" + jionClabBean.getMessage());

                        // Status "2" means the user has joined: isApplyed becomes true and
                        // initApply swaps in the menu icon, so the next options tap opens the
                        // dropdown instead of joining again.
                        if (jionClabBean.getStatus().equals("2")) {
                            isApplyed = true;
                            initApply();
                        } else {
                            isApplyed = false;
                        }

                    }

                    // Failure keeps the non-member state and re-enables the button so the user can
                    // tap again.
                    @Override
                    public void onError(Throwable e) {
                        mRlOptions.setEnabled(true);
                        Log.e("tian2", "失败" + e.getMessage());
                        isApplyed = false;
                    }
                });
    }

    /**
     * Raw isBelongClab extra, read only in getIntentData to derive isApplyed.
     */
    private String mIsBelongClab;
}
