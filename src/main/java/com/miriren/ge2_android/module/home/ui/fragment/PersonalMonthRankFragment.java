/*
 * Shows a paged, searchable ranking list of people for one month, where each row gives a name,
 * step count and distance. Each data load goes through requestPersonalRank. It sends the month
 * bounds, the keyword and the page number, then appends the returned rows to rankListBean, the
 * list the adapter displays. Pull-to-refresh, search, the month arrows and onResume all reset page
 * to 1 and clear the list before requesting. Scrolling to the end raises page and fetches the next
 * 10 rows. A sequence number drops any answer to a request that has since been superseded.
 */
package com.miriren.ge2_android.module.home.ui.fragment;

import android.content.Context;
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
import android.widget.RelativeLayout;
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

public class PersonalMonthRankFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Month offset passed to DateUtils; the arrow guards in onClick keep it at 0 or 1, and 0 shows
     * the fixed current-month label.
     */
    private int count = 0;
    private EditText mEtActionNameSearchHome;
    private TextView mTvDate;
    private RelativeLayout mRlLeft;
    private RelativeLayout mRlRight;
    private SwipeRefreshLayout mSwipe;
    private BaseRecyclerAdapter<KaiDiLaKePersonRankBean.DataBean> mMyAdapter;
    private RecyclerView mRecyclerview;
    private LinearLayoutManager manager;
    /**
     * One-based page index sent with each request; it is reset to 1 whenever the list is cleared
     * and moved back on a failed later page.
     */
    private int page = 1;
    /**
     * Set when the scroll listener schedules a next page and cleared by that request's callback,
     * so only one page load is pending at a time.
     */
    private boolean isLoading;
    /**
     * True only after a page beyond the first came back empty; stops further scroll loads until a
     * reset request succeeds.
     */
    private boolean isLastPage;
    /**
     * Raised once per request; a callback whose captured value no longer matches belongs to a
     * superseded request and is ignored.
     */
    private int requestSeq;
    /**
     * Keyword of the latest request, reused when loading later pages so they match the first
     * page's filter.
     */
    private String mKeyword = "";
    private long startTime;
    private long endTime;
    private String mActivityId;
    private AppActionImpl appAction;
    private final int lOADCOMPLETE = 0;
    private final int NODATA = 1;

    /**
     * Both cases arrive as message codes; lOADCOMPLETE redraws the list and stops the refresh
     * spinner, NODATA shows the adapter's no-data footer.
     */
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
     * Backing list shared with the adapter; requests append to it and every reset path clears it
     * first.
     */
    private ArrayList<KaiDiLaKePersonRankBean.DataBean> rankListBean = new ArrayList<>();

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
                return 0;
            }

            @Override
            public void bindData(final RecyclerViewHolder holder, int position, KaiDiLaKePersonRankBean.DataBean item) {
                TextView tv_rank = holder.getTextView(R.id.tv_rank);
                TextView tv_name = holder.getTextView(R.id.tv_name);
                TextView tv_distance = holder.getTextView(R.id.tv_distance);
                TextView tv_foot_num = holder.getTextView(R.id.tv_foot_num);
                ImageView iv_icon = holder.getImageView(R.id.iv_icon);
                tv_rank.setText((position + 1) + "");
                String userdata = item.getUserdata();
                try {
                    // The nickname lives in a JSON string inside the row; if it cannot be parsed,
                    // the name is left blank instead of failing the bind.
                    String nickname = new JSONObject(userdata).getString("nickname");
                    tv_name.setText(nickname);
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_name.setText("");
                }
                String bushu = item.getActivitydata();
                // steps to kilometres at 0.75 m per step
                double dis = Double.parseDouble(bushu) * 0.75 / 1000;
                tv_distance.setText(String.format("%.2f", dis));
                tv_foot_num.setText(bushu);
                Glide.with(PersonalMonthRankFragment.this.getActivity())
                        .load(HeadUtils.isAddHead(item.getAvatar()))
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .centerCrop()
                        .into(iv_icon);
            }
        };
        mMyAdapter.setLoadMore(true);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_personal_month_rank, null);
        appAction = new AppActionImpl();
        // The activity id comes from the hosting activity's intent and is sent with every rank
        // request.
        mActivityId = getActivity().getIntent().getStringExtra("activityId");
        initView(view);
        return view;
    }

    private void initView(View view) {
        mEtActionNameSearchHome = (EditText) view.findViewById(R.id.et_actionName_search_home);
        mTvDate = (TextView) view.findViewById(R.id.tv_date);
        mRlLeft = (RelativeLayout) view.findViewById(R.id.rl_left);
        mRlRight = (RelativeLayout) view.findViewById(R.id.rl_right);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mRecyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        manager = new LinearLayoutManager(getActivity());
        mRecyclerview.setLayoutManager(manager);
        CommonMethod.SwipeConfig(mSwipe);
        // The right arrow starts hidden, matching count 0, where no newer month can be reached.
        mRlRight.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Loads the month at the current offset from scratch, with an empty keyword.
        startTime = DateUtils.getMonthStartTimestamp(count);
        endTime = DateUtils.getMonthEndTimestamp(count);
        rankListBean.clear();
        requestPersonalRank(startTime, endTime, "");
    }

    private void requestPersonalRank(long startTime, long endTime, String like) {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        // The sequence value is captured before the call so the callbacks can tell whether a newer
        // request replaced this one.
        final int seq = ++requestSeq;
        mKeyword = like;
        // The page size "10" here matches the 10-row threshold the scroll listener checks before
        // loading more.
        appAction.requestKaiDiLaKePersonRank(hashMap, mActivityId, "", like, "3", startTime + "", endTime + "", page + "", "10", new ActionCallbackListener<KaiDiLaKePersonRankBean>() {
            @Override
            public void onSuccess(KaiDiLaKePersonRankBean kaiDiLaKePersonRankBean) {
                String status = kaiDiLaKePersonRankBean.getStatus();
                // The status is passed to the token check before the staleness test, so superseded
                // answers still reach it.
                TokenUtils.changeTokenMethod(status, getActivity());
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                // An empty first page does not set isLastPage; the scroll listener's size check
                // already blocks loading more in that case.
                isLastPage = page > 1 && kaiDiLaKePersonRankBean.getData().size() == 0;
                if (page > 1 && kaiDiLaKePersonRankBean.getData().size() == 0) {
                    // The assignment expression evaluates to NODATA, and that value is the code
                    // actually sent.
                    mHandler.sendEmptyMessage(Message.obtain().what = NODATA);
                }
                rankListBean.addAll(kaiDiLaKePersonRankBean.getData());
                Log.i("sjskajs", "onSuccess: " + rankListBean.size());
                // Only the first page sends lOADCOMPLETE, which also stops the pull-to-refresh
                // spinner.
                if (page == 1) {
                    mHandler.sendEmptyMessage(Message.obtain().what = lOADCOMPLETE);
                }
                mMyAdapter.notifyDataSetChanged();
                // Re-enables both month arrows that onClick disabled, so a month change cannot be
                // tapped again until its request settles.
                mRlLeft.setEnabled(true);
                mRlRight.setEnabled(true);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                if (page > 1) {
                    // Undoes the increment made by the scroll load, so the next scroll to the end
                    // asks for the same page again.
                    page--;
                }
                mSwipe.setRefreshing(false);
                mRlLeft.setEnabled(true);
                mRlRight.setEnabled(true);
            }
        });
    }

    @Override
    protected void initEvent() {

        mRlLeft.setOnClickListener(this);
        mRlRight.setOnClickListener(this);

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh runs after a 300 ms delay on the application handler; it requests
                // with an empty keyword, which also clears mKeyword for later pages.
                MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        rankListBean.clear();
                        requestPersonalRank(startTime, endTime, "");
                        // Sets the same adapter on the RecyclerView again after the list was
                        // cleared.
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
                Log.i("===", "onScrolled: " + lastVisibleItemPosition);
                Log.i("===", "onScrolled: " + mMyAdapter.getItemCount());
                // Loads the next page only when the last item is visible, at least one full page
                // of 10 is held, no load is pending, and the last page has not been reached.
                if ((lastVisibleItemPosition + 1 == mMyAdapter.getItemCount()) && (rankListBean.size() >= 10) && (!isLoading) && (!isLastPage)) {
                    isLoading = true;
                    MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            requestPersonalRank(startTime, endTime, mKeyword);
                            // isLoading is cleared when the answer to this request arrives.
                            mHandler.sendEmptyMessage(Message.obtain().what = lOADCOMPLETE);
                        }
                    }, 300);

                }
            }
        });

        mEtActionNameSearchHome.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isDone = false;
                // The keyword is kept for the following pages; refresh requests with an empty
                // keyword.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    rankListBean.clear();
                    // The typed text becomes the keyword for page 1 and, through mKeyword, for the
                    // pages loaded after it.
                    requestPersonalRank(startTime, endTime, mEtActionNameSearchHome.getText().toString());
                    isDone = true;
                }
                return isDone;
            }
        });

        mEtActionNameSearchHome.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Losing focus hides the soft keyboard through the window's decor view token.
                    closeKeyboard();
                }
            }
        });
    }

    private void closeKeyboard() {
        // peekDecorView returns null if the window has no decor view yet, and in that case nothing
        // is hidden.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                // The arrow stays disabled until the request's callback runs; if the guard below
                // fails, no request is made and it stays disabled, but at count 1 it is hidden
                // anyway.
                mRlLeft.setEnabled(false);
                if (count < 1) {
                    count += 1;
                    startTime = DateUtils.getMonthStartTimestamp(count);
                    endTime = DateUtils.getMonthEndTimestamp(count);
                    String sTime = DateUtils.timestampToDate(startTime, "yyyy.M.d");
                    // The end label is formatted from endTime less 86400, not from endTime itself.
                    String eTime = DateUtils.timestampToDate(endTime - 86400, "M.d");
                    mTvDate.setText(sTime + " - " + eTime);
                    page = 1;
                    rankListBean.clear();
                    requestPersonalRank(startTime, endTime, "");
                    mRlLeft.setVisibility(View.VISIBLE);
                    mRlRight.setVisibility(View.VISIBLE);
                }
                // Tracing from count 0: a tap sets count to 1, loads that month, then hides the
                // left arrow so the offset cannot pass 1.
                if (count == 1) {
                    mRlLeft.setVisibility(View.GONE);
                    mRlRight.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_right:
                // As with the left arrow, this stays disabled until the request for the new month
                // settles.
                mRlRight.setEnabled(false);
                if (count > 0) {
                    count -= 1;
                    startTime = DateUtils.getMonthStartTimestamp(count);
                    endTime = DateUtils.getMonthEndTimestamp(count);
                    String sTime = DateUtils.timestampToDate(startTime, "yyyy.M.d");
                    String eTime = DateUtils.timestampToDate(endTime - 86400, "M.d");
                    mTvDate.setText(sTime + " - " + eTime);
                    page = 1;
                    rankListBean.clear();
                    requestPersonalRank(startTime, endTime, "");
                    mRlRight.setVisibility(View.VISIBLE);
                    mRlLeft.setVisibility(View.VISIBLE);
                }
                // Tracing from count 1: a tap sets count to 0 and loads it, and the range label
                // written above is then replaced by the fixed current-month label.
                if (count == 0) {
                    mTvDate.setText("本月");
                    mRlRight.setVisibility(View.GONE);
                    mRlLeft.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // Coming back to the fragment resets it to the current month, but only when another month
        // is shown; at count 0 the list and page are left as they were.
        if (count != 0) {
            count = 0;
            startTime = DateUtils.getMonthStartTimestamp(count);
            endTime = DateUtils.getMonthEndTimestamp(count);
            mTvDate.setText("本月");
            mRlRight.setVisibility(View.GONE);
            mRlLeft.setVisibility(View.VISIBLE);
            page = 1;
            rankListBean.clear();
            requestPersonalRank(startTime, endTime, "");
        }
        super.onResume();
    }
}
