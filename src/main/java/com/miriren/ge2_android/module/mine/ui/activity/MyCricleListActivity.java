/*
 * Fetches the user's list of circles in one request and shows each one's logo and name; tapping a
 * row opens CricleDetailsActivity for that circle. Each successful reply replaces the whole list.
 * Pull-to-refresh repeats the same request. With 10 or more items, the adapter's load-more mode is
 * switched on.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.index_ui.bean.MyCricleBean;
import com.miriren.ge2_android.module.home.ui.activity.CricleDetailsActivity;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCricleListActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecyclerviewCircleList;

    private BaseRecyclerAdapter<MyCricleBean.DataBean> mAdapter;
    /**
     * Backing list for mAdapter; it is emptied and refilled on each successful reply.
     */
    private List<MyCricleBean.DataBean> mlist = new ArrayList<>();
    private AppActionImpl appAction;
    private String token;
    private String uid;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Set true by isLoadMore() once the list reaches 10 items; the scroll listener only reads it.
     */
    private boolean isLoadMore = false;

    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecyclerviewCircleList = (RecyclerView) findViewById(R.id.recyclerview_circle_list);

        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerviewCircleList.setLayoutManager(mLinearLayoutManager);
        CommonMethod.SwipeConfig(mSwipe);


    }

    /**
     * initData starts the request before initAdapter and setAdapter build and attach mAdapter,
     * which the success callback then uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cricle_list);
        assignViews();
        appAction = new AppActionImpl();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        token = sp.getString("token", "");
        uid = sp.getString("id","");
        initData();
        initAdapter();
        setAdapter();
        initEvent();
    }

    private void setAdapter() {
        mRecyclerviewCircleList.setAdapter(mAdapter);
    }

    private void initData() {


        requesNetData();

    }

    private void initAdapter() {
        mAdapter = new BaseRecyclerAdapter<MyCricleBean.DataBean>(this, mlist) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_publish_select_cricle_list;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final MyCricleBean.DataBean item) {
                ImageView iv_circle_list = holder.getImageView(R.id.iv_circle_list);
                String circlelogo = item.getLogo();
                // A null or empty logo shows the default head image. Otherwise the path goes
                // through HeadUtils.isAddHead and is loaded with the application context.
                if (circlelogo==null||"".equals(circlelogo)){
                    iv_circle_list.setImageResource(R.mipmap.head);
                }else {
                    Glide.with(MyCricleListActivity.this.getApplicationContext()).load(HeadUtils.isAddHead(circlelogo))
                                                .into(iv_circle_list);
                }

                TextView tv_circle_list = holder.getTextView(R.id.tv_circle_list);
                tv_circle_list.setText(item.getName());
                // The circle's tribe id is passed under the extra "cricleId", and the opening
                // animation is played.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent2 = new Intent(MyCricleListActivity.this, CricleDetailsActivity.class);
                        intent2.putExtra("cricleId", item.getTribeId());
                        startActivity(intent2);
                        CommonMethod.startAnim(MyCricleListActivity.this);
                    }
                });


            }
        };


    }

    private void initEvent() {

        mIvBack.setOnClickListener(this);
        // A refresh repeats the full request; the success path replaces mlist, so rows are not
        // duplicated.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requesNetData();
            }
        });
        mRecyclerviewCircleList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();// 得到当前显示的最后一个item的位置
                int totalItemCount = mLinearLayoutManager.getItemCount();
                // Same bottom check as a row count: the last visible position plus 1 equals the
                // layout manager's item count.
                if ((lastVisibleItemPosition + 1 == totalItemCount)) {
                    if (isLoadMore) {
                    }
                }
            }


        });
    }

    /**
     * The token status is handled first. Only a status of "2" updates the list and stops the
     * spinner; any other status changes nothing here.
     */
    private void requesNetData() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        appAction.getMyCricle(hashMap, new ActionCallbackListener<MyCricleBean>() {
            @Override
            public void onSuccess(MyCricleBean myCricleBean) {
                String status = myCricleBean.getStatus();
                TokenUtils.changeTokenMethod(status,MyCricleListActivity.this);
                switch (myCricleBean.getStatus()) {
                    case "2":
                        List<MyCricleBean.DataBean> data = myCricleBean.getData();
                        // An empty result shows a toast but still clears mlist, so rows from an
                        // earlier load disappear.
                        if (data.size()==0){
                            Toast.makeText(MyCricleListActivity.this,"您暂时没有圈子",Toast.LENGTH_SHORT).show();
                        }
                        mlist.clear();
                        mlist.addAll(data);
                        isLoadMore();
                        mAdapter.notifyDataSetChanged();
                        mSwipe.setRefreshing(false);
                        break;
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                mSwipe.setRefreshing(false);
                Toast.makeText(MyCricleListActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ten or more items turn load-more on; for example, 12 items give true and 7 give false. Below
     * 10, only the adapter flag is turned off, and the isLoadMore field keeps any earlier true
     * value.
     */
    private void isLoadMore() {
        if (mlist.size()>=10){
            isLoadMore = true;
            mAdapter.setLoadMore(true);
        }else {
            mAdapter.setLoadMore(false);
        }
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
}
