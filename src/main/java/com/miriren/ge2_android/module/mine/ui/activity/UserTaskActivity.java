/*
 * Shows the user's tasks as a three-column grid of logos with text and opens a detail screen for
 * the task tapped. onCreate starts the list request, then builds the adapter over the shared
 * mUserTaskList and attaches it. The success callback appends the returned items to that list and
 * calls notifyDataSetChanged on mMyAdapter, which initAdapter assigns later in the same onCreate.
 * Each cell picks its logo from the item's completed flag and passes that relative logo path, the
 * content and the taskId to UserTaskDetailActivity.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.module.mine.bean.UserTaskBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 任务活动界面
 */

public class UserTaskActivity extends BaseActivity {


    private ImageView mIvBack;
    private RecyclerView mRecyclerview;
    /**
     * Typed as LinearLayoutManager but assigned a GridLayoutManager, its subclass, with 3 spans
     * per row.
     */
    private LinearLayoutManager manager;
    private BaseRecyclerAdapter<UserTaskBean.DataBean> mMyAdapter;
    /**
     * The adapter is built with this list instance, and the success callback adds to this same
     * list before notifying the adapter.
     */
    private ArrayList<UserTaskBean.DataBean> mUserTaskList = new ArrayList<>();
    private AppActionImpl appAction;

    private void assignViews() {
        mIvBack = findViewById(R.id.iv_back);
        mRecyclerview = findViewById(R.id.recyclerview);
        // Three spans give three cells per row; with seven tasks the rows hold 3, 3 and 1.
        manager = new GridLayoutManager(this, 3);
        mRecyclerview.setLayoutManager(manager);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonMethod.closeAnim(UserTaskActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        CommonMethod.closeAnim(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_task);
        appAction = new AppActionImpl();

        // initData only starts the request; the grid stays empty until the callback adds items.
        assignViews();
        initData();
        initAdapter();
        setAdapter();
        initEvent();
    }

    private void initEvent() {

    }

    private void setAdapter() {
        mRecyclerview.setAdapter(mMyAdapter);
    }

    private void initAdapter() {

        mMyAdapter = new BaseRecyclerAdapter<UserTaskBean.DataBean>(this, mUserTaskList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_user_task;
            }

            @Override
            public int getItemType(int position) {
                // Every cell uses one view type, so getItemLayoutId always receives 0.
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final UserTaskBean.DataBean item) {
                ImageView iv_logo = holder.getImageView(R.id.iv_logo);
                TextView tv_content = holder.getTextView(R.id.tv_content);
                String url = null;
                Log.i("===", "bindData: " + item.getCompleted());
                // A flag of "0" uses the undone logo. Any other value uses the completed logo.
                if (item.getCompleted().equals("0")) {
                    url = item.getUndone_logo();
                } else {
                    url = item.getCompleted_logo();
                }
                // The item holds a relative path that is appended to URLs.BASE_URL. The
                // placeholder shows while loading, and DiskCacheStrategy.ALL keeps both the source
                // and the resized image on disk.
                Glide.with(UserTaskActivity.this)
                        .load(URLs.BASE_URL + url)
                        .placeholder(R.mipmap.activity_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(iv_logo);
                tv_content.setText(item.getContent());
                // url is reassigned above, so it is not effectively final; the anonymous listener
                // needs this final copy.
                final String finalUrl = url;
                // The listener is set again on every bind, so a recycled cell opens the task it
                // currently shows.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UserTaskActivity.this, UserTaskDetailActivity.class);
                        // Passes the relative path; the detail screen prepends URLs.BASE_URL
                        // itself.
                        intent.putExtra("logo", finalUrl);
                        intent.putExtra("content", item.getContent());
                        intent.putExtra("taskId", item.getTaskId());
                        startActivity(intent);
                    }
                });

            }
        };

    }


    private void initData() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        appAction.requestUserTask(hashMap, new ActionCallbackListener<UserTaskBean>() {
            @Override
            public void onSuccess(UserTaskBean userTaskBean) {
                String status = userTaskBean.getStatus();
                TokenUtils.changeTokenMethod(status, UserTaskActivity.this);

                // addAll appends without clearing the list, so a second call would duplicate
                // items; onCreate calls it only once.
                mUserTaskList.addAll(userTaskBean.getData());
                mMyAdapter.notifyDataSetChanged();
            }

            // On failure the list stays empty and nothing is shown.
            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }


}
