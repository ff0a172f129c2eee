/*
 * Shows one team competition: it loads the competition's details and team standings from the
 * server, then renders a countdown, the dates and a ranked list of teams with progress toward a
 * distance target. A single action button and a share popup drive sign-up, withdrawal, running and
 * sharing. The activity id comes from a deep-link URI or an intent extra in getIntentData and is
 * sent with every request. requestNetTeamSceneDetails is the hub: its success handler sets the
 * shared state (mJoined, isHaveTarget, mTarget, the times, and the joined team's count and
 * distance) that the list binder, the countdown task, the button handler and goTeamPlaying all
 * read. Most other actions end by calling it again through initData. Sign-up returns through
 * onActivityResult, which posts the collected profile data and then joins the chosen team.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.IntentKeyUtils;
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.module.home.bean.ExitActionBean;
import com.miriren.ge2_android.module.home.bean.JoinActionBean;
import com.miriren.ge2_android.module.home.bean.TeamSceneApplyBean;
import com.miriren.ge2_android.module.home.bean.TeamSceneUpdateBean;
import com.miriren.ge2_android.module.mine.bean.UpdateInfoResultBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.PopuWindowUtils;
import com.miriren.ge2_android.utils.PopuWindowUtilsADDWidth;
import com.miriren.ge2_android.utils.ThridShareUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements View.OnClickListener so that one onClick switch, keyed by view id, handles the action
 * button, the team-popup buttons, the share rows and the navigation rows.
 */
