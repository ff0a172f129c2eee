/*
 * Shows a paged, pull-to-refresh list of income records, ten per request, fetched through
 * AppActionImpl.requestShopIncome. Each successful reply is appended to mShopImcomeList, which the
 * adapter reads directly. page holds the last page requested: a refresh resets it to 1 and clears
 * the list, scrolling to the last item raises it, and a failed later page lowers it again. After a
 * load, view updates go through mHandler. lOADCOMPLETE redraws the list and stops the refresh
 * spinner, and NODATA shows the adapter's no-more-data footer.
 */
package com.miriren.ge2_android.module.circle.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.application.MyApplication;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.circle.bean.ShopIncomeBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;

public  class ShopIncomeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecyclerView;
    private SharedPreferences sp;
    private LinearLayoutManager manager;
    /**
     * Built over the same list instance as mShopImcomeList, so changing that list and then
     * notifying is enough to redraw.
     */
    private BaseRecyclerAdapter<ShopIncomeBean.DataBean.MyIntegralBean> mMyAdapter;
    private ArrayList<ShopIncomeBean.DataBean.MyIntegralBean> mShopImcomeList= new ArrayList<>();
    private AppActionImpl appAction;
    /**
     * One-based page number, sent as a string.
     */
    private int page = 1;
    private boolean isLoading;
    /**
     * Message codes handled by mHandler.
     */
    private final int lOADCOMPLETE = 0;
    private final int NODATA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_income);
        appAction = new AppActionImpl();
        sp = getSharedPreferences("config", MODE_PRIVATE);
        assignViews();
        initData();
        initEvent();
        initAdapter();
        setAdapter();
    }

    private void initData() {
        requestData();
    }

    private void requestData() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        // Sends the page number, a page size of "10", and a third argument fixed at "0".
        appAction.requestShopIncome(hashMap, page + "", "10", "0", new ActionCallbackListener<ShopIncomeBean>() {
            @Override
            public void onSuccess(ShopIncomeBean shopIncomeBean){
                // Cleared on every reply, empty or not, so scrolling can trigger the next page.
                isLoading = false;

                String status = shopIncomeBean.getStatus();
                // The reply status goes to TokenUtils before the data is used.
                TokenUtils.changeTokenMethod(status, ShopIncomeActivity.this);

                // Only later pages can show the no-more-data footer. An empty first page just
                // leaves the list empty.
                if (page>1){
                    if (shopIncomeBean.getData().getMyIntegral().size()==0){
                        mHandler.sendEmptyMessage(NODATA);
                    }
                }
                mShopImcomeList.addAll(shopIncomeBean.getData().getMyIntegral());
                // Stops the refresh spinner for a first page. For later pages, the scroll path
                // already sent this message.
                if (page == 1) {
                    mHandler.sendEmptyMessage(lOADCOMPLETE);
                }
                mMyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                isLoading = false;
                // Stepping back makes the next scroll retry the same page. For example, a failed
                // page 3 sets page to 2, and the next scroll asks for 3 again. Page 1 is never
                // lowered.
                if (page > 1) {
                    page--;
                }
                mHandler.sendEmptyMessage(lOADCOMPLETE);
                Toast.makeText(ShopIncomeActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void setAdapter() {
        mRecyclerView.setAdapter(mMyAdapter);
    }

    private void initAdapter() {
        mMyAdapter = new BaseRecyclerAdapter<ShopIncomeBean.DataBean.MyIntegralBean>(this, mShopImcomeList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_shop_income;
            }

            @Override
            public int getItemType(int position) {
                // One view type, so every row uses item_shop_income.
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, ShopIncomeBean.DataBean.MyIntegralBean item) {
                TextView tv_content = holder.getTextView(R.id.tv_content);
                TextView tv_day = holder.getTextView(R.id.tv_day);
                TextView tv_score = holder.getTextView(R.id.tv_score);
                // Row text is read from the list entry at position, not from the item argument.
                tv_content.setText(mShopImcomeList.get(position).getRemark());
                tv_day.setText(DateUtils.getDate3(mShopImcomeList.get(position).getCreate_time()));
                // The earned amount is prefixed with a plus sign; for example, an integral_num of
                // 5 shows "+5".
                tv_score.setText("+"+mShopImcomeList.get(position).getIntegral_num());
            }
        };
        mMyAdapter.setLoadMore(true);
    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs on the application handler after 300 ms.
                MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting page before the request makes the reply take the page 1 path.
                        // Clearing the list makes the new first page replace the rows instead of
                        // being appended.
                        page = 1;
                        mShopImcomeList.clear();
                        initData();
                        setAdapter();
                    }
                }, 300);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                // True once the last row is on screen. For example, with 10 items and last visible
                // index 9, 9 + 1 equals 10. This test runs on every scroll callback while the end
                // stays visible, which is why the flag guard below is needed.
                if ((lastVisibleItemPosition + 1) == mMyAdapter.getItemCount()) {
                    // isLoading covers the 300 ms delay and the pending request. It is cleared
                    // when the request answers.
                    if (!isLoading) {
                        isLoading = true;
                        MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Raised before the request goes out; onFailure lowers it again if
                                // the request fails.
                                page++;
                                initData();
                                // Sent as soon as the request is issued, not when it answers; the
                                // rows added by the reply are drawn by onSuccess's own notify.
                                mHandler.sendEmptyMessage(lOADCOMPLETE);
                            }
                        }, 300);
                    }
                }
            }
        });
    }

    /**
     * The field is created while the activity is constructed on the main thread, so handleMessage
     * runs on the main looper and may touch views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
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

    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Kept in a field because the scroll listener asks it for the last visible position.
        manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        CommonMethod.SwipeConfig(mSwipe);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                CommonMethod.closeAnim(this);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Same exit as the back button, with the shared close animation and no call to super.
        finish();
        CommonMethod.closeAnim(this);
    }
}
