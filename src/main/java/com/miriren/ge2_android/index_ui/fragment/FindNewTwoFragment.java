/*
 * Shows a pull-to-refresh, paged list of activities whose first two rows are a banner carousel and
 * a search box, followed by official and personal activity rows built from a JSON `activityinfo`
 * string per item. `initData` starts one banner request and one list request. List responses
 * rebuild `mList` behind two empty placeholder entries, so adapter positions 0 and 1 map to the
 * banner and search rows. The shared flags `isRefresh` and `isLoading` make swipe refresh, scroll
 * paging, the return-from-detail reload and the resume reload skip when a request is already
 * running; both list callbacks clear the flags. A reload of page 1 is triggered by a result code
 * of 2 for request 101, or by a "find" value of "1" in the "config" preferences when the fragment
 * resumes.
 */
package com.miriren.ge2_android.index_ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.miriren.ge2_android.module.home.ui.activity.ActionVoteActivity;
import com.miriren.ge2_android.module.home.ui.activity.AfficialActionDetailActivity;
import com.miriren.ge2_android.module.home.ui.activity.BasketBallMatchActivity;
import com.miriren.ge2_android.module.home.ui.activity.EatActionActivity;
import com.miriren.ge2_android.module.home.ui.activity.KaiDiLaKeActionActivity;
import com.miriren.ge2_android.module.home.ui.activity.PersonActionDetialsActivity;
import com.miriren.ge2_android.module.home.ui.activity.PersonSceneMatchApplyActivity;
import com.miriren.ge2_android.module.home.ui.activity.PersonScenePlayingActivity;
import com.miriren.ge2_android.module.home.ui.activity.PicPhotoViewActivity;
import com.miriren.ge2_android.module.home.ui.activity.TeamSceneApplyActivity;
import com.miriren.ge2_android.module.home.ui.activity.WebContentActivity;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxJavaHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.NetworkImageHolderView;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds the list state that the network callbacks, the scroll listener and the adapter all read
 * and write; after a refresh or search result is applied, entries 0 and 1 of `mList` are blank
 * `DataBean` objects that only reserve the banner and search rows.
 */
public class FindNewTwoFragment extends BaseFragment {
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycle;
    private LinearLayoutManager mLayoutManager;
    private BaseRecyclerAdapter<HomeBean.DataBean> mAdapter;
    private ConvenientBanner viewPager;
    private ABaseTransformer transforemer;
    /**
     * True until the first `onResume`, which therefore skips the reload check; `initData` already
     * loads the list at that point.
     */
    private boolean iscreate = true;
    private String mToken;
    private String mUid;
    private SharedPreferences mSp;
    /**
     * Number of rows in the last page applied by `requestNetFind`; scroll paging starts only while
     * this is above zero, so an empty page stops further loads.
     */
    private int mSize = 0;
    /**
     * `requestBanner` sends only while this is false, and both banner callbacks set it back to
     * false.
     */
    private boolean isRefreshLunBo = false;
    /**
     * Banner image URLs, built in the same order as `dataBeen`, so a click position in the
     * carousel indexes the matching banner entry.
     */
    private ArrayList<String> imgs = new ArrayList<>();
    /**
     * One-based page number sent with each list request: reset to 1 on every refresh, raised by
     * one for a scroll load and lowered again if that load fails.
     */
    private int mPage = 1;
    private String mPerPage = "10";
    /**
     * `isRefresh` marks a page-1 reload in flight and tells the success callback to clear the list
     * first; `isLoading` marks a scroll page load in flight.
     */
    private boolean isRefresh = false;
    private boolean isLoading;
    private ArrayList<HomeBean.DataBean> mList = new ArrayList<>();
    private List<BannerBean.DataBean> dataBeen = new ArrayList<>();

    /**
     * Attaches the adapter built in `initAdapter`, so `initAdapter` must run before this or the
     * RecyclerView receives null.
     */
    @Override
    protected void setAdapter() {
        mRecycle.setAdapter(mAdapter);
    }

