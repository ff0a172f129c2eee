/*
 * Shows a pull-to-refresh list of activities: a search box in the first row, then official and
 * personal activity cards loaded page by page from the server. Every list refill puts an empty
 * HomeBean.DataBean at index 0, which the adapter draws as the search header. Server rows are
 * appended after it. requestNetFind serves first load, pull-down refresh, return to the screen and
 * scroll paging, while requestNetFindSearch swaps in search results. Both share mList, mPage and
 * the isRefresh, isLoading and isSearch flags. isRefresh and isLoading stop a second list request
 * from starting while one is pending, and isSearch stops paging while search results are shown.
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

public class FindActionFragment extends BaseFragment {


    /**
     * Stays true until the first onResume, so the resume that follows creation does not start a
     * second load on top of initData's.
     */
    private boolean iscreate = true;
    private ABaseTransformer transforemer;
    private ConvenientBanner viewPager;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecycle;
    private SwipeRefreshLayout mSwipe;
    /**
     * Starts as an empty list. This class never adds to it.
     */
    private ArrayList<String> imgs = new ArrayList<>();
    private SharedPreferences mSp;
    private String mToken;
    private String mUid;
    /**
     * Number of the page the next list request asks for. It goes up by one before a scroll load
     * and back down if that load fails, so it always names the last page that loaded.
     */
    private int mPage = 1;
    /**
     * Page size sent as "perPage". The threshold of 11 in the scroll listener and isLoadFooter is
     * this 10 plus the header row.
     */
    private String mPerPage = "10";
    /**
     * True while a first-page load is pending. The success handler then clears mList before adding
     * rows. It is reset when the request finishes, whether it succeeds or fails.
     */
    private boolean isRefresh = false;
    /**
     * Backing list for mAdapter. Index 0 is always the empty header bean, so server rows start at
     * position 1.
     */
    private ArrayList<HomeBean.DataBean> mList = new ArrayList<>();
    /**
     * True while a next-page request is pending. It blocks new refreshes and scroll loads and
     * tells the handlers to undo the page increment if the request fails.
     */
    private boolean isLoading;
    /**
     * Set once search results fill the list, which turns off scroll paging. The next refreshed
     * list load clears it.
     */
    private boolean isSearch;
    private BaseRecyclerAdapter<HomeBean.DataBean> mAdapter;


    @Override
    protected void setAdapter() {
        // mAdapter must already exist here, so initAdapter has to run before this method.
        mRecycle.setAdapter(mAdapter);
    }

    /**
     * 关闭软键盘
     */
    private void closeKeyboard() {
        // peekDecorView returns null if the window's decor view has not been created yet. In that
        // case there is no window token and nothing to hide.
        View view = getActivity().getWindow().peekDecorView();
        if (null != view) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 初始化适配器
     */
    @Override
    protected void initAdapter() {

        // The adapter binds rows straight from mList, so each change to the list is followed by
        // notifyDataSetChanged in the request handlers.
        mAdapter = new BaseRecyclerAdapter<HomeBean.DataBean>(getActivity(), mList) {

            // These fields belong to the single adapter instance, so every row shares them. They
            // hold the times of whichever personal row was bound last. Each personal row clears
            // them before parsing its own JSON.
            private long mEndDate;
            private String mApplyTime;
            private String mEndTime;
            private long mStartDate;
            private String mStartTime;


            // Maps each type from getItemType to a row layout. A type with no case gets -1.
            @Override
            public int getItemLayoutId(int viewType) {
                int layoutId = -1;
                switch (viewType) {
                    case 1:
                        layoutId = R.layout.item_home_vp2;
                        break;
                    case 2:
                        layoutId = R.layout.item_home_personal;
                        break;
                    case 3:
                        layoutId = R.layout.item_home_official;
                        break;
                    case 5:
                        layoutId = R.layout.serch_home_layout;
                        break;
                    default:
                        break;
                }
                return layoutId;
            }

            @Override
            public int getItemType(int position) {

                // Position 0 is always the search header (type 5). Other rows use official layout
                // 3 when the bean's type is "0", and personal layout 2 for anything else,
                // including a null type. Example: a row with type "1" at position 4 gives 2.
                return position == 0 ? 5 : "0".equals(mList.get(position).getType()) ? 3 : 2;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final HomeBean.DataBean dataBean) {
                // Position 0 holds the empty header bean, so this branch only wires the search box
                // and never reads dataBean.
                if (position == 0) {
                    Button view = holder.getView(R.id.bt_serch_home);
                    final EditText et_serchAction = holder.getView(R.id.et_actionName_search_home);
                    et_serchAction.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                            boolean result = false;
                            // Returning true consumes the search key. Any other action is
                            // left to the default handling.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                //请求搜索网络
                                Log.e("tian", "搜索监听执行");
                                requestNetFindSearch(et_serchAction, v);
                                result = true;
                            }
                            return result;
                        }
                    });
                    // Hides the soft keyboard as soon as the search field loses focus.
                    et_serchAction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                closeKeyboard();
                            }
                        }
                    });
                } else {

                    String type = dataBean.getType();

                    // A null type still gets the personal layout from getItemType, but no fields
                    // are bound here, so the row keeps whatever the recycled view last showed.
                    if (type != null) {

                        switch (type) {
                            case "1"://个人活动
                                // Tells the click handler whether this row is the special race
                                // type. It stays false if the JSON fails to parse before the label
                                // is read.
                                boolean isPersonSence = false;
                                final ImageView iv_icon = holder.getView(R.id.iv_image_personal);
                                final RelativeLayout rl_personal = holder.getView(R.id.ll_home_personal);
                                TextView tv_personTitle = holder.getView(R.id.tv_title_personal);
                                TextView tv_tag = holder.getView(R.id.tv_aciton_tag_personal);
                                TextView tv_time = holder.getView(R.id.tv_time_personal);
                                final TextView tv_progress = (TextView) holder.getView(R.id.tv_action_progress);

                                ImageView iv_vs = holder.getView(R.id.iv_vs_personal);

                                //处理活动详细建立具体字段
                                String activityinfo = dataBean.getActivityinfo();
                                // Clearing these first means a parse failure below leaves them
                                // null, and the status badge code then skips this row.
                                mStartTime = null;
                                mEndTime = null;
                                mApplyTime = null;

                                try {
                                    // activityinfo is a JSON string inside the bean. The time
                                    // fields are whole seconds, as the later comparisons with
                                    // currentTimeMillis()/1000 show.
                                    JSONObject jsonObject = new JSONObject(activityinfo);
                                    mStartTime = jsonObject.getString("startTime");
                                    mEndTime = jsonObject.getString("endTime");
                                    mApplyTime = jsonObject.getString("applyTime");
                                    // A non-numeric startTime throws NumberFormatException here.
                                    // The catch below handles it, so the title and icon are not
                                    // set for this row.
                                    tv_time.setText(DateUtils.getNoyearTime(Long.parseLong(mStartTime)));
                                    Log.e("tian", "startTime" + mStartTime + "endTime:" + mEndTime + "applyTime:" + mApplyTime + "现在时间" + System.currentTimeMillis() / 1000);

                                    String label = jsonObject.getString("label");//个人运动标签
                                    String activityTitle = jsonObject.getString("activityTitle");//个人活动的标题
                                    tv_personTitle.setText(activityTitle + "");
                                    dataBean.getCreate_time();

                                    // Only rows with this exact label get a distance icon and the
                                    // VS image. Every other label is shown as text and uses the
                                    // activity logo.
                                    if ("个人情景赛".equals(label)) {
                                        isPersonSence = true;
                                        tv_tag.setVisibility(View.INVISIBLE);
                                        iv_vs.setVisibility(View.VISIBLE);
                                        String miles = jsonObject.getString("miles");
                                        // Picks an icon by the miles value. Values not listed,
                                        // such as "4", leave the image view as it was, which may
                                        // be a recycled row's image.
                                        switch (miles) {
                                            case "1": //1km
                                                iv_icon.setImageResource(R.mipmap.home_1km);
                                                break;
                                            case "2": //2km
                                                iv_icon.setImageResource(R.mipmap.home_2km);
                                                break;
                                            case "3": //3km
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
                                        isPersonSence = false;
                                        tv_tag.setVisibility(View.VISIBLE);
                                        iv_vs.setVisibility(View.INVISIBLE);
                                        tv_tag.setText(label);

                                        String personalIconUrl = dataBean.getActivitylogo();
                                        // With no logo URL, a default image is shown so a recycled
                                        // row never keeps another activity's logo.
                                        if (personalIconUrl != null && !("").equals(personalIconUrl)) {

                                            Glide.with(getActivity()).load(HeadUtils.isAddHead(personalIconUrl)).
                                                    into(iv_icon);
                                        } else {
                                            iv_icon.setImageResource(R.mipmap.actiondefault);

                                        }
                                    }


                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }


                                // If there is no separate apply deadline ("", null or the text
                                // "null"), the start time is used as the deadline.
                                if (mApplyTime == null || "".equals(mApplyTime) || "null".equals(mApplyTime)) {
                                    mApplyTime = mStartTime;
                                    Log.e("tian", "赋值执行了");
                                }

                                // The badge is reset before the checks, so a row whose times fail
                                // the test below shows no badge instead of one left over from a
                                // recycled view.
                                tv_progress.setText("");
                                tv_progress.setBackgroundColor(Color.TRANSPARENT);
                                if ((mStartTime != null && mEndTime != null && mApplyTime != null) && (!"".equals(mStartTime) && !"".equals(mEndTime) && !"".equals(mApplyTime) && !"null".equals(mStartTime))) {
                                    Log.e("tian", "执行了");
                                    mStartDate = Long.parseLong(mStartTime);
                                    mEndDate = Long.parseLong(mEndTime);
                                    long applyDate = Long.parseLong(mApplyTime);
                                    long currentTime = System.currentTimeMillis() / 1000;
                                    // The four checks run in order and each later match overwrites
                                    // the text, so the latest stage that has been reached wins.
                                    // Example: apply=1000, start=2000, end=3000, now=2500 gives
                                    // "报名截止" first, then "正在进行", and end has not passed, so "正在进行"
                                    // stays.
                                    if (applyDate - currentTime > 0) {

                                        tv_progress.setText("正在报名");
                                        tv_progress.setBackgroundColor(Color.parseColor("#4C4ED6"));
                                    }
                                    // When now equals applyDate exactly, neither of the first two
                                    // checks matches, so the badge stays blank unless the start or
                                    // end check matches.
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

                                // Copied into a final local because the anonymous click listener
                                // below can only capture final or effectively final locals.
                                final boolean issence = isPersonSence;
                                rl_personal.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // For the race type, the target screen depends on the
                                        // clock at click time, not at bind time. The JSON is
                                        // parsed again here, so the shared mStartDate and mEndDate
                                        // fields are only logged.
                                        if (issence) {
                                            //个人情景赛
                                            String activityId = dataBean.getId();
                                            long nowTime = System.currentTimeMillis() / 1000;
                                            Log.e("tiantian", "现在时间" + nowTime
                                                    + "开始时间" + mStartDate +
                                                    "结束时间" + mEndDate);
                                            String activityinfo = dataBean.getActivityinfo();
                                            try {
                                                JSONObject jsonObject = new JSONObject(activityinfo);
                                                String startTime = jsonObject.getString("startTime");
                                                String endTime = jsonObject.getString("endTime");
                                                // Both bounds are strict. At exactly startTime or
                                                // endTime the user is sent to the apply screen, not
                                                // the playing screen.
                                                if (nowTime > Long.parseLong(startTime) && nowTime < Long.parseLong(endTime)) {
                                                    //跳转到比赛页面
                                                    //获取详细信息
                                                    Log.e("tiantian", "跳转到比赛页");
                                                    String miles = jsonObject.getString("miles");
                                                    String startTime2 = jsonObject.getString("startTime");
                                                    String endTime2 = jsonObject.getString("endTime");
                                                    String existActivityUser = dataBean.getExistActivityUser();

                                                    String sign = dataBean.getSign();

                                                    Intent intent = new Intent(getActivity(), PersonScenePlayingActivity.class);
                                                    intent.putExtra("activityId", activityId);
                                                    intent.putExtra("runningDistance", miles);
                                                    intent.putExtra("startTime", startTime2);
                                                    intent.putExtra("endTime", endTime2);
                                                    intent.putExtra("EXIST_ACTIVITY_USER", existActivityUser);
                                                    intent.putExtra("sign", sign);
                                                    Log.e("tiantian", "sign" + sign);
                                                    startActivity(intent);
                                                    // Each navigation from this list calls
                                                    // CommonMethod.startAnim right after startActivity.
                                                    CommonMethod.startAnim(getActivity());
                                                } else {
                                                    //跳转到报名页面

                                                    Log.e("tiantian", "跳转到报名页");
                                                    Intent intent = new Intent(getActivity(), PersonSceneMatchApplyActivity.class);
                                                    intent.putExtra("activityId", activityId);
                                                    intent.putExtra("EXIST_ACTIVITY_USER", dataBean.getExistActivityUser());
                                                    intent.putExtra("sign", dataBean.getSign());
                                                    startActivity(intent);
                                                    CommonMethod.startAnim(getActivity());


                                                }
                                            } catch (JSONException e) {
                                                // If activityinfo is not valid JSON, the click does
                                                // nothing. A non-numeric time throws
                                                // NumberFormatException, which this catch does not
                                                // handle.
                                                e.printStackTrace();

                                            }


                                        } else {
                                            //其他活动
                                            String activityId = dataBean.getId();
                                            Intent intent = new Intent(getActivity(), PersonActionDetialsActivity.class);
                                            intent.putExtra("activityId", activityId);
                                            startActivity(intent);
                                            CommonMethod.startAnim(getActivity());
                                        }
                                    }
                                });
                                break;
                            case "0": //官方活动
                                RelativeLayout rl_official = holder.getView(R.id.ll_home_official);
                                TextView tv_officialTitle = holder.getView(R.id.tv_title_official);
                                TextView tv_officialTag = holder.getView(R.id.tv_tag_official);
                                TextView tv_time2 = holder.getView(R.id.tv_time_official);
                                ImageView iv_icon1 = holder.getView(R.id.iv_image_official);

                                String activityinfo1 = dataBean.getActivityinfo();
                                dataBean.getCreate_time();
                                String activitylogourl = dataBean.getActivitylogo();
                                // Unlike the personal branch, this check also treats the literal
                                // text "null" as a missing logo.
                                if ( activitylogourl!= null && !activitylogourl.equals("") && !("null").equals(activitylogourl) ) {
                                    Glide.with(getActivity()).load(HeadUtils.isAddHead(activitylogourl)).into(iv_icon1);
                                } else {
                                    iv_icon1.setImageResource(R.mipmap.actiondefault);
                                }

                                try {
                                    JSONObject jsonObject = new JSONObject(activityinfo1);
                                    String activityTitle = jsonObject.getString("activityTitle");
                                    String label = jsonObject.getString("label");
                                    tv_officialTag.setText(label + "");
                                    tv_officialTitle.setText(activityTitle);
                                } catch (JSONException e) {
                                    // On a parse failure both texts are blanked, so a recycled row
                                    // does not show another activity's title.
                                    e.printStackTrace();
                                    tv_officialTag.setText("");
                                    tv_officialTitle.setText("");
                                }

                                rl_official.setOnClickListener(new View.OnClickListener() {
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
                            default:
                                break;
                        }
                    }

                }

            }
        };
    }


    @Override
    public void onResume() {
        super.onResume();
        // Later resumes, such as coming back from a detail screen, reload page 1 unless a request
        // is already pending. The spinner is turned on by hand because this refresh was not
        // started by a swipe.
        if (iscreate) {//第一次创建fragment 不执行
            iscreate = false;
        } else {
            if (!isRefresh && !isLoading) {

                mSwipe.setRefreshing(true);
                mPage = 1;
                isRefresh = true;
                requestNetFind();
            }
        }
    }

    /**
     * 搜索网络请求
     */
    private void requestNetFindSearch(EditText et_serchAction, final TextView v) {
        // The search uses its own fixed page 1 with 10 rows and does not change mPage.
        String serchContent = et_serchAction.getText().toString().trim();
        Log.e("tian", "搜索内容:" + serchContent);
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        hashMap.put("activityName", "" + serchContent);
        hashMap.put("page", "1");
        hashMap.put("perPage", "10");
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requesetFindSearch(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HomeBean>() {
                    @Override
                    public void onSuccess(HomeBean bean) {
                        // The reply can arrive after the fragment has detached. getActivity()
                        // would then be null and the toast and keyboard calls below would fail.
                        if (getActivity() == null) {
                            return;
                        }
                        Log.e("tiantian", bean.getMessage());
                        List<HomeBean.DataBean> data = bean.getData();
                        // A non-empty result replaces the whole list with the header plus the
                        // results. An empty result keeps the current list and only shows a toast.
                        if (data != null && !("null").equals(data) && data.size() > 0) {

                            mList.clear();
                            mList.add(new HomeBean.DataBean());
                            mList.addAll(data);
                            // Setting isSearch turns off scroll paging. requestNetFindSearch does
                            // not change mPage, so scroll loads, once turned back on, would not
                            // continue from the search results.
                            isSearch = true;
                            mAdapter.notifyDataSetChanged();
                            //关闭软键盘
                            InputMethodManager imm2 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Hides the keyboard through the window token of the field that fired
                            // the search action.
                            if (imm2.isActive()) {
                                imm2.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                            }
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), "未找到所输入的活动", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed search leaves the list and flags unchanged. Only the superclass
                        // handling and a log line run.
                        super.onError(e);
                        Log.e("tiantian", "搜索失败" + e.getMessage());
                    }
                });
    }


    /**
     * Left empty, so this fragment writes nothing into outState and the superclass method is not
     * called.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void initEvent() {
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh() {
                // A swipe while a request is pending is ignored. The swipe layout's own spinner is
                // turned off when that pending request finishes.
                if (!isRefresh && !isLoading) {
                    isRefresh = true;
                    mPage = 1;
                    requestNetFind();
                }
            }
        });

        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging starts only once the list holds the header plus at least one full page (1
                // + 10 = 11) and is not showing search results. A first page shorter than 10 rows
                // therefore never pages.
                if (mList.size() >= 11 && !isSearch) {
                    int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

                    // Loads the next page when the last adapter item is visible. The isLoading and
                    // isRefresh checks stop further scroll events from sending the same page
                    // request twice.
                    if (lastVisibleItemPosition + 1 == mAdapter.getItemCount() && !isLoading && !isRefresh) {
                        isLoading = true;
                        Log.e("tian", "滚动加载");
                        mPage += 1;
                        requestNetFind();
                    }
                }

            }
        });
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Reads the saved credentials before the views are built, so they are already set when the
        // first request is made.
        getIntentData();
        // The view is inflated without a parent, so the root's layout parameters from the XML are
        // not applied against a container.
        View view = inflater.inflate(R.layout.item_home_fragment_layout, null);
        mSwipe = view.findViewById(R.id.swipe_item_home);
        mRecycle = view.findViewById(R.id.recycler_item_home);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecycle.setLayoutManager(mLayoutManager);

        CommonMethod.SwipeConfig(mSwipe);
        return view;
    }

    /**
     * 读取本地保存的token和用户id
     */
    private void getIntentData() {
        // The preferences are read once per fragment instance. Later calls keep the cached mToken
        // and mUid.
        if (mSp == null) {
            mSp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
            mToken = mSp.getString("token", "");
            mUid = mSp.getString("id", "");
        }
    }

    @Override
    public void initData() {
        // Marks the first load as a refresh so the success handler clears mList and inserts the
        // header row before adding data.
        isRefresh = true;
        requestNetFind();
    }

    /**
     * 是否显示加载
     */
    private void isLoadFooter() {

        // Turns on the load-more footer on the same 11-item rule the scroll listener uses.
        // Example: header + 10 rows = 11 turns it on, header + 7 = 8 turns it off.
        if (mList.size() >= 11) {
            mAdapter.setLoadMore(true);
        } else {
            mAdapter.setLoadMore(false);
        }
    }

    /**
     * 官方+个人
     */
    private void requestNetFind() {
        // Builds the request from the shared base map plus paging and type "1". The parameters are
        // read from mPage when the call is made, so the callers set mPage first.
        HashMap<String, String> findMap = CommonMethod.getRequestBaseMap();
        findMap.put("page", mPage + "");
        findMap.put("perPage", mPerPage);
        findMap.put("type", "1");

        HttpService api = RetrofitHelper.createApi(HttpService.class);

        api.requsetFindAction(findMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<HomeBean>() {
            @Override
            public void onSuccess(HomeBean homeBean) {
                String status = homeBean.getStatus();
                Log.e("tian", "fragmet的status" + status);
                // Only status "2" counts as success here. Any other status keeps the list as it is
                // and, for a scroll load, undoes the page increment.
                if ("2".equals(status)) {
                    String message = homeBean.getMessage();
                    Log.e("tian", "官方message" + message);
                    //成功
                    homeBean.getData().size();
                    List<HomeBean.DataBean> data = homeBean.getData();
                    if (isRefresh) {

                        mList.clear();
                        mList.add(new HomeBean.DataBean());//空的
                        isSearch = false;
                    }
                    // A refresh rebuilds the list as header plus page 1. A scroll load appends the
                    // next page after the rows already shown.
                    mList.addAll(data);
                    isLoadFooter();
                    mAdapter.notifyDataSetChanged();
                } else if (isLoading) {
                    mPage -= 1;
                }
                // Both flags are cleared on every reply, successful or not, so new refreshes and
                // scroll loads can start again.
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
                // A failed scroll load moves mPage back so the next attempt asks for the same page
                // again. A failed refresh leaves the old list on screen.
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



}
