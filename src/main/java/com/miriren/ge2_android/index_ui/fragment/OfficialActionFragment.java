/*
 * Shows a pull-to-refresh, paged list of activities whose first row is a rotating image banner,
 * filled by two network calls that send the token and id read from the "config" preferences.
 * initView builds the views and loads those credentials, initAdapter supplies an adapter whose
 * bindData picks a layout and binding per row, initEvent wires pull-to-refresh and scroll-to-end
 * paging, and initData and onResume start requestBanner and requestNetOfficial. mList keeps an
 * empty placeholder at index 0 that stands for the banner row, while dataBeen and imgs hold the
 * banner entries in matching order. The isRefresh and isLoading flags tell the list response
 * whether to replace or append, and the event guards start no new list request while either is
 * set.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;
import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutTranformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseFragment;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.module.home.bean.BannerBean;
import com.miriren.ge2_android.module.home.bean.HomeBean;
import com.miriren.ge2_android.module.home.ui.activity.AfficialActionDetailActivity;
import com.miriren.ge2_android.module.home.ui.activity.PersonActionDetialsActivity;
import com.miriren.ge2_android.module.home.ui.activity.PersonSceneMatchApplyActivity;
import com.miriren.ge2_android.module.home.ui.activity.TeamSceneApplyActivity;
import com.miriren.ge2_android.module.home.ui.activity.WebContentActivity;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxJavaHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.NetworkImageHolderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OfficialActionFragment extends BaseFragment {

    /**
     * Banner widget found inside the row-0 view holder; it is reassigned on every bind of position
     * 0, so it always points at the currently bound banner view.
     */
    private ConvenientBanner viewPager;
    private ABaseTransformer transforemer;
    /**
     * Banner entries from the last successful banner response; index i here matches index i in
     * imgs, which lets a click position on the banner pick the right entry.
     */
    private List<BannerBean.DataBean> dataBeen = new ArrayList<>();
    /**
     * True only until the first onResume, which is skipped because initData already loads both
     * lists when the fragment is created.
     */
    private boolean iscreate = true;
    /**
     * Full image URLs for the banner, rebuilt from dataBeen on each banner response.
     */
    private ArrayList<String> imgs = new ArrayList<>();

    private BaseRecyclerAdapter<HomeBean.DataBean> mAdapter;
    /**
     * One-based page number sent to the list request; reset to 1 on refresh, raised by one for
     * each scroll-to-end load and lowered again if that load fails.
     */
    private int mPage = 1;
    /**
     * Page size sent as a string; with the placeholder at index 0, one full page gives mList 11
     * entries, which is the threshold used for paging and the load-more footer.
     */
    private String mPerPage = "10";
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycle;
    /**
     * Set while a page-1 reload is in flight; the list response then clears mList and puts the
     * placeholder back before adding data.
     */
    private boolean isRefresh = false;
    /**
     * Set while a next-page load is in flight; on a failed response it causes mPage to be rolled
     * back.
     */
    private boolean isLoading;
    /**
     * Backing list of the adapter; element 0 is a blank DataBean that is never read for content
     * and only marks the banner row.
     */
    private ArrayList<HomeBean.DataBean> mList = new ArrayList<>();

    private LinearLayoutManager mLayoutManager;
    private SharedPreferences mSp;
    private String mToken;
    private String mUid;

    @Override
    protected void setAdapter() {
        // Called by the base fragment after the adapter exists; mRecycle must already be set by
        // initView.
        mRecycle.setAdapter(mAdapter);
    }

    @Override
    protected void initAdapter() {
        // Anonymous adapter over mList: getItemType maps a position to a view type,
        // getItemLayoutId maps that type to a layout, and bindData fills the inflated row.
        mAdapter = new BaseRecyclerAdapter<HomeBean.DataBean>(getActivity(), mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                // Types 1, 2 and 3 come from getItemType; any type not listed here returns -1.
                int resId = -1;
                  switch (viewType){
                      case 1:
                          resId=R.layout.item_home_vp2;
                              break;
                      case 2:
                          resId=R.layout.item_home_personal;
                          break;
                          case 3:
                              resId=R.layout.item_home_official;
                              break;
                          case 5:
                              resId=R.layout.serch_home_layout;
                              break;
                  }
                  return resId;
            }

            @Override
            public int getItemType(int position) {
                // Position 0 is always the banner, whatever the placeholder holds, so the row-0
                // entry's own type is never read here.
                if (position == 0) {
                    return 1;
                }
                // Type "0" from the server selects the official layout (3); every other value,
                // including null, selects the personal layout (2).
                if ("0".equals(mList.get(position).getType())) {
                    return 3;
                } else {
                    return 2;
                }
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, HomeBean.DataBean item) {
                if (position == 0) {//首页banner
                    // The banner setup below runs each time row 0 is bound, so the pages and click
                    // listener are rebuilt from the current imgs and dataBeen on every bind.
                    viewPager = holder.getView(R.id.viewpager_home);
                    try {
                        // Loads the transformer class by name inside the library's transforms
                        // package and creates it reflectively; if lookup or creation fails, the
                        // exception is only logged and transforemer stays null from the line
                        // below.
                        Class clazz = Class.forName("com.ToxicBakery.viewpager.transforms." + ZoomOutTranformer.class.getSimpleName());
                        transforemer = null;
                        transforemer = (ABaseTransformer) clazz.newInstance();
                        viewPager.getViewPager().setPageTransformer(true, transforemer);
                        if (CubeOutTransformer.class.getSimpleName().equals("StackTransformer")) {
                            viewPager.setScrollDuration(1200);
                        }
                    } catch (Exception e) {
                        Log.i("11111", "initData: " + e.toString());
                    }
                    // Applied again outside the try so the pager gets whatever transforemer holds
                    // even after a failed lookup.
                    viewPager.getViewPager().setPageTransformer(true, transforemer);
                    viewPager.setPages(

                            new CBViewHolderCreator<NetworkImageHolderView>() {
                                @Override
                                public NetworkImageHolderView createHolder() {
                                    return new NetworkImageHolderView();
                                }
                            }, imgs)
                            .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Banner entries of type "1" open a web page, passing the
                                    // activity id under the "html" key; other entries open a
                                    // detail or apply screen chosen by activity type.
                                    if ("1".equals(dataBeen.get(position).getType())) {
                                        Intent intent = new Intent(getActivity(), WebContentActivity.class);
                                        intent.putExtra("html", dataBeen.get(position).getActivityid());
                                        startActivity(intent);
                                    } else {
                                        // Activity type "0" goes to the official detail screen;
                                        // any other activity type goes to the team scene apply
                                        // screen.
                                        if ("0".equals(dataBeen.get(position).getActivitytype())) {
                                            Intent intent = new Intent(getActivity(), AfficialActionDetailActivity.class);
                                            intent.putExtra("activityId", dataBeen.get(position).getActivityid());
                                            startActivity(intent);
                                            CommonMethod.startAnim(getActivity());

                                        } else {
                                            Intent intent = new Intent(getActivity(), TeamSceneApplyActivity.class);
                                            intent.putExtra("activityId", dataBeen.get(position).getActivityid());
                                            startActivity(intent);
                                            CommonMethod.startAnim(getActivity());
                                        }
                                    }
                                }
                            });

                    // Checking isTurning keeps a rebind of row 0 from restarting the auto-scroll;
                    // the argument is the interval in milliseconds, so pages advance every 5
                    // seconds.
                    if (!viewPager.isTurning()) {
                        //开始自动翻页

                        viewPager.startTurning(5000);
                    }
                } else {//活动
                    final HomeBean.DataBean dataBean = mList.get(position);
                    // Rows whose type is null, empty or the text "null" match no case and are left
                    // with whatever the recycled view showed before.
                    if (dataBean.getType() != null && !"".equals(dataBean.getType()) && !"null".equals(dataBean.getType())) {
                        switch (dataBean.getType()) {
                            case "0"://判断活动类型（官方0，个人1）
                                //根据编号找到控件
                                //找到图标
                                boolean isTeamRace = false;//判断该活动是不是团体赛
                                TextView tv_officialTitle = holder.getView(R.id.tv_title_official);
                                TextView tv_officialTag = holder.getView(R.id.tv_tag_official);
                                TextView tv_time1 = holder.getView(R.id.tv_time_official);
                                //进展
                                TextView tvpro = holder.getView(R.id.tv_off_action_progress);
                                // A recycled holder still carries the previous row's label and
                                // color, so they are cleared first; if no rule below matches, the
                                // label stays blank.
                                tvpro.setText("");
                                tvpro.setBackgroundColor(Color.TRANSPARENT);

                                ImageView iv_icon1 = holder.getView(R.id.iv_image_official);
                                String activityinfo1 = dataBean.getActivityinfo();//活动信息
                                dataBean.getCreate_time();
                                String activitylogourl = dataBean.getActivitylogo();
                                try {
                                    JSONObject jsonObject1 = new JSONObject(activityinfo1);
                                    String startTime = jsonObject1.getString("startTime");
                                    String endTime = jsonObject1.getString("endTime");
                                    String applyTime = jsonObject1.getString("applyTime");
                                    // startTime is parsed before the null and empty checks, so a
                                    // missing or non-numeric value throws here and jumps to the
                                    // catch, skipping the status label but not the logo and title
                                    // steps that follow the catch.
                                    tv_time1.setText(DateUtils.getNoyearTime(Long.parseLong(startTime)));
                                    if (applyTime == null || "".equals(applyTime) || "null".equals(applyTime)) {
                                        // With no registration deadline, the start time serves as
                                        // the deadline, so registration is treated as open until
                                        // the activity starts.
                                        applyTime = startTime;
                                    }
                                    if (startTime != null && endTime != null && applyTime != null && !"".equals(startTime) && !"".equals(endTime)
                                            && !"".equals(applyTime)) {
                                        Log.e("tian", "执行了");
                                        long startDate = Long.parseLong(startTime);
                                        long endDate = Long.parseLong(endTime);
                                        long applyDate = Long.parseLong(applyTime);
                                        // Server times are compared in seconds, so the current
                                        // millisecond clock is divided by 1000.
                                        long currentTime = System.currentTimeMillis() / 1000;
                                        // The four checks run in order and a later match
                                        // overwrites an earlier one, so the label shows the latest
                                        // milestone passed. Example: apply 1000, start 2000, end
                                        // 3000, now 2500 gives open false, closed true, ongoing
                                        // true, ended false, so "正在进行" is shown. When now equals
                                        // applyDate exactly, neither of the first two checks
                                        // matches.
                                        if (applyDate - currentTime > 0) {
                                            tvpro.setText("正在报名");
                                            tvpro.setBackgroundColor(Color.parseColor("#4C4ED6"));
                                        }
                                        if (currentTime > applyDate) {
                                            tvpro.setText("报名截止");
                                            tvpro.setBackgroundColor(Color.parseColor("#9c9c9c"));
                                        }
                                        if (startDate - currentTime < 0) {
                                            tvpro.setText("正在进行");
                                            tvpro.setBackgroundColor(Color.parseColor("#FB9732"));
                                        }

                                        if (endDate - currentTime < 0) {
                                            tvpro.setText("已经结束");
                                            tvpro.setBackgroundColor(Color.RED);
                                        }
                                    }
                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                // A null, empty or "null" logo URL falls back to the bundled
                                // default image; otherwise HeadUtils.isAddHead adjusts the URL
                                // before Glide loads it.
                                if (activitylogourl == null || activitylogourl.equals("") || "null".equals(activitylogourl)) {
                                    iv_icon1.setImageResource(R.mipmap.actiondefault);
                                } else {
                                    Glide.with(getActivity()).load(HeadUtils.isAddHead(activitylogourl)).into(iv_icon1);
                                }

                                try {
                                    // Parsed a second time in its own try, so a bad time value
                                    // above does not stop the title and tag from being shown.
                                    JSONObject jsonObject = new JSONObject(activityinfo1);
                                    //获取活动标题
                                    String activityTitle = jsonObject.getString("activityTitle");
                                    String label = jsonObject.getString("label");
                                    // A label equal to "团体赛" after trimming marks the row as a
                                    // team race, which changes the screen opened on click.
                                    if ("团体赛".equals(label.trim())) {
                                        isTeamRace = true;
                                    }
                                    //判断活动类型
                                    tv_officialTag.setText(label + "");
                                    tv_officialTitle.setText(activityTitle);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                RelativeLayout rl_official = holder.getView(R.id.ll_home_official);
                                // Copied into a final local so the click listener can capture it;
                                // dataBean is captured the same way and the row's id is read at
                                // click time.
                                final boolean finalIsTeamRace = isTeamRace;
                                rl_official.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Team races open the team scene apply screen; all other
                                        // official rows open the official detail screen, both with
                                        // the row id as "activityId".
                                        if (finalIsTeamRace) {
                                            Intent intent = new Intent(getActivity(), TeamSceneApplyActivity.class);
                                            String activityId = dataBean.getId();
                                            intent.putExtra("activityId", activityId);
                                            startActivity(intent);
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
                            case "1":
                                //图标
                                boolean isPersonSence = false;//判断是否是个人情景赛
                                ImageView iv_icon = holder.getView(R.id.iv_image_personal);
                                RelativeLayout rl_personal = holder.getView(R.id.ll_home_personal);
                                TextView tv_personTitle = holder.getView(R.id.tv_title_personal);
                                TextView tv_tag = holder.getView(R.id.tv_aciton_tag_personal);
                                TextView tv_time = holder.getView(R.id.tv_time_personal);
                                TextView tv_progress = holder.getView(R.id.tv_action_progress);//进度
                                ImageView iv_vs = holder.getView(R.id.iv_vs_personal);
                                String activityinfo = dataBean.getActivityinfo();
                                // Cleared first because the holder may be recycled from another
                                // row; the status label stays blank if the times cannot be used.
                                tv_progress.setText("");
                                tv_progress.setBackgroundColor(Color.TRANSPARENT);
                                // A single try covers times, title, tag and icon, so one missing
                                // key or bad number skips everything after it in this block.
                                try {
                                    JSONObject jsonObject = new JSONObject(activityinfo);
                                    //添加时间戳的解析
                                    String startTime = jsonObject.getString("startTime");
                                    String endTime = jsonObject.getString("endTime");
                                    String applyTime = jsonObject.getString("applyTime");
                                    tv_time.setText(DateUtils.getNoyearTime(Long.parseLong(startTime)));
                                    // Unlike the official branch, an empty or "null" applyTime
                                    // does not fall back to the start time here; the whole status
                                    // block is skipped instead.
                                    if (startTime != null && endTime != null && applyTime != null && !"".equals(startTime) && !"".equals(endTime)
                                            && !"".equals(applyTime) && !"null".equals(applyTime)) {
                                        long startDate = Long.parseLong(startTime);
                                        long endDate = Long.parseLong(endTime);
                                        long applyDate = Long.parseLong(applyTime);
                                        long currentTime = System.currentTimeMillis() / 1000;
                                        // Same override order as the official rows but with no
                                        // deadline-passed step, so between the deadline and the
                                        // start the label stays blank. Example: apply 1000, start
                                        // 2000, end 3000, now 1500 matches none of the three
                                        // checks.
                                        if (applyDate - currentTime > 0) {
                                            tv_progress.setText("正在报名");
                                            tv_progress.setBackgroundColor(Color.parseColor("#4C4ED6"));
                                        }
                                        if (startDate - currentTime < 0) {
                                            tv_progress.setText("正在进行");
                                            tv_progress.setBackgroundColor(Color.parseColor("#FB9732"));
                                        }
                                        if (endDate - currentTime < 0) {
                                            tv_progress.setText("已经结束");
                                            tv_progress.setBackgroundColor(Color.RED);
                                        }
                                    }
                                    //获取活动标题
                                    String label = jsonObject.getString("label");
                                    String activityTitle = jsonObject.getString("activityTitle");
                                    tv_personTitle.setText(activityTitle + "");
                                    dataBean.getCreate_time();
                                    // Rows labelled "个人情景赛" hide the text tag, show the versus
                                    // icon and take their image from the "miles" value instead of
                                    // the activity logo.
                                    if ("个人情景赛".equals(label)) {
                                        isPersonSence = true;
                                        tv_tag.setVisibility(View.INVISIBLE);
                                        iv_vs.setVisibility(View.VISIBLE);

                                        String miles = jsonObject.getString("miles");
                                        // Only the listed distances set an image; any other value
                                        // leaves the icon as it was, which on a recycled holder
                                        // may be the previous row's image.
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
                                        //判断活动类型
                                        tv_tag.setText(label);
                                        String personalIconUrl = dataBean.getActivitylogo();
                                        //没有图标地址时使用默认图
                                        if (personalIconUrl == null || "".equals(personalIconUrl)) {
                                            iv_icon.setImageResource(R.mipmap.actiondefault);
                                        } else {
                                            Glide.with(getActivity()).load(HeadUtils.isAddHead(personalIconUrl)).into(iv_icon);
                                        }
                                    }
                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                // Final copy of the scene flag for the click listener, which opens
                                // the scene apply screen when it is set and the personal detail
                                // screen when it is not.
                                final boolean issence = isPersonSence;
                                rl_personal.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (issence) {
                                            String activityId = dataBean.getId();
                                            Intent intent = new Intent(getActivity(), PersonSceneMatchApplyActivity.class);
                                            intent.putExtra("activityId", activityId);
                                            startActivity(intent);
                                            CommonMethod.startAnim(getActivity());
                                        } else {
                                            String activityId = dataBean.getId();
                                            Intent intent = new Intent(getActivity(), PersonActionDetialsActivity.class);
                                            intent.putExtra("activityId", activityId);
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

    @Override
    protected void initEvent() {
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores a pull while any list request is running; otherwise reloads from page 1,
                // and the response clears the spinner.
                if (!isRefresh && !isLoading) {
                    isRefresh = true;
                    mPage = 1;
                    requestNetOfficial();
                }
            }
        });

        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging starts only once mList holds at least a full first page (placeholder plus
                // 10 rows); shorter lists never trigger a next-page load.
                if (mList.size() >= 11) {
                    int position = mLayoutManager.findLastVisibleItemPosition();
                    // Fires when the last adapter position is on screen and no other list request
                    // is running; isLoading is set before the call, so later scroll events are
                    // ignored until the response arrives.
                    if (position + 1 == mAdapter.getItemCount() && !isLoading && !isRefresh) {
                        isLoading = true;
                        Log.e("tian", "滚动加载");
                        mPage++;
                        requestNetOfficial();
                    }
                }
            }
        });

    }
    @Override
    public View initView(LayoutInflater inflater) {
        Log.e("tiantian", "官方initview");
        // Credentials must be loaded here, before initData, because both requests send mUid and
        // mToken.
        getIntentData();
        View view = inflater.inflate(R.layout.item_home_fragment_layout, null);
        mSwipe = view.findViewById(R.id.swipe_item_home);
        mRecycle = view.findViewById(R.id.recycler_item_home);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecycle.setLayoutManager(mLayoutManager);
        // CommonMethod.SwipeConfig sets up the refresh widget before it is used by initEvent.
        CommonMethod.SwipeConfig(mSwipe);
        return view;
    }

    private void getIntentData() {
        // The mSp null check makes the preference read happen once per fragment instance; later
        // token or id changes are not picked up.
        if (mSp == null) {
            mSp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
            // Missing keys give empty strings, which are then sent as-is in the request
            // parameters.
            mToken = mSp.getString("token", "");
            Log.i("====", "getIntentData: token loaded");
            mUid = mSp.getString("id", "");
        }
    }

    @Override
    public void initData() {
        // isRefresh is set so the first list response clears mList and inserts the banner
        // placeholder at index 0; without it the first real row would be bound as the banner.
        isRefresh = true;
        requestBanner();
        requestNetOfficial();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows initData, which already started both requests, so it only
        // clears the flag.
        if (iscreate) {
            iscreate = false;
        } else {
            // Later resumes reload page 1 and the banner, unless a list request is already
            // running, and show the spinner, which the list response turns off.
            if (!isRefresh && !isLoading) {
                mSwipe.setRefreshing(true);
                mPage = 1;
                isRefresh = true;
                requestNetOfficial();
                requestBanner();
            }
        }
    }

    private void requestBanner() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Sends the same uid and token pair as the list request.
        hashMap.put("uid", mUid);
        hashMap.put("token", mToken);

        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestBanner(hashMap)
                .compose(RxJavaHelper.observeOnMainThread())
                .subscribe(new RxSubscriber<BannerBean>() {
                    @Override
                    public void onSuccess(BannerBean bannerBean) {
                        // Both lists are cleared together and rebuilt in one pass, keeping their
                        // indexes matched for the banner click handler.
                        dataBeen.clear();
                        imgs.clear();
                        dataBeen.addAll(bannerBean.getData());
                        for (int i = 0; i < dataBeen.size(); i++) {
                            // Server image paths are relative, so URLs.BASE_URL is prefixed before
                            // they are handed to the banner.
                            imgs.add(URLs.BASE_URL + dataBeen.get(i).getImage());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    //判断科不科以加载更多
    private void isLoadFooter() {
        // Shows the load-more footer with the same 11-entry threshold that enables scroll paging.
        if (mList.size() >= 11) {
            mAdapter.setLoadMore(true);
        } else {
            mAdapter.setLoadMore(false);
        }
    }

    //请求官方活动列表
    private void requestNetOfficial() {
        // Request parameters: user id, token, page number and page size as strings, and a fixed
        // type of "0".
        HashMap findMap = new HashMap();
        findMap.put("uid", mUid);
        findMap.put("token", mToken);
        findMap.put("page", "" + mPage);
        findMap.put("perPage", mPerPage);
        findMap.put("type", "0");//请求类型
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        // The network call runs on the io scheduler and the result is delivered on the main
        // thread, where the views and mList are touched.
        api.requsetFindAction(findMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HomeBean>() {
                    @Override
                    public void onSuccess(HomeBean bean) {
                        String status = bean.getStatus();
                        Log.e("tian", "fragmet的status" + status);
                        // Only status "2" counts as success; any other status keeps mList
                        // unchanged and, for a next-page load, rolls mPage back.
                        if ("2".equals(status)) {
                            String msg = bean.getMessage();
                            Log.e("tian", "官方message" + msg);
                            bean.getData().size();
                            List<HomeBean.DataBean> dataList = bean.getData();
                            // A refresh replaces the list and puts the blank banner entry back at
                            // index 0; a next-page load appends after the existing rows.
                            if (isRefresh) {
                                mList.clear();
                                mList.add(new HomeBean.DataBean());
                            }
                            mList.addAll(dataList);
                            isLoadFooter();
                            mAdapter.notifyDataSetChanged();
                        } else if (isLoading) {
                            // Undoing the increment from the scroll listener means the next scroll
                            // asks for the same page again. Example: mPage 2 fails, drops back to
                            // 1, next scroll sends 2 again.
                            mPage--;
                        }
                        // Both flags are cleared whatever the outcome, so pull-to-refresh and
                        // scroll paging are allowed again.
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("tian", "官方message" + e.toString() + "失败");
                        // A failed next-page load is rolled back the same way as a non-"2" status,
                        // so no page is skipped.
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
}
