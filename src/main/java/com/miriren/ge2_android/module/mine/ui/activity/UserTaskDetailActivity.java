/*
 * Shows one task's details. The logo path and taskId come from intent extras, the logo loads as
 * soon as the views are found, and a request for that taskId fills three text views when it
 * succeeds. Back and the back icon both close the screen with the closing transition.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.module.mine.bean.UserTaskDetailBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.HashMap;

/**
 * 任务详情界面
 */

public class UserTaskDetailActivity extends BaseActivity {


    private ImageView mIvBack;
    private TextView mTvContentBig;
    private TextView mTvContent;
    private TextView mTvProcess;
    private String logo;
    private ImageView mIvLogo;
    private String taskId;
    private AppActionImpl appAction;

    private void assignViews() {
        mIvBack = findViewById(R.id.iv_back);
        mTvContentBig = findViewById(R.id.tv_content_big);
        mTvContent = findViewById(R.id.tv_content);
        mTvProcess = findViewById(R.id.tv_process);
        mIvLogo = findViewById(R.id.iv_logo);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonMethod.closeAnim(UserTaskDetailActivity.this);
            }
        });
        // Relies on logo being read from the intent first, which onCreate does before calling
        // assignViews.
        Glide.with(this)
                .load(URLs.BASE_URL + logo)
                .placeholder(R.mipmap.activity_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(mIvLogo);
    }

    @Override
    public void onBackPressed() {
        finish();
        CommonMethod.closeAnim(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_task_detail);
        appAction = new AppActionImpl();
        logo = getIntent().getStringExtra("logo");
        // taskId is used only as the request argument in initData.
        taskId = getIntent().getStringExtra("taskId");
        assignViews();

        initData();
    }

    private void initData() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        appAction.requestUserTaskDetail(hashMap, taskId, new ActionCallbackListener<UserTaskDetailBean>() {
            @Override
            public void onSuccess(UserTaskDetailBean userTaskDetailBean) {
                String status = userTaskDetailBean.getStatus();
                // The status goes to TokenUtils.changeTokenMethod before the texts are filled.
                TokenUtils.changeTokenMethod(status, UserTaskDetailActivity.this);
                // The mapping does not follow numeric order: text 3 goes to the large view, text 1
                // to the content view and text 2 to the process view.
                mTvContentBig.setText(userTaskDetailBean.getData().getTaskText3());
                mTvContent.setText(userTaskDetailBean.getData().getTaskText1());
                mTvProcess.setText(userTaskDetailBean.getData().getTaskText2());
            }

            // On failure the three views keep whatever text the layout gives them.
            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }
}
