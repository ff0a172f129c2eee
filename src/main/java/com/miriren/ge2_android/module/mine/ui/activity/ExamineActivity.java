/*
 * Menu screen with two rows that open the topic audit list and the activity audit list, plus a
 * back icon. onCreate inflates the layout, finds the three views and then makes this activity the
 * click listener for all of them.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.ui.activity.ActionAuditListActivity;
import com.miriren.ge2_android.module.home.ui.activity.TopicAuditListActivity;

public class ExamineActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView mIvBack;
    private RelativeLayout mRlExamineTopic;
    private RelativeLayout mRlExamineActivity;

    /**
     * Must run after setContentView, because the views only exist once activity_examine is
     * inflated.
     */
    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mRlExamineTopic = (RelativeLayout) findViewById(R.id.rl_examine_topic);
        mRlExamineActivity = (RelativeLayout) findViewById(R.id.rl_examine_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine);
        assignViews();
        initEvent();
    }

    private void initEvent() {
        mRlExamineTopic.setOnClickListener(this);
        mRlExamineActivity.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The audit lists open with a plain startActivity, so no result comes back. No opening
        // animation is applied. Only the back icon calls CommonMethod.closeAnim.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                CommonMethod.closeAnim(this);
                break;
            case R.id.rl_examine_topic:
                Intent intent1 = new Intent(this, TopicAuditListActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_examine_activity:
                Intent intent2 = new Intent(this, ActionAuditListActivity.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Does the same as the back icon, so both exits play the close animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        CommonMethod.closeAnim(this);
    }
}
