/*
 * Shows the finishing list for one match activity: it fetches the activity's members from the
 * server, keeps those whose isExist is "1", numbers them in server order, and moves the signed-in
 * user's entry to the top. onCreate reads the intent extras, binds the views, starts the request
 * and only then builds the adapter; the response is handled on the main thread, after onCreate
 * returns, and refills mList, which the adapter renders. The flag isHaveHead, set while
 * reordering, decides whether position 0 gets the personal layout with distance, calories and
 * time. Tapping that row opens PersonSceneRecordActivity when the recorded distance is at least
 * 0.1, and tapping any avatar shows that member's profile through InforUtils.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.miriren.ge2_android.module.home.bean.ActionMemberInfoBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.InforUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 个人匹配场景赛跑步结果
 */
public class PersonSceneMatchResultActivity extends BaseActivity {


    /**
     * Bound in assignViews but not read anywhere else in this class.
     */
    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private RecyclerView mRecycler;

    /**
     * Comes from the "runningDistance" extra and is only used to build the title text.
     */
    private String mMatchDistance;//比赛公里数

    /**
     * List handed to the adapter; it is cleared and refilled in place from allLists whenever a
     * non-empty response arrives.
     */
    private List<ActionMemberInfoBean.DataBean> mList = new ArrayList<>();
    /**
     * Working list for one response: it holds only members with isExist "1", gets the ranks
     * assigned, and has the user's own entry moved to index 0 before being copied into mList.
     */
    private List<ActionMemberInfoBean.DataBean> allLists = new ArrayList<>();

    private BaseRecyclerAdapter<ActionMemberInfoBean.DataBean> mAdapter;

    private String mActivityId;//活动Id
    /**
     * Scratch map reused by every setFormatTime call; it is created on first use, and each call
     * overwrites the day, hour, minute and second entries before reading them back.
     */
    private HashMap<String, String> remaintimemap;
    /**
     * Set to true when the signed-in uid is found among the filtered members; getItemLayoutId and
     * bindData both read it to treat position 0 as the user's own row.
     */
    private boolean isHaveHead = false;//自己是否在成员列表中

    /**
     * Taken from the intent and forwarded unchanged to PersonSceneRecordActivity when the user's
     * own row is tapped; it is left out of that intent if it is null.
     */
    private String run_id ;//平台赛跑步记录id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_scene_match_result);

        // Must run before assignViews, because assignViews reads mMatchDistance to set the title.
        getIntentData();//获得Intent数据

        // Views must exist before initEvent attaches the back listener and before setAdapter uses
        // mRecycler.
        assignViews();//初始化控件

        initEvent();//初始化事件

        // The request is started before initAdapter runs; this is fine because the result is
        // observed on the main thread and is delivered only after this method returns, by which
        // time mAdapter exists.
        initData();//初始化数据

        initAdapter();//初始化适配器

