/*
 * Shows a paged ranking of users for one activity, from the start of the current year up to the
 * moment initData ran, with a search box and pull-to-refresh. initData fixes the time range and
 * loads page 1. Scrolling to the end raises page and appends the next page, while refresh and
 * search reset page to 1 and clear the shared list rankListBean first. mLike holds the search text
 * so later pages reuse it, and isLoading stops the scroll listener from starting a second page
 * load while one is pending.
 */
package com.miriren.ge2_android.module.home.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.application.MyApplication;
import com.miriren.ge2_android.base.BaseFragment;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.KaiDiLaKePersonRankBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalYearRankFragment extends BaseFragment {
    /**
     * Range sent with each request, in seconds; set only in initData, so a refresh keeps the end
     * time of the first load rather than the current moment.
     */
    private long startTime;
    private long endTime;
    /**
     * Set when the scroll listener schedules a load; the response or a failure clears it, except
     * after an empty later page.
     */
    private boolean isLoading;
    /**
     * Filter used for paging; a search sets it and a refresh clears it, while requestPersonalRank
     * itself never changes it.
     */
    private String mLike = "";
    /**
     * 1-based page index; raised before a load-more request and lowered again if that request
     * fails.
     */
    private int page=1;
    private EditText mEtActionNameSearchHome;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecyclerview;
    private LinearLayoutManager manager;
    private BaseRecyclerAdapter<KaiDiLaKePersonRankBean.DataBean> mMyAdapter;
    private AppActionImpl appAction;

    /**
     * Message codes for mHandler: lOADCOMPLETE redraws and stops the refresh spinner, and NODATA
     * shows the no-data footer.
     */
    private final int lOADCOMPLETE=0;
    private final int NODATA=1;
    private String mActivityId;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case lOADCOMPLETE:
                    mMyAdapter.notifyDataSetChanged();
                    mSwipe.setRefreshing(false);
                    break;
                case NODATA:
                    mMyAdapter.setNoDataFooterView();
                    break;
            }
        }
    };
    /**
     * Backing list handed to the adapter; reloads clear it before requesting, because responses
     * are appended.
     */
    private ArrayList<KaiDiLaKePersonRankBean.DataBean> rankListBean = new ArrayList<>();
    /**
     * Shows the year of the range, set once in initData.
     */
    private TextView tv_date;

    @Override
    protected void setAdapter() {
        mRecyclerview.setAdapter(mMyAdapter);
    }

    @Override
    protected void initAdapter() {
        mMyAdapter = new BaseRecyclerAdapter<KaiDiLaKePersonRankBean.DataBean>(getActivity(), rankListBean) {

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_kai_di_la_ke_person_rank;
            }

            @Override
            public int getItemType(int position) {
                // One view type, so every row uses the single layout above.
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, KaiDiLaKePersonRankBean.DataBean item) {

                TextView tv_rank = holder.getTextView(R.id.tv_rank);
                TextView tv_name = holder.getTextView(R.id.tv_name);
                TextView tv_distance = holder.getTextView(R.id.tv_distance);
                TextView tv_foot_num = holder.getTextView(R.id.tv_foot_num);
                ImageView iv_icon = holder.getImageView(R.id.iv_icon);

                // The rank comes from position, so rows keep the server's order; position 0 shows
                // 1.
                tv_rank.setText((position + 1 )+ "");
                String userdata = item.getUserdata();
                try {
                    // Bad JSON or a missing nickname key throws JSONException and blanks the name
                    // instead of failing the row.
                    String nickname = new JSONObject(userdata).getString("nickname");
                    tv_name.setText(nickname);
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_name.setText("");
                }
                String bushu = item.getActivitydata();
                // activitydata must parse as a number; 2000 gives 2000 × 0.75 / 1000 = 1.5, shown
                // as 1.50, with the raw text in the foot-count field.
                double dis=(Double.parseDouble(bushu)*0.75)/1000;
                tv_distance.setText(String.format("%.2f",dis));
                tv_foot_num.setText(bushu);
                //头像处理
                Glide.with(getActivity()).load(HeadUtils.isAddHead(item.getAvatar()))
                        .crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .centerCrop().into(iv_icon);
            }
        };
        mMyAdapter.setLoadMore(true);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_personal_year_rank, null);
        mEtActionNameSearchHome = (EditText) view.findViewById(R.id.et_actionName_search_home);
        appAction = new AppActionImpl();
        //获取活动ID
        Intent intent = getActivity().getIntent();
        // getStringExtra returns null when the extra is absent, and that null is sent with each
        // request.
        mActivityId = intent.getStringExtra("activityId");
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mRecyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        manager = new LinearLayoutManager(getActivity());
        mRecyclerview.setLayoutManager(manager);
        CommonMethod.SwipeConfig(mSwipe);
        return view;
    }

    @Override
    public  void initData() {
        tv_date.setText(DateUtils.getYear()+"年");
        startTime = DateUtils.getYearStartTime();
        // Milliseconds divided by 1000 truncate to whole seconds; 5999 ms becomes 5.
        endTime =System.currentTimeMillis()/1000;

        // Cleared because the response is appended rather than replacing the list.
        rankListBean.clear();
        requestPersonalRank(startTime, endTime, "");
    }

    private void requestPersonalRank(long startTime, long endTime, String like) {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        appAction.requestKaiDiLaKePersonRank(hashMap, mActivityId, "",like,"3",startTime+"",endTime+"",
                page + "", "10", new ActionCallbackListener<KaiDiLaKePersonRankBean>() {

                    @Override
                    public void onSuccess(KaiDiLaKePersonRankBean kaiDiLaKePersonRankBean) {
                        String status = kaiDiLaKePersonRankBean.getStatus();
                        TokenUtils.changeTokenMethod(status, getActivity());
                        // An empty page after the first means the ranking has ended, so the footer
                        // is shown.
                        if (page > 1 && kaiDiLaKePersonRankBean.getData().size() == 0) {
                            mHandler.sendEmptyMessage(NODATA);
                        }
                        // Safe for page 1 because refresh, search and initData all clear the list
                        // before requesting.
                        rankListBean.addAll(kaiDiLaKePersonRankBean.getData());
                        // An exhausted list keeps isLoading set until a refresh or search loads page 1.
                        if (page == 1 || kaiDiLaKePersonRankBean.getData().size() > 0) {
                            isLoading = false;
                        }
                        Log.i("sjskajs", "onSuccess: " + rankListBean.size());
                        if (page == 1) {
                            // Only page 1 stops the spinner through the Handler; later pages just
                            // notify below.
                            mHandler.sendEmptyMessage(lOADCOMPLETE);
                        }
                        mMyAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // Undoing the page step means the next scroll retries the same page; a
                        // failed page 4 sets page back to 3, and the next scroll asks for 4 again.
                        mSwipe.setRefreshing(false);
                        if (page > 1) {
                            page--;
                        }
                        isLoading = false;
                    }
                });
    }

    @Override
    protected void initEvent() {
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Run 300 ms later on the application's handler; it drops the search filter and
                // reloads page 1 over the same time range.
                MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        mLike = "";
                        rankListBean.clear();
                        requestPersonalRank(startTime, endTime, "");
                        setAdapter();
                    }
                }, 300);
            }
        });

        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                Log.i("===", "onScrolled: "+lastVisibleItemPosition);
                Log.i("===", "onScrolled: "+mMyAdapter.getItemCount());
                // Loads more only when the last row is visible, at least 10 rows exist and no load
                // is pending, which the 10 in each request matches.
                if((lastVisibleItemPosition + 1)==mMyAdapter.getItemCount()&&rankListBean.size() >= 10&&!isLoading) {
                    // Set before the delay so scroll events during the 300 ms wait don't queue a
                    // second load.
                    isLoading = true;
                    MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            requestPersonalRank(startTime, endTime, mLike);
                            // Sent as soon as the request goes out, so the spinner stops before
                            // the response arrives.
                            mHandler.sendEmptyMessage(lOADCOMPLETE);
                            // isLoading stays set until the request returns.
                        }
                    },300);
                }
            }
        });

        mEtActionNameSearchHome.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A search restarts at page 1. Later paging keeps the filter; refresh requests
                    // send an empty filter.
                    page = 1;
                    // Saved before the request so that later load-more calls resend the same text.
                    mLike = mEtActionNameSearchHome.getText().toString();
                    rankListBean.clear();
                    requestPersonalRank(startTime,endTime,mLike);
                    return true;
                }
                return false;
            }
        });

        mEtActionNameSearchHome.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false){
                    // The keyboard is hidden whenever the search box loses focus.
                    closeKeyboard();
                }
            }
        });
    }
    /**
     * 关闭软键盘
     */
    private void closeKeyboard() {
        // peekDecorView returns null while there is no decor view, and then nothing is hidden.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
