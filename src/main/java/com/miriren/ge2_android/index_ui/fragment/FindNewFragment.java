/*
 * Shows a pull-to-refresh, endlessly scrolling list of activities fetched from the server, with a
 * search box held in the first row. requestNetFind asks for one page of mPerPage items: a refresh
 * loads page 1 and rebuilds the list, and reaching the last row requests the next page and appends
 * it. A refresh comes from initData, the swipe gesture or a later return to the screen in
 * onResume. The isRefresh and isLoading flags keep these requests from overlapping, and they are
 * cleared when a request succeeds or fails. A search from the header row replaces the list with up
 * to 50 matches and turns off scroll loading until the next refresh. Each row is drawn as an
 * official or a personal activity from its type and its activityinfo JSON, and a tap opens the
 * matching detail, apply or playing screen.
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

/**
 * Each rebuild of mList (refresh or search) clears it and adds an empty DataBean first, so
 * position 0 stands for the search header and data rows start at position 1.
 */
public class FindNewFragment extends BaseFragment {


    /**
     * Built in initAdapter over mList and reads that list directly, so changes to mList show only
     * after notifyDataSetChanged.
     */
    private BaseRecyclerAdapter<HomeBean.DataBean> mAdapter;
    private RecyclerView mRecycle;
    private SwipeRefreshLayout mSwipe;
    private LinearLayoutManager mLayoutManager;
    /**
     * Lets the first onResume pass without reloading; every later resume can refresh page 1.
     */
    private boolean iscreate = true;
    private ABaseTransformer transforemer;
    private ConvenientBanner viewPager;
    /**
     * Size of the last page returned by requestNetFind. Scroll loading starts only when it is
     * above zero, so an empty page stops further loads. Search sets it to 0 to keep paging off the
     * search results.
     */
    private int mSize = 0;
    private ArrayList<String> imgs = new ArrayList<>();

    private SharedPreferences mSp;
    private String mToken;
    private String mUid;
    /**
     * Page number sent to the server. It is reset to 1 for a refresh, advanced before a scroll
     * load and moved back when that load fails.
     */
    private int mPage = 1;
    /**
     * Page size sent as perPage. With the header row, a full first page gives mList 11 entries,
     * the threshold tested by the scroll listener and isLoadFooter.
     */
    private String mPerPage = "10";
    /**
     * Set while a page-1 request is in flight. The response then clears mList instead of appending
     * to it.
     */
    private boolean isRefresh = false;
    /**
     * Backing list shared with mAdapter. Search and requestNetFind change it only in callbacks
     * observed on AndroidSchedulers.mainThread().
     */
    private ArrayList<HomeBean.DataBean> mList = new ArrayList<>();
    /**
     * Set while a next-page request is in flight. A failed or non-"2" response uses it to move
     * mPage back.
     */
    private boolean isLoading;

    @Override
    protected void setAdapter() {
        // Needs mRecycle from initView and mAdapter from initAdapter to exist already.
        mRecycle.setAdapter(mAdapter);
    }