        setAdapter();//设置数据适配器
    }

    /**
     * Each extra is null when the caller did not supply it; later code checks mMatchDistance and
     * run_id for null.
     */
    private void getIntentData() {
        mActivityId = getIntent().getStringExtra("activityId");
        mMatchDistance = getIntent().getStringExtra("runningDistance");
        run_id = getIntent().getStringExtra("run_id");
    }

    private void setAdapter() {

        mRecycler.setAdapter(mAdapter);

    }

    /**
     * Two row layouts share one adapter: position 0 always reports view type 0 and every other
     * position reports type 1, but type 0 maps to the personal layout only while isHaveHead is
     * true, so without a match every row uses the other-member layout.
     */
    private void initAdapter() {

        mAdapter = new BaseRecyclerAdapter<ActionMemberInfoBean.DataBean>(this, mList) {

            @Override
            public int getItemLayoutId(int viewType) {
                if (isHaveHead && viewType == 0) {
                    return R.layout.item_my_person_sence_details_layout;
                } else {
                    return R.layout.item_other_person_scene_layout;
                }
            }

            @Override
            public int getItemType(int position) {
                if (position == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }

            // Binding follows the same split as getItemLayoutId: the personal branch binds the
            // views in item_my_person_sence_details_layout, and the other branches bind those in
            // item_other_person_scene_layout, so the position and flag checks must stay in step
            // with the layout choice.
            @Override
            public void bindData(RecyclerViewHolder holder, int position, final ActionMemberInfoBean.DataBean item) {

                if (isHaveHead) {
                    if (position == 0) {
                        final ImageView icon = holder.getView(R.id.iv_my_icon);
                        TextView tvRank = holder.getView(R.id.tv_my_rank);
                        TextView time = holder.getView(R.id.tv_my_time);
                        TextView tvKluli = holder.getView(R.id.tv_kaluli);
                        TextView tvDistance = holder.getView(R.id.tv_my_distance);
                        RelativeLayout rlMy = holder.getView(R.id.rl_my_item);
                        // Passes the tapped member's uid, the icon view and the root layout id to
                        // InforUtils, which handles showing that member's details.
                        icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                InforUtils inforUtils=new InforUtils();
                                inforUtils.getPersonalInfor(PersonSceneMatchResultActivity.this,icon, R.id.ll_person_scene_result,item.getUid());
                            }
                        });
                        //跑步数据(里程、卡路里、用时)
                        String otheractivitydata = item.getOtheractivitydata();
                        // A non-empty avatar string goes through HeadUtils.isAddHead and is loaded
                        // by Glide with the application context; a null or empty one falls back to
                        // the bundled head image.
                        String avatar = (String) item.getAvatar();
                        if (avatar != null && !"".equals(avatar)) {
                            Glide.with(getApplicationContext())
                                    .load(HeadUtils.isAddHead(avatar))
                                    .into(icon);
                        } else {
                            icon.setImageResource(R.mipmap.head);
                        }
                        String isExist = item.getIsExist();


                        // The rank text is the one assigned in requsetNetActionMemberInfo (1-based
                        // server order among present members); when it is empty the view is left
                        // as it is.
                        String rank = item.getRank();
                        if (rank != null && !"".equals(rank)) {

                            tvRank.setText(rank);

                        }

                        String sign = item.getSign();
                        String activitydata = item.getActivitydata();
                        String matchtime = "";
                        String kaluli =  "";

                        // otheractivitydata is a JSON object with "miles", "calorie" and
                        // "takeTime"; getString throws JSONException if any of the three keys is
                        // missing, which sends control to the catch block with zero defaults.
                        if (otheractivitydata != null && !"".equals(otheractivitydata)) {

                            try {
                                JSONObject jsonObject = new JSONObject(otheractivitydata);
                                String miles = jsonObject.getString("miles");
                                String calorie = jsonObject.getString("calorie");
                                String take_Time = jsonObject.getString("takeTime");
                                // The literal text "null" is treated like an empty value here, so
                                // the distance shows "0.0"; unlike the other rows, no " KM" suffix
                                // is added.
                                if (miles != null && !"".equals(miles) && !"null".equals(miles)) {
                                    tvDistance.setText(HeadUtils.getPointTwo(miles));

                                } else {
                                    tvDistance.setText("0.0");
                                }

                                // The formatted calorie value is also kept in kaluli so that the
                                // click handler can pass it on as the "kalori" extra; it stays ""
                                // when calories are missing.
                                if (calorie != null && !"".equals(calorie)) {

                                    tvKluli.setText(HeadUtils.getPointTwo(calorie) + "千卡");
                                    kaluli =  HeadUtils.getPointTwo(calorie);
                                } else {

                                    tvKluli.setText("0千卡");

                                }

                                // takeTime is a number of seconds; matchtime is set only after it
                                // has been formatted, so it stays "" on every path that shows the
                                // zero time.
                                if (take_Time != null && !"".equals(take_Time)) {

                                    setFormatTime(time, Long.parseLong(take_Time));
                                    matchtime = take_Time;
                                } else {
                                    time.setText("00'00\"");

                                }
                            } catch (JSONException e) {
                                // After a parse failure only calories and time are reset to zero;
                                // the distance view is not changed in this branch.
                                e.printStackTrace();

                                tvKluli.setText("0千卡");
                                time.setText("00'00\"");

                            }

                        } else {

                            tvKluli.setText("0千卡");
                            time.setText("00'00\"");
                            tvDistance.setText("0.0");

                        }


                        //点击条目
                        final String finalMatchtime = matchtime;
                        // Copied into final locals so that the click listener below can read the
                        // values captured at bind time.
                        final String finalKaluli = kaluli;

                        String activitydata1 = item.getActivitydata();
                        boolean ishave;
                        try {
                            // The row counts as having a track only when activitydata parses to a
                            // number of at least 0.1: for example "3.2" gives true, "0.05" gives
                            // false, and "", null or "null" also give false (an unparsable string
                            // is caught below).
                            if(activitydata1!=null && !"null".equals(activitydata1) && !(Double.parseDouble(activitydata1)<0.1)){
                                ishave = true;
                            }else {
                                ishave = false;
                            }
                        } catch (NumberFormatException e) {
                            ishave = false;
                        }

                        final boolean finalIshave = ishave;
                        rlMy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                //进入个人跑步信息
                                if (finalIshave) {
                                    // The record screen receives the run identifiers plus the
                                    // distance, time and calories already derived for this row.
                                    Intent intent = new Intent(PersonSceneMatchResultActivity.this, PersonSceneRecordActivity.class);
                                    intent.putExtra("type", "");

                                    if(run_id != null){
                                        intent.putExtra("run_id",run_id);
                                    }

                                    // activitydata is formatted to two decimals, so "3.2" is sent
                                    // as "3.20"; parsing is safe here because finalIshave is only
                                    // true after the same string parsed successfully.
                                    intent.putExtra("distance", String.format("%.2f",Double.parseDouble(item.getActivitydata()))+"");
                                    // takeTime is sent as a Long, 0 when missing.
                                    if (TextUtils.isEmpty(finalMatchtime) || "null".equals(finalMatchtime)) {
                                        intent.putExtra("takeTime", 0L);
                                    } else {
                                        intent.putExtra("takeTime", Long.valueOf(finalMatchtime));
                                    }
                                    // finalKaluli holds the formatted calorie text, or "" when
                                    // calories were missing or the JSON failed to parse.
                                    intent.putExtra("kalori", finalKaluli);
                                    intent.putExtra("id", item.getUid());
                                    intent.putExtra("activityId", item.getActivityid());
                                    PersonSceneMatchResultActivity.this.startActivity(intent);
                                    // Replaces the default transition with the fade and hold
                                    // animations.
                                    PersonSceneMatchResultActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
                                } else {
                                    // Shown when finalIshave is false, that is when the distance
                                    // is under 0.1 or unreadable.
                                    Toast.makeText(getApplicationContext(), "您的跑步距离过短,没有轨迹", Toast.LENGTH_SHORT).show();

                                }


                            }
                        });

                    } else {
                        // Row for another member while the user is listed at the top; unlike the
                        // personal row it shows the finish state and nickname, but not calories.
                        final ImageView icon = holder.getView(R.id.iv_other_icon);
                        TextView tvRank = holder.getView(R.id.tv_other_rank);
                        TextView time = holder.getView(R.id.tv_other_time);
                        TextView state = holder.getView(R.id.tv_state);
                        TextView tVname = holder.getView(R.id.tv_other_name);
                        TextView tVdistance = holder.getView(R.id.tv__other_distance);
                        icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                InforUtils inforUtils=new InforUtils();
                                inforUtils.getPersonalInfor(PersonSceneMatchResultActivity.this,icon, R.id.ll_person_scene_result,item.getUid());
                            }
                        });
                        //跑步数据(里程、卡路里、用时)
                        String otheractivitydata = item.getOtheractivitydata();
                        String avatar = (String) item.getAvatar();
                        if (avatar != null && !"".equals(avatar)) {
                            Glide.with(getApplicationContext())
                                    .load(HeadUtils.isAddHead(avatar))
                                    .into(icon);
                        } else {
                            icon.setImageResource(R.mipmap.head);
                        }
                        String isExist = item.getIsExist();

                        String sign = item.getSign();
                        // Maps sign to a status label: "1" is finished, "2" is withdrawn, and any
                        // other value, including null, counts as not finished.
                        if ("1".equals(sign)) {
                            state.setText("完成");
                        } else if ("2".equals(sign)) {
                            state.setText("退赛");
                        } else {
                            state.setText("未完成");
                        }

                        String rank = item.getRank();
                        if (rank != null && !"".equals(rank)) {

                            tvRank.setText(rank);

                        }

                        // userdata is a JSON object whose "nickname" is shown; a missing key
                        // throws JSONException, which clears the name, while an empty nickname
                        // leaves the view unchanged.
                        String userdata = item.getUserdata();
                        if (userdata != null && !"".equals(userdata) && !"null".equals(userdata)) {
                            try {
                                JSONObject jsonObject = new JSONObject(userdata);
                                String nickname = jsonObject.getString("nickname");
                                if (nickname != null && !"".equals(nickname)) {
                                    tVname.setText(nickname);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                tVname.setText("");
                            }
                        } else {
                            tVname.setText("");
                        }


                        // Same parsing as in the personal row, but only distance (with a " KM"
                        // suffix) and time are displayed; the calorie value is read and then left
                        // unused.
                        if (otheractivitydata != null && !"".equals(otheractivitydata)) {

                            try {
                                JSONObject jsonObject = new JSONObject(otheractivitydata);
                                String miles = jsonObject.getString("miles");
                                String calorie = jsonObject.getString("calorie");
                                String take_Time = jsonObject.getString("takeTime");
                                if (miles != null && !"".equals(miles)) {
                                    tVdistance.setText(HeadUtils.getPointTwo(miles) + " KM");

                                } else {
                                    tVdistance.setText("0.0 KM");
                                }


                                if (take_Time != null && !"".equals(take_Time)) {

                                    setFormatTime(time, Long.parseLong(take_Time));

                                } else {
                                    time.setText("00'00\"");

                                }
                            } catch (JSONException e) {
                                // A missing key or malformed JSON resets both time and distance to
                                // zero.
                                e.printStackTrace();
                                time.setText("00'00\"");
                                tVdistance.setText("0.0 KM");

                            }

                        } else {

                            time.setText("00'00\"");
                            tVdistance.setText("0.0 KM");

                        }
                    }
                } else {

                    // Used when the signed-in user is not among the filtered members: every row,
                    // position 0 included, is bound the same way as the other-member rows above.
                    final ImageView icon = holder.getView(R.id.iv_other_icon);
                    TextView tvRank = holder.getView(R.id.tv_other_rank);
                    TextView time = holder.getView(R.id.tv_other_time);
                    TextView state = holder.getView(R.id.tv_state);
                    TextView tVname = holder.getView(R.id.tv_other_name);
                    TextView tVdistance = holder.getView(R.id.tv__other_distance);
                    //跑步数据(里程、卡路里、用时)
                    String otheractivitydata = item.getOtheractivitydata();
                    String avatar = (String) item.getAvatar();
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InforUtils inforUtils=new InforUtils();
                            inforUtils.getPersonalInfor(PersonSceneMatchResultActivity.this,icon, R.id.ll_person_scene_result,item.getUid());
                        }
                    });

                    if (avatar != null && !"".equals(avatar)) {
                        Glide.with(getApplicationContext())
                                .load(HeadUtils.isAddHead(avatar))
                                .into(icon);
                    } else {
                        icon.setImageResource(R.mipmap.head);
                    }
                    String isExist = item.getIsExist();
                    String sign = item.getSign();
                    if ("1".equals(sign)) {
                        state.setText("完成");
                    } else if ("2".equals(sign)) {
                        state.setText("退赛");
                    } else {
                        state.setText("未完成");
                    }

                    String rank = item.getRank();
                    if (rank != null && !"".equals(rank)) {

                        tvRank.setText(rank);

                    }
                    String userdata = item.getUserdata();
                    if (userdata != null && !"".equals(userdata) && !"null".equals(userdata)) {
                        try {
                            JSONObject jsonObject = new JSONObject(userdata);
                            String nickname = jsonObject.getString("nickname");
                            if (nickname != null && !"".equals(nickname)) {
                                tVname.setText(nickname);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tVname.setText("");
                        }
                    } else {
                        tVname.setText("");
                    }

                    // Same distance and time handling as the other-member branch: "miles" gets a "
                    // KM" suffix, takeTime in seconds goes through setFormatTime, and a missing
                    // key or bad JSON gives zeros.
                    if (otheractivitydata != null && !"".equals(otheractivitydata)) {

                        try {
                            JSONObject jsonObject = new JSONObject(otheractivitydata);
                            String miles = jsonObject.getString("miles");
                            String calorie = jsonObject.getString("calorie");
                            String take_Time = jsonObject.getString("takeTime");
                            if (miles != null && !"".equals(miles)) {
                                tVdistance.setText(HeadUtils.getPointTwo(miles) + " KM");

                            } else {
                                tVdistance.setText("0.0 KM");
                            }


                            if (take_Time != null && !"".equals(take_Time)) {

                                setFormatTime(time, Long.parseLong(take_Time));

                            } else {
                                time.setText("00'00\"");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            time.setText("00'00\"");
                            tVdistance.setText("0.0 KM");

                        }

                    } else {

                        time.setText("00'00\"");
                        tVdistance.setText("0.0 KM");

                    }

                }
            }
        };

    }

    /**
     * The only data loading is this network request; no cached result is shown first.
     */
    private void initData() {
        requsetNetActionMemberInfo();
    }


    /**
     *         获取平台赛的成员
     */
    private void requsetNetActionMemberInfo() {
        // The current user's id is read from the private "config" preferences under key "id",
        // defaulting to "" when absent, and is later compared with each member's uid.
        SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
        String uid = preferences.getString("id", "");
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        hashMap.put("activityId", mActivityId);

        HttpService api = RetrofitHelper.createApi(HttpService.class);

        // The request runs on the IO scheduler and results are observed on the main thread, so the
        // list and adapter are touched only from the UI thread.
        api.requestActionMember(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ActionMemberInfoBean>() {
                    @Override
                    public void onSuccess(ActionMemberInfoBean actionMemberInfoBean) {

                        String status = actionMemberInfoBean.getStatus();

                        // The response status goes to TokenUtils before the members are processed.
                        TokenUtils.changeTokenMethod(status,PersonSceneMatchResultActivity.this);

                        Log.e("tian", "活动成员status" + status);
                        int size = actionMemberInfoBean.getData() != null ? actionMemberInfoBean.getData().size() : 0;
                        Log.e("tian", "活动成员数目" + size);

                        // Both lists are cleared only when the response carries at least one
                        // member; an empty or missing data list leaves the current rows on screen.
                        if (actionMemberInfoBean.getData() != null && size > 0) {
                            List<ActionMemberInfoBean.DataBean> data = actionMemberInfoBean.getData();
                            mList.clear();
                            allLists.clear();
                            //筛选isExist==1的
                            for (int i = 0; i < data.size(); i++) {
                                String isExist = data.get(i).getIsExist();

                                // Only members whose isExist is exactly "1" are kept, in the order
                                // the server sent them.
                                if ("1".equals(isExist)) {

                                    allLists.add(data.get(i));
                                }
                            }

                            //给已存在的参与人设置排名
                            for (int i = 0; i < allLists.size(); i++) {

                                ActionMemberInfoBean.DataBean dataBean = allLists.get(i);

                                // Ranks are assigned before the user is moved to the top, so the
                                // user keeps their server-order rank: for example [A, C, Me] gets
                                // ranks 1, 2, 3 and, after the move, displays as Me(3), A(1),
                                // C(2).
                                dataBean.setRank((i + 1) + "");
                            }

                            //将自己提升到顶部
                            for (int i = 0; i < allLists.size(); i++) {

                                ActionMemberInfoBean.DataBean dataBean = allLists.get(i);
                                // Both uids are trimmed before comparing, so surrounding
                                // whitespace does not stop a match.
                                if (dataBean.getUid().trim().equals(uid.trim())) {


                                    isHaveHead = true;

                                    // Removing at i and inserting at 0 shifts only the elements
                                    // before i up by one, so the loop continues with the element
                                    // that originally followed the match.
                                    allLists.remove(i);
                                    allLists.add(0, dataBean);

                                }
                            }

                            //添加到排序集合
                            if (allLists.size() > 0) {
                                // mList is refilled and the adapter is notified only when at least
                                // one present member remains after filtering.
                                mList.addAll(allLists);
                                Log.e("tiantian", "集合长度" + mList.size() + "");
                                mAdapter.notifyDataSetChanged();
                            }


                        }
                    }

                });

    }

    /**
     * The back arrow closes this screen.
     */
    private void initEvent() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 处理时间显示的问题
     *
     * @param remainTime 需要展示的时间(秒)
     */
    private void setFormatTime(TextView timeTxt, Long remainTime) {

        if (remaintimemap == null) {
            remaintimemap = new HashMap<>();
        }

        // remainTime is in seconds; day is remainTime / 86400, hour is the remainder within the
        // day divided by 3600, minute is the remainder within the hour divided by 60, and second
        // is remainTime % 60.
        long day = remainTime / 60 / 24 / 60;
        remaintimemap.put("day", (day) + "");

        long over = remainTime % 86400;
        long hour = over / 60 / 60;
        remaintimemap.put("hour", (hour) + "");

        // Example: 3725 s gives day 0, hour 1, minute (3725 % 3600 = 125) / 60 = 2 and second 5,
        // which displays as 1h2'5"; seconds are not zero-padded.
        over = remainTime % 3600;
        int minute = (int) over / 60;
        remaintimemap.put("minute", (minute) + "");

        long last = remainTime % 3600;
        int second = (int) last % 60;
        remaintimemap.put("second", (second) + "");

        //天数不为0,显示天、小时和分钟
        if (!remaintimemap.get("day").equals("0")) {
            // With at least one day, seconds are dropped: 90061 s gives 1 day, 1 hour and 1
            // minute, shown as 1d1h1'.
            timeTxt.setText(remaintimemap.get("day") + "d" + remaintimemap.get("hour") + "h" + remaintimemap.get("minute") + "'");
            //天数为0,小时不为0,显示小时、分钟和秒
        } else if (!remaintimemap.get("hour").equals("0")) {
            timeTxt.setText(remaintimemap.get("hour") + "h" + remaintimemap.get("minute") + "'" + remaintimemap.get("second") + "\"");
            //天数为0,小时为0,分钟不为0,显示分钟和秒
        } else if (!remaintimemap.get("minute").equals("0")) {
            timeTxt.setText(remaintimemap.get("minute") + "'" + remaintimemap.get("second") + "\"");
            //天数为0,小时为0,分钟为0,显示分钟和秒
        } else {
            // Under one minute the minute part is still shown, so 45 s displays as 0'45", the same
            // format as the branch above.
            timeTxt.setText(remaintimemap.get("minute") + "'" + remaintimemap.get("second") + "\"");
        }

    }


    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);

        // The vertical LinearLayoutManager is set here, before setAdapter attaches the adapter.
        mRecycler.setLayoutManager(new LinearLayoutManager(this));


        // The title shows the distance with a "km" suffix, for example "5" gives "5km"; when the
        // extra is missing or empty the title keeps its layout text.
        if (mMatchDistance != null && !"".equals(mMatchDistance)) {
            mTvTitle.setText(mMatchDistance + "km");

        }


    }
}
