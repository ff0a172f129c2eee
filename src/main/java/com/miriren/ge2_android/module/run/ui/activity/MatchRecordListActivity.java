/*
 * Displays the user's paged list of run records and opens a detail screen for a tapped row.
 * initData requests one page of ten records for the current page number and appends the result to
 * the list the adapter reads. It then posts codes to mHandler, either to refresh the list and stop
 * the refresh spinner or to show a no-data footer. Pull-to-refresh resets page to 1 and clears the
 * list, while scrolling to the last row raises page and fetches the next one. The page and
 * isLoading fields are the state both paths share with the response callbacks.
 */
package com.miriren.ge2_android.module.run.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.application.MyApplication;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.ui.activity.PersonSceneMatchResultActivity;
import com.miriren.ge2_android.module.mine.ui.activity.TeamSceneRecordActivity;
import com.miriren.ge2_android.module.run.bean.ShadowListMineBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also serves as the click listener for the back button; see onClick at the end.
 */
public class MatchRecordListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private RecyclerView mRecyclerviewMatchRecordList;
    private BaseRecyclerAdapter mMyAdapter;
    /**
     * Page number sent with each request, starting at 1; it is raised before a next-page request
     * and lowered again on failure, so it names the last page asked for.
     */
    private int page = 1;
    private ArrayList<ShadowListMineBean.DataBean> dataBeanArrayList = new ArrayList<>();//赛记录数据源
    private AppActionImpl appAction;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * True while a next-page load is pending; also left true after an empty later page, which
     * stops further scroll loads until a refresh clears it.
     */
    private boolean isLoading;
    private SwipeRefreshLayout mSwipe;
    /**
     * Message codes handled by mHandler: this one refreshes the list and ends the spinner, NODATA
     * shows the no-data footer.
     */
    private final int lOADCOMPLETE = 0;
    private final int NODATA = 1;

    /**
     * 控件的绑定
     */
    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecyclerviewMatchRecordList = (RecyclerView) findViewById(R.id.recyclerview_match_record_list);
        // Kept in a field because the scroll listener asks this same manager for the last visible
        // position.
        mLinearLayoutManager = new LinearLayoutManager(this);
        //设置布局管理器,竖向排列(默认)
        mRecyclerviewMatchRecordList.setLayoutManager(mLinearLayoutManager);
        CommonMethod.SwipeConfig(mSwipe);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_record_list);
        appAction = new AppActionImpl();
        // Views are bound first because initEvent sets listeners on them. initData runs before the
        // adapter exists, so its callbacks' use of mMyAdapter depends on the response arriving
        // after initAdapter.
        assignViews();
        initData();
        initEvent();
        initAdapter();
        setAdapter();
    }

    private void initAdapter() {
        // The adapter reads dataBeanArrayList directly, so later addAll and clear calls on that
        // list change the rows once the adapter is notified.
        mMyAdapter = new BaseRecyclerAdapter<ShadowListMineBean.DataBean>(this, dataBeanArrayList) {
            @Override
            public int getItemLayoutId(int viewType) {
                // getItemType returns 0 for every position, so every row uses item_match_record;
                // no other view type is mapped.
                return viewType == 0 ? R.layout.item_match_record : -1;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, ShadowListMineBean.DataBean item) {
                // Tapping a row routes on its type code to a detail screen, passing the run id and
                // formatted figures as extras.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //1:情景赛 2:影子赛 3:团队赛 4:自由跑
                        switch (item.getType()) {
                            case "1":
                                Intent intent1 = new Intent(MatchRecordListActivity.this, PersonSceneMatchResultActivity.class);
                                // Scene records open without a distance check; a null miles value
                                // is sent as an empty string, otherwise it is rounded to two
                                // decimals, e.g. "5.236" becomes "5.24".
                                intent1.putExtra("runningDistance", item.getMiles() == null ? "" : String.format("%.2f", Double.parseDouble(item.getMiles())));
                                intent1.putExtra("type", "情景赛记录");
                                intent1.putExtra("run_id", item.getId());
                                intent1.putExtra("activityId", item.getActivityid());
                                Log.e("tiantian", "distance" + item.getMiles() + "taketime" + item.getTaketime() + "活动id" + item.getActivityid());
                                startActivity(intent1);
                                CommonMethod.startAnim(MatchRecordListActivity.this);
                                break;
                            case "2":
                                //是否有轨迹的判断
                                if (item.getMiles() == null || Double.parseDouble(item.getMiles()) < 0.1) {
                                    Toast.makeText(getApplicationContext(), "您的跑步距离过短,没有轨迹", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(MatchRecordListActivity.this, MatchFreeRecordActivity.class);
                                    intent.putExtra("type", "影子赛记录");
                                    intent.putExtra("distance", String.format("%.2f", Double.parseDouble(item.getMiles())));
                                    // Take time is sent as a Long parsed from the record's string
                                    // value.
                                    intent.putExtra("takeTime", Long.valueOf(item.getTaketime()));
                                    intent.putExtra("kalori", item.getCalorie());
                                    intent.putExtra("run_id", item.getId());
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.fade, R.anim.hold);
                                }
                                break;
                            case "3":
                                //是否有轨迹的判断
                                if (item.getMiles() == null || Double.parseDouble(item.getMiles()) < 0.1) {
                                    Toast.makeText(getApplicationContext(), "您的跑步距离过短,没有轨迹", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent3 = new Intent(MatchRecordListActivity.this, TeamSceneRecordActivity.class);
                                    intent3.putExtra("activityId", item.getActivityid());
                                    intent3.putExtra("type", "团体赛记录");
                                    intent3.putExtra("distance", String.format("%.2f", Double.parseDouble(item.getMiles())));
                                    intent3.putExtra("takeTime", Long.valueOf(item.getTaketime()));
                                    intent3.putExtra("kalori", item.getCalorie());
                                    intent3.putExtra("run_id", item.getId());
                                    startActivity(intent3);
                                    overridePendingTransition(R.anim.fade, R.anim.hold);
                                }
                                break;
                            case "4":
                                //是否有轨迹的判断
                                if (item.getMiles() == null || Double.parseDouble(item.getMiles()) < 0.1) {
                                    Toast.makeText(getApplicationContext(), "您的跑步距离过短,没有轨迹", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Free runs open the same detail screen as shadow races; only
                                    // the type extra differs.
                                    Intent intent = new Intent(MatchRecordListActivity.this, MatchFreeRecordActivity.class);
                                    intent.putExtra("type", "自由跑记录");
                                    intent.putExtra("distance", String.format("%.2f", Double.parseDouble(item.getMiles())));
                                    intent.putExtra("takeTime", Long.valueOf(item.getTaketime()));
                                    intent.putExtra("kalori", item.getCalorie());
                                    intent.putExtra("run_id", item.getId());
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.fade, R.anim.hold);
                                }
                                break;
                        }
                    }
                });
                ImageView iv_match_type = holder.getImageView(R.id.iv_match_type);
                TextView tv_match_type = holder.getTextView(R.id.tv_match_type);
                TextView tv_distance = holder.getTextView(R.id.tv_distance);
                TextView tv_day = holder.getTextView(R.id.tv_day);
                TextView tv_take_time = holder.getTextView(R.id.tv_take_time);
                TextView tv_calori = holder.getTextView(R.id.tv_calori);
                // Distance shows two decimals, or is blank when missing; calories get a 千卡 suffix.
                tv_distance.setText(item.getMiles() == null ? "" : String.format("%.2f", Double.parseDouble(item.getMiles())));
                tv_calori.setText(item.getCalorie()+"千卡");
                //1:情景赛 2:影子赛 3:团队赛 4:自由跑
                switch (item.getType()) {
                    case "1":
                        Glide.with(MatchRecordListActivity.this).load(R.mipmap.run_record_scene).into(iv_match_type);
                        tv_match_type.setText("情景赛");
                        break;
                    case "2":
                        Glide.with(MatchRecordListActivity.this).load(R.mipmap.run_record_shadowgame).into(iv_match_type);
                        tv_match_type.setText("影子赛");
                        break;
                    case "3":
                        Glide.with(MatchRecordListActivity.this).load(R.mipmap.run_record_team).into(iv_match_type);
                        tv_match_type.setText("团体赛");
                        break;
                    case "4":
                        Glide.with(MatchRecordListActivity.this).load(R.mipmap.run_record_run).into(iv_match_type);
                        tv_match_type.setText("自由跑");
                        break;
                }
                String date1 = DateUtils.getDate1(item.getCreate_time());
                tv_day.setText(date1);
                //计算时间
                long takingTime = Long.valueOf(item.getTaketime());
                CommonMethod.setTime(takingTime, tv_take_time);
            }
        };
        mMyAdapter.setLoadMore(true);
    }

    private void setAdapter() {
        // Called again after each refresh so the recycler view rebinds to the cleared and reloaded
        // list.
        mRecyclerviewMatchRecordList.setAdapter(mMyAdapter);
    }

    private void initData() {
        HashMap<String, String> stringStringHashMap = CommonMethod.getRequestBaseMap();
        // Captures the page this request is for, so the callback can compare it with page when the
        // response comes back.
        final int requestPage = page;
        // Arguments are the page number as a string, a page size of "10" and a fixed "0".
        appAction.requestShadowListMine(stringStringHashMap, "" + page, "10", "0", new ActionCallbackListener<ShadowListMineBean>() {
            @Override
            public void onSuccess(ShadowListMineBean shadowListMineBean) {
                String status = shadowListMineBean.getStatus();
                // The status is passed to TokenUtils before any other handling, even for responses
                // that are then dropped.
                TokenUtils.changeTokenMethod(status, MatchRecordListActivity.this);
                // Drops a response for a page higher than the current one. This happens when a
                // refresh resets page to 1 while, say, page 3 is still loading: 3 > 1, so the
                // stale rows are not appended to the new list.
                if (requestPage > page) {
                    return;
                }
                //无数据
                if (page > 1 && shadowListMineBean.getData().size() == 0) {
                    // The assignment expression evaluates to NODATA, so the message sent carries
                    // that code as its what value.
                    mHandler.sendEmptyMessage(Message.obtain().what = NODATA);
                } else {
                    isLoading = false;
                }
                dataBeanArrayList.addAll(shadowListMineBean.getData());
                // Only the first page stops the refresh spinner; later pages just notify the
                // adapter below.
                if (page == 1) {
                    mHandler.sendEmptyMessage(Message.obtain().what = lOADCOMPLETE);
                }
                mMyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // Rolls page back so the next scroll to the bottom asks for the same page again;
                // page 1 is never lowered, keeping the minimum at 1.
                if (page > 1) {
                    page -= 1;
                }
                // Clears isLoading and ends the spinner so both refresh and scrolling can retry.
                isLoading = false;
                mHandler.sendEmptyMessage(Message.obtain().what = lOADCOMPLETE);
            }
        });

    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset runs 300 ms later on the application handler rather than at once.
                MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Order matters: page and isLoading are reset and the list cleared before
                        // the request, so the first page is appended to an empty list and the
                        // requestPage check accepts it.
                        page = 1;
                        isLoading = false;
                        dataBeanArrayList.clear();
                        initData();
                        setAdapter();
                    }
                }, 300);
            }
        });

        mRecyclerviewMatchRecordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                // Fires when the last row is visible: with 10 rows, position 9 plus 1 equals the
                // count 10.
                if (lastVisibleItemPosition + 1 == mMyAdapter.getItemCount()) {
                    if (!isLoading) {
                        // isLoading stops repeated scroll callbacks from bumping page more than
                        // once while a page is loading; it is cleared when the response arrives.
                        isLoading = true;
                        // The next page is requested 300 ms later; isLoading is already set, so
                        // scroll callbacks in between add no extra requests.
                        MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page += 1;
                                initData();
                                // This notify and spinner stop run right after the request is
                                // sent, not when its response arrives.
                                mHandler.sendEmptyMessage(Message.obtain().what = lOADCOMPLETE);
                            }
                        }, 300);
                    }
                }

            }
        });
    }

    /**
     * Created without a looper argument, so it handles messages on the thread that builds the
     * activity, turning the load codes into view updates.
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
                    // Shown only when a later page comes back empty, marking the end of the list.
                    mMyAdapter.setNoDataFooterView();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; it closes the screen with the
        // shared close animation.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                CommonMethod.closeAnim(this);
                break;
        }
    }
}