    /**
     * Hides the soft keyboard using the window token of the activity's decor view. peekDecorView
     * gives null when no decor exists yet, and then nothing is done.
     */
    private void closeKeyboard() {
        //先得到当前焦点View的rootView
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            //得到InputMethodManager的实例
            //隐藏软键盘
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void initAdapter() {
        mAdapter = new BaseRecyclerAdapter<HomeBean.DataBean>(getActivity(), mList) {
            private String mStartTime;
            private String mEndTime;
            private String mApplyTime;
            // Hold the start and end seconds of the last personal row whose times were parsed. The
            // click handler only logs them and re-parses its own row's JSON to decide where to go.
            private long mStartDate;
            private long mEndDate;

            @Override
            public int getItemLayoutId(int viewType) {
                // Maps the codes from getItemType to layouts: 5 is the search header, 3 an
                // official activity and 2 a personal one. Any code without a case gets -1.
                int layoutID = -1;
                switch (viewType) {
                    case 1:
                        layoutID = R.layout.item_home_vp2;
                        break;
                    case 2:
                        layoutID = R.layout.item_alliance_action_layout;
                        break;
                    case 3:
                        layoutID = R.layout.item_home_official;
                        break;
                    case 5:
                        layoutID = R.layout.search_home_new_find_layout;
                        break;
                }
                return layoutID;
            }

            @Override
            public int getItemType(int position) {
                // Position 0 is the header (5). Other rows are official (3) when their type is "0"
                // and personal (2) for any other type, null included. Example: rows [header, "0",
                // "1"] give 5, 3, 2.
                return position == 0 ? 5 : ("0".equals(mList.get(position).getType()) ? 3 : 2);
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final HomeBean.DataBean dataBean) {
                // Row 0 is the placeholder DataBean, so only the search box listeners are set and
                // none of its fields are read.
                if (position == 0) {
                    Button view = (Button) holder.getView(R.id.bt_serch_home);
                    final EditText et_serchAction = (EditText) holder.getView(R.id.et_actionName_search_home);

                    /**
                     * 点击键盘搜索进行逻辑处理
                     */
                    et_serchAction.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only the keyboard's search action starts a search. Returning true
                            // consumes it, while other actions fall through to default handling.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                Log.e("devlog", "搜索监听执行");
                                requestNetFindSearch(et_serchAction, v);
                                return true;
                            }
                            return false;
                        }
                    });

                    /**
                     * 点击
                     * 1页面之外的其他位置获取焦点
                     * 2物理键点击返回
                     * 隐藏键盘
                     */
                    et_serchAction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            /**
                             * 判断焦点有无
                             */
                            if (!hasFocus) {
                                closeKeyboard();
                            }
                        }
                    });

                } else if (dataBean.getType() != null) {
                    switch (dataBean.getType()) {
                        case "0":
                            /**
                             * 活动类型
                             */
                            ImageView iv_icon1 = (ImageView) holder.getView(R.id.iv_image_official);
                            /**
                             * 官方标题 类型 时间
                             */
                            TextView tv_officialTitle = (TextView) holder.getView(R.id.tv_title_official);
                            TextView tv_officialTag = (TextView) holder.getView(R.id.tv_tag_official);
                            TextView view = (TextView) holder.getView(R.id.tv_time_official);
                            String activityinfo1 = dataBean.getActivityinfo();
                            dataBean.getCreate_time();
                            String activitylogourl = dataBean.getActivitylogo();
                            // The literal string "null" is treated like a missing logo and shows
                            // the default image. Otherwise the value passed through
                            // HeadUtils.isAddHead is loaded by Glide.
                            if (activitylogourl != null && !activitylogourl.equals("") && !"null".equals(activitylogourl)) {
                                Glide.with(getActivity()).load(HeadUtils.isAddHead(activitylogourl)).into(iv_icon1);
                            } else {
                                iv_icon1.setImageResource(R.mipmap.actiondefault);
                            }
                            try {
                                // If activityinfo is not valid JSON, or lacks activityTitle or
                                // label, the exception is printed and the title and tag are
                                // cleared.
                                JSONObject jsonObject = new JSONObject(activityinfo1);
                                String activityTitle = jsonObject.getString("activityTitle");
                                String label = jsonObject.getString("label");
                                tv_officialTag.setText(label + "");
                                tv_officialTitle.setText(activityTitle);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                tv_officialTag.setText("");
                                tv_officialTitle.setText("");
                            }

                            RelativeLayout rl_official = (RelativeLayout) holder.getView(R.id.ll_home_official);
                            /**
                             * 官方点击监听
                             */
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
                        case "1":
                            /**
                             * 个人类型
                             */
                            boolean isPersonSence = false;
                            /**
                             * 活动logo
                             */
                            final ImageView iv_icon = (ImageView) holder.getView(R.id.iv_image_personal);
                            /**
                             * 活动背景
                             */
                            RelativeLayout rl_personal = (RelativeLayout) holder.getView(R.id.ll_home_personal);
                            TextView tv_personTitle = (TextView) holder.getView(R.id.tv_title_personal);
                            TextView tv_time = (TextView) holder.getView(R.id.tv_time_personal);
                            TextView tv_progress = (TextView) holder.getView(R.id.tv_action_progress);
                            TextView tag = (TextView) holder.getView(R.id.tv_tag);
                            TextView applyNum = (TextView) holder.getView(R.id.tv_apply_num);

                            TextView likeNum = (TextView) holder.getView(R.id.tv_like_people);

                            TextView commentNum = (TextView) holder.getView(R.id.tv_comment_num);

                            String commitCount = dataBean.getCommitCount();
                            // Counts are set only when non-empty. An empty count clears the
                            // previous text of the recycled view.
                            if (!TextUtils.isEmpty(commitCount)) {
                                commentNum.setText(commitCount);
                            } else {
                                commentNum.setText("");
                            }
                             /**
                              * 点赞数量
                              */
                            String likesCount = dataBean.getLikesCount();
                            if(!TextUtils.isEmpty(likesCount)){
                                likeNum.setText(likesCount);
                            } else {
                                likeNum.setText("");
                            }

                            String applyCount = dataBean.getApplyCount();
                            if (!TextUtils.isEmpty(applyCount)) {
                                // Example: applyCount "12" shows "12人已报名".
                                applyNum.setText(applyCount + "人已报名");
                            } else {
                                applyNum.setText("");
                            }

                            TextView tvLocation = (TextView) holder.getView(R.id.tv_location);
                            /**
                             *地址
                             */
                            String activityinfo2 = dataBean.getActivityinfo();
                            // The area text is set only when activityinfo parses and has a
                            // non-empty area. A missing area key raises JSONException, which is
                            // printed and ignored.
                            if (!TextUtils.isEmpty(activityinfo2)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(activityinfo2);
                                    String area = jsonObject.getString("area");
                                    if (!TextUtils.isEmpty(area)) {
                                        tvLocation.setText(area);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }


                            /**
                             *时间
                             */
                            String activityinfo = dataBean.getActivityinfo();
                            // Cleared before parsing so that values from the previously bound row
                            // do not carry over when this row's JSON fails.
                            mStartTime = null;
                            mEndTime = null;
                            mApplyTime = null;
                            try {
                                JSONObject jsonObject = new JSONObject(activityinfo);
                                mStartTime = jsonObject.getString("startTime");
                                mEndTime = jsonObject.getString("endTime");
                                // optString returns "" instead of throwing when applyTime is
                                // absent, so a missing apply time reaches the fallback below.
                                // startTime and endTime use getString and leave the try block when
                                // missing.
                                mApplyTime = jsonObject.optString("applyTime");

                                // startTime is in seconds, as in the comparisons below. A
                                // non-numeric value throws NumberFormatException, which the catch
                                // below also handles.
                                tv_time.setText(DateUtils.getNoyearTime(Long.parseLong(mStartTime)));
                                Log.e("devlog", "startTime" + mStartTime + "endTime:" + mEndTime + "applyTime:" + mApplyTime + "现在时间" + System.currentTimeMillis() / 1000);
                                String label = jsonObject.getString("label");
                                String activityTitle = jsonObject.getString("activityTitle");
                                tv_personTitle.setText(activityTitle + "");


                                dataBean.getCreate_time();
                                /**
                                 * 根据活动不同展示不同的状态
                                 */
                                if ("个人情景赛".equals(label)) {
                                    tvLocation.setVisibility(View.INVISIBLE);
                                    isPersonSence = true;
                                    tag.setText("情景赛");
                                    String miles = jsonObject.getString("miles");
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
                                    // Other personal activities show the location and their own
                                    // label, and load the activity logo through Glide or fall back
                                    // to the default image.
                                    tvLocation.setVisibility(View.VISIBLE);
                                    isPersonSence = false;
                                    tag.setText(label);
                                    String personalIconUrl = dataBean.getActivitylogo();
                                    if (personalIconUrl != null && !"".equals(personalIconUrl)) {
                                        Glide.with(getActivity()).load(HeadUtils.isAddHead(personalIconUrl)).into(iv_icon);
                                    } else {
                                        iv_icon.setImageResource(R.mipmap.actiondefault);
                                    }

                                }
                            } catch (JSONException | NumberFormatException e1) {
                                e1.printStackTrace();
                            }

                            // Without an apply time, registration is taken to close at the start
                            // time. Example: startTime "2000" with applyTime "" gives applyDate
                            // 2000.
                            if (mApplyTime == null || "".equals(mApplyTime) || "null".equals(mApplyTime)) {
                                mApplyTime = mStartTime;
                                Log.e("devlog", "赋值执行了");
                            }
                            // Cleared first so a recycled view does not keep another row's label
                            // when the times are missing.
                            tv_progress.setText("");
                            tv_progress.setBackgroundColor(Color.TRANSPARENT);
                            // The times are parsed only when all three are non-empty and the
                            // start time is not the literal "null". Otherwise
                            // the progress label stays cleared.
                            if (mStartTime != null
                                    && mEndTime != null
                                    && mApplyTime != null
                                    && !"".equals(mStartTime)
                                    && !"".equals(mEndTime)
                                    && !"".equals(mApplyTime)
                                    && !"null".equals(mStartTime)) {

                                Log.e("devlog", "执行了");

                                mStartDate = Long.parseLong(mStartTime);
                                mEndDate = Long.parseLong(mEndTime);
                                long applyDate = Long.parseLong(mApplyTime);
                                // Whole seconds, the unit compared against the activityinfo times.
                                long currentTime = (System.currentTimeMillis()) / 1000;
                                // The four checks run in order and each later match overwrites the
                                // earlier label, so the latest stage wins. Example with apply
                                // 1000, start 2000, end 3000 and now 2500: apply minus now is
                                // negative, so "正在报名" is skipped. "报名截止" is set, then "正在进行"
                                // replaces it because start is past, and the end check does not
                                // match. When now equals applyDate, neither of the first two
                                // checks matches.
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
                                    tv_progress.setBackgroundColor(Color.parseColor("#FF0000"));
                                }
                            }

                            // Copied into a final local so the anonymous listener can read it.
                            final boolean issence = isPersonSence;
                            rl_personal.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    /**
                                     * 判断情景赛时间和开始时间
                                     */
                                    if (issence) {
                                        String activityId = dataBean.getId();
                                        /**
                                         * 大于开始时间，小于结束时间时进入比赛页，否则进入报名页
                                         */
                                        long nowTime = System.currentTimeMillis() / 1000;
                                        Log.e("devlog2", "现在时间" + nowTime + "开始时间" + mStartDate + "结束时间" + mEndDate);
                                        String activityinfo2 = dataBean.getActivityinfo();
                                        try {
                                            JSONObject jsonObject = new JSONObject(activityinfo2);
                                            String startTime1 = jsonObject.getString("startTime");
                                            String endTime1 = jsonObject.getString("endTime");
                                            // Only a time strictly between start and end opens the
                                            // playing screen; at exactly the start or end second,
                                            // or outside the window, the apply screen opens.
                                            // Example: start 2000, end 3000: now 2000 goes to
                                            // apply and now 2001 to playing.
                                            if (nowTime > Long.parseLong(startTime1) && nowTime < Long.parseLong(endTime1)) {
                                                Log.e("devlog2", "跳转到比赛页");
                                                String miles = jsonObject.getString("miles");
                                                String startTime = jsonObject.getString("startTime");
                                                String endTime = jsonObject.getString("endTime");
                                                /**
                                                 * 是否已经报名的值
                                                 */
                                                String existActivityUser = dataBean.getExistActivityUser();
                                                String sign = dataBean.getSign();
                                                Intent intent = new Intent(getActivity(), PersonScenePlayingActivity.class);
                                                intent.putExtra("activityId", activityId);
                                                intent.putExtra("runningDistance", miles);
                                                intent.putExtra("startTime", startTime);
                                                intent.putExtra("endTime", endTime);
                                                intent.putExtra("EXIST_ACTIVITY_USER", existActivityUser);
                                                intent.putExtra("sign", sign);
                                                Log.e("devlog2", "sign" + sign);
                                                startActivity(intent);
                                                CommonMethod.startAnim(getActivity());
                                            } else {
                                                Log.e("devlog2", "跳转到报名页");

                                                Intent intent = new Intent(getActivity(), PersonSceneMatchApplyActivity.class);
                                                intent.putExtra("activityId", activityId);
                                                intent.putExtra("EXIST_ACTIVITY_USER", dataBean.getExistActivityUser());
                                                intent.putExtra("sign", dataBean.getSign());
                                                // likesCount is the string captured at bind time and
                                                // may be null or empty.
                                                intent.putExtra("LICK_NUM",likesCount);
                                                startActivity(intent);
                                                CommonMethod.startAnim(getActivity());
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        String activityId = dataBean.getId();
                                        Intent intent = new Intent(getActivity(), PersonActionDetialsActivity.class);
                                        intent.putExtra("activityId", activityId);
                                        intent.putExtra("LICK_NUM",likesCount);

                                        startActivity(intent);
                                        CommonMethod.startAnim(getActivity());

                                    }
                                }
                            });


                            break;
                    }
                }

            }
        };
    }


    @Override
    public void onResume() {
        super.onResume();
        //首次创建时跳过，之后回到页面时刷新列表的第一页
        if (iscreate) {
            iscreate = false;
        } else if (!isRefresh && !isLoading) {
            mSwipe.setRefreshing(true);
            mPage = 1;
            isRefresh = true;
            requestNetFind();
        }
    }

    /**
     * 搜索网络数据请求
     *
     * @param et_serchAction
     */
    private void requestNetFindSearch(EditText et_serchAction, final TextView v) {
        /**
         * 获取搜索框数据
         */
        String serchContent = et_serchAction.getText().toString().trim();
        Log.e("devlog", "搜索内容:" + serchContent);

        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        // Search asks for page 1 with 50 items and is never paged further.
        hashMap.put("activityName", "" + serchContent);
        hashMap.put("page", "1");
        hashMap.put("perPage", "50");


        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requesetFindSearch(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HomeBean>() {
                    @Override
                    public void onSuccess(HomeBean bean) {
                        // The response can arrive after the fragment is detached. getActivity() is
                        // then null and the result is dropped.
                        if (getActivity() == null) {
                            return;
                        }

                        Log.e("devlog2", bean.getMessage());
                        List<HomeBean.DataBean> data = bean.getData();

                        // On matches the list is rebuilt as header plus results, and mSize set to
                        // 0 stops scroll loading until a refresh. With no matches a toast is shown
                        // and the current list stays as it was.
                        if (data != null && !"null".equals(data) && data.size() > 0) {

                            mList.clear();
                            mList.add(new HomeBean.DataBean());

                            mList.addAll(data);
                            mSize = 0;
                            mAdapter.notifyDataSetChanged();
                            /**
                             * 请求成功隐藏自动键盘
                             */
                            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                            // Uses the window token of the search field v, which was passed in
                            // from the editor callback.
                            if (inputmanger.isActive()) {
                                // 如果开启
                                inputmanger.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                            }


                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), "未找到所输入的活动", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Besides super.onError, the failure is only logged; mList and the paging
                        // state are untouched.
                        super.onError(e);
                        Log.e("devlog2", "搜索失败" + e.getMessage());

                    }
                });
    }


    @Override
    protected void initEvent() {
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored while any request runs, so a pull during a scroll load does not reset
                // mPage under it. The spinner it shows is stopped when the running request
                // finishes, since both outcomes check isRefreshing.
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
                // 11 entries means the header plus at least one full page of 10. A shorter list is
                // a single partial page with nothing more to load.
                if (mList.size() >= 11) {
                    int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

                    // Fires when the last item counted by the adapter is on screen.
                    if (lastVisibleItemPosition + 1 == mAdapter.getItemCount()) {
                        /**
                         * 当加载和刷新状态时不加载
                         */
                        if (!isLoading && !isRefresh && mList.size() >= 11 && mSize > 0) {
                            isLoading = true;
                            Log.e("devlog", "滚动加载");
                            // mPage is advanced before the request and is rolled back on
                            // error, so a failed load retries that page on the next scroll.
                            mPage++;
                            requestNetFind();
                        }
                    }
                }
            }
        });
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Loads the stored token and id before inflating. getIntentData reads them only once per
        // instance, because mSp is non-null afterwards.
        getIntentData();
        // Inflated with a null parent, so the view is not attached to any parent here.
        View view = inflater.inflate(R.layout.item_home_fragment_layout, null);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe_item_home);
        mRecycle = (RecyclerView) view.findViewById(R.id.recycler_item_home);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecycle.setLayoutManager(mLayoutManager);
        CommonMethod.SwipeConfig(mSwipe);
        return view;
    }

    private void getIntentData() {
        if (mSp == null) {
            // Reads the "config" preferences; missing keys give empty strings.
            mSp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
            mToken = mSp.getString("token", "");
            Log.i("====", "getIntentData: token loaded");
            mUid = mSp.getString("id", "");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void initData() {

        // The first load is treated as a refresh, so the list is cleared and the header
        // placeholder goes in before the results; mPage starts at 1.
        isRefresh = true;
        requestNetFind();
    }

    /**
     * 加载地步布局控制
     *
     * @param size
     */
    private void isLoadFooter(int size) {
        // The footer is on only when the list holds the header plus at least a full page and the
        // last page was not empty. Example: a first page of 10 gives 11 entries and size 10, so it
        // is on; a first page of 4 gives 5 entries, so it is off.
        if (mList.size() >= 11 && size > 0) {
            mAdapter.setLoadMore(true);
        } else {
            mAdapter.setLoadMore(false);
        }
    }

    private void requestNetFind() {
        HashMap<String, String> findMap = CommonMethod.getRequestBaseMap();
        // mPage is read when the request is built, so callers set it before calling.
        findMap.put("page", mPage + "");
        findMap.put("perPage", mPerPage);
        // Each page request asks for type "1".
        findMap.put("type", "1");
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsetFindAction(findMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HomeBean>() {
                    @Override
                    public void onSuccess(HomeBean homeBean) {
                        String status = homeBean.getStatus();
                        Log.e("devlog", "fragmet的status" + status);
                        // Only status "2" is taken as data. Any other status is handled like a
                        // failure for paging and moves mPage back if this was a scroll load.
                        if ("2".equals(status)) {
                            String message = homeBean.getMessage();
                            Log.e("devlog", "官方message" + message);
                            homeBean.getData().size();

                            List<HomeBean.DataBean> data = homeBean.getData();
                            // Records this page's size for the scroll listener's mSize test.
                            mSize = data.size();
                            // A refresh replaces mList with the header placeholder plus page 1,
                            // while a scroll load appends to the existing rows.
                            if (isRefresh) {
                                mList.clear();
                                mList.add(new HomeBean.DataBean());
                            }
                            mList.addAll(data);
                            isLoadFooter(data.size());
                            mAdapter.notifyDataSetChanged();
                        } else if (isLoading) {
                            mPage--;
                        }
                        // Both flags are cleared in every outcome so the next refresh or scroll
                        // load can start.
                        isRefresh = false;
                        isLoading = false;
                        if (mSwipe.isRefreshing()) {
                            mSwipe.setRefreshing(false);
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("devlog", "官方message" + e.toString() + "失败");
                        // Only a scroll load advanced mPage, so only it is moved back. A failed
                        // refresh keeps page 1 and leaves the list as it was.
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