    /**
     * `peekDecorView` returns null when the window has no decor yet, and in that case there is no
     * token to hide the keyboard from.
     */
    private void closeKeyboard() {
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Detail screens are started with request code 101 from the personal activity rows; when one
     * returns result 2, page 1 is reloaded after a 500 ms delay with the refresh spinner shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*从活动页返回时刷新列表*/
        if (requestCode == 101 && resultCode == 2) {
            if (!isRefresh && !isLoading) {
                // Set before the delay so that a swipe or scroll during the 500 ms wait sees a
                // refresh in progress and does not start a second request.
                isRefresh = true;
                mPage = 1;
                // Created here on the main thread, so the delayed runnable also runs on the main
                // thread, where views may be touched.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipe.setRefreshing(true);
                        requestNetFind();
                    }
                }, 500);
            }
        }
    }

    /**
     * Builds the adapter over `mList`. Row type is chosen by position and the item's `type`, and
     * each row is bound from the item's fields and its parsed `activityinfo` JSON.
     */
    @Override
    protected void initAdapter() {
        mAdapter = new BaseRecyclerAdapter<HomeBean.DataBean>(getActivity(), mList) {
            // Instance fields of the adapter shared by every bind call, so after binding they hold
            // the values of the row bound most recently, not of any particular row.
            private String mStartTime;
            private String mEndTime;
            private String mApplyTime;
            private long mStartDate;
            private long mEndDate;

            @Override
            public int getItemLayoutId(int viewType) {
                // Types 1, 2, 3 and 5 have layouts; any other type returns -1.
                int layoutId = -1;
                switch (viewType) {
                    case 1:
                        layoutId = R.layout.item_home_vp2;
                        break;
                    case 2:
                        layoutId = R.layout.item_alliance_action_layout;
                        break;
                    case 3:
                        layoutId = R.layout.item_home_official;
                        break;
                    case 5:
                        layoutId = R.layout.search_home_new_find_layout;
                        break;
                    default:
                        break;
                }
                return layoutId;
            }

            @Override
            public int getItemType(int position) {
                // Worked example: an `mList` of [placeholder, placeholder, type "0", type "1"]
                // yields types 1, 5, 3, 2 — banner, search, official, personal.
                if (position == 0) {
                    return 1;
                } else {
                    if (position == 1) {
                        return 5;
                    } else {
                        // The constant is on the left, so a null `type` does not throw and such a
                        // row falls to type 2.
                        if ("0".equals(mList.get(position).getType())) {
                            return 3;
                        } else {
                            return 2;
                        }
                    }

                }
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final HomeBean.DataBean dataBean) {
                // Position 0 is the banner row; it is rebuilt from `imgs` and `dataBeen` each time
                // the row binds.
                if (position == 0) {
                    viewPager = holder.getView(R.id.viewpager_home);

                    try {
                        //反射获取
                        Class<?> clazz = Class.forName("com.ToxicBakery.viewpager.transforms." + ZoomOutTranformer.class.getSimpleName());
                        transforemer = null;
                        //转换transforemer对象
                        transforemer = (ABaseTransformer) clazz.newInstance();
                        //兼容不同的效果
                        viewPager.getViewPager().setPageTransformer(true, transforemer);
                        if (CubeOutTransformer.class.getSimpleName().equals("StackTransformer")) {
                            viewPager.setScrollDuration(1200);
                        }
                    } catch (Exception e) {
                        Log.i("11111", "initData: " + e.toString());
                    }


                    // Applied again after the try, so whatever `transforemer` holds is set whether
                    // or not the reflection succeeded.
                    viewPager.getViewPager().setPageTransformer(true, transforemer);

                    // Pages come from the current `imgs`, so after a banner response calls
                    // `notifyDataSetChanged` this rebind shows the new images.
                    viewPager.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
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
                                    // Chooses the target screen for the clicked banner: `type` "1"
                                    // opens a web page, otherwise `activitytype` "0", "2", "3",
                                    // "4" and "5" each pick a screen, and any other value,
                                    // including null, opens the team scene apply screen.
                                    if ("1".equals(dataBeen.get(position).getType())) {//跳转网页
                                        Intent intent = new Intent(getActivity(), WebContentActivity.class);
                                        intent.putExtra("html", dataBeen.get(position).getActivityid());
                                        intent.putExtra("other", dataBeen.get(position).getOther());
                                        intent.putExtra("image", dataBeen.get(position).getImage());
                                        startActivity(intent);
                                        CommonMethod.startAnim(getActivity());
                                    } else if ("0".equals(dataBeen.get(position).getActivitytype())) {//官方
                                        Intent intent = new Intent(getActivity(), AfficialActionDetailActivity.class);
                                        intent.putExtra("activityId", dataBeen.get(position).getActivityid());
                                        startActivity(intent);
                                        CommonMethod.startAnim(getActivity());
                                    } else if ("2".equals(dataBeen.get(position).getActivitytype())) {
                                        Intent intent = new Intent(getActivity(), EatActionActivity.class);
                                        intent.putExtra("other", dataBeen.get(position).getOther());
                                        intent.putExtra("activityId", dataBeen.get(position).getActivityid());
                                        startActivity(intent);
                                        Log.e("FindTagCn", "食神跳转");
                                        CommonMethod.startAnim(getActivity());
                                    } else if ("3".equals(dataBeen.get(position).getActivitytype())) {//开迪拉克
                                        Intent intent = new Intent(getActivity(), KaiDiLaKeActionActivity.class);
                                        intent.putExtra("other", dataBeen.get(position).getOther());
                                        intent.putExtra("activityId", dataBeen.get(position).getActivityid());
                                        startActivity(intent);
                                    } else if ("4".equals(dataBeen.get(position).getActivitytype())) {//篮球
                                        Intent intent = new Intent(getActivity(), BasketBallMatchActivity.class);
                                        intent.putExtra("activityId", dataBeen.get(position).getActivityid());
                                        intent.putExtra("other", dataBeen.get(position).getOther());
                                        startActivity(intent);
                                        CommonMethod.startAnim(getActivity());
                                    } else if ("5".equals(dataBeen.get(position).getActivitytype())) {//投票
                                        Intent intent = new Intent(getActivity(), ActionVoteActivity.class);
                                        intent.putExtra("voteId", dataBeen.get(position).getActivityid());
                                        startActivity(intent);
                                        CommonMethod.startAnim(getActivity());
                                    } else { //赛事
                                        Intent intent = new Intent(getActivity(), TeamSceneApplyActivity.class);
                                        intent.putExtra("activityId", dataBeen.get(position).getActivityid());
                                        intent.putExtra("other", dataBeen.get(position).getOther());
                                        startActivity(intent);
                                        CommonMethod.startAnim(getActivity());
                                    }
                                }
                            });


                    // Turning starts with a 5000 ms interval only when it is not already running,
                    // so rebinding row 0 does not restart the timer.
                    if (!viewPager.isTurning()) {
                        viewPager.startTurning(5000);
                    }

                } else {
                    // Position 1 is the search row; its listeners are set again on every bind.
                    if (position == 1) {
                        Button view = holder.getView(R.id.bt_serch_home);
                        final EditText et_serchAction = holder.getView(R.id.et_actionName_search_home);
                        // Only the keyboard's search action starts a search and is consumed; other
                        // editor actions return false so the default handling still runs.
                        et_serchAction.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            /*监听软件盘的搜索按键*/
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                    Log.e("FindTag", "搜索监听执行");
                                    /*重要---网络请求开始*/
                                    requestNetFindSearch(et_serchAction, v);
                                    return true;
                                }
                                return false;
                            }
                        });

                        // Hides the keyboard whenever the search box loses focus.
                        et_serchAction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {
                                    closeKeyboard();
                                }
                            }
                        });
                    } else {
                        // A row with a null `type` is not bound at all, so its recycled views keep
                        // whatever an earlier bind left in them.
                        if (dataBean.getType() != null)

                        {
                            // `getItemType` sends every non-"0" type to the personal layout, but
                            // only "0" and "1" bind anything here; other values leave the row
                            // unbound.
                            switch (dataBean.getType()) {

                                case "0":
                                    TextView tv_officialTitle = holder.getView(R.id.tv_title_official);
                                    TextView tv_officialTag = holder.getView(R.id.tv_tag_official);
                                    TextView view = holder.getView(R.id.tv_time_official);
                                    ImageView iv_icon1 = holder.getView(R.id.iv_image_official);
                                    String activityinfo1 = dataBean.getActivityinfo();
                                    String create_time1 = dataBean.getCreate_time();
                                    String activitylogourl = dataBean.getActivitylogo();
                                    // An absent logo, whether null, empty or the literal text
                                    // "null", shows the default image instead of loading a URL.
                                    if (activitylogourl == null || activitylogourl.equals("") || "null".equals(activitylogourl))
                                    {
                                        iv_icon1.setImageResource(R.mipmap.actiondefault);
                                    } else {
                                        // The logo path is passed through `HeadUtils.isAddHead`
                                        // before Glide loads it into the image view.
                                        Glide.with(getActivity()).load(HeadUtils.isAddHead(activitylogourl)).into(iv_icon1);
                                    }
                                    // If `activityinfo` lacks `activityTitle` or `label`,
                                    // `getString` throws `JSONException`, which is only printed,
                                    // so the title and tag keep their earlier text.
                                    try {
                                        JSONObject jsonObject = new JSONObject(activityinfo1);
                                        String activityTitle = jsonObject.getString("activityTitle");
                                        String label = jsonObject.getString("label");
                                        tv_officialTag.setText(label + "");
                                        tv_officialTitle.setText(activityTitle);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Tapping an official row opens its detail screen by the
                                    // item's `id`, not by any id inside `activityinfo`.
                                    RelativeLayout rl_official = holder.getView(R.id.ll_home_official);
                                    rl_official.setOnClickListener(new View.OnClickListener()

                                    {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), AfficialActionDetailActivity.class);
                                            String activityId = dataBean.getId();
                                            intent.putExtra("activityId", activityId);
                                            startActivity(intent);
                                            CommonMethod.startAnim(getActivity());
                                        }
                                    });
                                    break;
                                case "1":
                                    // Becomes true only when the label is the personal scene-race
                                    // label; it decides below whether a tap opens the race screens
                                    // or the general detail screen.
                                    boolean isPersonSence = false;
                                    ImageView iv_icon = holder.getView(R.id.iv_image_personal);
                                    RelativeLayout rl_personal = holder.getView(R.id.ll_home_personal);
                                    TextView tv_personTitle = holder.getView(R.id.tv_title_personal);
                                    TextView tv_time = holder.getView(R.id.tv_time_personal);
                                    final TextView tv_progress = holder.getView(R.id.tv_action_progress);
                                    final TextView tag = holder.getView(R.id.tv_tag);
                                    TextView tag2 = holder.getView(R.id.tv_tag2);
                                    TextView tag3 = holder.getView(R.id.tv_tag3);
                                    // The second and third tags are hidden on every bind, so only
                                    // the first tag shows on personal rows.
                                    tag2.setVisibility(View.GONE);
                                    tag3.setVisibility(View.GONE);
                                    TextView applyNum = holder.getView(R.id.tv_apply_num);
                                    TextView likeNum = holder.getView(R.id.tv_like_people);
                                    TextView commentNum = holder.getView(R.id.tv_comment_num);
                                    String commitCount = dataBean.getCommitCount();
                                    RelativeLayout rlShenHe = holder.getView(R.id.rl_shenhe);
                                    String status = dataBean.getStatus();
                                    Log.e("FindTag2", "status" + status);
                                    // Status "1" hides the `rl_shenhe` view; any other status,
                                    // null included, shows it.
                                    if (status != null && "1".equals(status))
                                    {
                                        rlShenHe.setVisibility(View.GONE);
                                    } else {
                                        rlShenHe.setVisibility(View.VISIBLE);
                                    }
                                    // Each missing or empty count is displayed as "0" rather than
                                    // left blank.
                                    if (!TextUtils.isEmpty(commitCount)) {
                                        commentNum.setText(commitCount);
                                    } else {
                                        commentNum.setText("0");
                                    }
                                    final String likesCount = dataBean.getLikesCount();
                                    if (!TextUtils.isEmpty(likesCount)) {
                                        likeNum.setText(likesCount);
                                    } else {
                                        likeNum.setText("0");
                                    }
                                    String applyCount = dataBean.getApplyCount();
                                    if (!TextUtils.isEmpty(applyCount)) {
                                        applyNum.setText(applyCount + "人已报名");
                                    } else {
                                        applyNum.setText("0人已报名");
                                    }

                                    final TextView tvLocation = holder.getView(R.id.tv_location);
                                    /*活动地区*/
                                    final String activityInfo = dataBean.getActivityinfo();

                                    // Location is filled from the `area` key only when it is
                                    // present and non-empty; otherwise the recycled view keeps its
                                    // old text.
                                    if (!TextUtils.isEmpty(activityInfo))
                                    {
                                        try {
                                            JSONObject jsonObject = new JSONObject(activityInfo);
                                            String area = jsonObject.getString("area");
                                            if (!TextUtils.isEmpty(area))
                                            {
                                                tvLocation.setText(area);
                                            }
                                        } catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Parses `activityinfo` a second time to read the three times,
                                    // the label, the title and, for scene races, the miles.
                                    String activityinfo = dataBean.getActivityinfo();
                                    try
                                    {
                                        JSONObject jsonObject = new JSONObject(activityinfo);
                                        mStartTime = jsonObject.getString("startTime");
                                        mEndTime = jsonObject.getString("endTime");
                                        mApplyTime = jsonObject.getString("applyTime");
                                        // An empty or "null" start time leaves the time blank.
                                        tv_time.setText(TextUtils.isEmpty(mStartTime) || "null".equals(mStartTime) ? "" : DateUtils.getNoyearTime(Long.parseLong(mStartTime)));
                                        Log.e("FindTag", "startTime" + mStartTime + "endTime:" + mEndTime + "applyTime:" + mApplyTime + "现在时间" + System.currentTimeMillis() / 1000);
                                        final String label = jsonObject.getString("label");
                                        String activityTitle = jsonObject.getString("activityTitle");
                                        tv_personTitle.setText(activityTitle + "");
                                        String create_time = dataBean.getCreate_time();
                                        // Only scene-race items carry `miles`; for other labels an
                                        // empty string is kept, and `getString` is not called, so
                                        // a missing key cannot throw.
                                        String miles1 = "";
                                        if ("个人情景赛".equals(label))
                                        {
                                            miles1 = jsonObject.getString("miles");
                                        }
                                        final String finalMiles = miles1;
                                        final String activitylogo = dataBean.getActivitylogo();
                                        // A tap on the image opens the photo viewer: with the logo
                                        // path when there is one, with the miles and an empty path
                                        // for a scene race without a logo, and otherwise with an
                                        // empty path.
                                        iv_icon.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v) {
                                                if (activitylogo != null && !"null".equals(activitylogo)
                                                        && !"".equals(activitylogo))
                                                {
                                                    Intent intent = new Intent(getActivity(),
                                                            PicPhotoViewActivity.class);
                                                    intent.putExtra("sendPaths", activitylogo);
                                                    intent.putExtra("type", "活动");
                                                    startActivity(intent);
                                                } else if ("个人情景赛".equals(label))
                                                {
                                                    Intent intent = new Intent(getActivity(),
                                                            PicPhotoViewActivity.class);
                                                    intent.putExtra("sendPaths", "");
                                                    intent.putExtra("miles", finalMiles);
                                                    intent.putExtra("type", "情景赛");
                                                    startActivity(intent);
                                                    Log.e("FindTag2", "情景赛跳转");
                                                } else {
                                                    Intent intent = new Intent(getActivity(),
                                                            PicPhotoViewActivity.class);
                                                    intent.putExtra("sendPaths", "");
                                                    intent.putExtra("type", "活动");
                                                    startActivity(intent);
                                                }
                                            }
                                        });
                                        Log.e("FindTag2", "label" + label + "情景赛选择执行");

                                        // Scene-race rows use a distance image chosen by `miles`
                                        // and keep the location slot `INVISIBLE`, which still
                                        // takes its space in the layout. A `miles` value outside
                                        // the listed cases, for example "4", leaves the image
                                        // unchanged.
                                        if ("个人情景赛".equals(label))
                                        {
                                            tvLocation.setVisibility(View.INVISIBLE);
                                            isPersonSence = true;
                                            tag.setText("情景赛");
                                            String miles = jsonObject.getString("miles");
                                            /*设置情景赛图片*/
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
                                            /*判断活动地区是否显示*/
                                            tvLocation.setVisibility(View.VISIBLE);
                                            isPersonSence = false;
                                            // Only the first part of a comma-separated label is
                                            // shown; for example, "a,b" shows "a".
                                            if (label.contains(","))
                                            {
                                                tag.setText(label.split(",")[0]);
                                            } else {
                                                tag.setText(label);
                                            }
                                            String personalIconUrl = dataBean.getActivitylogo();
                                            Log.e("FindTag2", "图片地址" + personalIconUrl);
                                            if (personalIconUrl == null || "null".equals(personalIconUrl) || "".equals(personalIconUrl))
                                            {
                                                iv_icon.setImageResource(R.mipmap.actiondefault);
                                            } else {
                                                Glide.with(getActivity()).load(HeadUtils.isAddHead(personalIconUrl)).into(iv_icon);
                                                Log.e("FindTag2", "图片地址:" + URLs.BASE_URL + personalIconUrl);
                                            }
                                        }
                                    } catch(JSONException e)
                                    {
                                        e.printStackTrace();
                                        Log.e("FindTag2", "报错");
                                    }

                                    // With no apply time, registration is treated as closing at
                                    // the start time, so the progress checks below still get three
                                    // values.
                                    if (mApplyTime == null || "".equals(mApplyTime) || "null".equals(mApplyTime)) {
                                        mApplyTime = mStartTime;
                                        Log.e("FindTag", "赋值执行了");
                                    }
                                    /*时间不为空进行判断*/
                                    if (mStartTime == null || mEndTime == null || mApplyTime == null || "".equals(mStartTime) || "".equals(mEndTime) || "".equals(mApplyTime) || "null".equals(mStartTime) || "null".equals(mEndTime))

                                    {

                                    } else {
                                        Log.e("FindTag", "时间执行了");
                                        /*时间是正确的*/
                                        mStartDate = Long.parseLong(mStartTime);
                                        mEndDate = Long.parseLong(mEndTime);
                                        long applyDate = Long.parseLong(mApplyTime);
                                        long currentTime = System.currentTimeMillis() / 1000;
                                        if (applyDate - currentTime > 0) {
                                            tv_progress.setText("正在报名");
                                            tv_progress.setBackgroundColor(Color.parseColor("#ff9210"));
                                        }
                                        if (currentTime > applyDate)
                                        {
                                            tv_progress.setText("报名截止");
                                            tv_progress.setBackgroundColor(Color.parseColor("#818297"));

                                        }
                                        if (mStartDate - currentTime < 0)
                                        {
                                            tv_progress.setText("正在进行");
                                            tv_progress.setBackgroundColor(Color.parseColor("#4c4cde"));
                                        }
                                        if (mEndDate - currentTime < 0)
                                        {
                                            tv_progress.setText("已经结束");
                                            tv_progress.setBackgroundColor(Color.parseColor("#818297"));
                                        }
                                    }

                                    // Copied into a final local so the click listener sees this
                                    // row's value rather than a later bind's.
                                    final boolean issence = isPersonSence;
                                    rl_personal.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // For a scene race, the tap parses this row's own
                                            // `activityinfo` again, because the adapter's time
                                            // fields may hold another row's values by the time the
                                            // user taps.
                                            if (issence)
                                            {
                                                final String activityId = dataBean.getId();
                                                long nowTime = System.currentTimeMillis() / 1000;
                                                Log.e("FindTagDetail", "现在时间" + nowTime + "开始时间" + mStartDate + "结束时间" + mEndDate);
                                                // 情景赛可以比赛
                                                String activityinfo2 = dataBean.getActivityinfo();
                                                try
                                                {
                                                    JSONObject jsonObject = new JSONObject(activityinfo2);
                                                    String startTime1 = jsonObject.getString("startTime");
                                                    String endTime1 = jsonObject.getString("endTime");
                                                    // Both bounds are strict: with start=2000 and
                                                    // end=3000, a tap at exactly 2000 or 3000 opens the
                                                    // apply screen, not the playing screen.
                                                    if (nowTime > Long.parseLong(startTime1) && nowTime < Long.parseLong(endTime1))
                                                    {
                                                        Log.e("FindTagDetail", "跳转到比赛页");
                                                        String miles = jsonObject.getString("miles");
                                                        String startTime = jsonObject.getString("startTime");
                                                        String endTime = jsonObject.getString("endTime");
                                        /*--------重点(判断是否是比赛页面)----------*/
                                                        String existActivityUser = dataBean.getExistActivityUser();
                                                        String sign = dataBean.getSign();
                                                        Intent intent = new Intent(getActivity(), PersonScenePlayingActivity.class);
                                                        intent.putExtra("activityId", activityId);
                                                        intent.putExtra("runningDistance", miles);
                                                        intent.putExtra("startTime", startTime);
                                                        intent.putExtra("endTime", endTime);
                                                        intent.putExtra("EXIST_ACTIVITY_USER", existActivityUser);
                                                        intent.putExtra("sign", sign);
                                                        Log.e("FindTagDetail", "sign" + sign);
                                                        // Request code 101 matches the check in
                                                        // `onActivityResult`, so a result of 2 from this
                                                        // screen reloads the list.
                                                        startActivityForResult(intent, 101);
                                                        CommonMethod.startAnim(getActivity());
                                                    } else {
                                                        Log.e("FindTagDetail", "跳转到报名页");
                                                        Intent intent = new Intent(getActivity(), PersonSceneMatchApplyActivity.class);
                                                        intent.putExtra("activityId", activityId);
                                                        intent.putExtra("EXIST_ACTIVITY_USER", dataBean.getExistActivityUser());
                                                        intent.putExtra("sign", dataBean.getSign());
                                                        intent.putExtra("LICK_NUM",likesCount);
                                                        startActivityForResult(intent, 101);
                                                        CommonMethod.startAnim(getActivity());
                                                    }
                                                } catch (JSONException e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                // Personal rows that are not scene races open the
                                                // general detail screen with the item id and like
                                                // count.
                                                final String activityId = dataBean.getId();
                                                Intent intent = new Intent(getActivity(), PersonActionDetialsActivity.class);
                                                intent.putExtra("activityId", activityId);
                                                intent.putExtra("LICK_NUM",likesCount);
                                                startActivityForResult(intent, 101);
                                                CommonMethod.startAnim(getActivity());
                                            }
                                        }
                                    });

                                    break;

                                default:
                                    break;
                            }
                        }

                    }
                }
            }
        };

    }

    /**
     * From the second resume on, checks the "find" flag in "config"; a value of "1" reloads page 1
     * unless a request is already running. The flag is cleared either way, so a skipped reload is
     * not retried later.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (iscreate)
        {
            iscreate = false;
        } else {
            /*获取是否需要刷新列表的标记*/
            SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
            String find = sp.getString("find", "");
            if ("1".equals(find))
            {
                if (!isRefresh && !isLoading)
                {
                    mSwipe.setRefreshing(true);
                    mPage = 1;
                    isRefresh = true;
                    requestNetFind();
                }
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("find", "");
                // `commit` writes the cleared flag synchronously, before this method returns.
                edit.commit();
            }
        }
    }

    /**
     * 网络请求活动搜索
     *
     * @param et_serchAction
     * @param v
     */
    private void requestNetFindSearch(EditText et_serchAction, final TextView v) {
        // Searches by the trimmed box text for page 1 with up to 50 results, and an empty text is
        // still sent. It does not touch `isRefresh` or `isLoading`, so it can overlap a list load,
        // and whichever response arrives last decides what `mList` holds.
        String serchContent = et_serchAction.getText().toString().trim();
        Log.e("FindTag", "搜索内容:" + serchContent);
        /*获取基本的参数集合*/
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        hashMap.put("activityName", serchContent + "");
        hashMap.put("page", "1");
        hashMap.put("perPage", "50");
        HttpService httpService = RetrofitHelper.createApi(HttpService.class);
        Observable<HomeBean> observable = httpService.requesetFindSearch(hashMap);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HomeBean>() {
                    @Override
                    public void onSuccess(HomeBean bean) {
                        // The response can arrive after the fragment has left its activity;
                        // `getActivity()` is then null and nothing below may run.
                        if (getActivity() == null)
                        {
                            return;
                        }
                        Log.e("FindTagDetail", bean.getMessage());
                        List<HomeBean.DataBean> data = bean.getData();
                        if (data != null && !"null".equals(data) && data.size() > 0)
                        {
                            // A non-empty result replaces the whole list, keeping the two leading
                            // placeholders so positions 0 and 1 stay banner and search rows.
                            mList.clear();
                            /*占位：轮播图和搜索框*/
                            mList.add(new HomeBean.DataBean());
                            mList.add(new HomeBean.DataBean());
                            mList.addAll(data);
                            // Search results come in one page, so scrolling loads no more until
                            // the next refresh.
                            mSize = 0;
                            mAdapter.notifyDataSetChanged();
                            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Hides the keyboard through the editor view's window token once the
                            // results are shown.
                            if (inputMethodManager.isActive())
                            {
                                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                            }
                        } else {
                            // An empty or missing result only shows a toast; the current rows stay
                            // as they were.
                            Toast.makeText(getActivity().getApplicationContext(), "未找到所输入的活动", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed search is only logged, and the list is left unchanged.
                        Log.e("FindTagDetail", "搜索失败" + e.getMessage());
                    }
                });
    }

    /**
     * Wires the two reload paths: a swipe fetches the banner and page 1, and scrolling to the end
     * fetches the next page.
     */
    @Override
    protected void initEvent() {
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe made while a request is in flight is ignored, but the spinner the swipe
                // showed is still cleared by that request's callback.
                if (!isRefresh && !isLoading)
                {
                    isRefresh = true;
                    mPage = 1;
                    requestBanner();
                    requestNetFind();
                }
            }
        });

        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 11 entries means the two placeholders plus at least nine data rows; shorter
                // lists never page.
                if (mList.size() >= 11)
                {
                    int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                    // Loads the next page only when the last adapter item is visible, no request
                    // is running and the previous page was non-empty.
                    if (lastVisibleItemPosition + 1 == mAdapter.getItemCount() && !isLoading && !isRefresh && mList.size() >= 11 && mSize > 0)
                    {
                        isLoading = true;
                        Log.e("FindTag", "滚动加载");
                        // The page is raised before the request is sent; `onError` lowers it back
                        // when `isLoading` is set.
                        mPage++;
                        requestNetFind();
                    }
                }
            }
        });
    }

    /**
     * Overridden with an empty body, so the superclass's state saving does not run for this
     * fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Reads the stored credentials first, then inflates the layout with no parent and gives the
     * list a vertical `LinearLayoutManager`, which the scroll listener needs for
     * `findLastVisibleItemPosition`.
     */
    @Override
    public View initView(LayoutInflater inflater) {
        getIntentData();
        View view = inflater.inflate(R.layout.item_home_fragment_layout, null);
        mSwipe = view.findViewById(R.id.swipe_item_home);
        mRecycle = view.findViewById(R.id.recycler_item_home);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecycle.setLayoutManager(mLayoutManager);
        CommonMethod.SwipeConfig(mSwipe);
        return view;
    }

    /**
     * Loads the token and user id from the "config" preferences once; later calls return early
     * because `mSp` is then set.
     */
    private void getIntentData() {
        if (mSp == null) {
            mSp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
            mToken = mSp.getString("token", "");
            Log.i("====", "getIntentData: " + mToken);
            mUid = mSp.getString("id", "");
        }
    }

    /**
     * `isRefresh` is set first so the first list response clears `mList` and inserts the two
     * placeholders; appended without them, data rows would take the banner and search positions.
     */
    @Override
    public void initData() {
        isRefresh = true;
        requestBanner();
        requestNetFind();
    }

    /**
     * Requests banner entries for `circleId` "0" with the stored uid and token. On success it
     * replaces `dataBeen` and rebuilds `imgs` with `BASE_URL` prepended to each image path, then
     * rebinds the list so row 0 picks up the new pages.
     */
    private void requestBanner() {
        if (!isRefreshLunBo) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("uid", mUid);
            hashMap.put("token", mToken);
            hashMap.put("circleId", "0");
            Observable<BannerBean> observable = RetrofitHelper.createApi(HttpService.class).requestBanner(hashMap);
            observable.compose(RxJavaHelper.<BannerBean>observeOnMainThread())
                    .subscribe(new RxSubscriber<BannerBean>() {
                        @Override
                        public void onSuccess(BannerBean bannerBean) {
                            isRefreshLunBo = false;
                            dataBeen.clear();
                            imgs.clear();
                            dataBeen.addAll(bannerBean.getData());
                            for (int i = 0; i < dataBeen.size(); i++) {
                                imgs.add(URLs.BASE_URL + dataBeen.get(i).getImage());
                            }
                            mAdapter.notifyDataSetChanged();
                        }


                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            isRefreshLunBo = false;
                        }
                    });
        }
    }

    /**
     * 根据获取的data的长度设置上拉加载
     *
     * @param size
     */
    private void isLoadFooter(int size) {
        if (mList.size() >= 11 && size > 0)
        {
            mAdapter.setLoadMore(true);
        } else {
            mAdapter.setLoadMore(false);
        }
    }

    /**
     * 网络请求填充数据
     */
    private void requestNetFind() {

        HashMap<String, String> findMap = CommonMethod.getRequestBaseMap();
        findMap.put("page", "" + mPage);
        findMap.put("perPage", mPerPage);
        findMap.put("type", "1");
        HttpService httpService = RetrofitHelper.createApi(HttpService.class);
        Observable<HomeBean> observable = httpService.requsetFindAction(findMap);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HomeBean>() {
                    @Override
                    public void onSuccess(HomeBean homeBean) {
                        String status = homeBean.getStatus();
                        //token验证检查
                        TokenUtils.changeTokenMethod(status, getActivity());
                        Log.e("FindTag", "fragmet的status" + status);
                        if ("2".equals(status))
                        {
                            String message = homeBean.getMessage();
                            Log.e("FindTag", "官方message" + message);
                            int size = homeBean.getData().size();
                            List<HomeBean.DataBean> data = homeBean.getData();
                            // Remembered for the scroll listener, which stops paging once a page
                            // comes back empty.
                            mSize = data.size();
                            if (isRefresh)
                            {
                                mList.clear();
                                mList.add(new HomeBean.DataBean());
                                mList.add(new HomeBean.DataBean());
                            }
                            mList.addAll(data);
                            isLoadFooter(data.size());
                            mAdapter.notifyDataSetChanged();
                        }
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing())
                        {
                            mSwipe.setRefreshing(false);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("FindTag", "官方message" + e.toString() + "失败");
                        // A failed page load asks for the same page again next time.
                        if (isLoading) {
                            mPage--;
                        }
                        // Clearing both flags lets the next swipe, scroll or return trigger start
                        // a new request.
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }
                    }
                });
    }


}
