/*
 * Shows the signed-in user's own running circles and activities in one pull-to-refresh
 * RecyclerView that pages as the user scrolls. A full load (first data, pull, or coming back to
 * the page) fetches page one of the user's activities, then fetches the user's circles, rebuilds
 * the list as circles followed by those activities, and redraws. Scrolling to the end fetches the
 * next activity page and appends it. The isRefresh and isLoading flags are checked by the resume,
 * pull and scroll entry points so that one request chain runs at a time. One adapter binds three
 * row kinds keyed by the item's type string: official activities, personal activities, and circles
 * repacked into the activity bean's fields.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.miriren.ge2_android.index_ui.bean.MyCricleBean;
import com.miriren.ge2_android.module.home.bean.HomeBean;
import com.miriren.ge2_android.module.home.ui.activity.AfficialActionDetailActivity;
import com.miriren.ge2_android.module.home.ui.activity.AllianceNewActivity;
import com.miriren.ge2_android.module.home.ui.activity.PersonActionDetialsActivity;
import com.miriren.ge2_android.module.home.ui.activity.PersonSceneMatchApplyActivity;
import com.miriren.ge2_android.module.home.ui.activity.PersonScenePlayingActivity;
import com.miriren.ge2_android.module.home.ui.activity.PicPhotoViewActivity;
import com.miriren.ge2_android.module.home.ui.activity.PublishActionPublishActivity;
import com.miriren.ge2_android.module.home.ui.activity.TeamSceneApplyActivity;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.LogUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Also serves as the click listener for the create-activity button; onClick dispatches on the view
 * id, so any other view registered with this listener needs its own case there.
 */
public class MyNewFragment extends BaseFragment implements View.OnClickListener {

    // 步骤1：设置Refresh和Recyclerivew的变量
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycle;
    // 步骤2：创建变量adapter数据集合，adapter
    private ArrayList<HomeBean.DataBean> mList;
    /**
     * Built once in initAdapter over mList. Every data change in this file mutates mList and then
     * calls notifyDataSetChanged on this adapter.
     */
    private BaseRecyclerAdapter<HomeBean.DataBean> mAdapter;
    // 页码设置,每页显多条数
    private int mPage = 1;
    /**
     * Sent as text in the request map. The value 10 matches the threshold of 10 rows in the scroll
     * listener and in isLoadFooter, so a full first page is what allows paging to start.
     */
    private String mPerPage = "10";
    // 是否刷新
    private boolean isRefresh = false;
    // 是否加载中
    private boolean isLoading;
    /**
     * Kept as a field because the scroll listener asks it for the last visible position.
     */
    private LinearLayoutManager mLayoutManager;
    {
        // The list is created when the fragment is constructed, before initAdapter hands it to the
        // adapter. The code only clears and appends to this object and never assigns a new list,
        // so the fragment and the adapter keep working on the same instance.
        mList = new ArrayList<>();
    }
    /**
     * Loaded lazily by getIntentData. Its null check also makes the token and uid read happen once
     * per fragment instance.
     */
    private SharedPreferences mSp;
    // 本地存储的uid和token
    private String mUid;
    /**
     * Like mUid, defaults to an empty string when nothing is stored, and is sent as it stands in
     * every request.
     */
    private String mToken;
    /**
     * Shown only while mList is empty; createAddAcitionMethod switches it after each successful
     * load.
     */
    private RelativeLayout mRlAddAction;
    private Button mBtAddAction;
    // 首次onResume时不刷新
    private boolean iscreate = true;

    //viewpager循环滚动
    private ConvenientBanner viewPager;

    private ArrayList<String> imgs = new ArrayList<>();

    // 声明viewpager的动画的类对象
    private ABaseTransformer transforemer;

    // 再次可见时刷新列表
    @Override
    public void onResume() {
        // The first resume follows initData's own load, so iscreate makes it skip. Later resumes
        // reload page one with the spinner shown, unless a refresh or load-more is still running.
        super.onResume();
        Log.e("tiantian", "resume执行");
        if (iscreate) {
            // 忽视第一次执行
            iscreate = false;

        } else {
            // This guard keeps a resume from starting a second chain while one is in flight. The
            // running chain clears the flags itself when it ends.
            if (!isRefresh && !isLoading) {
                mSwipe.setRefreshing(true);
                // Page one is requested because a refresh rebuilds the whole list rather than
                // appending to it.
                mPage = 1;
                isRefresh = true;
                requsestNetMy();// 执行网络请求第一步
            }
        }
    }

    /**
     * Needs mAdapter to have been built by initAdapter before this runs.
     */
    @Override
    protected void setAdapter() {
        // 步骤4：设置adapter
        mRecycle.setAdapter(mAdapter);
    }