public class TeamSceneApplyActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView mIvImage;
    private TextView mTvMyComm;
    private TextView mTvMyDistance;
    private Button mBtApply;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycler;

    /**
     * Renders the ranked team list. It binds over mList, the same list the popup adapter uses, so
     * both show the same beans in the same order.
     */
    private BaseRecyclerAdapter<TeamSceneApplyBean.DataBean.ListBean> mAdapter;
    /**
     * Renders the team-selection popup over mList. Check state is stored on the shared beans
     * themselves, not in this adapter.
     */
    private BaseRecyclerAdapter<TeamSceneApplyBean.DataBean.ListBean> mAdapterPopu;
    /**
     * Sent with every request and passed to every screen started from here. It stays null if a
     * deep link carries no activityId query parameter.
     */
    private String mActivityId;
    /**
     * Team distance target exactly as the server sent it. It is parsed to a number only while
     * isHaveTarget is true.
     */
    private String mTarget = "";
    /**
     * Whether the current user belongs to a team in this competition. It is set from the details
     * response and changed after join or exit succeeds; the list binder and the button handler
     * read it.
     */
    private boolean mJoined = false;
    private String mTeamName = "";
    private String mActivitylogo;
    /**
     * True only after the details response finds the user joined and the competition started. The
     * action button then starts a run instead of withdrawing.
     */
    private boolean isGoRun = false;
    /**
     * Backing list shared by both adapters. It is refilled in place so the adapters keep their
     * reference to it.
     */
    private List<TeamSceneApplyBean.DataBean.ListBean> mList = new ArrayList<>();
    /**
     * Blocks overlapping pull-to-refresh requests. It is set in the refresh listener and cleared
     * in both the success and error handlers of the details request.
     */
    private boolean isRefresh = false;
    private PopuWindowUtilsADDWidth mpopuIntance;
    private View mPopuViewSelectTeam;
    /**
     * Team picked in the selection popup, or empty when no box is checked. The OK button refuses
     * to join while it is empty.
     */
    private String applyTeamName = "";
    private Button btCancel;
    private Button btOk;
    private RecyclerView mRecyclerPopu;
    private PopuWindowUtils mInstance;
    private ImageView mOptions;
    /**
     * Team size limit. It is shown as the denominator in "joined/limit" and passed on to the
     * detail and running screens.
     */
    private String mPeopleCount = "";
    private View mPopuwindowviewThrid;
    private PopuWindowUtilsADDWidth mPopuWindowUtilsADDWidth;
    /**
     * Request code for the running screen. Its result triggers a reload and may show the result
     * popup.
     */
    private final int GO_PLAYING_CODE = 2;//去跑步的回调
    /**
     * Request code for a team-selection result. Its handler joins the returned team.
     */
    private static final int SELECT_TEAM_CODE = 861;
    private View mPopuTeamResult;

    private TextView mResultCancel;
    private TextView mResultContent;
    private TextView mResultTitle;
    /**
     * Member count of the user's own team, copied from the matching list entry. It stays "0" if no
     * entry matches mTeamName.
     */
    private String mTeamJoinCount = "0";
    /**
     * Distance accumulated by the user's own team, taken from the matching list entry and passed
     * to the running screen.
     */
    private String mTeamDistance = "0";
    /**
     * The user's contribution as reported by the server. It is compared against the locally cached
     * exit distance to decide whether to upload.
     */
    private String mBeforeDistance = "";
    private double kalori;
    private TextView mTvCountTime;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvHint;
    private RelativeLayout mRlActionIntro;
    private RelativeLayout mRlRank;
    private String mApplyTime;
    private String mEndTime;
    private String mStartTime;
    private Timer mTimer;
    /**
     * Seconds left until the start. The timer task decrements it once per tick; it is recalculated
     * on every details response before the start.
     */
    private long remainTime;
    private HashMap<String, String> remaintimemap;
    /**
     * False when the server sends no target. The list then shows only raw distance, with no
     * percentage or progress bar.
     */
    private boolean isHaveTarget = true;
    private Uri mUri;
    /**
     * Default share title. A "title|content" extra and the server's activity title can replace it.
     */
    private String mTitle = "团体赛";
    /**
     * Default share text. It is replaced by the part after the pipe of the "other" extra, or by
     * the server's non-empty intro.
     */
    private String mContent = "动界欢迎您的加入!";
    private String mName = "";
    private String mPhoneNum = "";
    private String mBirthday = "";
    private String mSex = "";
    private String mAdress = "";
    private String mBisiness = "";
    /**
     * Request code for the sign-up info form. A result code of 1 from it triggers the profile
     * update and the join request.
     */
    private final int COM_INFO = 321;
    private String mIdcard = "";
    private String mOther;


    /**
     * Order matters: the id must be read before the request, and the views must exist before
     * listeners are attached. The adapters are built after initData, but the response is delivered
     * on the main thread through AndroidSchedulers, so it is handled only after onCreate returns
     * and both adapters exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_scene_apply);
        getIntentData();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();

    }

    /**
     * Takes the activity id from a deep-link URI when one is present; otherwise it reads the
     * "activityId" and "other" extras.
     */
    private void getIntentData() {

        Intent intent = getIntent();
        mUri = intent.getData();

        // Deep-link launch: only the activityId query parameter is read. An empty value leaves
        // mActivityId unset, and the share text keeps its defaults.
        if (mUri != null) {
            Log.e("TeamSceneIntent", mUri.toString());
            String activityId = mUri.getQueryParameter("activityId");
            Log.e("TeamSceneIntent", "" + activityId);
            if (!TextUtils.isEmpty(activityId)) {
                mActivityId = activityId;
            }
        } else {
            mActivityId = intent.getStringExtra("activityId");
            mOther = intent.getStringExtra("other");
            // The "other" extra carries title and content joined by a pipe. For example, "Run
            // Day|Join us" gives mTitle "Run Day" and mContent "Join us". Without a pipe, both
            // defaults are kept.
            if (mOther != null && mOther.contains("|")) {
                String[] split = mOther.split("\\|");
                mTitle = split[0];
                mContent = split[1];
            }
            Log.e("TeamSceneIntent",
                    "other" + mOther + "title" + mTitle + "other" + mContent
            );
        }
        Log.e("TeamSceneApply", "活动id" + mActivityId);

    }

    @Override
    public void onBackPressed() {

        if (mUri != null) {
            Intent intent = new Intent(this, IndexActivity.class);
            startActivity(intent);
            finish();
            CommonMethod.startAnim(this);
        } else {
            finish();
            CommonMethod.closeAnim(this);
        }

    }

    /**
     * Attaches both adapters. mRecyclerPopu lives in the inflated popup view, so assignViews must
     * have run first.
     */
    private void setAdapter() {
        mRecycler.setAdapter(mAdapter);
        mRecyclerPopu.setAdapter(mAdapterPopu);
    }

    /**
     * Builds both adapters over mList. Both bindData overrides read mJoined, isHaveTarget, mTarget
     * and mPeopleCount, so they reflect the latest details response whenever rows are rebound.
     */
    private void initAdapter() {
        mAdapter = new BaseRecyclerAdapter<TeamSceneApplyBean.DataBean.ListBean>(this, mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_team_apply_layout;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            // Fills one ranked row. Its branches are chosen by whether the user has joined and
            // whether a target exists. Every branch that hides the progress frame writes a
            // distance text, except a joined row with no sumData.
            @Override
            public void bindData(RecyclerViewHolder holder, final int position, TeamSceneApplyBean.DataBean.ListBean item) {
                final TextView tvName = holder.getView(R.id.tv_name_team);
                final TextView distance = holder.getView(R.id.tv_distance_team);
                final TextView tvBaifenbi = holder.getView(R.id.tv_baifenbi);
                final TextView tvVisitNum = holder.getView(R.id.tv_visitNum);
                final RelativeLayout mrlTeam = holder.getView(R.id.rl_team);

                final TextView mTvRank = holder.getView(R.id.tv_rank);
                final TextView tvDistanceName = holder.getView(R.id.tv_distance_name);
                tvDistanceName.setText("已积累 : ");
                // Rank is the list position plus one, so the server's ordering is the ranking.
                mTvRank.setText("" + (position + 1));
                // Positions 0 to 2, the top three, get the highlight color. The else branch resets
                // recycled rows to white.
                if (position <= 2) {
                    mTvRank.setTextColor(getResources().getColor(R.color.buttonColor));
                } else {
                    mTvRank.setTextColor(Color.WHITE);
                }

                final String sumData = item.getSumData();
                Log.e("TeamSceneApply", "距离" + sumData);
                final String joinCount = item.getJoinCount();
                final String teamName = item.getTeamName();
                // The listener captures this row's sumData, joinCount and team name, and the
                // detail screen receives them along with the team limit and the activity id.
                mrlTeam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TeamSceneApplyActivity.this, TeamSceneDistanceDetials.class);
                        intent.putExtra("num", mPeopleCount);
                        intent.putExtra("runningDistance", sumData);
                        intent.putExtra("JOIN_NUM", joinCount);
                        intent.putExtra("titleName", teamName);
                        intent.putExtra("activityId", mActivityId);
                        startActivity(intent);
                    }
                });
                final FrameLayout flProgress = holder.getView(R.id.fl_progress);
                final ImageView totalProgress = holder.getView(R.id.iv_progress_grey);
                final ImageView currentProgress = holder.getView(R.id.iv_current_progress);

                // The server may send the literal text "null", so it is screened out along with
                // null and empty values. In that case the view keeps whatever text it already had.
                if (teamName != null && !"null".equals(teamName) && !"".equals(teamName)) {
                    tvName.setText(teamName);
                }
                if (joinCount != null && !"null".equals(joinCount) && !"".equals(joinCount)) {
                    tvVisitNum.setText(joinCount + "/" + mPeopleCount);
                }

                // Only a joined user sees the percentage and progress bar, and only when a target
                // exists and the team distance is above zero.
                if (mJoined) {
                    //如果是加入了队伍，
                    if (sumData != null && !"null".equals(sumData) && !"".equals(sumData)) {
                        // A zero or negative distance hides the progress frame and shows "0.00"
                        // rather than a zero-width bar.
                        if (Double.parseDouble(sumData) <= 0) {
                            flProgress.setVisibility(View.GONE);
                            distance.setText("0.00");
                            // 隐藏进度
                        } else {
                            final double sumdataDou = Double.parseDouble(sumData);
                            if (isHaveTarget) {
                                distance.setText(HeadUtils.getPointTwo(sumData));
                                flProgress.setVisibility(View.VISIBLE);
                                double target = Double.parseDouble(mTarget.trim());
                                Log.e("TeamSceneApply", "sumData:" + sumData + "target:" + target);
                                // 超过目标时按目标计算
                                double baifenbi = (sumdataDou > target ? target : sumdataDou) / target;
                                Log.e("TeamSceneApply", "百分比" + baifenbi);
                                tvBaifenbi.setText(String.format("%.2f", baifenbi * 100) + "%");
                                //测量进度条
                                final double finalBaifenbi = baifenbi;

                                // The grey track has no width until layout has run, so the filled
                                // bar is sized just before the first draw.
                                ViewTreeObserver treeObserver = totalProgress.getViewTreeObserver();
                                treeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        // The listener removes itself first so that the resize
                                        // runs once per binding, not on every frame.
                                        totalProgress.getViewTreeObserver().removeOnPreDrawListener(this);
                                        //获取总长度
                                        int totalProgressWidth = totalProgress.getWidth();

                                        //设置当前的进度条为比例的宽度
                                        int curProgressWidth = (int) (finalBaifenbi * totalProgressWidth);
                                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) currentProgress
                                                .getLayoutParams();
                                        // The width is the ratio times the track width. For
                                        // example, 0.25 on a 240-pixel track gives a 60-pixel bar.
                                        layoutParams.width = curProgressWidth;
                                        currentProgress.setLayoutParams(layoutParams);

                                        return true;
                                    }
                                });
                            } else {
                                //不显示进度条
                                flProgress.setVisibility(View.GONE);
                                item.getAvgData();
                                if (!TextUtils.isEmpty(sumData) && !"null".equals(sumData)) {
                                    distance.setText(HeadUtils.getPointTwo(sumData));

                                } else {
                                    distance.setText("0.00");
                                }
                            }
                        }

                    } else {
                        flProgress.setVisibility(View.GONE);
                    }
                } else {
                    // A user who has not joined sees only each team's distance, as two decimals or
                    // "0.00". The progress frame is hidden on both paths.
                    flProgress.setVisibility(View.GONE);
                    if (isHaveTarget) {
                        if (sumData != null && !"null".equals(sumData) && !"".equals(sumData)) {
                            distance.setText(HeadUtils.getPointTwo(sumData));

                        } else {
                            distance.setText("0.00");

                        }


                    } else {
                        item.getAvgData();
                        if (!TextUtils.isEmpty(sumData) && !"null".equals(sumData)) {
                            distance.setText(HeadUtils.getPointTwo(sumData));

                        } else {
                            distance.setText("0.00");
                        }
                    }

                }

            }


        };

        // Popup rows are checkboxes over the same beans. Selecting one writes its check state into
        // mList, so the choice survives rebinding.
        mAdapterPopu = new BaseRecyclerAdapter<TeamSceneApplyBean.DataBean.ListBean>(this, mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.popu_item_team_apply_layout;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int position, TeamSceneApplyBean.DataBean.ListBean item) {
                final TextView tvTeamName = holder.getView(R.id.tv_name);
                final CheckBox checkBox = holder.getView(R.id.cb_team);
                final String teamName = item.getTeamName();
                if (teamName != null && !"null".equals(teamName) && !"".equals(teamName)) {
                    tvTeamName.setText(teamName);
                }

                // The check state comes from the bean, not the view, so recycled rows do not show
                // a stale tick.
                checkBox.setChecked(item.getIsChecked());

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isChecked = ((CheckBox) v).isChecked();
                        // Single selection: the tapped row takes the box's new state and every
                        // other bean is unchecked. Unticking the selected row therefore leaves
                        // nothing selected.
                        for (int i = 0; i < mList.size(); i++) {
                            if (i == position) {
                                mList.get(i).setIsChecked(isChecked);
                            } else {
                                mList.get(i).setIsChecked(false);
                            }
                        }
                        // Rebinds every row so that boxes unchecked in the loop above are redrawn.
                        mAdapterPopu.notifyDataSetChanged();
                        // applyTeamName follows the box, so the OK button always sees the current
                        // single choice or an empty string.
                        if (isChecked) {
                            applyTeamName = teamName;
                        } else {
                            applyTeamName = "";
                        }
                    }
                });

            }
        };
    }


    /**
     * Every refresh path, such as pull-to-refresh, the countdown reaching zero, and returning from
     * running, join or exit, goes through here to reload the details.
     */
    private void initData() {
        requestNetTeamSceneDetails();

    }

    /**
     * Fetches the details and standings for mActivityId on an IO thread and handles the reply on
     * the main thread. The success handler rebuilds all of this screen's derived state.
     */
    private void requestNetTeamSceneDetails() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        getSharedPreferences("config", MODE_PRIVATE);
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requesTeamSceneApply(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TeamSceneApplyBean>() {
                    @Override
                    public void onSuccess(TeamSceneApplyBean teamSceneApplyBean) {
                        String status = teamSceneApplyBean.getStatus();
                        // The status is handed to TokenUtils before anything else is read.
                        TokenUtils.changeTokenMethod(status, TeamSceneApplyActivity.this);

                        Log.e("TeamSceneApply", "状态" + teamSceneApplyBean.getStatus() + "message" + teamSceneApplyBean.getMessage()
                                + "长度" + (teamSceneApplyBean.getData().getList() == null ? 0 : teamSceneApplyBean.getData().getList().size()));
                        TeamSceneApplyBean.DataBean data = teamSceneApplyBean.getData();


                        // The "other" block holds everything except the team list: intro, title,
                        // logo, the user's score, team limit, target, membership, team name and
                        // times.
                        TeamSceneApplyBean.DataBean.OtherBean other = data.getOther();
                        String intro = other.getIntro();
                        Log.e("TeamSceneSync", "团体赛介绍" + intro);
                        // An empty intro or title keeps the current share text, whether that came
                        // from the intent or the defaults.
                        if(!TextUtils.isEmpty(intro)){
                            mContent = intro;
                        }
                        Log.e("TeamSceneSync", "团体赛标题" + intro);
                        String activityTitle = other.getActivityTitle();
                        if(!TextUtils.isEmpty(activityTitle))
                            mTitle = activityTitle;
                        mActivitylogo = other.getActivitylogo();
                        // A usable logo URL is loaded with Glide after HeadUtils.isAddHead
                        // processes it. Otherwise the default image is shown.
                        if (mActivitylogo != null && !"null".equals(mActivitylogo) && !"".equals(mActivitylogo)) {
                            Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(mActivitylogo)).into(mIvImage);

                        } else {
                            mIvImage.setImageResource(R.mipmap.actiondefault);
                        }
                        mBeforeDistance = (String) other.getMyScore();//活动之前的距离
                        // An empty score shows "0". Otherwise it is formatted with
                        // HeadUtils.getPointTwo, and the raw value is kept for the upload
                        // comparison.
                        if (mBeforeDistance != null && !"".equals(mBeforeDistance)) {
                            mTvMyDistance.setText(HeadUtils.getPointTwo(mBeforeDistance));
                        } else {
                            mTvMyDistance.setText("0");
                        }
                        if (other.getPeopleCount() != null && !"null".equals(other.getPeopleCount()) && !"".equals(other.getPeopleCount())) {
                            mPeopleCount = other.getPeopleCount();
                        }
                        String target = other.getTarget();
                        Log.e("TeamSceneApply", "target" + target);
                        // A missing target switches every row to raw distance only, through
                        // isHaveTarget.
                        if (target != null && !"".equals(target) && !"null".equals(target)) {
                            mTarget = target;
                            isHaveTarget = true;//有目标时显示具体值
                        } else {
                            isHaveTarget = false;//不显示，只显示跑动里程
                        }
                        //是否已加入
                        int existActivityUser = other.getExistActivityUser();
                        // Only 0 and 1 are handled. Any other value leaves mJoined as it was
                        // before this response.
                        switch (existActivityUser) {
                            case 0://未参加
                                mJoined = false;
                                break;
                            case 1://已加入
                                mJoined = true;
                                break;
                        }
                        // Only a usable team name replaces mTeamName. The field is never cleared
                        // here, so an old name can remain after a withdrawal.
                        if (other.getTeamName() != null && !"null".equals(other.getTeamName()) && !"".equals(other.getTeamName())) {
                            mTeamName = (String) other.getTeamName();
                        }

                        mApplyTime = other.getApplyTime();
                        mStartTime = other.getStartTime();
                        mEndTime = other.getEndTime();
                        Log.e("TeamSceneApply", "活动开始时间" + mStartTime + "报名截止" + mApplyTime + "结束时间" + mEndTime);

                        //显示状态
                        if (mApplyTime == null || "null".equals(mApplyTime) || "".equals(mApplyTime)) {
                            // With no sign-up deadline, the start time is used as the deadline.
                            mApplyTime = mStartTime;
                        }
                        if (mStartTime != null && !"null".equals(mStartTime) && !"".equals(mStartTime)) {
                            // The raw time strings are parsed as longs before being formatted for
                            // display.
                            mTvStartTime.setText(DateUtils.getNoyearTime1(Long.parseLong(mStartTime)));
                        } else {
                            mTvStartTime.setText("");
                        }
                        if (mEndTime != null && !"null".equals(mEndTime) && !"".equals(mEndTime)) {
                            mTvEndTime.setText(DateUtils.getNoyearTime1(Long.parseLong(mEndTime)));
                        } else {
                            mTvEndTime.setText("");
                        }

                        //停止倒计时
                        long currentTime = System.currentTimeMillis() / 1000;
                        // Server times are compared with the current time in seconds, so they are
                        // treated as epoch seconds. A missing end time becomes Long.MAX_VALUE, so
                        // such a competition is never treated as ended.
                        long endTime = (TextUtils.isEmpty(mEndTime) || "null".equals(mEndTime)) ? Long.MAX_VALUE : Long.parseLong(mEndTime);
                        // Three states: ended (now is after end), running (now is after start), or
                        // upcoming. Only the upcoming state shows and runs the countdown.
                        if (currentTime > endTime) {
                            mTvHint.setText("活动已结束");
                            mTvCountTime.setVisibility(View.INVISIBLE);
                        } else if (currentTime > Long.parseLong(mStartTime)) {
                            mTvHint.setText("活动已开始");
                            mTvCountTime.setVisibility(View.INVISIBLE);
                            // Once the competition has started, the countdown timer is stopped and
                            // released.
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer.purge();
                                mTimer = null;
                            }
                        } else {
                            mTvCountTime.setVisibility(View.VISIBLE);
                            mTvHint.setText("距活动开始还有:");
                            // The first upcoming response creates the timer. Later responses only
                            // reset remainTime, which corrects any drift in the timer. For
                            // example, a start of 1000 seconds after now gives remainTime 1000.
                            if (mTimer == null) {            //倒计时等于开始-现在时间
                                remainTime = Long.parseLong(mStartTime) - currentTime;
                                mTimer = new Timer();
                                // The first tick is one second after scheduling, and later ticks
                                // follow every second.
                                mTimer.schedule(task, 1000, 1000);
                            } else {
                                remainTime = Long.parseLong(mStartTime) - currentTime;
                            }
                        }


                        // For a joined user the button ends disabled when the competition is over,
                        // as "start running" while it is running, and as "cancel sign-up" before
                        // the start. When the current second equals the start exactly, none of
                        // these branches runs and the button keeps its earlier text.
                        if (mJoined) {
                            //按钮的设置
                            if (currentTime > endTime) {
                                //活动已结束
                                mBtApply.setText("已结束");
                                mBtApply.setBackgroundColor(Color.parseColor("#9c9c9c"));
                                mBtApply.setEnabled(false);

                            } else if (currentTime > Long.parseLong(mStartTime)) {
                                //活动已开始
                                //提交退出时的跑步距离到后台
                                try {
                                    // Any distance cached when a run was left is uploaded before
                                    // running again. Parsing errors from the cached strings are
                                    // caught here so that they cannot abort the rest of this
                                    // handler.
                                    updateExitDistance();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("TeamSceneSync", "报错" + e.getMessage());
                                }

                                isGoRun = true;
                                mBtApply.setText("开始跑步");
                                mBtApply.setEnabled(true);
                            } else if (currentTime < Long.parseLong(mStartTime)) {
                                //活动未开始
                                isGoRun = false;
                                mBtApply.setText("取消报名");
                                mBtApply.setEnabled(true);
                            }
                        } else {
                            //未加入
                            Log.e("TeamSceneApply", "现在时间" + currentTime + "开始时间" + mStartTime);
                            // A user who has not joined can sign up at any time before the end,
                            // including after the start.
                            if (currentTime < endTime) {
                                mBtApply.setText("报名");
                                mBtApply.setEnabled(true);
                            } else {
                                //活动已结束
                                mBtApply.setText("已结束");
                                mBtApply.setBackgroundColor(Color.parseColor("#9c9c9c"));
                                mBtApply.setEnabled(false);
                            }
                        }


                        List<TeamSceneApplyBean.DataBean.ListBean> list = data.getList();
                        // An empty or missing list leaves the previous rows in place instead of
                        // clearing them.
                        if (list != null && !"null".equals(list) && list.size() > 0) {
                            mList.clear();
                            mList.addAll(list);
                            mAdapter.notifyDataSetChanged();

                        }
                        // Finds the user's own team by its trimmed name and copies its member
                        // count and distance for the running screen. Each matching entry
                        // overwrites them, so the last match wins.
                        if (list != null && !"null".equals(list) && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (mTeamName != null && !"null".equals(mTeamName) && !"".equals(mTeamName)) {
                                    TeamSceneApplyBean.DataBean.ListBean listBean = list.get(i);
                                    if (listBean.getTeamName() != null && listBean.getTeamName().trim().equals(mTeamName.trim())) {
                                        //加入的队伍人数
                                        String joinCount = listBean.getJoinCount();
                                        if (joinCount != null & !"null".equals(joinCount) && !"".equals(joinCount)) {
                                            mTeamJoinCount = joinCount;
                                        }
                                        String sumData = listBean.getSumData();
                                        if (sumData != null && !"null".equals(sumData) && !"".equals(sumData)) {
                                            //加入队伍名在对应队伍的距离
                                            mTeamDistance = sumData;
                                        }

                                    }
                                }

                            }
                        }


                        // Ends the refresh spinner and re-arms pull-to-refresh. This happens only
                        // after all of the fields above have been updated.
                        mSwipe.setRefreshing(false);
                        isRefresh = false;

                    }

                    // On failure the spinner is stopped and the refresh guard is cleared, so the
                    // user can pull to refresh again. All other state keeps its previous values.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("TeamSceneApply", "团体赛详情失败" + e.getMessage());
                        mSwipe.setRefreshing(false);
                        isRefresh = false;
                    }
                });

    }

    /**
     * Cancels the countdown timer so that its task stops posting UI work to this destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Runs on the Timer's background thread and posts each tick to the UI thread, because it
     * updates views. It shows the largest nonzero units and then decrements remainTime.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (remaintimemap == null) {
                        remaintimemap = new HashMap<>();
                    }
                    // Splits the remaining seconds into parts. For 90061 seconds: days =
                    // 90061/86400 = 1, hours = 3661/3600 = 1, minutes = 61/60 = 1, seconds = 1.
                    long day = remainTime / 60 / 24 / 60;
                    remaintimemap.put("day", day + "");
                    int hour = (int) ((remainTime % (60 * 60 * 24)) / 60 / 60);
                    remaintimemap.put("hour", hour + "");
                    int minute = (int) ((remainTime % (60 * 60)) / 60);
                    remaintimemap.put("minute", minute + "");
                    int second = (int) ((remainTime % (60 * 60)) % 60);
                    remaintimemap.put("second", second + "");
                    // With at least one day left it shows days, hours and minutes. Otherwise it
                    // shows hours, minutes and seconds, then minutes and seconds, then seconds
                    // alone, so 90061 seconds displays as 1 day, 1 hour, 1 minute.
                    if (!remaintimemap.get("day").equals("0")) {
                        mTvCountTime.setText(remaintimemap.get("day") + "天" + remaintimemap.get("hour") + "时" + remaintimemap.get("minute") + "分");
                    } else if (!remaintimemap.get("hour").equals("0")) {
                        mTvCountTime.setText(remaintimemap.get("hour") + "时" + remaintimemap.get("minute") + "分" + remaintimemap.get("second") + "秒");
                    } else if (!remaintimemap.get("minute").equals("0")) {
                        mTvCountTime.setText(remaintimemap.get("minute") + "分" + remaintimemap.get("second") + "秒");
                    } else {
                        mTvCountTime.setText(remaintimemap.get("second") + "秒");
                    }

                    // When the count reaches zero, the countdown is hidden and the details are
                    // reloaded. The new response sees that the start has passed and cancels the
                    // timer.
                    if ((int) remainTime == 0) {
                        Log.e("TeamSceneApply", "倒计时结束");
                        mTvCountTime.setVisibility(View.INVISIBLE);
                        initData();
                    }
                    // Decrementing after display means the value shown on this tick is the one
                    // computed above.
                    remainTime--;

                }
            });
        }
    };


    /**
     * Uploads distance cached from an earlier exit from a run, but only when the cache belongs to
     * this activity and the cached total exceeds the server's score by more than 0.1.
     */
    private void updateExitDistance() {
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        //存储加入的activityId
        String teamactivityId = sp.getString("teamactivityId", "");
        // The cache holds one competition at a time, keyed by teamactivityId. A different id means
        // the cached run belongs elsewhere and is ignored.
        if (mActivityId.equals(teamactivityId)) {
            //说明退出跑步是同一场活动,判断距离
            String tempDistance = sp.getString("TEAM_DISTANCE_RECYCLE", "0");//单位:米
            String times = sp.getString("TEAM_MY_SELF_TIME", "0");
            String exitDistance = sp.getString(IntentKeyUtils.TEAM_MY_SELF_DISTANCE, "");//退出跑步记录的距离:单位:公里
            if (exitDistance != null && !TextUtils.isEmpty(exitDistance)) {
                // With a known score, the upload happens only if the cached exit total is more
                // than 0.1 km higher. For example, 3.5 against 3.2 uploads tempDistance 3456 m as
                // "3.46".
                if (mBeforeDistance != null && !"null".equals(mBeforeDistance) && !TextUtils.isEmpty(mBeforeDistance)) {

                    //判断两者进入跑步的距离大小
                    if (Double.parseDouble(exitDistance) - Double.parseDouble(mBeforeDistance) > 0.1) {
                        //上传距离
                        requestNetLastUpdate(Integer.parseInt(times), "" + String.format("%.2f", Double.parseDouble(tempDistance) / 1000f));
                    }

                } else {
                    // With no score from the server, any cached exit distance above 0.1 km is
                    // uploaded.
                    if (Double.parseDouble(exitDistance) > 0.1) {
                        //上传距离
                        requestNetLastUpdate(Integer.parseInt(times), "" + String.format("%.2f", Double.parseDouble(tempDistance) / 1000f));
                    }

                }


            }

        }

    }

    /**
     * Posts one run record built from a km string and a duration in seconds. Token and uid come
     * from the "config" preferences; the route data is sent empty.
     */
    private void requestNetLastUpdate(int times, String distance) {
        Log.e("TeamSceneSync", "报名提交距离" + distance + "时间" + times);
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token);
        hashMap.put("uid", uid);
        hashMap.put("activityId", mActivityId);
        hashMap.put("runData", "");
        hashMap.put("miles", "" + distance);
        hashMap.put("takeTime", times + "");
        // Speed in km/h is metres divided by seconds, times 3.6. For example, "5.00" km in 1800 s
        // gives 5000/1800×3.6 = 10.0, so kalori is 580.
        double vSpeed = (Double.parseDouble(distance) * 1000) / times * 3.6;
        kalori = 58 * vSpeed;
        // Calories are scaled by duration in hours and truncated. With 580 and 1800 s,
        // 580×1800/3600 gives 290.
        hashMap.put("calorie", "" + (int) (kalori * times / 3600f));
        Log.e("TeamSceneSync", "上传轨迹点时间" + times + "千卡" + kalori + "距离" + distance);

        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestTeamSecceneUpdate(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TeamSceneUpdateBean>() {
                    @Override
                    public void onSuccess(TeamSceneUpdateBean bean) {
                        String status = bean.getStatus();
                        Log.e("TeamSceneSync", "报名提交stauts" + bean.getStatus() + "mess" + bean.getMessage());
                        // Status "2" clears the cached run, including teamactivityId. The details
                        // reload then calls updateExitDistance again, but the id no longer
                        // matches, so the same run is not uploaded twice.
                        if ("2".equals(status)) {
                            //提交成功,清空缓存轨迹 TEAM_DISTANCE_RECYCLE,TEAM_MY_SELF_DISTANCE
                            //上传成功,清除退出跑步的缓存
                            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("teamactivityId", "");
                            edit.putString("TEAM_DISTANCE_RECYCLE", "");
                            edit.putString(IntentKeyUtils.TEAM_MY_SELF_DISTANCE, "");
                            edit.putString("TEAM_MY_SELF_TIME", "");
                            edit.commit();
                            // The reload waits 500 ms before fetching updated standings. Other
                            // status values keep the cache, so a later details load can try the
                            // upload again.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //刷新界面,更新距离
                                    requestNetTeamSceneDetails();
                                }
                            }, 500);

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("TeamSceneSync", "报名提交失败" + e.getMessage());

                    }
                });


    }

    /**
     * Wires the navigation rows, the share icon, pull-to-refresh, back and the action button. All
     * views must already be assigned, since mOptions is set in assignViews.
     */
    private void initEvent() {
        mRlRank.setOnClickListener(this);
        mRlActionIntro.setOnClickListener(this);
        mOptions.setOnClickListener(this);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a request is in flight is ignored. isRefresh is cleared when that
                // request succeeds or fails.
                if (!isRefresh) {
                    isRefresh = true;
                    initData();
                }
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonMethod.closeAnim(TeamSceneApplyActivity.this);
            }
        });
        mBtApply.setOnClickListener(this);
    }

    /**
     * Looks up the screen's views and inflates three popup layouts up front: team selection, share
     * and result. Their inner views can then be reused each time a popup is shown.
     */
    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvImage = (ImageView) findViewById(R.id.iv_image);
        mTvMyComm = (TextView) findViewById(R.id.tv_my_comm);
        mTvMyDistance = (TextView) findViewById(R.id.tv_my_distance);
        mBtApply = (Button) findViewById(R.id.bt_apply);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so the list scrolls with its parent instead of on its
        // own.
        mRecycler.setNestedScrollingEnabled(false);

        //设置刷新控件进度条颜色
        mSwipe.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        //设置进入加载的距离
        mSwipe.setDistanceToTriggerSync(100);
        //设置进度显示的背景颜色
        mSwipe.setProgressBackgroundColor(android.R.color.white);
        //设置进度图标大小
        mSwipe.setSize(SwipeRefreshLayout.DEFAULT);


        //初始化弹出的pop界面
        mPopuViewSelectTeam = LayoutInflater.from(this).inflate(R.layout.team__scene_popu_apply_layout, null);
        // The team-selection popup's list, Cancel and OK buttons come from the inflated layout,
        // not the activity, and its clicks go to onClick.
        mRecyclerPopu = (RecyclerView) mPopuViewSelectTeam.findViewById(R.id.recycler_popu);
        mRecyclerPopu.setLayoutManager(new LinearLayoutManager(this));
        btCancel = (Button) mPopuViewSelectTeam.findViewById(R.id.bt_cancel);
        btOk = (Button) mPopuViewSelectTeam.findViewById(R.id.bt_ok);
        btCancel.setOnClickListener(this);
        btOk.setOnClickListener(this);

        //分享
        mOptions = (ImageView) findViewById(R.id.iv_shreThrid);

        // Looks up the time, hint, introduction and ranking views, which the details response and
        // initEvent use.
        initNewView();

        // The share popup's four target rows route to onClick. Its exit button only dismisses the
        // popup held in mInstance.
        mPopuwindowviewThrid = LayoutInflater.from(this).inflate(R.layout.thrid_share_layout, null);
        Button btExit = (Button) mPopuwindowviewThrid.findViewById(R.id.bt_exit);
        //分享弹窗
        final RelativeLayout rlQQ = (RelativeLayout) mPopuwindowviewThrid.findViewById(R.id.rl_qq);
        final RelativeLayout rlweixinCricle = (RelativeLayout) mPopuwindowviewThrid.findViewById(R.id.rl_weixincricle);
        final RelativeLayout rlWeiXin = (RelativeLayout) mPopuwindowviewThrid.findViewById(R.id.rl_weixin);
        final RelativeLayout rlWeiBo = (RelativeLayout) mPopuwindowviewThrid.findViewById(R.id.rl_WeiBo);
        rlQQ.setOnClickListener(this);
        rlweixinCricle.setOnClickListener(this);
        rlWeiXin.setOnClickListener(this);
        rlWeiBo.setOnClickListener(this);

        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInstance != null) mInstance.dismiss();


            }
        });
        //跑步获取回来的提示框
        mPopuTeamResult = LayoutInflater.from(this).inflate(R.layout.popu_team_result_layout, null);
        // The result popup shows the title and content returned by the running screen. Its cancel
        // text dismisses whichever popup instance showed it.
        mResultTitle = (TextView) mPopuTeamResult.findViewById(R.id.tv_title);
        mResultContent = (TextView) mPopuTeamResult.findViewById(R.id.tv_content);
        mResultCancel = (TextView) mPopuTeamResult.findViewById(R.id.tv_cancel);
        mResultCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopuWindowUtilsADDWidth != null) {
                    mPopuWindowUtilsADDWidth.dismiss();
                }

            }
        });

    }

    private void initNewView() {
        mTvCountTime = (TextView) findViewById(R.id.tv_countdown_time);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        mRlActionIntro = (RelativeLayout) findViewById(R.id.rl_action_inctroduce);
        mRlRank = (RelativeLayout) findViewById(R.id.rl_rank);
    }

    /**
     * Request code 10 comes from the location permission request in the action button. Once
     * granted, the run starts without a second tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goTeamPlaying();

                }
                break;
            default:
                break;
        }
    }

    /**
     * A single dispatcher for every click on this screen and its popups, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                // Joins only with a team selected in the popup. Otherwise it shows a toast and
                // leaves the popup open.
                if (applyTeamName != null && !"null".equals(applyTeamName) && !"".equals(applyTeamName)) {

                    requestNetJionAction(applyTeamName);
                    mpopuIntance.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "请选择一个队伍", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.rl_action_inctroduce:
                //跳转活动介绍
                Intent introIntent = new Intent(this, ActionIntroduceActivity.class);
                introIntent.putExtra("activityId", mActivityId);
                startActivity(introIntent);

                break;
            // Shows the share popup anchored at the bottom of the root layout. The instance is
            // kept so that each share row and the exit button can dismiss it.
            case R.id.iv_shreThrid:
                mInstance = PopuWindowUtils.getInstance(this);
                mInstance.showPopuWindow(mPopuwindowviewThrid, findViewById(R.id.ll_team_scene_apply), Gravity.BOTTOM);
                break;

            case R.id.bt_apply:
                // Disabled at once to block double taps. Each path re-enables it, either here or
                // in its network callback.
                mBtApply.setEnabled(false);

                // A joined user either starts a run (after start) or withdraws (before start), as
                // chosen by isGoRun from the last details response.
                if (mJoined) {
                    //已加入
                    if (isGoRun) {
                        // The run path has no network callback, so the button is re-enabled before
                        // the permission check.
                        mBtApply.setEnabled(true);
                        // Fine location is required to run. Without it the request is made with
                        // code 10 and the method returns, and onRequestPermissionsResult continues
                        // the flow.
                        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10);
                            return;
                        }
                        goTeamPlaying();
                    } else {
                        //退出活动
                        requestNetExitAction();

                    }

                } else {
                    //未加入活动(报名)
                    Intent comInfoIntent = new Intent(this, TeamComInfoActivity.class);
                    // The sign-up form is opened with empty profile fields and this activity id.
                    // Its reply arrives in onActivityResult under COM_INFO.
                    comInfoIntent.putExtra("name", "");
                    comInfoIntent.putExtra("phone", "");
                    comInfoIntent.putExtra("birthday", "");
                    comInfoIntent.putExtra("sex", "");
                    comInfoIntent.putExtra("address", "");
                    comInfoIntent.putExtra("msgmmember", "");
                    comInfoIntent.putExtra("business", "");
                    comInfoIntent.putExtra("loge", "");
                    comInfoIntent.putExtra("activityId", mActivityId);
                    startActivityForResult(comInfoIntent, COM_INFO);

                    // Sign-up continues in another screen, so the button is usable again right
                    // away.
                    mBtApply.setEnabled(true);
                }
                break;
            case R.id.rl_rank:

                Intent intent = new Intent(this, TeamAllRankActivity.class);
                intent.putExtra("activityId", mActivityId);
                startActivity(intent);
                break;
            // Cancelling the team popup dismisses it and re-enables the action button.
            case R.id.bt_cancel:
                mpopuIntance.dismiss();
                mBtApply.setEnabled(true);

                break;
            // Each share row registers with the share helper where its target needs it, shares
            // this activity's page link with mTitle, mContent and the logo, and dismisses the
            // share popup. The last row also appends the link to the text.
            case R.id.rl_weixin:

                ThridShareUtils weiXinShare = ThridShareUtils.getInstance(this);
                weiXinShare.regWeiXin();
                Log.e("TeamSceneIntent", "微信分享参数activityId:" + mActivityId + "logo:" + mActivitylogo);
                weiXinShare.shareNetImgToWeiXin("activity-share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=team_scene_apply&platform=android&parameter=activityId-" + mActivityId,
                        mTitle,
                        mContent,
                        mActivitylogo);
                if (mInstance != null) {
                    mInstance.dismiss();
                }

                break;
            case R.id.rl_qq:

                ThridShareUtils qqShare = ThridShareUtils.getInstance(this);
                qqShare.regQQ();
                qqShare.shareContentToQQ(mTitle, mActivitylogo, mContent, "activity-share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=team_scene_apply&platform=android&parameter=activityId-" + mActivityId);
                if (mInstance != null) {
                    mInstance.dismiss();
                    break;
                }
            case R.id.rl_weixincricle:

                ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(this);
                thridShareUtils.regWeiXin();
                thridShareUtils.shareNetImgToFriendCricle("activity-share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=team_scene_apply&platform=android&parameter=activityId-" + mActivityId,
                        mTitle,
                        mContent,
                        mActivitylogo);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                break;
            case R.id.rl_WeiBo:
                ThridShareUtils weiBoShare = ThridShareUtils.getInstance(this);
                weiBoShare.shareContentToWeiBo("http://activity-share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=team_scene_apply&platform=android&parameter=activityId-" + mActivityId,
                        mTitle,
                        mContent + "http://activity-share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=team_scene_apply&platform=android&parameter=activityId-" + mActivityId,
                        mActivitylogo);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                break;
        }
    }

    /**
     * Opens the running screen with the team, limit, team distance and the user's earlier
     * contribution. Its result comes back under GO_PLAYING_CODE.
     */
    private void goTeamPlaying() {
        Intent intent = new Intent(this, TeamScenePlayingActivity.class);
        intent.putExtra("activityId", mActivityId);
        intent.putExtra("JOIN_NUM", mTeamJoinCount);
        intent.putExtra("titleName", mTeamName);
        intent.putExtra("num", mPeopleCount);
        intent.putExtra("runningDistance", mTeamDistance);
        intent.putExtra("befordeitance", mBeforeDistance);
        Log.e("TeamSceneIntent", "团体距离" + mTeamDistance + "之前的贡献值" + mBeforeDistance);
        startActivityForResult(intent, GO_PLAYING_CODE);
    }

    /**
     * Handles results from the running screen, the sign-up form and team selection. Each path
     * either reloads the details or joins a team.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case GO_PLAYING_CODE:
                // Reloads after any return from running, whatever the result code, so the
                // standings include the new run.
                initData();
                if (resultCode == 1) {
                    //显示成绩
                    String titleExtra = data.getStringExtra("title");
                    String contentExtra = data.getStringExtra("content");
                    if (titleExtra != null && contentExtra != null) {
                        mResultTitle.setText(titleExtra);
                        mResultContent.setText(contentExtra);
                        mPopuWindowUtilsADDWidth = PopuWindowUtilsADDWidth.getInstance(this);
                        mPopuWindowUtilsADDWidth.showPopuWindow(mPopuTeamResult, findViewById(R.id.ll_team_scene_apply), Gravity.CENTER);

                    }

                }
                break;
            case COM_INFO:

                // Result code 1 carries the filled form. It posts the profile update and the join
                // request one after the other without waiting, so the two replies can arrive in
                // either order.
                if (resultCode == 1) {
                    Log.e("TeamSceneSync", "收到信息");
                    mName = data.getStringExtra("name");
                    mPhoneNum = data.getStringExtra("phone");
                    mIdcard = data.getStringExtra("idcard");
                    mBirthday = data.getStringExtra("birthday");
                    mSex = data.getStringExtra("sex");
                    mAdress = data.getStringExtra("address");
                    mBisiness = data.getStringExtra("business");

                    String teamname = data.getStringExtra("team");
                    //车辆信息
                    String mCarLoge = data.getStringExtra("mCarLoge");
                    String mCarPrice = data.getStringExtra("mCarPrice");
                    String mCarGetTime = data.getStringExtra("mCarGetTime");
                    String mYearTest = data.getStringExtra("mYearTest");
                    String mMlies = data.getStringExtra("mMiles");
                    String mProductFactory = data.getStringExtra("mProductFactory");
                    String mCarType = data.getStringExtra("mCarType");
                    Log.e("TeamSceneSync", "报名队伍" + teamname);
                    HashMap<String, String> infoMap = new HashMap<>();
                    infoMap.put("name", mName);
                    infoMap.put("phone", mPhoneNum);
                    infoMap.put("idNum", mIdcard);
                    infoMap.put("sex", mSex);
                    infoMap.put("address", mAdress);
                    infoMap.put("birthDay", mBirthday);
                    infoMap.put("teambusiness", mBisiness);//行业
                    infoMap.put("teamsgm", data.getStringExtra("msgmmember"));
                    infoMap.put("mCarLoge", mCarLoge);
                    infoMap.put("mCarPrice", mCarPrice);
                    infoMap.put("mCarGetTime", mCarGetTime);
                    infoMap.put("mYearTest", mYearTest);
                    infoMap.put("mMiles", mMlies);
                    infoMap.put("mProductFactory", mProductFactory);
                    infoMap.put("mCarType", mCarType);

                    //更新到个人信息
                    infoMap.put("isUpdate", "1");
                    // isUpdate "1" is added to the profile map just before it is posted.
                    requestNetUpdateUeserInfo(infoMap);
                    //参加团体赛
                    requestNetJionAction(teamname);

                }
                break;
            // A team picked on another screen is joined directly when the result code is 1.
            case SELECT_TEAM_CODE:
                if (resultCode == 1) {
                    String teamname = data.getStringExtra("team");
                    requestNetJionAction(teamname);
                }
                break;
        }
    }

    /**
     * Serializes the form values as a JSON string under "updateData" with updateType "0". Token
     * and uid are read from the "config" preferences.
     */
    private void requestNetUpdateUeserInfo(HashMap<String, String> infoMap) {
        JSONObject jsonObject = new JSONObject(infoMap);
        Log.e("TeamSceneSync", "更新json" + jsonObject.toString());
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token);
        hashMap.put("uid", uid);
        hashMap.put("updateData", jsonObject.toString());
        hashMap.put("updateType", "0");

        RetrofitHelper.createApi(HttpService.class).requestUpdateUserinfo(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UpdateInfoResultBean>() {
                    @Override
                    public void onSuccess(UpdateInfoResultBean updateInfoResultBean) {
                        Log.e("TeamSceneSync", "更新状态码" + updateInfoResultBean.getStatus() + "mess" + updateInfoResultBean.getMessage());
                        String status = updateInfoResultBean.getStatus();
                        // On status "2" the "teamisupdate" flag is stored as "1". Other statuses
                        // and errors are only logged.
                        if ("2".equals(status)) {
                            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("teamisupdate", "1");
                            edit.commit();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("TeamSceneSync", "更新erro:" + e.getMessage());
                        super.onError(e);
                    }
                });


    }

    /**
     * Withdraws from the competition. The action button is re-enabled on every reply or failure.
     */
    private void requestNetExitAction() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        getSharedPreferences("config", MODE_PRIVATE);
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsestExitAction(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ExitActionBean>() {
                    @Override
                    public void onSuccess(ExitActionBean exitActionBean) {
                        mBtApply.setEnabled(true);
                        String status = exitActionBean.getStatus();
                        switch (status) {
                            // Status "2" marks the user as not joined and reloads, so the button
                            // changes to sign-up. Status "1" and any other value leave the state
                            // unchanged.
                            case "2":
                                //成功
                                mJoined = false;
                                initData();
                                mAdapter.notifyDataSetChanged();
                                break;
                            case "1":
                                //失败
                                break;


                        }
                        Log.e("TeamSceneAction", "退出活动stua" + exitActionBean.getStatus());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mBtApply.setEnabled(true);
                        Log.e("TeamSceneAction", "退出活动错误" + e.toString());
                    }
                });

    }

    /**
     * Joins the named team in this competition. The parameter shadows the mTeamName field, so the
     * field changes only when the next details response arrives.
     */
    private void requestNetJionAction(String mTeamName) {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        getSharedPreferences("config", MODE_PRIVATE);
        hashMap.put("activityId", mActivityId);
        hashMap.put("teamName", mTeamName);
        Log.e("TeamSceneAction", "加入的id" + mActivityId + "加入的队伍名" + mTeamName);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsestJionAction(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<JoinActionBean>() {
                    @Override
                    public void onSuccess(JoinActionBean joinActionBean) {
                        mBtApply.setEnabled(true);
                        Log.e("TeamSceneAction", "加入的状态值" + joinActionBean.getStatus() + "加入的message" + joinActionBean.getMessage());
                        String status = joinActionBean.getStatus();
                        // The server's message is shown as a toast for every reply, whether the
                        // join succeeded or failed.
                        Toast.makeText(getApplicationContext(), joinActionBean.getMessage(), Toast.LENGTH_SHORT).show();
                        switch (status) {
                            // Status "2" marks the user as joined and reloads. That reload sets
                            // the button text, the team fields and the membership status from the
                            // server.
                            case "2":
                                mJoined = true;
                                initData();
                                break;
                            case "1":
                                //失败
                                break;


                        }

                        Log.e("TeamSceneAction", "加入活动stua" + joinActionBean.getStatus());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mBtApply.setEnabled(true);
                        Log.e("TeamSceneAction", "加入活动错误" + e.toString());
                    }
                });
    }

}