    /**
     * getItemType maps the item's type string to a view type, getItemLayoutId maps that view type
     * to a layout, and bindData fills the row by switching on the same type string. The anonymous
     * adapter also keeps the parsed times of the personal row being bound in its own fields.
     */
    @Override
    protected void initAdapter() {
        // 步骤3：初始化adapter
        mAdapter = new BaseRecyclerAdapter<HomeBean.DataBean>(getActivity(), mList) {
            // Adapter-wide scratch fields written by the personal-activity branch of bindData. All
            // rows share them, so each bind resets the strings before parsing, and they hold only
            // the values of the most recently bound row.
            private long mStartDate;
            private long mEndDate;
            private String mApplyTime;
            private String mStartTime;
            private String mEndTime;
            @Override
            public int getItemLayoutId(int viewType) {
                // 根据viewTYpe的不同切换的item样式不一样
                int layout = -1;
                // A view type not listed here returns -1 as the layout id. View types 2 and 3
                // share one layout because official and personal activity rows use the same views.
                switch (viewType) {
                    case 1:
                        // 轮播图-顶部viewPager
                        layout = R.layout.item_home_vp2;
                        break;
                    case 2:
                        // 活动
                        layout = R.layout.item_alliance_action_layout;
                        break;
                    case 3:
                        // 活动-官方
                        layout = R.layout.item_alliance_action_layout;
                        break;
                    case 4:
                        // 商圈新标签
                        layout = R.layout.item_clab_new_layout;
                        break;
                    case 5:
                        // 搜索
                        layout = R.layout.serch_home_layout;
                        break;
                }
                return layout;
            }

            // 获取不同itemview 的type值
            @Override
            public int getItemType(int position) {

                // Type "0" is an official activity and "4" a circle built in requestNetMyJionClab.
                // Everything else, including "1" for personal activities and a null type, becomes
                // view type 2, since "0".equals(null) is false.
                if ("0".equals(mList.get(position).getType())) {
                    // 官方
                    return 3;
                } else if ("4".equals(mList.get(position).getType())) {
                    // 商圈新标签
                    return 4;
                } else {
                    return 2;
                }

            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, HomeBean.DataBean dataBean) {
                // Rows whose type is null, empty or the text "null" get nothing bound. Types other
                // than "0", "4" and "1" match no case, so such rows show whatever the inflated or
                // recycled view already holds.
                if (dataBean.getType() != null && !"".equals(dataBean.getType()) && !"null".equals(dataBean.getType())) {

                    switch (dataBean.getType()) {

                        // Official rows show title, start time, a computed status, one tag,
                        // location and counts; a click opens either the team apply screen or the
                        // official detail screen.
                        case "0": {

                            //官方的

                            Log.e("tian", "官方的");
                            // Set from the label further down and frozen into a final copy for the
                            // click listener.
                            boolean isTeamRace = false;

                            //标题
                            TextView tv_officialTitle = holder.getView(R.id.tv_title_personal);
                            //时间
                            TextView tv_time1 = holder.getView(R.id.tv_time_personal);
                            //进度状态
                            TextView tv_pro = holder.getView(R.id.tv_action_progress);
                            // The status label is cleared first because the row may be recycled.
                            // If the times below are absent or cannot be parsed, no status from
                            // another row stays visible.
                            tv_pro.setText("");
                            tv_pro.setBackgroundColor(Color.TRANSPARENT);
                            //icon图
                            ImageView iv_icon1 = holder.getView(R.id.iv_image_personal);
                            //每一项总的布局
                            RelativeLayout rl_official = holder.getView(R.id.ll_home_personal);
                            //标签
                            TextView tag1 = holder.getView(R.id.tv_tag);
                            TextView tagaff2 = holder.getView(R.id.tv_tag2);
                            TextView tagaff3 = holder.getView(R.id.tv_tag3);

                            // Official rows use only the first tag view. The other two are hidden
                            // here because the same layout serves personal rows that may show
                            // them.
                            tagaff2.setVisibility(View.GONE);
                            tagaff3.setVisibility(View.GONE);


                            //位置
                            TextView tvLocation1 = holder.getView(R.id.tv_location);
                            //已报名人数
                            TextView applyNum1 = holder.getView(R.id.tv_apply_num);
                            //喜欢人数
                            TextView likeNum1 = holder.getView(R.id.tv_like_people);
                            //评论人数
                            TextView commentNum1 = holder.getView(R.id.tv_comment_num);

                            // 审核布局
                            RelativeLayout rlShenHe = holder.getView(R.id.rl_shenhe);

                            // 用于审核
                            String status = dataBean.getStatus();
                            Log.e("tian2", "status" + status);
                            // Only status "1" hides the review overlay; null or any other value
                            // shows it, for example "0".
                            if (status != null && "1".equals(status)) {
                                // 不显示
                                rlShenHe.setVisibility(View.GONE);
                            } else {
                                // 显示
                                rlShenHe.setVisibility(View.VISIBLE);
                            }


                            final String activityinfo3 = dataBean.getActivityinfo();
                            // getString throws JSONException when "area" is absent, and that is
                            // caught here, so only the location is skipped and its current text
                            // stays.
                            if (!TextUtils.isEmpty(activityinfo3)) {

                                try {
                                    JSONObject jsonObject = new JSONObject(activityinfo3);
                                    String area = jsonObject.getString("area");
                                    if (!TextUtils.isEmpty(area)) {
                                        tvLocation1.setText(area);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            String commitCount = dataBean.getCommitCount();
                            // The counts fall back to empty text so that a recycled row does not
                            // keep another row's numbers.
                            if (!TextUtils.isEmpty(commitCount)) {
                                commentNum1.setText(commitCount);
                            } else {
                                commentNum1.setText("");
                            }
                            String likesCount = dataBean.getLikesCount();
                            if (!TextUtils.isEmpty(likesCount)) {
                                likeNum1.setText(likesCount);
                            } else {
                                likeNum1.setText("");
                            }

                            String applyCount = dataBean.getApplyCount();
                            if (!TextUtils.isEmpty(applyCount)) {
                                // For example, applyCount "12" shows "12人已报名".
                                applyNum1.setText(applyCount + "人已报名");
                            } else {
                                applyNum1.setText("");
                            }

                            final String activityinfo1 = dataBean.getActivityinfo();
                            dataBean.getCreate_time();

                            final String activitylogourl = dataBean.getActivitylogo();
                            // A logo is loaded through HeadUtils.isAddHead only when it is
                            // non-null, non-empty and not the text "null"; otherwise the bundled
                            // default image is set.
                            if (activitylogourl != null && !activitylogourl.equals("") && !"null".equals(activitylogourl)) {
                                Glide.with(getActivity()).load(HeadUtils.isAddHead(activitylogourl)).into(iv_icon1);
                            } else {
                                iv_icon1.setImageResource(R.mipmap.actiondefault);
                            }

                            // Tapping the icon opens the photo viewer with type "活动". The logo
                            // string is passed when it is non-null and not "null", otherwise an
                            // empty path.
                            iv_icon1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (activitylogourl != null && !"null".equals(activitylogourl)) {

                                        Intent intent = new Intent(getActivity(), PicPhotoViewActivity.class);
                                        intent.putExtra("sendPaths", activitylogourl);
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


                            // Times in activityinfo are compared with currentTimeMillis()/1000, so
                            // they are whole seconds. JSON errors and Long.parseLong failures are
                            // caught together and leave the status label cleared.
                            try {
                                JSONObject jsonObject = new JSONObject(activityinfo1);
                                String startTime = jsonObject.getString("startTime");
                                String endTime = jsonObject.getString("endTime");
                                String applyTime = jsonObject.getString("applyTime");

                                // The start time is displayed before the deadline fallback and the
                                // status checks, so it shows even when those checks are skipped.
                                tv_time1.setText(DateUtils.getNoyearTime(Long.parseLong(startTime)));

                                // 没有报名截止时间时以开始时间代替
                                if (applyTime == null || "".equals(applyTime) || "null".equals(applyTime)) {
                                    applyTime = startTime;
                                }


                                // The status label is only set when all three times are present.
                                // Otherwise the label stays cleared.
                                if (startTime != null && endTime != null && applyTime != null && !"".equals(startTime) && !"".equals(endTime) && !"".equals(applyTime)) {
                                    Log.e("tian", "执行了");
                                    long startyDate = Long.parseLong(startTime);

                                    long endDate = Long.parseLong(endTime);

                                    long applyDate = Long.parseLong(applyTime);

                                    long currentTime = System.currentTimeMillis() / 1000;
                                    // 报名中判断
                                    if ((applyDate - currentTime) > 0) {
                                        tv_pro.setText("正在报名");
                                        tv_pro.setBackgroundColor(Color.parseColor("#ff9210"));
                                    }
                                    // 报名结束
                                    if (currentTime > applyDate) {
                                        tv_pro.setText("报名截止");
                                        tv_pro.setBackgroundColor(Color.parseColor("#818297"));
                                    }
                                    // 开始判断
                                    if ((startyDate - currentTime) < 0) {
                                        tv_pro.setText("正在进行");
                                        tv_pro.setBackgroundColor(Color.parseColor("#4c4cde"));
                                    }
                                    // 结束判断
                                    if ((endDate - currentTime) < 0) {
                                        tv_pro.setText("已经结束");
                                        tv_pro.setBackgroundColor(Color.parseColor("#818297"));
                                    }
                                }

                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                            }

                            //标签获取
                            try {

                                // activityinfo is parsed again here, so a failure in the time
                                // block above does not stop the tag and title. If "activityTitle"
                                // or "label" is absent, getString throws before either one is set.
                                JSONObject jsonObject = new JSONObject(activityinfo1);
                                String activityTitle = jsonObject.getString("activityTitle");
                                String label = jsonObject.getString("label");
                                if (label != null && !"".equals(label) && !"null".equals(label)) {

                                    // The label is trimmed only for the team-race test. For
                                    // example, " 团体赛 " marks a team race but is displayed with its
                                    // spaces.
                                    if ("团体赛".equals(label.trim())) {
                                        isTeamRace = true;
                                    }
                                    tag1.setText(label);
                                } else {
                                    // An empty or "null" label shows the fixed "官方" tag.
                                    tag1.setText("官方");
                                }

                                tv_officialTitle.setText(activityTitle);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Copied into a final local because the anonymous listener can only
                            // capture effectively final locals. The team-race choice is fixed at
                            // bind time.
                            final boolean finalIsTeamRace = isTeamRace;
                            rl_official.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Team races open the team apply screen and all other official
                                    // rows open the official detail screen. Both pass the activity
                                    // id under "activityId".
                                    if (finalIsTeamRace) {

                                        // 团队赛
                                        Intent intent1 = new Intent(getActivity(), TeamSceneApplyActivity.class);
                                        String activityId = dataBean.getId();
                                        intent1.putExtra("activityId", activityId);
                                        startActivity(intent1);
                                        CommonMethod.startAnim(getActivity());

                                    } else {
                                        Intent intent = new Intent(getActivity(), AfficialActionDetailActivity.class);
                                        String activityId = dataBean.getId();
                                        intent.putExtra("activityId", activityId);
                                        startActivity(intent);
                                        CommonMethod.startAnim(getActivity());
                                    }

                                }
                            });
                            break;
                        }
                        // Circle rows read activity-bean fields as they were filled in
                        // requestNetMyJionClab. id holds the name, activityinfo the area, circleId
                        // the intro, applyCount the labels, commitCount the leader uid, and
                        // content the sorting flag. existActivityUser holds the members and status
                        // the image paths. publicX and images hold the latest topic and activity
                        // times, likesCount the tribe id, and update_time the is-my-circle value.
                        case "4": {


                            //处理每一项的商圈布局

                            // 商圈
                            RelativeLayout rlItem = holder.getView(R.id.rl_new_find_item_layout);

                            TextView title = holder.getView(R.id.tv_title);
                            // 简介
                            TextView content = holder.getView(R.id.tv_content);
                            // Marks the intro view as selected, which a TextView needs before a
                            // marquee ellipsize will scroll.
                            content.setSelected(true);

                            // 跑团成员
                            TextView num = holder.getView(R.id.tv_num);
                            // 最近4条动态布局
                            LinearLayout llDongtai = holder.getView(R.id.ll_dongtai);
                            ImageView img1 = holder.getView(R.id.img1);
                            ImageView img2 = holder.getView(R.id.img2);
                            ImageView img3 = holder.getView(R.id.img3);
                            ImageView img4 = holder.getView(R.id.img4);


                            // The member count is the number of comma-separated entries. Text
                            // without a comma counts as one, and empty or "null" counts as zero.
                            // For example, "u1,u2,u3" shows "3人". String.split drops trailing
                            // empty strings, so "u1," also shows "1人".
                            String circleusers = dataBean.getExistActivityUser();
                            if (!TextUtils.isEmpty(circleusers) && !"null".equals(circleusers)) {
                                if (circleusers.contains(",")) {
                                    String[] split = circleusers.split(",");
                                    num.setText(split.length + "人");

                                } else {
                                    num.setText("1人");
                                }
                            } else {
                                num.setText("0人");
                            }

                            // 图片
                            String circleImages = dataBean.getStatus();
                            if (!TextUtils.isEmpty(circleImages) && !"null".equals(circleImages)) {
                                llDongtai.setVisibility(View.VISIBLE);
                                // Up to four thumbnails are shown, one per entry in order, and
                                // entries beyond the fourth are ignored. A string made only of
                                // commas splits to length 0, which hides the image row.
                                if (circleImages.contains(",")) {

                                    // 分割字符串
                                    String[] split = circleImages.split(",");
                                    int length = split.length;
                                    switch (length) {
                                        case 2:
                                            img1.setVisibility(View.VISIBLE);
                                            img2.setVisibility(View.VISIBLE);
                                            img3.setVisibility(View.GONE);
                                            img4.setVisibility(View.GONE);

                                            // 加载图片
                                            String s = split[0];
                                            // An entry that already contains the upload folder is
                                            // used as it is. Other entries get the folder prefixed
                                            // before HeadUtils.isAddHead; for example, "a.jpg"
                                            // becomes "ge_app/Uploads/a.jpg".
                                            if (s.contains("ge_app/Uploads/")) {
                                                // Glide loads here are tied to the application
                                                // context rather than to the activity.
                                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(s)).into(img1);

                                            } else {
                                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/" + s)).into(img1);

                                            }
                                            String s1 = split[1];
                                            if (s1.contains("ge_app/Uploads/")) {
                                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(s1)).into(img2);

                                            } else {
                                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/" + s1)).into(img2);
                                            }
                                            break;
                                        case 3:
                                            img1.setVisibility(View.VISIBLE);
                                            img2.setVisibility(View.VISIBLE);
                                            img3.setVisibility(View.VISIBLE);
                                            img4.setVisibility(View.GONE);

                                            // 加载图片
                                            String s0 = split[0];
                                            if (s0.contains("ge_app/Uploads/")) {
                                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(s0)).into(img1);

                                            } else {
                                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/" + s0)).into(img1);
                                            }
                                            String s2 = split[1];
                                            if (s2.contains("ge_app/Uploads/")) {
                                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(s2)).into(img2);

                                            } else {
                                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/" + s2)).into(img2);
                                            }
                                            String s3 = split[2];
                                            if (s3.contains("ge_app/Uploads/")) {
                                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(s3)).into(img3);

                                            } else {
                                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/" + s3)).into(img3);
                                            }
                                            break;
                                        case 0:
                                            llDongtai.setVisibility(View.GONE);
                                            break;
                                        case 1:
                                            img1.setVisibility(View.VISIBLE);
                                            img2.setVisibility(View.GONE);
                                            img3.setVisibility(View.GONE);
                                            img4.setVisibility(View.GONE);

                                            String b0 = split[0];
                                            if (b0.contains("ge_app/Uploads/")) {
                                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(b0)).into(img1);
                                            } else {
                                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/" + b0)).into(img1);
                                            }
                                            break;
                                        // Four or more entries fill all four thumbnails from the
                                        // first four paths.
                                        default:
                                            img1.setVisibility(View.VISIBLE);
                                            img2.setVisibility(View.VISIBLE);
                                            img3.setVisibility(View.VISIBLE);
                                            img4.setVisibility(View.VISIBLE);

                                            // 加载图片
                                            String a0 = split[0];
                                            if (a0.contains("ge_app/Uploads/")) {
                                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(a0)).into(img1);

                                            } else {
                                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/" + a0)).into(img1);
                                            }
                                            String a1 = split[1];
                                            if (a1.contains("ge_app/Uploads/")) {
                                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(a1)).into(img2);

                                            } else {
                                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/" + a1)).into(img2);
                                            }
                                            String a2 = split[2];
                                            if (a2.contains("ge_app/Uploads/")) {
                                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(a2)).into(img3);

                                            } else {
                                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/" + a2)).into(img3);
                                            }
                                            String a3 = split[3];
                                            if (a3.contains("ge_app/Uploads/")) {
                                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(a3)).into(img4);

                                            } else {
                                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/" + a3)).into(img4);
                                            }
                                            break;
                                    }

                                } else {
                                    // A single path without a comma fills only the first
                                    // thumbnail, with the same upload-folder prefix rule.
                                    img1.setVisibility(View.VISIBLE);
                                    img2.setVisibility(View.GONE);
                                    img3.setVisibility(View.GONE);
                                    img4.setVisibility(View.GONE);

                                    if (circleImages.contains("ge_app/Uploads/")) {
                                        Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(circleImages)).into(img1);
                                    } else {

                                        Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead("ge_app/Uploads/" + circleImages)).into(img1);
                                    }

                                }

                            } else {
                                // When there are no images, the whole image row is hidden.
                                llDongtai.setVisibility(View.GONE);

                            }

                            // 标签
                            TextView tv_tag1 = holder.getView(R.id.tv_tag1);
                            TextView tv_tag2 = holder.getView(R.id.tv_tag2);
                            TextView tv_tag3 = holder.getView(R.id.tv_tag3);
                            // 商圈logo
                            ImageView iconClab = holder.getView(R.id.iv_image);
                            // 小红点设置
                            ImageView ivPoint = holder.getView(R.id.iv_point);
                            // 置顶标签
                            ImageView ivHot = holder.getView(R.id.iv_hot);
                            // 设置跑团地区
                            TextView tvLocation = holder.getView(R.id.tv_location);
                            // For circles, activityinfo holds plain area text rather than JSON. It
                            // is shown with the "地区" prefix, so an area "north" becomes "地区north".
                            // Empty text leaves the view unchanged.
                            String area = dataBean.getActivityinfo();
                            if (!TextUtils.isEmpty(area)) {
                                tvLocation.setText("地区" + area);
                            }
                            // 设置商圈是否置顶
                            String sorting = dataBean.getContent();
                            // Sorting "1" marks a pinned circle. INVISIBLE rather than GONE keeps
                            // the badge's space in the layout.
                            if ("1".equals(sorting)) {
                                // 置顶
                                ivHot.setVisibility(View.VISIBLE);
                            } else {

                                ivHot.setVisibility(View.INVISIBLE);
                            }

                            //文件配置SharedPreferences操作
                            SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);

                            // 判断是否设置过点点，设置显示或者隐藏判断逻辑
                            final String lastTopicTime = dataBean.getPublicX();
                            final String lastActivityTime = dataBean.getImages();
                            // Stored keys join the tribe id, the row position and a suffix. For
                            // example, tribe id "17" at position 3 gives "173TopicTime". Because
                            // the position is part of the key, the same circle shown at another
                            // position reads a different entry.
                            String topicTime = sp.getString("" + dataBean.getLikesCount() + position + "TopicTime", "");
                            String activityTime = sp.getString("" + dataBean.getLikesCount() + position + "ActivityTime", "");
                            Log.e("tian2", "本地的top" + topicTime + "本地的act" + activityTime);
                            Log.e("tian2", "获取的top" + lastTopicTime + "获取的act" + lastActivityTime);
                            // The red dot shows when either time has never been saved under this
                            // key, or when either saved time differs from the latest one in the
                            // bean. It is hidden only when both match.
                            if ("".equals(topicTime) || "".equals(activityTime)) {

                                ivPoint.setVisibility(View.VISIBLE);
                            } else {
                                // 判断最新2个是否有改变
                                if (lastTopicTime.equals(topicTime) && lastActivityTime.equals(activityTime)) {

                                    ivPoint.setVisibility(View.INVISIBLE);
                                } else {

                                    ivPoint.setVisibility(View.VISIBLE);
                                }
                            }

                            final String logo = dataBean.getActivitylogo();
                            // The same non-null, non-empty, not-"null" rule as for activity logos
                            // decides between loading the logo and using the default image.
                            if (logo != null && !"".equals(logo) && !"null".equals(logo)) {
                                Glide.with(getActivity().getApplicationContext()).load(HeadUtils.isAddHead(logo)).into(iconClab);
                            } else {
                                iconClab.setImageResource(R.mipmap.actiondefault);
                            }
                            iconClab.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the photo viewer with the logo when one is set,
                                    // otherwise with an empty path; the type is "活动" in both
                                    // cases.
                                    if (logo != null && !"null".equals(logo) && !"".equals(logo)) {

                                        Intent intent = new Intent(getActivity(), PicPhotoViewActivity.class);
                                        intent.putExtra("sendPaths", logo);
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
                            // The circle's name travels in the id field; empty or "null" gives a
                            // blank title.
                            final String name = dataBean.getId();
                            if (name != null && !"".equals(name) && !"null".equals(name)) {
                                title.setText(name);
                            } else {
                                title.setText("");
                            }
                            // Captured as finals so the click listener sees this row's values.
                            // posi rebuilds the same preference keys that were used when deciding
                            // the red dot.
                            final String isMyCircleId = dataBean.getUpdate_time();
                            final int posi = position;
                            rlItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 点击后记录已读时间

                                    SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = sp.edit();
                                    // Saving the current latest times means the next bind at this
                                    // position finds both equal and hides the red dot. commit
                                    // writes synchronously, so the values are stored before the
                                    // detail screen starts.
                                    edit.putString("" + dataBean.getLikesCount() + posi + "TopicTime", lastTopicTime);
                                    edit.putString("" + dataBean.getLikesCount() + posi + "ActivityTime", lastActivityTime);
                                    Log.e("tian2", "点击保存的top" + lastTopicTime + "act" + lastActivityTime);
                                    edit.commit();
                                    // 点击跳转联盟详情
                                    Intent intent = new Intent(getActivity(), AllianceNewActivity.class);
                                    intent.putExtra("titleName", "" + name);
                                    intent.putExtra("TRIBE_ID", dataBean.getLikesCount());
                                    intent.putExtra("TRICE_MANAGER_ID", dataBean.getCommitCount());
                                    intent.putExtra("isBelongClab", isMyCircleId);
                                    intent.putExtra("image", dataBean.getActivitylogo());
                                    intent.putExtra("content", dataBean.getCircleId());
                                    intent.putExtra("label", dataBean.getApplyCount());
                                    intent.putExtra("title", dataBean.getId());
                                    startActivity(intent);

                                }
                            });

                            // 填充数据
                            String label = dataBean.getApplyCount();
                            // Up to three comma-separated labels fill the three tag views in
                            // order, and labels beyond the third are dropped. Unused views are
                            // INVISIBLE, so the spacing stays the same. For example, "a,b" shows a
                            // and b with the third tag hidden.
                            if (label != null && !"".equals(label) && !"null".equals(label)) {
                                if (label.contains(",")) {
                                    // 包含“，”
                                    String[] split = label.split(",");
                                    int length = split.length;
                                    switch (length) {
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
                                        // Length 0 happens only when the label is made entirely of
                                        // commas, because split drops trailing empty strings.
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
                                    tv_tag1.setVisibility(View.VISIBLE);
                                    tv_tag2.setVisibility(View.INVISIBLE);
                                    tv_tag3.setVisibility(View.INVISIBLE);
                                    tv_tag1.setText(label);
                                }

                            } else {
                                // Without labels all three tags are hidden.
                                tv_tag1.setVisibility(View.INVISIBLE);
                                tv_tag2.setVisibility(View.INVISIBLE);
                                tv_tag3.setVisibility(View.INVISIBLE);
                            }


                            // The intro text comes from circleId and is set only when it is
                            // non-null, non-empty and not "null".
                            String intro = dataBean.getCircleId();
                            if (intro != null && !"".equals(intro) && !"null".equals(intro)) {
                                content.setText(intro);
                            }

                            break;
                        }
                        // Personal activities split into two kinds. Scene races (label "个人情景赛")
                        // get a distance icon and open the race or apply screen. Ordinary
                        // activities get their logo and open the personal detail screen.
                        case "1": {

                            //个人活动
                            // 非官方
                            boolean isPersonSence = false;
                            //获取每一项的icon图
                            ImageView iv_icon = holder.getView(R.id.iv_image_personal);
                            //获取每一项的总的布局
                            RelativeLayout rl_personal = holder.getView(R.id.ll_home_personal);
                            //标题
                            TextView tv_personTitle = holder.getView(R.id.tv_title_personal);
                            //时间
                            TextView tv_time = holder.getView(R.id.tv_time_personal);
                            //标签
                            TextView tag = holder.getView(R.id.tv_tag);
                            TextView tag2 = holder.getView(R.id.tv_tag2);
                            TextView tag3 = holder.getView(R.id.tv_tag3);
                            //进度状态
                            TextView tv_progress = holder.getView(R.id.tv_action_progress);
                            //已报名人数
                            TextView applyNum = holder.getView(R.id.tv_apply_num);
                            //喜欢人数
                            TextView likeNum = holder.getView(R.id.tv_like_people);
                            //评论人数
                            TextView commentNum = holder.getView(R.id.tv_comment_num);
                            //位置
                            TextView tvLocation = holder.getView(R.id.tv_location);
                            // 审核布局
                            RelativeLayout rlShenHe1 = holder.getView(R.id.rl_shenhe);
                            // 用于审核
                            String status1 = dataBean.getStatus();
                            Log.e("tian2", "status" + status1);
                            // The same review-overlay rule as for official rows: only status "1"
                            // hides it.
                            if (status1 != null && "1".equals(status1)) {
                                // 不显示
                                rlShenHe1.setVisibility(View.GONE);
                            } else {
                                // 显示
                                rlShenHe1.setVisibility(View.VISIBLE);
                            }


                            // 位置
                            final String activityinfo5 = dataBean.getActivityinfo();
                            // A parse error or an absent "area" key skips only the location text.
                            if (!TextUtils.isEmpty(activityinfo5)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(activityinfo5);
                                    String area = jsonObject.getString("area");
                                    if (!TextUtils.isEmpty(area)) {

                                        tvLocation.setText(area);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }


                            // 评论人数
                            String commitCount1 = dataBean.getCommitCount();
                            if (!TextUtils.isEmpty(commitCount1)) {
                                commentNum.setText(commitCount1);
                            } else {
                                commentNum.setText("");
                            }
                            // 喜欢人数
                            String likesCount1 = dataBean.getLikesCount();
                            if (!TextUtils.isEmpty(likesCount1)) {
                                likeNum.setText(likesCount1);
                            } else {
                                likeNum.setText("");
                            }

                            // The counts use the same empty fallback as official rows so recycled
                            // rows do not keep stale numbers.
                            String applyCount1 = dataBean.getApplyCount();
                            if (!TextUtils.isEmpty(applyCount1)) {
                                applyNum.setText(applyCount1 + "人已报名");
                            } else {
                                applyNum.setText("");
                            }

                            final String activityinfo = dataBean.getActivityinfo();
                            // The adapter fields are reset before parsing so that a row whose JSON
                            // fails does not reuse times from the previously bound row. Fields
                            // from the failing key onward stay null.
                            mStartTime = null;
                            mEndTime = null;
                            mApplyTime = null;
                            try {
                                JSONObject jsonObject1 = new JSONObject(activityinfo);

                                mStartTime = jsonObject1.getString("startTime");
                                mEndTime = jsonObject1.getString("endTime");
                                mApplyTime = jsonObject1.getString("applyTime");

                                // A non-numeric start throws NumberFormatException, which skips
                                // the rest of this try block, including the title, icon and tags.
                                tv_time.setText(DateUtils.getNoyearTime(Long.parseLong(mStartTime)));

                                Log.e("tian", "startTime" + mStartTime + "endTime:" + mEndTime + "applyTime:" + mApplyTime);

                                // getString throws on an absent key, so a row without a label also
                                // skips the title, icon listener and tag setup.
                                String label = jsonObject1.getString("label");
                                // 标题显示
                                String activityTitle = jsonObject1.getString("activityTitle");
                                if (activityTitle != null && !"".equals(activityTitle) && !"null".equals(activityTitle)) {

                                    tv_personTitle.setText("" + activityTitle);
                                }

                                String create_time1 = dataBean.getCreate_time();
                                Log.e("tian", "个人活动的create_time:" + create_time1);
                                if (create_time1 != null && !"".equals(create_time1) && "null".equals(create_time1)) {


                                }

                                final String activitylogo = dataBean.getActivitylogo();
                                // miles is read only for scene races. For other rows it stays
                                // empty and the listener does not use it.
                                String miles = "";
                                if ("个人情景赛".equals(label)) {
                                    miles = jsonObject1.getString("miles");
                                }

                                final String finalMiles = miles;
                                // A real logo opens as a photo. A scene race without a logo passes
                                // its distance and the "情景赛" type instead. Anything else opens the
                                // viewer with an empty path.
                                iv_icon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (activitylogo != null && !"null".equals(activitylogo) && !"".equals(activitylogo)) {

                                            Intent intent = new Intent(getActivity(), PicPhotoViewActivity.class);
                                            intent.putExtra("sendPaths", activitylogo);
                                            intent.putExtra("type", "活动");
                                            startActivity(intent);
                                        } else if ("个人情景赛".equals(label)) {
                                            Intent intent = new Intent(getActivity(), PicPhotoViewActivity.class);
                                            intent.putExtra("sendPaths", "");
                                            intent.putExtra("miles", finalMiles);
                                            intent.putExtra("type", "情景赛");
                                            startActivity(intent);
                                            Log.e("tian2", "情景赛跳转");
                                        } else {
                                            Intent intent = new Intent(getActivity(), PicPhotoViewActivity.class);
                                            intent.putExtra("sendPaths", "");
                                            intent.putExtra("type", "活动");
                                            startActivity(intent);

                                        }

                                    }
                                });


                                // Scene races hide the location and show a single "情景赛" tag with a
                                // distance icon in place of a logo.
                                if ("个人情景赛".equals(label)) {

                                    tvLocation.setVisibility(View.INVISIBLE);
                                    // 情景赛
                                    isPersonSence = true;
                                    tag2.setVisibility(View.GONE);
                                    tag3.setVisibility(View.GONE);
                                    tag.setText("情景赛");

                                    String miles1 = jsonObject1.getString("miles");
                                    // Only the listed distances set an icon, with "21" and "42"
                                    // getting the half and full marathon images. Any other miles
                                    // value leaves the icon as it was.
                                    switch (miles1) {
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

                                    // Ordinary activities load the logo with the same rule as
                                    // official rows and show the location again, since a recycled
                                    // view may have hidden it.
                                    String activitylogo1 = dataBean.getActivitylogo();
                                    if (activitylogo1 != null && !activitylogo1.equals("") && !"null".equals(activitylogo1)) {
                                        Glide.with(getActivity()).load(HeadUtils.isAddHead(activitylogo1)).into(iv_icon);
                                    } else {
                                        iv_icon.setImageResource(R.mipmap.actiondefault);
                                    }

                                    tvLocation.setVisibility(View.VISIBLE);
                                    // 非情景赛
                                    isPersonSence = false;
                                    // The whole label is set first; for a comma-separated label
                                    // the branch below replaces it with the first part.
                                    tag.setText(label);
                                    // 展示逻辑
                                    if (label.contains(",")) {
                                        String[] split = label.split(",");
                                        int length = split.length;
                                        switch (length) {
                                            case 2:
                                                // 2个标签
                                                tag2.setVisibility(View.VISIBLE);
                                                tag3.setVisibility(View.GONE);
                                                tag.setText(split[0]);
                                                tag2.setText(split[1]);
                                                break;
                                            case 3:
                                                // 3个标签
                                                tag2.setVisibility(View.VISIBLE);
                                                tag3.setVisibility(View.VISIBLE);
                                                tag.setText(split[0]);
                                                tag2.setText(split[1]);
                                                tag3.setText(split[2]);
                                                break;
                                        }

                                    } else {
                                        // 1个标签
                                        tag2.setVisibility(View.GONE);
                                        tag3.setVisibility(View.GONE);
                                        tag.setText(label);
                                    }
                                }

                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                            }

                            // A missing deadline falls back to the start time, as in official
                            // rows. If mStartTime is also null, the status checks below are
                            // skipped.
                            if (mApplyTime == null || "".equals(mApplyTime) || "null".equals(mApplyTime)) {
                                mApplyTime = mStartTime;
                                Log.e("tian", "赋值执行了");
                            }


                            // The status is cleared first so recycled rows do not keep another
                            // row's label.
                            tv_progress.setText("");
                            tv_progress.setBackgroundColor(Color.TRANSPARENT);
                            // Same last-true-wins order as in official rows, with different
                            // colours. The parsed start and end also go into the adapter fields
                            // mStartDate and mEndDate.
                            if (mStartTime != null && mEndTime != null && mApplyTime != null && !"".equals(mStartTime) && !"".equals(mEndTime) && !"".equals(mApplyTime) && !"null".equals(mStartTime)) {
                                Log.e("tian", "执行了");
                                mStartDate = Long.parseLong(mStartTime);

                                mEndDate = Long.parseLong(mEndTime);

                                long applyDate = Long.parseLong(mApplyTime);

                                long currentTime = System.currentTimeMillis() / 1000;
                                // 报名中判断
                                if ((applyDate - currentTime) > 0) {
                                    tv_progress.setText("正在报名");
                                    tv_progress.setBackgroundColor(Color.parseColor("#4C4ED6"));
                                }
                                // 报名结束
                                if (currentTime > applyDate) {
                                    tv_progress.setText("报名截止");
                                    tv_progress.setBackgroundColor(Color.parseColor("#9c9c9c"));
                                }
                                // 开始判断
                                if ((mStartDate - currentTime) < 0) {
                                    tv_progress.setText("正在进行");
                                    tv_progress.setBackgroundColor(Color.parseColor("#FB9732"));
                                }
                                // 结束判断
                                if ((mEndDate - currentTime) < 0) {
                                    tv_progress.setText("已经结束");
                                    tv_progress.setBackgroundColor(Color.RED);
                                }
                            }


                            // A final copy for the listener, so the scene-race choice is fixed at
                            // bind time.
                            final boolean issence = isPersonSence;
                            rl_personal.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Scene races decide at click time from this row's own
                                    // activityinfo, parsed again. A time strictly between start
                                    // and end opens the race screen; otherwise the apply screen
                                    // opens. For example, with start 1000 and end 2000, a click at
                                    // 1500 opens the race, while a click at 1000 or 2500 opens the
                                    // apply page.
                                    if (issence) {

                                        final String activityId = dataBean.getId();

                                        long current = System.currentTimeMillis() / 1000;
                                        // mStartDate and mEndDate are adapter-wide and may belong
                                        // to the last bound row, so they are only logged here and
                                        // the decision uses the re-parsed values.
                                        Log.e("tiantian", "现在时间" + current + "开始时间" + mStartDate + "结束时间" + mEndDate);

                                        String activityinfo = dataBean.getActivityinfo();
                                        try {

                                            JSONObject jsonObject = new JSONObject(activityinfo);
                                            String startTime = jsonObject.getString("startTime");
                                            String endTime = jsonObject.getString("endTime");

                                            if (current > Long.parseLong(startTime) && current < Long.parseLong(endTime)) {
                                                Log.e("tiantian", "跳转到比赛页");

                                                String miles = jsonObject.getString("miles");
                                                String startTime1 = jsonObject.getString("startTime");
                                                String endTime1 = jsonObject.getString("endTime");
                                                String existActivityUser = dataBean.getExistActivityUser();
                                                String sign = dataBean.getSign();
                                                // 个人情景赛
                                                Intent intent = new Intent(getActivity(), PersonScenePlayingActivity.class);
                                                intent.putExtra("activityId", activityId);
                                                intent.putExtra("runningDistance", miles);
                                                intent.putExtra("startTime", startTime1);
                                                intent.putExtra("endTime", endTime1);
                                                intent.putExtra("EXIST_ACTIVITY_USER", existActivityUser);
                                                intent.putExtra("sign", sign);
                                                Log.e("tiantian", "wodeSign" + sign);
                                                startActivity(intent);

                                                CommonMethod.startAnim(getActivity());

                                            } else {

                                                Log.e("tiantian", "跳转到报名页");
                                                Intent intent = new Intent(getActivity(), PersonSceneMatchApplyActivity.class);
                                                intent.putExtra("activityId", activityId);
                                                intent.putExtra("EXIST_ACTIVITY_USER", dataBean.getExistActivityUser());
                                                intent.putExtra("sign", dataBean.getSign());
                                                startActivity(intent);
                                                CommonMethod.startAnim(getActivity());

                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    } else {

                                        // For ordinary activities, audit passes the row's review
                                        // status as captured at bind time.
                                        final String activityId = dataBean.getId();

                                        // 个人活动
                                        Intent intent = new Intent(getActivity(), PersonActionDetialsActivity.class);
                                        intent.putExtra("activityId", activityId);
                                        intent.putExtra("audit", status1);
                                        intent.putExtra("EXIST_ACTIVITY_USER", dataBean.getExistActivityUser());
                                        intent.putExtra("sign", dataBean.getSign());
                                        startActivity(intent);

                                        CommonMethod.startAnim(getActivity());

                                    }

                                }
                            });
                            break;
                        }

                    }
                }

            }
        };

    }

    /**
     * Wires three inputs: the create button, pull-to-refresh, and scroll-to-end paging. The last
     * two share the isRefresh/isLoading guard.
     */
    @Override
    protected void initEvent() {
        mBtAddAction.setOnClickListener(this);
        // 设置刷新
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull while a request chain runs is ignored. The widget has already shown its
                // own spinner, and the running chain stops it when it ends.
                if (!isRefresh && !isLoading) {
                    isRefresh = true;
                    mPage = 1;
                    requsestNetMy();// 执行网络请求
                }
            }
        });

        // recycle控件的滚动监听,上拉加载更多
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //dx: recyclerView在horizontal方向滚动的距离   dy: recyclerView在vertical方向滚动的距离
                super.onScrolled(recyclerView, dx, dy);

                // 总数超过10项才触发上拉加载更多
                if (mList.size() >= 10) {
                    final int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

                    // 滚动到最后一项时加载
                    if (lastVisibleItemPosition + 1 == mAdapter.getItemCount()) {


                        // 新增异步加载状态判断
                        if (!isLoading && !isRefresh) {
                            // Set before the request so that repeated scroll callbacks while it
                            // runs do not raise mPage again.
                            isLoading = true;
                            Log.e("tian", "滚动加载");
                            mPage++;
                            requsestNetMy();// 请求下一页
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the stored credentials first, then inflates the layout, binds the views and attaches a
     * vertical linear layout manager.
     */
    @Override
    public View initView(LayoutInflater inflater) {
        getIntentData();
        // Inflating with a null root means no parent is used to apply the root view's layout
        // parameters.
        View view = inflater.inflate(R.layout.item_home_fragment_layout, null);

        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe_item_home);
        mRecycle = (RecyclerView) view.findViewById(R.id.recycler_item_home);
        mRlAddAction = (RelativeLayout) view.findViewById(R.id.rl_add_action_home);
        mBtAddAction = (Button) view.findViewById(R.id.bt_add_action_home);

        //布局管理器类
        mLayoutManager = new LinearLayoutManager(getActivity());
        //设置布局管理器
        mRecycle.setLayoutManager(mLayoutManager);

        // 配置下拉刷新控件
        CommonMethod.SwipeConfig(mSwipe);
        return view;
    }

    /**
     * Reads the token from the "token" key and the uid from the "id" key of the "config"
     * preferences. Both are empty when absent, and both are read only on the first call.
     */
    private void getIntentData() {
        // 读取本地token和uid
        if (mSp == null) {

            mSp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
            mToken = mSp.getString("token", "");
            Log.i("====", "getIntentData");
            mUid = mSp.getString("id", "");
        }
    }

    /**
     * The first load runs the refresh chain: isRefresh makes requsestNetMy hand its result to
     * requestNetMyJionClab. The spinner is not switched on here.
     */
    @Override
    public void initData() {

        //首先请求个人发的活动
        isRefresh = true;
        requsestNetMy();

    }

    // 刷新时请求我的跑团，跑团倒序放在前面，后接我的活动数据
    private void requestNetMyJionClab(final List<HomeBean.DataBean> list) {
        HashMap<String, String> map = CommonMethod.getRequestBaseMap();
        map.put("page", "" + mPage);
        // perPage 100 asks for the circles in a single page. mPage is 1 on every path that reaches
        // here, since only refreshes call this method.
        map.put("perPage", "100");// 最大值请求

        map.put("token", mToken);

        HttpService httpService = RetrofitHelper.createApi(HttpService.class);
        httpService.getMyCricle(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<MyCricleBean>() {
                    @Override
                    public void onSuccess(final MyCricleBean myCricleBean) {
                        // Status "2" is the success value. Any other status leaves mList as it was
                        // and only ends the refresh, so the activity page passed in is dropped.
                        switch (myCricleBean.getStatus()) {
                            case "2":
                                List<MyCricleBean.DataBean> data = myCricleBean.getData();
                                LogUtils.e("tian2", "条目数量" + data.size());
                                // 清除集合
                                mList.clear();

                                // 跑团

                                for (int i = data.size() - 1; i >= 0; i--) {
                                    MyCricleBean.DataBean dataBean = data.get(i);
                                    // Each circle becomes a type "4" row. The field pairing here
                                    // must match what bindData's case "4" reads back.
                                    HomeBean.DataBean dataBean1 = new HomeBean.DataBean();
                                    dataBean1.setType("4");
                                    dataBean1.setActivitylogo(dataBean.getLogo());
                                    dataBean1.setId(dataBean.getName());
                                    dataBean1.setActivityinfo(dataBean.getArea());
                                    dataBean1.setCircleId(dataBean.getIntro());
                                    // 标签
                                    dataBean1.setApplyCount(dataBean.getLabel());
                                    dataBean1.setCommitCount(dataBean.getUid());//队长ID备用
                                    dataBean1.setContent(dataBean.getSorting());
                                    // 成员
                                    dataBean1.setExistActivityUser(dataBean.getCircleusers());
                                    // 商圈图片
                                    dataBean1.setStatus(dataBean.getCircleImages());
                                    // 最新跑团主题时间
                                    dataBean1.setPublicX(dataBean.getLastTopicTime());

                                    dataBean1.setImages(dataBean.getLastActivityTime());
                                    // 跑团ID
                                    dataBean1.setLikesCount(dataBean.getTribeId());

                                    dataBean1.setUpdate_time(dataBean.getIsMyCircleId());
                                    //集合倒叙放置
                                    mList.add(0, dataBean1);
                                }

                                // 添加我的活动数据
                                mList.addAll(list);


                                // 添加是否加载更多
                                isLoadFooter(mList);
                                // 设置创建活动
                                createAddAcitionMethod();
                                mAdapter.notifyDataSetChanged();

                                // 设置不刷新和停止加载
                                isRefresh = false;
                                isLoading = false;
                                if (mSwipe.isRefreshing()) {
                                    mSwipe.setRefreshing(false);
                                }

                                break;
                            default:
                                isRefresh = false;
                                isLoading = false;
                                if (mSwipe.isRefreshing()) {
                                    mSwipe.setRefreshing(false);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure ends the refresh without touching mList, so the
                        // previous rows stay and the activity page is dropped.
                        LogUtils.e("tian2", "请求失败");
                        super.onError(e);
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }
                    }
                });
    }

    // 添加是否加载更多
    private void isLoadFooter(List<HomeBean.DataBean> list) {

        // Shows the load-more footer when the whole list has at least 10 rows and the latest batch
        // was non-empty. For example, after a load-more that returns 0 items, the footer is turned
        // off even with 30 rows.
        if (mList.size() >= 10 && list.size() > 0) {
            mAdapter.setLoadMore(true);
        } else {
            mAdapter.setLoadMore(false);
        }
    }

    /**
     * Fetches one page of the user's activities using uid, token, page and perPage. On a refresh
     * it does not touch mList but passes the page on to requestNetMyJionClab, which builds the
     * final list; on a load-more it appends directly.
     */
    private void requsestNetMy() {

        HashMap<String, String> homeMap = new HashMap<>();
        homeMap.put("uid", mUid);
        homeMap.put("token", mToken);
        homeMap.put("page", "" + mPage);
        homeMap.put("perPage", mPerPage);

        // 请求我的活动数据
        HttpService httpService = RetrofitHelper.createApi(HttpService.class);
        httpService.requestMyAction(homeMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HomeBean>() {
                    @Override
                    public void onSuccess(HomeBean homeBean) {

                        String status = homeBean.getStatus();
                        TokenUtils.changeTokenMethod(status, getActivity());
                        Log.e("tian", "status" + status);
                        // 根据不同返回状态给值
                        if ("2".equals(status)) {
                            String message = homeBean.getMessage();
                            Log.e("tian", "MYmessage" + message);
                            int size = homeBean.getData().size();
                            Log.e("tian", "MY请求数量" + size);

                            List<HomeBean.DataBean> data = homeBean.getData();

                            // 如果刷新先请求跑团数据
                            if (isRefresh) {
                                requestNetMyJionClab(data);
                            } else {
                                // A load-more appends behind the existing rows, and the footer is
                                // judged by the size of this page alone.
                                mList.addAll(data);

                                // 添加是否加载更多
                                isLoadFooter(data);
                                // 设置创建活动
                                createAddAcitionMethod();
                                mAdapter.notifyDataSetChanged();

                                // 设置不刷新和停止加载
                                isRefresh = false;
                                isLoading = false;
                                if (mSwipe.isRefreshing()) {
                                    mSwipe.setRefreshing(false);
                                }
                            }
                        } else {
                            // A failed load-more rolls mPage back so the next scroll asks for the
                            // same page again; for example, a failed page 3 resets mPage to 2. A
                            // failed refresh keeps mPage at 1 and leaves the list as it was.
                            if (isLoading) {
                                mPage--;
                            }
                            isRefresh = false;
                            isLoading = false;
                            if (mSwipe.isRefreshing()) {
                                mSwipe.setRefreshing(false);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        super.onError(e);
                        Log.e("tian", "官方message" + e.toString() + "失败");
                        // The same rollback as for a non-success status, applied when the request
                        // itself fails.
                        if (isLoading) {
                            mPage--;
                        }
                        // 设置不刷新和停止加载
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }

                    }
                });
    }

    // 列表为空时显示创建活动
    private void createAddAcitionMethod() {
        Log.e("tian", "显示的集合长度" + mList.size());

        if (mList.size() == 0) {
            mRlAddAction.setVisibility(View.VISIBLE);
        } else {
            mRlAddAction.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Reads the uid again from the preferences rather than using mUid, then opens the publish
        // screen with fixed extras. TRIBE_ID, send_class and actionPublic are "0", and actionType
        // is empty.
        switch (view.getId()) {
            case R.id.bt_add_action_home:

                // 创建活动
                // 获取本地uid
                SharedPreferences activeSP = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                String userId = activeSP.getString("id", "");
                Intent intent2 = new Intent(getActivity(), PublishActionPublishActivity.class);
                intent2.putExtra("TRIBE_ID", "0");
                intent2.putExtra("actionType", "");
                intent2.putExtra("send_class", "0");
                intent2.putExtra("actionPublic", "0");
                intent2.putExtra("userId", userId);
                startActivity(intent2);
                CommonMethod.startAnim(getActivity());
                break;

        }
    }

    /**
     * The body is empty, so super is not called and nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
